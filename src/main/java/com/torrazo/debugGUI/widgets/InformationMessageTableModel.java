/*
 * Presents a list of message strings as a one-column Swing table, where the first row repeats the
 * column title and the following rows show the messages in list order.
 */
package com.torrazo.debugGUI.widgets;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InformationMessageTableModel extends AbstractTableModel {

	protected String[] columnNames = {"Messages:"};
	List<String> messages;
	
	public InformationMessageTableModel(List<String> messages) {
		this.messages = messages;
	}
	
	
    public String getColumnName(int col) {
        return columnNames[col];
    }

    public boolean isCellEditable(int row, int col) {
    	return true;
    }
    
    public Class getColumnClass(int colIndex) {
        return String.class;
    }

	
	/**
	 * Row 0 is the title row, so row r shows messages.get(r-1); with two messages, rows 1 and 2
	 * map to indices 0 and 1, and any later row gives an empty string.
	 */
	public Object getValueAt(int row, int col) {
    	String cellValue = "";
    	
    	if (row == 0) 
    		cellValue = "Messages:";
    	else {
    		if (messages.size() >= (row))
        		cellValue = messages.get(row-1);
    	}
    	
    	return (Object)cellValue;
	}

	public void setValueAt(Object aValue, int row, int column) {
	}
	
	/**
	 * The extra row is the title row at index 0, so an empty list still yields one row.
	 */
	public int getRowCount() {
		return messages.size() + 1;
	}

	public int getColumnCount() {
		return columnNames.length;
	}
	
	public boolean hasEmptyRow(){
		return false;
	}
	public void addEmptyRow(){
	}
	
}
