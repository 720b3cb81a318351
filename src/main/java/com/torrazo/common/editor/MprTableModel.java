/*
 * Shows an MprSetting as a two-column table of display name and value, with only the value column
 * editable. An edit is parsed as a double and stored only if it lies between 0 and 1. Otherwise an
 * error dialog is shown over the MprEditor and the setting keeps its old value.
 */
package com.torrazo.common.editor;

import com.torrazo.ui.common.MprEditor;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class MprTableModel extends AbstractTableModel implements ListSelectionListener {

    private static final long serialVersionUID = 1L;
    private String[] columnNames = {
            "Parameter",
            "Value"
    };
    public MprSetting   mprSetting;
    private MprEditor editor;
    
    
    public MprTableModel(MprSetting mprSetting, MprEditor editor) {
        super();
        this.mprSetting = mprSetting;
        this.editor = editor;
    }
    
    
    public MprSetting getMprSetting(){
        return mprSetting;
    }
    
    
    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    
    public int getRowCount() {
        return mprSetting.getNumParameters();
    }

    
    public int getColumnCount() {
        return columnNames.length;
    }

    
    public boolean isCellEditable(int row, int col) {
        return (col == 1);
    }

    
    public void setValueAt(Object value, int row, int col) {
        double tmp;

        try {
            // Expects the editor to deliver a String. "0.25" is stored, while "1.5" or "abc" reach
            // the catch and leave the old value; 0 and 1 themselves are accepted.
            tmp = Double.parseDouble((String) value);
            if ((tmp < 0) || (tmp > 1))
                throw new NumberFormatException();
            
            mprSetting.setValue(row, tmp);
            fireTableDataChanged();
            
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(editor, "This value should be between 0 and 1",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    public Object getValueAt(int row, int col) {
        String result = null;
        // Column 0 yields the display name, column 1 the stored Double as text, and any other
        // column null.
        switch (col) {
          case 0:
            result = mprSetting.getDisplayName(row);
            break;
          case 1:
            result = mprSetting.getValue(row).toString();
            break;
        default:
            break;
        }
        return result;
    }

    
    public void valueChanged(ListSelectionEvent e) {}

        
}
