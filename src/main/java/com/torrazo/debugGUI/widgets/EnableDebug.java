/*
 * Shows a single checkbox that mirrors and changes the debug-enable state. The checkbox model
 * reads the state from the debug object whenever it is asked and never stores it, so after a click
 * the box shows the new state only once the debug object reports it.
 */
package com.torrazo.debugGUI.widgets;

import altera.util.I18;

import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.datatypes.GDEnableDebug;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class EnableDebug {
    private final GDEnableDebug ed;
    private final ProcessingThread th;

    public EnableDebug(GDEnableDebug ed, ProcessingThread th) {
        this.ed = ed;
        this.th = th;
    }

    public Container getGUI() {
        JPanel p = new JPanel();
        JCheckBox cb = new JCheckBox(I18.n("enable_debug"));
        cb.setModel(new EnableDebugAdapter());
        p.add(cb);
        return p;
    }

    /**
     * Checkbox model backed by the debug enable state; toggling queues a
     * change command.
     */
    class EnableDebugAdapter extends JToggleButton.ToggleButtonModel {
        private static final long serialVersionUID = 1L;

        public boolean isSelected() {
            return ed.isEnabled();
        }

        public void setSelected(boolean selected) {
            th.addCommand(ed.change(selected));
        }
    }
}
