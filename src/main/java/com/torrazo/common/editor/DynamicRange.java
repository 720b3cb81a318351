/*
 * Range that delegates to one of several ranges, picked by the current value of a control
 * parameter taken from the wizard name, the module or the current preset. isInRange accepts a
 * value only if it appears in the chosen range's list.
 */
package com.torrazo.common.editor;

import com.torrazo.entityinterfaces.IModule;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicRange implements Range {

    /**
     * Protected so that subclasses can read the preset value of this parameter themselves.
     */
    protected String controlParameter;
    private Map<String,Range> rangeMap;
    protected Preset currentPreset;

    private String wizard;
    private IModule module;

    public DynamicRange(Map<String,Range> rangeMap, String controlParameter, String wizard, IModule module) {
        this.rangeMap = rangeMap;
        this.controlParameter = controlParameter;
        this.wizard = wizard;
        this.module = module;
    }

    public String getControlParameter() {
        return controlParameter;
    }

    public void setCurrentPreset(Preset currentPreset) {
        this.currentPreset = currentPreset;
    }

    @Override
	public boolean isInRange(String value) {
        Boolean found = false;
        List<String> rangeList = getRangeList();
        if(rangeList!=null) {
        	for(Iterator<String> it=rangeList.iterator();it.hasNext()&&!found;) {
                if(it.next().equals(value)) {
                    found = true;
                }
            }
        }
        return found;
    }

    @Override
	public List<String> getRangeList() {

        String controlValue = null;

        // WIZARD is matched exactly; the two module-backed names ignore case and their module
        // values are upper-cased, so a controller_type of ddr2 looks up the key DDR2. Any other
        // name reads the current preset, which must be set first.
        if(controlParameter.equals("WIZARD")) {
            controlValue = wizard;
        }
        // data rate and controller type are read from the module
        else if(controlParameter.equalsIgnoreCase("local_if_drate")) {
            controlValue=((String) module.getValue("local_if_drate", String.class)).toUpperCase();
        } else if(controlParameter.equalsIgnoreCase("controller_type")) {
            controlValue=((String) module.getValue("controller_type", String.class)).toUpperCase();
        } else {
            controlValue = currentPreset.getParameter(controlParameter).getValue();
        }
        
        List<String> rangeList = null;
        // The lookup is by exact key; with no matching range the list is null and isInRange
        // returns false.
        Range range = rangeMap.get(controlValue);
        if(range!=null) {
            rangeList = range.getRangeList();
        }

        return rangeList;
    }

    @Override
	public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("range: ");
        for(Object s : rangeMap.keySet()) {
            buffer.append(s).append(" ");
        }

        return buffer.toString();
    }
}
