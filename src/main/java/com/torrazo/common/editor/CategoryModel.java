/*
 * Single-column table model listing a fixed set of parameter categories, with the all-parameters
 * option as row 0.
 */
package com.torrazo.common.editor;

import javax.swing.table.AbstractTableModel;

public class CategoryModel extends AbstractTableModel
{	
	private static final long serialVersionUID = 1L;
	public static String DEFAULT_OPTION = "All Parameters";
	public static String CONFIG_OPTION = "Configurable Parameters";
	public static String NOT_CONFIG = "not";

	private String columnName = "Category";
	private String[] categoryList = {DEFAULT_OPTION , "Memory Attributes", "Memory Initialization Options", "Memory Timing Parameters"};
	
	public String getColumnName(int col)
    {
        return columnName;
    }
	
	public int getRowCount() {
		return categoryList.length;
	}

	public int getColumnCount() {
		return 1;
	}

	/**
	 * The column is ignored since there is only one; row must lie within the four categories or
	 * the array access throws.
	 */
	public Object getValueAt(int row, int col) {
		return categoryList[row];
	}
}
