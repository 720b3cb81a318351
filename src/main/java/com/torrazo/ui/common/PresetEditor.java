package com.torrazo.ui.common;

import altera.util.QuartusExecutables;
import altera.util.ReadINI;
import altera.util.Utils;

import com.torrazo.common.editor.CategoryModel;
import com.torrazo.common.editor.ComboCellEditor;
import com.torrazo.common.editor.DynamicRange;
import com.torrazo.common.editor.EditorAccessible;
import com.torrazo.common.editor.FilterModel;
import com.torrazo.common.editor.MprSetting;
import com.torrazo.common.editor.MultiCellEditor;
import com.torrazo.common.editor.Parameter;
import com.torrazo.common.editor.ParameterInfoSet;
import com.torrazo.common.editor.ParameterModel;
import com.torrazo.common.editor.ParameterTable;
import com.torrazo.common.editor.Preset;
import com.torrazo.common.editor.PresetIO;
import com.torrazo.common.editor.PresetListModel;
import com.torrazo.common.editor.PresetModel;
import com.torrazo.entityinterfaces.IModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdom.JDOMException;

/**
 * The preset editor of the ALTMEMPHY and DDR MegaWizards.
 * 
 * It shows the device family, the preset filters, the presets they let through and
 * the parameters of the current preset, with buttons to load and save custom presets
 * and to edit the MPR settings. The current preset, and every edit of it, is applied
 * to the module.
 */
public class PresetEditor extends JPanel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    /** The parameter information library, on the classpath. */
    public static final String PARAMETER_INFO_LIBRARY = "com/torrazo/common/editor/parameter_info_library.xml";

    private IModule module;
    private PresetModel presetModel;
    private FilterModel filterModel;
    private PresetListModel presetListModel = new PresetListModel();
    private CategoryModel categoryModel = new CategoryModel();
    private ParameterModel parameterModel;
    private Preset currentPreset;

    private JComboBox familyCombo = new JComboBox();
    private JTable filterTable;
    private JList presetList = new JList(presetListModel);
    private JTable categoryTable = new JTable(categoryModel);
    private ParameterTable parameterTable = new ParameterTable();
    private JLabel presetName = new JLabel();

    /**
     * Reads the preset library for the module's wizard. If the module is still at the
     * "default" preset, the first preset the filters let through is applied to it;
     * otherwise the editor shows the module's values.
     * 
     * @param module The module being edited; it must be EditorAccessible.
     */
    public PresetEditor(IModule module) {
        this.module = module;

        ReadINI ini = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), null);
        InputStream in = getClass().getClassLoader().getResourceAsStream(PARAMETER_INFO_LIBRARY);
        if (in == null) {
            throw new RuntimeException("Couldn't find resource " + PARAMETER_INFO_LIBRARY);
        }
        try {
            presetModel = new PresetModel(new InputStreamReader(in), module.getElementClass().getName(), ini, module);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (JDOMException e) {
            throw new RuntimeException(e);
        }

        filterModel = new FilterModel(presetModel, module.getValueString("family"));
        filterModel.setPresetListModel(presetListModel);
        presetModel.addPresetInsertionListener(filterModel);

        if (module.getValueString("mem_if_preset").equalsIgnoreCase("default")) {
            presetListModel.setPresetList(filterModel.filterPresets());
            applyPreset(presetListModel.getPreset(0).clone());
        } else {
            filterModel.setMemoryTypeFilter(module.getValueString("mem_if_memtype"));
            presetListModel.setPresetList(filterModel.filterPresets());
            showPreset(presetFromModule());
        }

        layoutEditor();
    }

    /**
     * Shows the name of the current preset.
     * @param name The preset name.
     */
    public void setPresetName(String name) {
        presetName.setText("Preset: " + name);
    }

    /**
     * Redraws the parameter table after the current preset changed, and applies the preset to the module.
     */
    public void refreshParameterTable() {
        parameterModel.fireTableDataChanged();
    }

    /**
     * Sets the filters again for the module's device family, and the preset list with them.
     */
    public void updateGuiFilters() {
        filterModel.init(module.getValueString("family"));
        presetListModel.setPresetList(filterModel.filterPresets());
    }

    /**
     * Makes a preset current and applies it to the module.
     * @param preset The preset, which becomes the one edited.
     */
    private void applyPreset(Preset preset) {
        showPreset(preset);
        ((EditorAccessible) module).setParameters(preset);
    }

    /**
     * Applies the current preset to the module whenever the parameter table changes.
     */
    public void tableChanged(TableModelEvent e) {
        ((EditorAccessible) module).setParameters(currentPreset);
    }

    private void showPreset(Preset preset) {
        currentPreset = preset;

        // The dynamic ranges are evaluated against the preset being edited.
        for (Parameter param : preset.getParameterList()) {
            if (param.getParameterInfo().getRange() instanceof DynamicRange) {
                ((DynamicRange) param.getParameterInfo().getRange()).setCurrentPreset(preset);
            }
        }

        parameterModel = new ParameterModel(preset, this, presetModel);
        int category = categoryTable.getSelectedRow();
        if (category > 0) {
            parameterModel.setTable((String) categoryModel.getValueAt(category, 0));
        }
        parameterModel.addTableModelListener(this);
        parameterTable.setModel(parameterModel);
        setPresetName(preset.getName());
    }

    // The module's values, in the form of the preset it was set from.
    private Preset presetFromModule() {
        String name = module.getValueString("mem_if_preset");
        Preset preset = presetModel.getPreset(name);
        if (preset == null) {
            preset = presetListModel.getPreset(0);
        }
        preset = preset.clone();
        preset.setName(name);
        preset.setCustom(presetModel.getPreset(name) == null);
        for (Parameter param : preset.getParameterList()) {
            param.setValue(module.getValueString(param.getName()));
        }
        return preset;
    }

    // The device families of the memory types the wizard offers.
    private List<String> getDeviceFamilies() {
        List<String> families = new ArrayList<String>();
        for (String memoryType : presetModel.getMemoryTypes()) {
            ParameterInfoSet paramInfoSet = presetModel.getParameterInfoSet(memoryType);
            if (presetModel.getWizard().equals("altmemphy") || paramInfoSet.getWizard().equals(presetModel.getWizard())) {
                for (String family : paramInfoSet.getDeviceFamilyList()) {
                    if (!families.contains(family)) {
                        families.add(family);
                    }
                }
            }
        }
        return families;
    }

    private void layoutEditor() {
        setLayout(new BorderLayout());

        // Device family: chosen here as the host would, through desired_family and family
        for (String family : getDeviceFamilies()) {
            familyCombo.addItem(family);
        }
        familyCombo.setSelectedIndex(-1);
        familyCombo.setSelectedItem(Utils.quartusDeviceNameFromAnything(module.getValueString("family")));
        familyCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                module.setValue("desired_family", familyCombo.getSelectedItem());
                module.setValue("family", familyCombo.getSelectedItem());
            }
        });
        JPanel familyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        familyPanel.add(new JLabel("Device family:"));
        familyPanel.add(familyCombo);

        // Filters and the presets they let through
        filterTable = new JTable(filterModel);
        filterTable.setDefaultEditor(Object.class, new ComboCellEditor(new JComboBox()));
        presetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        presetList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int index = presetList.getSelectedIndex();
                if (!e.getValueIsAdjusting() && index >= 0) {
                    applyPreset(presetListModel.getPreset(index).clone());
                }
            }
        });
        JPanel presetsPanel = new JPanel(new GridLayout(1, 2));
        presetsPanel.add(titled(new JScrollPane(filterTable), "Filters"));
        presetsPanel.add(titled(new JScrollPane(presetList), "Presets"));
        presetsPanel.setPreferredSize(new Dimension(700, 180));

        // Parameters of the current preset, by category
        categoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = categoryTable.getSelectedRow();
                if (!e.getValueIsAdjusting() && row >= 0) {
                    parameterModel.setTable((String) categoryModel.getValueAt(row, 0));
                }
            }
        });
        parameterTable.setDefaultEditor(Object.class, new MultiCellEditor());
        parameterTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JSplitPane parametersPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(categoryTable), new JScrollPane(parameterTable));
        parametersPane.setDividerLocation(200);
        JPanel parametersPanel = new JPanel(new BorderLayout());
        parametersPanel.add(presetName, BorderLayout.NORTH);
        parametersPanel.add(parametersPane, BorderLayout.CENTER);

        // Buttons
        JButton load = new JButton("Load Preset...");
        load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new PresetIO().loadPreset(PresetEditor.this, presetModel);
            }
        });
        JButton save = new JButton("Save Preset...");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new PresetIO().savePreset(PresetEditor.this, currentPreset, presetModel);
            }
        });
        JButton mpr = new JButton("MPR Settings...");
        mpr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MprSetting mprSetting = new MprSetting(module);
                if (JOptionPane.showConfirmDialog(PresetEditor.this, new MprEditor(mprSetting), "MPR Settings",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                    ((EditorAccessible) module).setParameters(mprSetting);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(load);
        buttons.add(save);
        buttons.add(mpr);

        JPanel top = new JPanel(new BorderLayout());
        top.add(familyPanel, BorderLayout.NORTH);
        top.add(presetsPanel, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(titled(parametersPanel, "Parameters"), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private static JPanel titled(Component c, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(c, BorderLayout.CENTER);
        return panel;
    }
}
