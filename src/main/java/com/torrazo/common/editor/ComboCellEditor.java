/*
 * Combo box cell editor that refills its choices each time a cell is edited, from the Filter of
 * that row.
 */
package com.torrazo.common.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboCellEditor extends DefaultCellEditor
{

	private static final long serialVersionUID = 1L;
	private JComboBox editor;

	public ComboCellEditor(JComboBox editor) {
		super(editor);
		this.editor = editor;
	}

	/**
	 * populate combobox with values from filter list
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
												 boolean isSelected, int row, int col) {
		// The table's model must be a FilterModel, as the cast assumes; the row picks the filter
		// whose choices are shown.
		Filter filter = ((FilterModel)table.getModel()).getFilter(row);
		editor.removeAllItems();
		if(filter.hasAllOption()) {
			editor.addItem(FilterModel.DEFAULT_OPTION);
		}

		for(String s: filter.getFilterList()) {
			editor.addItem(s);
		}

		editor.setSelectedIndex(getIndexOf(value));
		
		return editor;
	}

	/**
	 * Returns the index of the first item equal to o, or 0 when none matches, so an unlisted value
	 * selects the first choice.
	 */
	private int getIndexOf(Object o) {
		int index = 0;
		boolean found = false;

	 	for(int i=0;i<editor.getItemCount() && !found;i++) {
			if(o.equals(editor.getItemAt(i))) {
				index = i;
				found = true;
			}
		}
		return index;
	}
}
