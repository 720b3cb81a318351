package com.torrazo.common.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The list of presets that the filters let through, as shown by the preset editor.
 * The list shows the preset names.
 */
public class PresetListModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;
    private List<Preset> presetList = new ArrayList<Preset>();

    public void setPresetList(List<Preset> presetList) {
        int oldSize = this.presetList.size();
        this.presetList = new ArrayList<Preset>();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        this.presetList = presetList;
        if (presetList.size() > 0) {
            fireIntervalAdded(this, 0, presetList.size() - 1);
        }
    }

    public Preset getPreset(int index) {
        return presetList.get(index);
    }

    public int getSize() {
        return presetList.size();
    }

    public Object getElementAt(int index) {
        return presetList.get(index).getName();
    }
}
