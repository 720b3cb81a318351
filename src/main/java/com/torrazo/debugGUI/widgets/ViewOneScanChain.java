/*
 * Shows one DQS scanchain as a three-column table with one row per field from
 * scanchain.getFields(): the bit range, the current value in binary, and the field's name. Only
 * the value column can be edited. For each edit, MyCellEditor fits a BinaryDocument to the field's
 * length and loads the current text. ModelAdapter.setValueAt parses the entry in base 2 and queues
 * the resulting Command on the ProcessingThread instead of changing the value directly. The model
 * reads the scanchain on every call and keeps no copy.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;
import altera.util.Utils;

import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.Parse;
import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.datatypes.GDScanchainBits;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ViewOneScanChain {


	private final Parse.DQSScanchain scanchain;
	private final ProcessingThread processingThread;
	private final JScrollPane gui;

	public ViewOneScanChain(Parse.DQSScanchain scanchain, ProcessingThread processingThread) {
		this.scanchain = scanchain;
		this.processingThread = processingThread;
		
		// The model keeps no data, so each cell is read from the scanchain when the table asks for
		// it.
		JTable table = new JTable(new ModelAdapter());

		// One editor is shared by all columns, but only column 1 can be edited, so in practice it
		// serves value cells only.
		MyCellEditor cellEditor = new MyCellEditor(new JTextField(), 4);
		TableColumnModel columnModel = table.getColumnModel();
		Enumeration<TableColumn> e = columnModel.getColumns();
		while (e.hasMoreElements()) {
			    TableColumn col = e.nextElement();
			    col.setCellEditor(cellEditor);
		}
		columnModel.getColumn(0).setPreferredWidth(100); // bits column is
		// narrow
		columnModel.getColumn(1).setPreferredWidth(100); // value is short
		columnModel.getColumn(2).setPreferredWidth(300); // name is long

		gui = new JScrollPane(table);

	}

	public Container getGUI() {
		return gui;

	}
	
	/**
	 * Sizes the editor's document per row, because each row is a separate field with its own bit
	 * length.
	 */
	class MyCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 124L;

		public MyCellEditor(JTextField textField, int i) {
			super(textField);
			textField.setDocument(new BinaryDocument(i));
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table,	Object value, boolean isSelected, int row, int column) {
			// No row sorter is installed on this table, so the view row is also the field index; a
			// 3-bit field gets a 3-character BinaryDocument.
			Component cellEditorComponent = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			// each row holds one field of the scanchain
			final int length = ((GDScanchainBits) scanchain.getFields().get(row)).field.length;
			((JTextField) cellEditorComponent).setDocument(new BinaryDocument(length));
			((JTextField) cellEditorComponent).setText(value != null ? value.toString() : "");
			return cellEditorComponent;
		}
	}
	
	public class ModelAdapter implements TableModel {

		@Override
		public void addTableModelListener(TableModelListener arg0) {
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
				// Every column is String, matching getValueAt, which builds each cell with string
				// concatenation.
				return String.class;
		}

		@Override
		public int getColumnCount() {
			return 3; // bits, value, name
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return I18.n("bit_range");
			case 1:
				return I18.n("value");
			case 2:
				return I18.n("use");
			}
			// An index outside 0 to 2 is logged and given a placeholder name instead of throwing.
			System.out.println("Index oob getColumnName:"+columnIndex);
			return "bar";
		}

		@Override
		public int getRowCount() {
			return scanchain.getFields().size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			GDScanchainBits bits = (GDScanchainBits) scanchain.getFields().get(rowIndex);
			
			switch(columnIndex) {
			case 0:
				// The integer sum is computed before the string concatenation, so offset 4 with
				// length 3 gives "6 downto 4".
				return "" + (bits.field.offset + bits.field.length -1 + " downto " + bits.field.offset);
			case 1:
				return "" + Utils.binary(bits.getValue(), bits.field.length);
			case 2:
				return "" + bits.getName();
			}
			// Any column past 2 throws, since the table has only three columns.
			throw new ArrayIndexOutOfBoundsException(columnIndex);
			
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1;
		}

		@Override
		public void removeTableModelListener(TableModelListener arg0) {
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Only the value column can reach this method, because isCellEditable accepts only
			// column 1.
			if (columnIndex!=1) {
				throw new RuntimeException("ASSERT: columnIndex:"+columnIndex);
			}
			GDScanchainBits bits = (GDScanchainBits) scanchain.getFields().get(rowIndex);
			 try {
				 // Parses the text as base 2, so "101" becomes 5, and queues the Command from
				 // change; text that is not binary is caught and nothing is queued.
				 Command update = bits.change(Integer.parseInt((String) value,2));
				 processingThread.addCommand(update);
			 } catch (NumberFormatException exception) {
				 // should take to dialog
				 // if it isnt valid, then restore it value.
			 }
		     
			

		}



	}

}
