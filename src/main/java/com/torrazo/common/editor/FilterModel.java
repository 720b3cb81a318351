/*
 * Table model of preset filters, one row per filter with a display name and an editable value;
 * editing a value re-filters the presets and pushes the result to the PresetListModel, which must
 * be set with setPresetListModel before any edit, reset or insertion. For the altmemphy wizard a
 * memory-type filter sits in row 0 and its value picks the ParameterInfoSet that supplies the
 * other rows, so changing it rebuilds them. Other wizards use the set named by the wizard and have
 * no memory-type row.
 */
package com.torrazo.common.editor;

import com.torrazo.parameters.GeneralSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FilterModel extends AbstractTableModel implements PresetInsertionListener {
    private static final long serialVersionUID = 1L;
    private PresetModel presetModel;
    private PresetListModel presetListModel;
    private List<Filter> filterList;
    private Filter memTypeFilter;
    private String[] columnNames = {"Parameter", "Value"};

    public static String DEFAULT_OPTION = "(All)";
    public static int DEFAULT_MEMORY_TYPE_OPTION = 1;

	public FilterModel(PresetModel presetModel, String activeFamily) {
        this.presetModel = presetModel;
        init(activeFamily);
    }

    public void init(String activeFamily) {
    	
    	if(presetModel.getWizard().equals("altmemphy")) {
    		List<String> memoryTypes = presetModel.getMemoryTypes();
    		
    		if (activeFamily != null)
    		{
    			// Keeps only the memory types allowed for the active family; if none is allowed
    			// the full list is kept.
    			List<String> tmp = new ArrayList<String>();
    			for(String memType : memoryTypes)
    			{
    				if ( GeneralSettings.isMemTypeAllowedWithCurrentFamilyAndRate(activeFamily, memType) )
    					tmp.add(memType);
    			}
    			if (!tmp.isEmpty())
    				memoryTypes = tmp;
    		}
    		
    		// The default is index 1 capped at the last entry, so three types give index 1 and a
    		// single type gives index 0.
    		memTypeFilter = new Filter(
    		        "Memory type",
    		        "mem_if_memtype",
    		        memoryTypes.get(Math.min(DEFAULT_MEMORY_TYPE_OPTION, memoryTypes.size() - 1)));
    		memTypeFilter.setFilterList(memoryTypes);
    		memTypeFilter.setAllOption(false);
    	}

    	setFilterList();
    }

    /**
     * The column index is ignored, since only the value column is editable. Changing the memory
     * type rebuilds every other filter at its default before the presets are re-filtered.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	Filter filter = filterList.get(rowIndex);
    	filter.setValue((String)aValue);

        if(filter.getName().equals("mem_if_memtype")) {
            setFilterList();
        }
        presetListModel.setPresetList(filterPresets());
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    	Filter filter = filterList.get(rowIndex);
        String str;
    	if(columnIndex==0) {
    		str = filter.getDisplayName();
    	} else {
            str = filter.getValue();
        }

        return str;
    }

    public String getColumnName(int colIndex) {
        return columnNames[colIndex];
    }

    public int getRowCount() {
        return filterList.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex == 1 ? true : false);
    }

    public Filter getFilter(int index) {
        return filterList.get(index);
    }

    /**
     * Only filters that offer an all choice are reset; the memory type and single-choice filters
     * keep their values.
     */
    public void reset() {
        for(Filter f : filterList) {
        	if(f.hasAllOption()) {
        		f.setValue(DEFAULT_OPTION);
        	}
        }

        presetListModel.setPresetList(filterPresets());
        fireTableDataChanged();
    }

    /**
     * For altmemphy the set is looked up by the selected memory type, otherwise by the wizard
     * name.
     */
    public ParameterInfoSet getCurrentParameterInfoSet() {
    	ParameterInfoSet theSet = null;
    	String wizard = presetModel.getWizard();
        if(wizard.equals("altmemphy")) {
        	theSet = presetModel.getParameterInfoSet(memTypeFilter.getValue());
    	} else {
        	theSet = presetModel.getParameterInfoSet(wizard);
    	}

    	return theSet;
    }

    /**
     * Replaces the whole list: the memory-type row first if present, then a row at the all option
     * for each filter parameter that applies to the wizard.
     */
    private void setFilterList() {
        filterList = new ArrayList<Filter>();

        if(memTypeFilter!=null) {
            filterList.add(memTypeFilter);
    	}

        ParameterInfoSet paramInfoSet = getCurrentParameterInfoSet();        
        for(ParameterInfo info : paramInfoSet.getParameterInfoList()) {
        	if( info.isFilter() && info.isApplicable(presetModel.getWizard())) {
        		Filter filter = new Filter(info, DEFAULT_OPTION);
        		filter.setAllOption(true);
        		setFilterValues(filter, paramInfoSet);
        		filterList.add(filter);
        	}
        }
        fireTableDataChanged();
    }

    /**
     * Choices are the distinct values of this parameter across presets of the set's memory type,
     * sorted, so values 400, 333, 400 give 333 and 400; a single choice becomes the fixed value
     * with no all option.
     */
    private void setFilterValues(Filter f, ParameterInfoSet paramInfoSet) {
        List<String> filterValues = new ArrayList<String>();

    	for(Preset p : presetModel.getPresetList()) {
            //make sure we are using correct preset for getting list of valid values
            if(paramInfoSet.getMemoryType().equals(p.getParameter("mem_if_memtype").getValue())) {
                String value = p.getParameter(f.getName()).getValue();
        		if(!filterValues.contains(value)) {
        			filterValues.add(value);
                }
            }
    	}
        //make sure display values are sorted
        Collections.sort(filterValues);

        if(filterValues.size()==1) {
            //only one choice - set value
            f.setValue(filterValues.get(0));
            f.setAllOption(false);
        }
    	f.setFilterList(filterValues);
    }

    /**
     * Filters left at the all option are ignored; with none active the preset model's list is
     * returned as is, otherwise only presets that Preset.matches accepts for the active filters.
     */
    public List<Preset> filterPresets() {
    	List<Filter> currentFilters = new ArrayList<Filter>();
        List<Preset> filteredPresets;

    	//save the filters that have values different from "all option"
    	for(Filter f : filterList) {
            if(!(f.getValue().equals(DEFAULT_OPTION))) {
                currentFilters.add(f);
            }
    	}

        if(currentFilters.size()==0) {
            //if no filters are active return all presets
            filteredPresets = presetModel.getPresetList();
        }
        else {
            //otherwise check for matches inside preset list
            filteredPresets = new ArrayList<Preset>();
            for(Preset preset : presetModel.getPresetList()) {
                if(preset.matches(currentFilters)) {
                    filteredPresets.add(preset);
                }
            }
        }

        return  filteredPresets;
    }

    public void setPresetListModel(PresetListModel presetListModel) {
      this.presetListModel = presetListModel;
    }

    public void presetInserted(Preset p)
    {
        // Switches the memory type to the new preset's before rebuilding, so the filters for its
        // type are shown.
        setMemoryTypeFilter(p.getParameter("mem_if_memtype").getValue());
        setFilterList();
        presetListModel.setPresetList(filterPresets());
    }

    public void setMemoryTypeFilter(String memType)
    {
        if(presetModel.getWizard().equals("altmemphy")) {
            // Row 0 holds the memory-type filter for altmemphy, as setFilterList adds it first;
            // setValueAt then rebuilds the filters and refreshes the preset list.
            setValueAt(memType, 0, 0);
        }
    }
}
