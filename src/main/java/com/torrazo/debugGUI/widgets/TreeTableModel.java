/*
 * Declares a tree model that also exposes table columns, with cell values, types and editability
 * addressed by tree node and column index.
 */
package com.torrazo.debugGUI.widgets;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
		
	public int getColumnCount();
	
	public String getColumnName(int column);
	
	@SuppressWarnings("unchecked")
	public Class getColumnClass(int column);
	
	public Object getValueAt(Object node, int column);
	
	public boolean isCellEditable(Object node, int column);
	
	public void setValueAt(Object aValue, Object node, int column);
	
	
}
