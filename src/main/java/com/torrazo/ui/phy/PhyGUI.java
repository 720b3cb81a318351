package com.torrazo.ui.phy;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.megawizard2.MWGUIBaseClass;
import com.torrazo.ui.common.PresetEditor;

import java.awt.BorderLayout;

/**
 * The ALTMEMPHY MegaWizard: the preset editor for an altmemphy module.
 */
public class PhyGUI extends MWGUIBaseClass {

    private static final long serialVersionUID = 1L;
    private PresetEditor presetEditor;

    /**
     * Builds the wizard for the module; a module at the "default" preset gets the default preset.
     * @param module The altmemphy module.
     */
    public void init(IModule module) {
        presetEditor = new PresetEditor(module);
        setLayout(new BorderLayout());
        add(presetEditor, BorderLayout.CENTER);
    }

    /**
     * Called by the module when the device family or the data rate changes.
     */
    public void updateGuiFilters() {
        presetEditor.updateGuiFilters();
    }
}
