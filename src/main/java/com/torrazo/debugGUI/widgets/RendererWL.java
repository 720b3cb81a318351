/*
 * A table cell renderer that styles a cell by the text it contains: orange bold for "Warning:",
 * red bold for "Error:", blue bold for "Info:", else black plain.
 */
package com.torrazo.debugGUI.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RendererWL extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JLabel com = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Checks run in order, so a cell containing both "Warning:" and "Error:" shows orange. The
		// final else resets the style, because DefaultTableCellRenderer reuses one label for every
		// cell.
		if (com.getText().indexOf("Warning:") != -1) {
			com.setForeground(Color.ORANGE);
			com.setFont(com.getFont().deriveFont(Font.BOLD));
		} else if (com.getText().indexOf("Error:") != -1) {
			com.setForeground(Color.RED);
			com.setFont(com.getFont().deriveFont(Font.BOLD));
		} else if (com.getText().indexOf("Info:") != -1) {
			com.setForeground(Color.BLUE);
			com.setFont(com.getFont().deriveFont(Font.BOLD));
		} else {
			com.setForeground(Color.BLACK);
			com.setFont(com.getFont().deriveFont(Font.PLAIN));
		}

		return com;
	}
}
