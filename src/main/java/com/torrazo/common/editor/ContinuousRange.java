/*
 * Numeric range with inclusive bounds kept as strings and parsed on each check as int or double,
 * according to the type tag.
 */
package com.torrazo.common.editor;

import java.util.List;

public class ContinuousRange implements Range {

    public static final String INTEGER="integer";
    public static final String REAL="real";

    private String min;
    private String max;
    private String type;

    public ContinuousRange(String min, String max, String type) {
        this.min = min;
        this.max = max;
        this.type = type;
    }

    public String getMin() { return min; }
    public String getMax() { return max; }

    @Override
	public boolean isInRange(String value) {

        boolean inRange = false;
        // With integer bounds 1 and 10, 10 is in range and 11 is not; a type other than the two
        // constants gives false, and text that does not parse throws NumberFormatException.
        if (type.equals(INTEGER)) {
            int i = Integer.parseInt(value);
            int min = Integer.parseInt(getMin());
            int max = Integer.parseInt(getMax());
            if (i >= min && i <= max) {
                inRange = true;
            }
        } else if (type.equals(REAL)) {
            double r = Double.parseDouble(value);
            double min = Double.parseDouble(getMin());
            double max = Double.parseDouble(getMax());
            if (r >= min && r <= max) {
                inRange = true;
            }
        }

        return inRange;
	}

    @Override
	public List<String> getRangeList() {
        // A continuous range has no list of values, so this returns null.
        return null;
    }

    @Override
	public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("range: ");
        buffer.append("min: ").append(getMin()).append(" max: ").append(getMax());

        return buffer.toString();
    }
}
