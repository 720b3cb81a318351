/*
 * A read-only two-column table model that lists every GDParameterization.EParameter constant by
 * name next to the value the given parameterization holds for it. Rows follow the enum's
 * declaration order.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.GDParameterization;

import javax.swing.table.AbstractTableModel;

public class ParameterizationTableModel extends AbstractTableModel {
	
	public static final int PARAMETERNAME_INDEX = 0;
	public static final int PARAMETERVALUE_INDEX = 1;
	
	protected String[] columnNames = { "Name", "Value" };

	private final GDParameterization parameterization;

	public ParameterizationTableModel(final GDParameterization parameterization) {
		this.parameterization = parameterization;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Class getColumnClass(int c) {
		return String.class;
	}

	/**
	 * Row r is the r-th enum constant; an unknown column yields an empty string.
	 */
	public Object getValueAt(int r, int c) {
		final GDParameterization.EParameter[] parametersArray = GDParameterization.EParameter.values();

		final String parameterName = parametersArray[r].getName();
		final String parameterValue = parameterization.getValue(parametersArray[r]);

		switch (c) {
		case PARAMETERNAME_INDEX:
			return parameterName;
		case PARAMETERVALUE_INDEX:
			return parameterValue;
		}
		return "";
	}

	/**
	 * Edits are ignored, matching isCellEditable returning false.
	 */
	public void setValueAt(Object value, int row, int col) {
	}

	/**
	 * The row count depends only on the enum, not on the parameterization.
	 */
	public int getRowCount() {
		final GDParameterization.EParameter[] parametersArray = GDParameterization.EParameter.values();
		return parametersArray.length;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public boolean hasEmptyRow() {
		return false;
	}

	public void addEmptyRow() {
	}
}
