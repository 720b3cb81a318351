/*
 * Shows a list of int words as an editable byte table: one row per word, a first column holding
 * the row number in hex, and four byte columns with the most significant byte on the left. Edits
 * do not change the list directly; setValueAt turns a typed byte into a masked change command and
 * queues it on the processing thread. All byte columns share one editor whose field takes at most
 * two hex digits.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.Utils;

import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.datatypes.GDWordList;

import java.awt.Container;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HexViewer {

    private static final int columns = 4;
    private final JTable table;
    private final JScrollPane gui;
    private final ProcessingThread processingThread;

    public HexViewer(GDWordList element, ProcessingThread processingThread) {
        this.processingThread = processingThread;

        MyModel myModel = new MyModel(element);
        table = new JTable(myModel);
        
        TableColumnModel m = table.getColumnModel();
        // One editor instance serves every column; its text field is limited to two upper-case hex
        // digits.
        TableCellEditor cellEditor = new MyCellEditor(new JTextField());

        for (Enumeration<TableColumn> e= m.getColumns();e.hasMoreElements();) {
            TableColumn col = e.nextElement();
            col.setMaxWidth(50);
            col.setPreferredWidth(10);
            col.setCellEditor(cellEditor);
        }

        gui = new JScrollPane(table);
    }

    public Container getGUI() {
        return gui;
    }

    class MyModel implements TableModel {
        GDWordList element;
        public MyModel(GDWordList element) {
            this.element = element;
        }

        public void addTableModelListener(TableModelListener l) {
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public int getColumnCount() {
            return columns + 1;
        }

        /**
         * Headers count down, so column 1 is "3" and column 4 is "0", naming the byte each column
         * holds.
         */
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) return "";
            return Integer.toHexString(columns-columnIndex).toUpperCase();
        }

        /**
         * Yields one row per word: with 5 words, (20 + 3) / 4 is 5.
         */
        public int getRowCount() {

            // Bit ugly because of integer truncation
            return (element.length() * columns + (columns - 1))/ columns;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The expression reduces to rowIndex, shown in upper-case hex.
                return Integer.toHexString(rowIndex*columns/columns).toUpperCase();
            }
            // For columns 1 to 4, id / 4 is rowIndex and id % 4 is 4 - columnIndex, so row 2,
            // column 1 reads bits 24 to 31 of word 2.
            int id = rowIndex * columns + (columns - columnIndex);
            // An ArrayIndexOutOfBoundsException from the lookup shows as an empty cell.
            try {
                int word = id / columns;
                int column = id % columns;

                int val = Integer.valueOf(element.getAt(word));
                int oneByte = (0xff) & (val >> (column * 8));

                return Utils.hex(oneByte, 2);
            } catch (ArrayIndexOutOfBoundsException ae) {
                return "";
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex > 0;
        }

        public void removeTableModelListener(TableModelListener l) {
        }

        /**
         * An empty edit is ignored. Typing "A5" in row 2, column 1 gives word 2 and shift 24, so
         * the command asks to set 0xA5000000 under mask 0xFF000000 and leaves the other three
         * bytes alone.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            String textVal = (String) aValue;
            if (textVal.length() == 0) return;
            int value = Integer.parseInt(textVal, 16);
            int word = (rowIndex * columns + (columnIndex-1))/columns;
            int offset = columns - columnIndex;
            int shift = offset*8;
            Command com = element.change(word, value << shift, 0xFF << shift);
            processingThread.addCommand(com);
        }

    }

    /**
     * Editor whose text field uses a HexdecimalDocument limited to two characters.
     */
    class MyCellEditor extends DefaultCellEditor {


        private static final long serialVersionUID = 124L;

        public MyCellEditor(JTextField field) {
            super(field);
            field.setDocument(new HexdecimalDocument(2));
        }
    }
}
