package com.torrazo.ui.common;

import com.torrazo.common.editor.MprSetting;
import com.torrazo.common.editor.MprTableCellEditor;
import com.torrazo.common.editor.MprTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Editor of the MPR settings: whether memory chip calibration is used in
 * timing analysis and the fractions of the memory timing parameters it may remove.
 * The settings are edited in the MprSetting; the caller applies them to the module.
 */
public class MprEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    public MprEditor(final MprSetting mprSetting) {
        super(new BorderLayout());

        final JCheckBox calibration = new JCheckBox("Enable Memory Chip Calibration in Timing Analysis",
                                                    mprSetting.get_enable_mp_calibration());
        final JTable table = new JTable(new MprTableModel(mprSetting, this));
        table.setDefaultEditor(Object.class, new MprTableCellEditor());
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.getColumnModel().getColumn(0).setPreferredWidth(450);
        table.setPreferredScrollableViewportSize(new Dimension(600, table.getRowHeight() * table.getRowCount()));

        // The settings only apply to the new timing analysis flow.
        boolean enabled = mprSetting.is_new_timing_analysis_flow_in_gui();
        calibration.setEnabled(enabled);
        table.setEnabled(enabled && mprSetting.get_enable_mp_calibration());

        calibration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mprSetting.set_enable_mp_calibration(calibration.isSelected());
                table.setEnabled(calibration.isSelected());
            }
        });

        add(calibration, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
