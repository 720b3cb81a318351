/*
 * Builds the calibration summary panel: the stage table on top, then a bordered label explaining
 * the failure or success, then a row with the raw result code, the current stage and the sequencer
 * type. The sequencer type read from the application state's MMI picks both the stage list and the
 * failure-help texts, so the table and the explanation describe the same sequencer. All widgets
 * are built once in the constructor and getGUI returns that same panel.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;
import altera.util.Utils;

import com.torrazo.debugGUI.AppState;
import com.torrazo.debugGUI.CalibrationStages;
import com.torrazo.debugGUI.FailureHelp;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDInt;
import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CalibrationResult {
    private JPanel gui = new JPanel();

    public CalibrationResult(AppState state, GDCalibrationResult calRes) {
        gui.setLayout(new BoxLayout(gui, BoxLayout.Y_AXIS));

        GDSequencer.ESequencer sequencerType = IRamContentXXX.
        getSequencerType(state.getMMI());
        CalibrationStages process = new CalibrationStages(sequencerType);
        FailureHelp help = new FailureHelp(sequencerType);

        CalibrationProcess calProcess 
                = new CalibrationProcess(calRes, process);

        gui.add(calProcess.getGUI());
        // Vertical glue takes up spare height between the table and the help label.
        gui.add(Box.createVerticalGlue());
        gui.add(failureHelp(help, calRes));

        // The result code shown is this value formatted as eight hex digits.
        GDInt gd = new GDInt("", state.getMMI(), 0);
        JLabel jl = new JLabel(" Result code is 0x" +
                Utils.hex(gd.getValue(), 8) +
                " stage is " + help.getStage(calRes.getFailureCalibrationStage(), calRes.
                        getErrorCode()));
        
        // On success the same label is rebuilt with a note that the stage finished and is idle
        // now.
        if (calRes.getResult() == GDCalibrationResult.ECalStatus.SUCCESS) {
            jl = new JLabel(" Result code is 0x" +
                    Utils.hex(gd.getValue(), 8) +
                    " stage is "
                    + help.getStage(calRes.getFailureCalibrationStage(), calRes.
                 getErrorCode())
                    + " (stage finished, idle now) ");

        }
        jl.setAlignmentX(0.5f);

        JPanel rp = new JPanel();
        rp.setLayout(new BoxLayout(rp, BoxLayout.X_AXIS));
        rp.add(jl);
        rp.add(new JLabel(" - Sequencer type:" + help.sequencer.Message()));
        rp.add(Box.createHorizontalGlue());

        gui.add(rp);
    }

    public Container getGUI() {
        return gui;
    }

    /**
     * Returns an HTML label whose body is the help text for the failure stage and error code, or a
     * fixed success sentence, followed by the result checksum and a note on saving, each on its
     * own line; the border is titled with the result's message and padded by 10 pixels on every
     * side.
     */
    public static Component failureHelp(FailureHelp help, GDCalibrationResult calRes) {
        int fs = calRes.getFailureCalibrationStage();
        int ec = calRes.getErrorCode();
        JLabel jl = new JLabel();

        jl.setFont(jl.getFont().deriveFont(Font.PLAIN));
        String cksLabel = "<br>" +
                I18.n("calibration_result_checksum_is",
                        calRes.getCalibrationResultChecksum());

        String saveNote = "<br>" + I18.n("to_save_a_copy_of_these_results");

        String message = help.getExplaination(fs, ec);
        if (calRes.getResult() == GDCalibrationResult.ECalStatus.SUCCESS) {
            message = "Last calibration stage finished";
        }
            
        jl.setText("<html>" + message + cksLabel + saveNote + "</html>");
        jl.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(calRes.getResult().
                                niceMessage()),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        // Centre alignment positions the label within the parent's Y-axis BoxLayout.
        jl.setAlignmentX(0.5f);
        return jl;
    }
}
