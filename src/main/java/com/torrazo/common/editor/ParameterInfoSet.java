/*
 * Collects ParameterInfo entries for one memory type and wizard, keyed by parameter name, plus a
 * list of device family names. Adding an entry whose name is already present replaces the old
 * entry in place. Names therefore stay unique, and order follows first insertion.
 */
package com.torrazo.common.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterInfoSet {

    private String memoryType;
    private String wizard;

    private List<ParameterInfo> parameterInfoList = new ArrayList<ParameterInfo>();
    private List<String>        deviceFamilyList  = new ArrayList<String>();

    public ParameterInfoSet(String memoryType, String wizard) {
        this.memoryType = memoryType;
        this.wizard = wizard;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public String getWizard() {
        return wizard;
    }

    public void addParameterInfo(ParameterInfo pInfo) {

        String name = pInfo.getName();

        boolean addToList = true;

        // add the parameter only if it is not already in the set
        for (int i = 0; i < parameterInfoList.size(); i++) {
            if (((ParameterInfo)parameterInfoList.get(i)).getName().equals(name)) {
                // found an existing parameter so replace
                parameterInfoList.set(i, pInfo);
                addToList = false;
            }
        }
        if (addToList) {
            parameterInfoList.add(pInfo);
        }
    }

    public ParameterInfo getParameterInfo(String name) {
        ParameterInfo returnPinfo = null;
        // linear search for the requested parameter
        Iterator<ParameterInfo> iter = parameterInfoList.iterator();
        // Stops at the first name match; returns null when no entry has that name.
        while (iter.hasNext() && returnPinfo == null) {
            ParameterInfo pInfo = (ParameterInfo)iter.next();
            if (pInfo.getName().equals(name)) {
                returnPinfo = pInfo;
            }
        }
        return returnPinfo;
    }

    /*
     * Return a shallow copy of this ParameterInfo list
     */
    public List<ParameterInfo> getParameterInfoList() {
        return new ArrayList<ParameterInfo>(parameterInfoList);
    }

    public List<String> getDeviceFamilyList() {
        // Unlike getParameterInfoList, this returns the live list, so a caller's changes show up
        // here, and addDeviceFamily does not filter duplicates.
        return deviceFamilyList;
    }

    public void addDeviceFamily(String deviceFamily) {
        deviceFamilyList.add(deviceFamily);
    }

    public String toString() {
        StringBuffer returnVal = new StringBuffer();
        returnVal.append("-----ParameterInfoSet: ").append(getMemoryType()).append(" -----\n");
        for (Iterator<ParameterInfo> iter = getParameterInfoList().iterator(); iter.hasNext();) {
            ParameterInfo pInfo = (ParameterInfo)iter.next();
            returnVal.append(pInfo.getName()).append("\n");
        }
        return returnVal.toString();
    }

}
