/*
 * Backs the preset editor's parameter table. It lists the current Preset's parameters filtered by
 * category, wizard and an INI setting, and shows display name, value and units, with only the
 * value column editable. setValueAt asks for confirmation before changing a non-configurable
 * parameter on a non-custom preset, then checks the value against the parameter's range. It resets
 * dependent parameters that fall out of range and turns the preset into a custom one when needed.
 */
package com.torrazo.common.editor;

import altera.util.QuartusExecutables;
import altera.util.ReadINI;

import com.torrazo.ui.common.PresetEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ParameterModel extends AbstractTableModel implements ListSelectionListener {

    private static final long serialVersionUID = 1L;
    private String[] columnNames = {
            "Parameter",
            "Value",
            "Units"
    };
    /**
     * Public, and replaced as a whole by setTable. MultiCellEditor indexes it by table row, so it
     * must stay in step with the rows shown.
     */
    public List<Parameter> parameterList;
    private Preset currentPreset;
    private PresetEditor editor;
    private PresetModel psModel;
    private ReadINI ini = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(),null);
    
    public ParameterModel(Preset currentPreset, 
                          PresetEditor editor,
                          PresetModel psModel) {
        super();
        this.currentPreset = currentPreset;
        this.editor = editor;
        this.psModel = psModel;
        // Fills parameterList during construction, so getRowCount has a list to size before any
        // category is chosen.
        setTable(CategoryModel.DEFAULT_OPTION);

    }
    
    public Preset getCurrentPreset(){
        return currentPreset;
    }
    
    public List<Parameter> getParameterList(){
        return parameterList;
    }
    
    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    public int getRowCount() {
        return parameterList.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public boolean isCellEditable(int row, int col) {

        return (col == 1);
    }

    @SuppressWarnings("static-access")
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Parameter param = (Parameter) parameterList.get(rowIndex);
        // Holds the chosen option index. 0 is "OK", so with no dialog the edit goes ahead, while
        // "Cancel" (1) or closing the dialog (-1) ends it.
        int action = 0;   // OK
        
        // Cancel the action below if the value is not changed.
        if (((String)value).equals(param.getValue()))
            return;
        
        // Ask for a confirmation if an advanced parameter is modified and the
        // preset is not 'Custom'.
        if (!param.getParameterInfo().isConfigurable() && (!currentPreset.isCustom())) {
            Object[] options = { "OK", "Cancel" };
            action = JOptionPane.showOptionDialog(editor, "Modifying this parameter will create a custom preset.",
                    "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        }
        if (action != 0) return;
        
        // Set the parameter value if specified value is in range.
        if (param.isInRange((String) value)) {
            param.setValue((String) value);
            currentPreset.setEdit(true);
            // Runs after setValue, so dependents are checked against the preset as it now stands.
            if (param.getParameterInfo().hasDependentParameters()) {
                validateDependentParameters(param.getParameterInfo().getDependentParameterList());
            }
            
            // Set current preset as 'Custom' if an advanced parameter is modified.
            if ((!param.getParameterInfo().isConfigurable()) && (!currentPreset.isCustom())) {
                setCustom();
            }
            // Fires a full data change rather than a single cell, because dependent values may
            // have been reset in other rows.
            fireTableDataChanged();
        } else {
            // Only continuous and binary ranges get a message. For any other range kind the value
            // is dropped without notice and the old value is kept.
            Range range = param.getParameterInfo().getRange();
            if (range instanceof ContinuousRange) {
                ContinuousRange cRange = (ContinuousRange) range;
                JOptionPane.showMessageDialog(editor, "This value should be between " + 
                                              cRange.getMin() + " and " +  cRange.getMax(), 
                                              "Invalid Input",
                                              JOptionPane.ERROR_MESSAGE);
            }
            if (range instanceof ContinuousBinaryRange) {
                ContinuousBinaryRange cRange = (ContinuousBinaryRange) range;
                JOptionPane.showMessageDialog(editor, "This value should be a binary value between " + 
                                              cRange.getMin() + " and " +  cRange.getMax(), 
                                              "Invalid Input",
                                              JOptionPane.ERROR_MESSAGE);
            }
        } 
        

    }

    public Object getValueAt(int row, int col) {
        Object retvalue = null;
        
        Parameter param = (Parameter) parameterList.get(row);

        switch (col) {
          case 0:
            retvalue = param.getParameterInfo().getDisplayName();
            break;
          case 1:
            retvalue = param.getValue();
            break;
          case 2:
            retvalue = param.getParameterInfo().getUnits();
            break;
        }
        
        return (Object)retvalue;
    }

    // Set the current preset as a custom preset.
    private void setCustom() {
        // A preset named "Fast" becomes "Custom (Fast)" in both the preset and the editor's name
        // display. Callers check isCustom first, so the prefix is not added twice.
        String name = currentPreset.getName();
        String customName = "Custom (" + name + ")";
        currentPreset.setCustom(true);        
        currentPreset.setName(customName); 
        editor.setPresetName(customName);
    }
    
    /*
     * Validate a set of parameters that depends on a parameter that just changed
     */
    private void validateDependentParameters(List<ParameterInfo> pinfoList) {
        for (Iterator<ParameterInfo> iter = pinfoList.iterator(); iter.hasNext();) {
            ParameterInfo pinfo = (ParameterInfo)iter.next();
            // Looks up each dependent by name in the preset, not in parameterList, so dependents
            // hidden by the current category are still checked.
            Parameter param = currentPreset.getParameter(pinfo.getName());
            // An out-of-range value is replaced with entry 0 of the dependent's range list, so
            // that range must exist and be non-empty.
            boolean status = param.isInRange(param.getValue());
            if (!status) {
                // Set current value to a default value
                // Currently set to the first element of range list
                param.setValue((String)pinfo.getRange().getRangeList().get(0));
            }
        }
        
    }

    public void setTable(String selectedOption) {
        
        parameterList = new ArrayList<Parameter>();
        // The default view shows configurable parameters first, then the non-configurable ones,
        // each group in preset order.
        if (selectedOption.equals(CategoryModel.DEFAULT_OPTION) ) {
           addParameters(CategoryModel.CONFIG_OPTION);
           addParameters(CategoryModel.NOT_CONFIG);         
        } else {
           addParameters(selectedOption);
        }
        
        fireTableDataChanged();
    }
    
    
    private void addParameters(String option) {
        ParameterInfo pInfo;
        
        for (Iterator<Parameter>iter = currentPreset.getParameterList().iterator() ; iter.hasNext() ; ) {
            Parameter param = (Parameter) iter.next();
            pInfo = param.getParameterInfo();        
            // Skips parameters not applicable to psModel's wizard, the mem_if_memtype parameter,
            // and names containing register_control_word unless the INI allows DDR3 RDIMM.
            if (pInfo.isApplicable(psModel.getWizard())){
                if (!param.getName().equals("mem_if_memtype")) {
                    // if DDR3 RDIMM is not allowed, leave out DDR3 RDIMM related parameters
                    if (ini.isDDR3RDIMMAllowed() || !param.getName().contains("register_control_word")) {
                        // NOT_CONFIG takes non-configurable parameters and CONFIG_OPTION
                        // configurable ones. In every other case, including those two options when
                        // the configurable test fails, a parameter is added if its category equals
                        // the option string.
                        if (option.equals(CategoryModel.NOT_CONFIG) && !pInfo.isConfigurable()) {
                           parameterList.add(param);
                        } else if (option.equals(CategoryModel.CONFIG_OPTION) && pInfo.isConfigurable()) { 
                           parameterList.add(param);
                        } else if (pInfo.getCategory().equals(option)) {
                           parameterList.add(param);
                        }
                    }
                }
            }
            
        }
    }
    
    public void valueChanged(ListSelectionEvent e) {}

}
