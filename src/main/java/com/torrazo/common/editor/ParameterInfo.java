/*
 * Describes one editable parameter: its names, units, type, category, its configurable and filter
 * flags, its allowed Range, the wizards it applies to and the parameters that depend on it. The
 * constructor sets every field except the dependent list, which starts absent and is created by
 * the first addDependentParameter call. ParameterModel uses the range to validate edits and the
 * dependent list to recheck other values after a change.
 */
package com.torrazo.common.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterInfo {

    private String       name;
    private String       displayName;
    private String       units;
    private String       type;
    private String       category;
    private boolean      filter;
    private boolean      configurable;
    private Range        range;
    private List<String> wizardList; // The list of wizard that this parameter is applicable in. 
    // If the list is not specified, this parameter is applicable on all wizards.

    private List<ParameterInfo> dependentParameterList; // list of dependent parameters

    public ParameterInfo(String name, 
                         String displayName, 
                         String units, 
                         String type,
                         String category, 
                         boolean filter, 
                         boolean configurable, 
                         Range range,
                         List<String> wizardList) {
        this.name = name;
        this.displayName = displayName;
        this.units = units;
        this.type = type;
        this.category = category;
        this.filter = filter;
        this.configurable = configurable;
        this.range = range;
        this.wizardList = wizardList;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
    
    public String getUnits() {
        return units;
    }

    public String getType() {
        return type;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public String getCategory() {
        return category;
    }

    public Range getRange() {
        return range;
    }

    public boolean hasDependentParameters() {
        // True once any dependent has been added, since the list is null until then. It stays true
        // even if a caller empties the returned list, because only null counts as none.
        return dependentParameterList != null;
    }

    /*
     * Add a parameter to the set of dependent parameters
     */
    public void addDependentParameter(ParameterInfo pInfo) {
        // Created lazily so that null can mean "no dependents" for hasDependentParameters.
        if (dependentParameterList == null) {
            dependentParameterList = new ArrayList<ParameterInfo>();
        }
        dependentParameterList.add(pInfo);
    }

    /*
     * Return a list of ParameterInfo of dependent parameters
     */
    public List<ParameterInfo> getDependentParameterList() {
        // Returns the live list, or null when no dependent was ever added; check
        // hasDependentParameters first.
        return dependentParameterList;
    }

    public boolean isApplicable(String wizard) {
        boolean result = true;
        // An empty but non-null list makes the parameter apply to no wizard, unlike null, which
        // allows all of them.
        if (wizardList != null) {
            result = wizardList.contains(wizard);
        }
        return result;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("-----ParameterInfo-----\n");
        buf.append("name:                  ").append(getName()).append("\n");
        buf.append("display name:          ").append(getDisplayName()).append("\n");
        buf.append("units:                 ").append(getUnits()).append("\n");
        buf.append("type:                  ").append(getType()).append("\n");
        buf.append("category:              ").append(getCategory()).append("\n");
        buf.append("filter:                ").append(isFilter()).append("\n");
        buf.append("configurable:          ").append(isConfigurable()).append("\n");
        // Only ContinuousRange and DiscreteRange get a range section; any other range kind, or
        // null, prints nothing here. A continuous range prints min and max on one line, e.g. "
        // min: 0    max: 10".
        if (range instanceof ContinuousRange) {
            buf.append("Continuous range:\n");
            buf.append("    ").append("min: ").append(((ContinuousRange)range).getMin());
            buf.append("    ").append("max: ").append(((ContinuousRange)range).getMax());
        } else if (range instanceof DiscreteRange) {
            buf.append("Discrete range:\n");
            Iterator<String> iter = ((List<String>)range.getRangeList()).iterator();
            while (iter.hasNext()) {
                buf.append("    ").append((String)iter.next()).append("\n");
            }
        }
        if (hasDependentParameters()) {
            buf.append("Dependent parameters:\n");
            Iterator<ParameterInfo> iter = ((List<ParameterInfo>)getDependentParameterList()).iterator();
            while (iter.hasNext()) {
                buf.append("    ").append(iter.next().getName()).append("\n");
            }
        }
        return buf.toString();
    }

}
