/*
 * Provides a JTable cell editor for numeric text by wrapping a DefaultCellEditor around a
 * formatted text field. The field's formatter accepts only up to six digits, an optional point and
 * up to two decimals. Every CellEditor call except isCellEditable goes to that one wrapped editor,
 * so the listeners, the value and the stop or cancel state all live there.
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
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatter;

public class MprTableCellEditor implements TableCellEditor {


    private static final long serialVersionUID = 1L;
    private TableCellEditor editor;
    
    
    /**
     * Default Constructor 
     */
    public MprTableCellEditor() {
        super();
        // Up to six digits, an optional dot and up to two decimals: "123456.78" and "0.5" pass and
        // "1.234" fails. The empty string and a lone "." also match.
        String regex = "[0-9]{0,6}\\.?[0-9]{0,2}";
        editor = new DefaultCellEditor(new JFormattedTextField(new MprRegexFormatter(regex)));
    } 
    
    
    /**
     * @see CellEditor.getCellEditorValue
     * 
     */
    public Object getCellEditorValue() {
        return editor.getCellEditorValue();
    }

    
    /**
     * @see CellEditor.getTableCellEditorComponent
     * 
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,  int column){

        // return the component
        return editor.getTableCellEditorComponent(table, value, isSelected, row, column);               

    }
    

    /**
     * @see CellEditor.isCellEditable
     * 
     */
    public boolean isCellEditable(EventObject eo) {
        boolean isEditable = true;
        if (eo instanceof MouseEvent) {
            // A mouse event makes the cell editable only with at least one click. Any other event
            // leaves it editable, and so does null, because instanceof is false for null.
            isEditable = ((MouseEvent)eo).getClickCount() >= 1;
        }
        return isEditable;
    }

    
    /**
     * @see CellEditor.shouldSelectCell
     * 
     */
    public boolean shouldSelectCell(EventObject evt) {
        return editor.shouldSelectCell(evt);
    }

    
    /**
     * @see CellEditor.stopCellEditing
     * 
     */
    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }

    
    /**
     * @see CellEditor.cancelCellEditing
     * 
     */
    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    
    /**
     * @see CellEditor.addCellEditorListener
     * 
     */
    public void addCellEditorListener(CellEditorListener listener) {
        editor.addCellEditorListener(listener);
    }

    
    /**
     * @see CellEditor.removeCellEditorListener
     * 
     */
    public void removeCellEditorListener(CellEditorListener listener) {
        editor.removeCellEditorListener(listener);
    }


    /**
     * A regular expression matching formatter
     *
     */
    class MprRegexFormatter extends DefaultFormatter {

        private static final long serialVersionUID = 1L;
        private Pattern pattern;

        
        public MprRegexFormatter(String regex) throws PatternSyntaxException {
            super();
            // With invalid input disallowed, DefaultFormatter checks each edit through
            // stringToValue, so a keystroke that would break the pattern is refused rather than
            // kept as invalid text.
            setAllowsInvalid(false);
            pattern = Pattern.compile(regex);
        }

        
        public Object stringToValue(String text) throws ParseException {
            Matcher matcher = pattern.matcher(text);
            // matches() needs the whole text to fit the pattern, not just a prefix; on success
            // DefaultFormatter does the actual conversion.
            if (matcher.matches())
                return super.stringToValue(text);
            else {
                throw new ParseException("Pattern did not match", 0);
            }
        }
    }
    
}
