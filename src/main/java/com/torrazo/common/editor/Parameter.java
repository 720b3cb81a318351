/*
 * Holds a parameter's current string value with its name and ParameterInfo, and checks candidate
 * values against that info's range.
 */
package com.torrazo.common.editor;

public class Parameter {

    private String        value;
    private String        name;
    private ParameterInfo parameterInfo;

    public Parameter(String name, String value, ParameterInfo pInfo) {
        this.name = name;
        this.value = value;
        this.parameterInfo = pInfo;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ParameterInfo getParameterInfo() {
        return this.parameterInfo;
    }

    public boolean isInRange(String value) {
        // With no range, any value, including null, counts as in range.
        boolean status = true;
        if (parameterInfo.getRange() != null) {
            status = parameterInfo.getRange().isInRange(value);
        }
        return status;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Parameter name: ").append(getName()).append(" value: ").append(getValue());
        return buf.toString();
    }
    
    /**
     * The copy gets its own value field but shares the same ParameterInfo object, so setValue on
     * one does not change the other.
     */
    public Parameter clone() {
        return new Parameter(getName(),getValue(),getParameterInfo());
    }
}
