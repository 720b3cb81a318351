/*
 * Shows the stages of a calibration run as a one-column, read-only table whose rows are coloured
 * by how far the run got. The table model reads the stage list from the stages object and, for
 * each cell, compares the row with the position of the stage reported in the calibration result,
 * producing a cell of name plus status. A shared renderer turns that cell into a label's text and
 * colour. Nothing is cached, so each repaint reflects the result object as it is at that moment.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;

import com.torrazo.debugGUI.CalibrationStages;
import com.torrazo.debugGUI.datatypes.GDCalibrationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Display where in the calibration process we were.
 * 
 */
public class CalibrationProcess {

    private final GDCalibrationResult calRes;
    private final CalibrationStages process; 

    public CalibrationProcess(GDCalibrationResult calRes,
            CalibrationStages process) {
        this.calRes = calRes;
        this.process = process;
    }

    /**
     * Builds a new table on every call; disabling it blocks selection and editing, and the one
     * renderer is set on every column so cells show the stage name rather than the cell's
     * toString.
     */
    public Container getGUI() {
        JTable jt = new JTable(new Model());
        jt.setEnabled(false);
       TableColumnModel TCM=jt.getColumnModel();
       Renderer r = new Renderer();
       for(Enumeration e=TCM.getColumns();e.hasMoreElements();) 
           ((TableColumn)e.nextElement()).setCellRenderer(r);
        return new JScrollPane(jt);
    }


    /**
     * Value handed from the model to the renderer for one row.
     */
    private class Cell {
        public final EStageStatus status;
        public final String name;
        public Cell(EStageStatus status, String name) {
            this.status = status;
            this.name = name;
        }
    }

    /**
     * List of stages with their progress.
     * 
     */
    private class Model implements TableModel {

        /**
         * Listeners are not kept, so the model never fires change events.
         */
        public void addTableModelListener(TableModelListener l) {
        }

        public Class<?> getColumnClass(int columnIndex) {
            return Cell.class;
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int columnIndex) {
            return I18.n("stage");
        }

        public int getRowCount() {
            return process.getStages().size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            String name = process.getStages().get(rowIndex).getName();

            EStageStatus status;

            int failedStage = calRes.getFailureCalibrationStage();
            boolean failed =
                    calRes.getResult() == GDCalibrationResult.ECalStatus.FAILED;

            // When the failure stage number maps to no known stage, every row is shown NOT_DONE,
            // even for a successful result.
            CalibrationStages.Stage fs = process.getStageForInt(failedStage);
            if (fs == null) {
                System.out.println("Coudn't find failure for " +
                        failedStage);
                status = EStageStatus.NOT_DONE;
            } else {
                // A SUCCESS result makes every row PASS. With a FAILED result and the failure
                // stage at position 2, rows 0 and 1 PASS, row 2 is FAIL and rows from 3 on are
                // NOT_DONE; any other result shows the stage's own row as PASS as well and only
                // the later rows as NOT_DONE.
                if (calRes.getResult() != GDCalibrationResult.ECalStatus.SUCCESS &&
                        (rowIndex >= fs.getPos() &&
                        (rowIndex != fs.getPos() || failed))) {
                    if (rowIndex == fs.getPos()) {
                        status = EStageStatus.FAIL;
                    } else {
                        status = EStageStatus.NOT_DONE;
                    }
                } else {
                    status = EStageStatus.PASS;
                }
            }
            return new Cell(status, name);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public void removeTableModelListener(TableModelListener l) {
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }
    }

    private class Renderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean expanded, int row,
                int column) {

            // The superclass call resets the label's colours and font from the table each time, so
            // only FAIL and PASS need to set a bold font and NOT_DONE stays plain.
            JLabel jl = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, expanded, row, column);
            
            if (value instanceof Cell) {
                Cell cell = (Cell) value;
                jl.setText(cell.name);
                
                switch(cell.status) {
                case FAIL:
                    jl.setForeground(Color.RED);
                    jl.setFont(jl.getFont().deriveFont(Font.BOLD));
                    break;
                case NOT_DONE:
                    jl.setForeground(Color.GRAY);
                    break;
                case PASS:
                    jl.setForeground(Color.GREEN.darker());
                    jl.setFont(jl.getFont().deriveFont(Font.BOLD));
                    break;
                }
            } else {
                // Values that are not cells fall back to their string form.
                jl.setText(value.toString());
            }

            return jl;
        }
    }

    /**
     * Per-row outcome chosen by the model and mapped by the renderer to bold green, bold red or
     * gray.
     */
    enum EStageStatus {
        PASS,
        FAIL,
        NOT_DONE
    };
}
