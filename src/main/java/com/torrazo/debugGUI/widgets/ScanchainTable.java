/*
 * Shows every scanchain as a table row and every scanchain field as a column, after a leading name
 * column and with an extra last row that repeats the field short names. DModel builds each field
 * cell on demand through GDScanchainBits.instance, and Renderer prints it as binary at the field's
 * width. An edit goes through MyCellEditor, which limits input to a BinaryDocument as long as the
 * field. DModel.setValueAt then parses the text in base 2 and queues the resulting Command on the
 * ProcessingThread instead of writing the value itself. Copying the selection goes through
 * TransferH, which puts an SCData snapshot of the selected rows on the clipboard as tab-separated
 * text.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;
import altera.util.Utils;

import com.torrazo.debugGUI.AppState;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.Parse;
import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.Scanchain;
import com.torrazo.debugGUI.Scanchains;
import com.torrazo.debugGUI.datatypes.GDScanchainBits;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ScanchainTable {

	/*
	 * this is the stuff that this to process our cancchains.
	 */
	private final Parse.AllScanChains allScanChains;
	private final ProcessingThread processingThread;
	private final JScrollPane gui;
	private final JTable table;
	private final AppState state;

	public ScanchainTable(AppState state, Parse.AllScanChains scanChainData,
			ProcessingThread processingThread) {
		this.state = state;
		this.allScanChains = scanChainData;
		this.processingThread = processingThread;

		// DModel reads allScanChains on every call, so the row and column counts follow the lists
		// as they stand when the table asks.
		DModel model = new DModel();

		table = new JTable(model);
		gui = new JScrollPane(table);

		// One editor instance serves every column; its starting document length of 4 is replaced
		// on each edit by a document sized to the edited field.
		MyCellEditor myCellEditor = new MyCellEditor(new JTextField(), 4);
		Renderer renderer = new Renderer();
		TableColumnModel columnModel = table.getColumnModel();
		Enumeration<TableColumn> e = columnModel.getColumns();
		while (e.hasMoreElements()) {
			TableColumn col = e.nextElement();
			col.setCellEditor(myCellEditor);
			col.setCellRenderer(renderer);
			// A throwaway JTableHeader is made for each column only to borrow its default
			// renderer, which HeaderRenderer wraps to add a tooltip.
			JTableHeader header = new JTableHeader();
			col.setHeaderRenderer(new HeaderRenderer(header.getDefaultRenderer()));
		}
		columnModel.getColumn(0).setPreferredWidth(80); // name column is same
		// for everyone.
		int col_num = 1;
		// Field i sits in column i + 1, the same offset DModel uses, so a field of length 8 gets a
		// preferred width of 80 pixels.
		for (Scanchains.SCField field : scanChainData.fields) {
			columnModel.getColumn(col_num++).setPreferredWidth(10 * field.length);
		}

		// Routes clipboard export from this table to TransferH, which builds the copied text from
		// SCData.
		table.setTransferHandler(new TransferH());

	}

	public Container getGUI() {
		return gui;
	}

	/**
	 * Delegates all painting to the default header renderer and only adds the header text as a
	 * tooltip; the casts rely on that renderer returning a JLabel and on getColumnName returning a
	 * String.
	 */
	private class HeaderRenderer implements TableCellRenderer {
		private final TableCellRenderer parent;

		public HeaderRenderer(TableCellRenderer defaultRenderer) {
			parent = defaultRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel component = (JLabel) parent.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			component.setToolTipText((String) value);
			return component;
		}

	}

	/**
	 * Chooses the text by value type: Strings come from the name column and the label row, and
	 * GDScanchainBits come from field cells.
	 */
	private class Renderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel cellRendererComponent = (JLabel) super
			.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// The last row returns Strings in every column, so it shows here as plain labels.
			if (value instanceof String) {
				String arg = (String) value;
				cellRendererComponent.setText(arg);
				cellRendererComponent.setToolTipText(arg);
			} else if (value instanceof GDScanchainBits) {
				GDScanchainBits arg = (GDScanchainBits) value;
				// Formats the current value as binary at the field's bit length, and uses the
				// scanchain name plus the field name as the tooltip.
				cellRendererComponent.setText(Utils.binary(arg.getValue(),
						arg.field.length));
				cellRendererComponent
				.setToolTipText(arg.sc.niceName() + ":" + arg.field.name);
			} else
				cellRendererComponent.setText("Unknown:" + value.getClass());
			return cellRendererComponent;
		}
	}

	/**
	 * Replaces its text field's document on each edit so that input is limited to the bit length
	 * of the field being edited.
	 */
	class MyCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 124L;

		public MyCellEditor(JTextField textField, int i) {
			super(textField);
			textField.setDocument(new BinaryDocument(i));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// The field comes from the column alone: column minus one indexes allScanChains.fields
			// because column 0 holds names, so an edit in column 3 uses fields.get(2) and a fresh
			// BinaryDocument of that field's length.
			Component cellEditorComponent = super
			.getTableCellEditorComponent(table, value, isSelected, row,
					column);
			// we cant use row as that is different view to our model
			// when we sort things are messed up....
			final Scanchains.SCField field = allScanChains.fields.get(column - 1);
			((JTextField) cellEditorComponent)
			.setDocument(new BinaryDocument(field.length));
			return cellEditorComponent;
		}
	}

	/**
	 * Live view over allScanChains that keeps no data of its own; every cell is rebuilt from the
	 * scanchain and field lists when asked for.
	 */
	public class DModel implements TableModel {

		/**
		 * Listeners are not stored, so this model fires no change events; cells show new values
		 * only when the table paints them again and calls getValueAt.
		 */
		@Override
		public void addTableModelListener(TableModelListener arg0) {
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return (columnIndex == 0) ? String.class : GDScanchainBits.class;
		}

		@Override
		public int getColumnCount() {
			return allScanChains.fields.size() + 1; // we have names
		}

		@Override
		public String getColumnName(int columnIndex) {
			return (columnIndex == 0) ? I18.n("name")
					: allScanChains.fields.get(columnIndex - 1).shortName;
		}

		@Override
		public int getRowCount() {
			// With 3 scanchains, rows 0 to 2 hold scanchain data and row 3 is the extra label row.
			return allScanChains.scanchains.size() + 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The extra last row is blank in the name column and repeats each field's short name
			// in the others.
			if (rowIndex == allScanChains.scanchains.size()) {
				if (columnIndex == 0)
					return "";
				else
					return allScanChains.fields.get(columnIndex - 1).shortName;
			}
			Scanchain sc = allScanChains.scanchains.get(rowIndex);
			if (columnIndex == 0)
				return sc.niceName();
			final Scanchains.SCField scField = allScanChains.fields.get(columnIndex - 1);
			// A field cell is a GDScanchainBits built from the app state, the field, the mmi data,
			// the processing thread and the scanchain of that row.
			GDScanchainBits data = GDScanchainBits.instance(state, scField,
					allScanChains.mmi, processingThread, sc);
			return data;

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Leaves the name column and the label row read-only, so setValueAt only sees rows
			// below the scanchain count and columns from 1 up.
			return columnIndex > 0 && rowIndex < allScanChains.scanchains.size();
		}

		@Override
		public void removeTableModelListener(TableModelListener arg0) {
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			Scanchain sc = allScanChains.scanchains.get(rowIndex);
			Scanchains.SCField field = allScanChains.fields.get(columnIndex - 1);
			GDScanchainBits data = GDScanchainBits.instance(state, field,
					allScanChains.mmi, processingThread, sc);
			// Text that is not valid binary throws NumberFormatException, which is caught, so
			// nothing is queued.
			try {
				// The text is read as base 2, so "0110" becomes 6; change turns the number into a
				// Command, and the cell's value is not set here.
				Command update = data
				.change(Integer.parseInt((String) value, 2));
				processingThread.addCommand(update);
			} catch (NumberFormatException e) {
				// should take to dialog
				// if it isnt valid, then restore it value.
			}

		}

	}

	/**
	 * It might be cool to growup and do fancy html tables....
	 */

	public class SCData implements Transferable { 
		/**
		 * Create a Transferable holding the selected rows as tab separated text.
		 */
		public SCData() { 
			// The whole text is built once at copy time, so the clipboard keeps the values as they
			// were then and does not follow later changes.
			StringBuffer stringBuffer = new StringBuffer();
			// The selected row numbers are used directly as indexes into allScanChains.scanchains.
			int[] view = table.getSelectedRows();
			// The first line is a header made of "Name" and each field's short name, every entry
			// ending with a tab.
			stringBuffer.append("Name\t");
			for (Scanchains.SCField field : allScanChains.fields) {
				stringBuffer.append(field.shortName + "\t");
			}
			stringBuffer.append("\n");
			for (int row : view) {
				// Skips the label row, whose index equals the scanchain count.
				if (row < allScanChains.scanchains.size()) {
					Scanchain sc = allScanChains.scanchains.get(row);
					stringBuffer.append(sc.toString());
					stringBuffer.append("\t");
					for (Scanchains.SCField field : allScanChains.fields) {
						GDScanchainBits data = GDScanchainBits.instance(state,
								field, allScanChains.mmi, processingThread, sc);
						stringBuffer.append(""
								+ Utils.binary(data.getValue(), field.length)
								+ "\t");
					}
					stringBuffer.append("\n");
				}
			}
			this.data = stringBuffer.toString();
		}

		/**
		 * Return the supported flavors for this Transferable.
		 */
		public DataFlavor[] getTransferDataFlavors() {
			DataFlavor[] supportedFlavors = { DataFlavor.stringFlavor };
			return supportedFlavors;
		}

		/**
		 * Test if the specified flavor is supported for this Transferable.
		 */
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Only the stringFlavor instance itself matches, because the check compares
			// references.
			return (flavor == DataFlavor.stringFlavor);
		}

		/**
		 * Return the text data.
		 */
		public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
			// Returns the prepared text whatever flavor is passed.
			return data;
		}

		public String data;
	}

	/**
	 * Overrides clipboard export so that a copy always places a new SCData built from the current
	 * selection; the component and action arguments are not consulted.
	 */
	public class TransferH extends TransferHandler {
		private static final long serialVersionUID = 1L;

		public void exportToClipboard(JComponent comp, Clipboard clip,
				int action) throws IllegalStateException {
			clip.setContents(new SCData(), new ClipboardOwner() {

				// Losing clipboard ownership needs no handling, because each SCData already holds
				// its finished text.
				@Override
				public void lostOwnership(Clipboard clipboard,
						Transferable contents) {
				}

			});
		}
	}
}
