/*
 * Acts as one JTable cell editor that switches among four delegates by row: formatted text fields
 * for integers, reals and binary strings, and a combo box for lists of choices or free text.
 * getTableCellEditorComponent reads the row's Parameter from the table's ParameterModel and picks
 * a delegate from its range and type. It stores that delegate in editor, and every later
 * CellEditor call goes to it until the next row is edited.
 */
package com.torrazo.common.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatter;

public class MultiCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;
    /**
     * The delegate in use, set by getTableCellEditorComponent. Before the first call it is
     * intEditor, so listeners added early are registered on the integer editor.
     */
    private TableCellEditor editor;
    private TableCellEditor comboEditor;
    private TableCellEditor realEditor;
    private TableCellEditor intEditor;
    private TableCellEditor binEditor;
    
    
    public MultiCellEditor() {
        super();
        // Reals allow up to six digits, an optional point and three decimals, e.g. "12.345".
        // Integers allow up to seven digits, and binary allows any run of 0s and 1s, including the
        // empty string.
        realEditor = new DefaultCellEditor(new JFormattedTextField(new RegexFormatter("[0-9]{0,6}\\.?[0-9]{0,3}")));
        intEditor = new DefaultCellEditor(new JFormattedTextField(new RegexFormatter("[0-9]{0,7}")));
        binEditor = new DefaultCellEditor(new JFormattedTextField(new RegexFormatter("[01]*")));
        comboEditor = new DefaultCellEditor( new JComboBox() );
        editor = intEditor;
    } 
    
    
    public Object getCellEditorValue() {
        return editor.getCellEditorValue();
    }

    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
        
        // Requires the table's model to be a ParameterModel; the row passed in is used directly as
        // the index into parameterList.
        ParameterModel pModel = (ParameterModel) table.getModel();
        Parameter param = (Parameter) pModel.parameterList.get(row);
        ParameterInfo pInfo = param.getParameterInfo();
        
        // A ContinuousRange of type "integer" gets the integer field and any other ContinuousRange
        // the real field. A ContinuousBinaryRange gets the binary field, and everything else,
        // including no range, gets the combo box.
        if (pInfo.getRange() instanceof ContinuousRange) {
            if(pInfo.getType().equals("integer")){
                editor = intEditor;
            }
            else {
            editor = realEditor;
            }
        }
        else if (pInfo.getRange() instanceof ContinuousBinaryRange) {
            editor = binEditor;
        }
        else {
            // The one combo box is shared by all rows, so its items are cleared and refilled each
            // time. With no range it stays empty but editable for free text; otherwise it offers
            // only the range's list.
            JComboBox combo = (JComboBox) ((DefaultCellEditor) comboEditor).getComponent();
            combo.removeAllItems();
            combo.setEditable(pInfo.getRange() == null);
            if (pInfo.getRange() != null) {
                for (String option : pInfo.getRange().getRangeList()) {
                    combo.addItem(option);
                }
            }
            editor = comboEditor;
        }
        
        return editor.getTableCellEditorComponent(table, value, isSelected, row, column);                

    }
    

    public boolean isCellEditable(EventObject eo) {
        boolean isEditable = true;
        if (eo instanceof MouseEvent) {
            isEditable = ((MouseEvent)eo).getClickCount() >= 1;
        }
        return isEditable;
    }

    
    public boolean shouldSelectCell(EventObject evt) {
        return editor.shouldSelectCell(evt);
    }

    
    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }

    
    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    
    public void addCellEditorListener(CellEditorListener listener) {
        editor.addCellEditorListener(listener);
    }

    
    public void removeCellEditorListener(CellEditorListener listener) {
        editor.removeCellEditorListener(listener);
    }


    /*
     * A regular expression matching formatter
     */
    class RegexFormatter extends DefaultFormatter {

        private static final long serialVersionUID = 1L;
        private Pattern pattern;

        public RegexFormatter(String regex) throws PatternSyntaxException {
            super();
            setAllowsInvalid(false);
            pattern = Pattern.compile(regex);
        }

        public Object stringToValue(String text) throws ParseException {
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches())
                return super.stringToValue(text);
            else {
                throw new ParseException("Pattern did not match", 0);
            }
        }
    }
    
}
