/*
 * Range made of an explicit list of allowed strings.
 */
package com.torrazo.common.editor;

import java.util.Iterator;
import java.util.List;

public class DiscreteRange implements Range {

    private List<String> rangeList;


    public DiscreteRange(List<String> rangeList) {
        // The list is kept as given, so later changes to it change the range.
        this.rangeList = rangeList;
    }

    @Override
	public List<String> getRangeList() {
        return rangeList;
    }

    @Override
	public boolean isInRange(String value) {
        boolean result = false;
        // Matches by exact, case-sensitive equality and stops at the first hit.
        for(Iterator it=rangeList.iterator();it.hasNext()&&!result;) {
        	if(((String)it.next()).equals(value)) {
        		result= true;
        	}
        }

        return result;
    }

    @Override
	public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("range: ");
        // Each value is followed by a space, including the last.
        for(String s : rangeList) {
            buffer.append(s).append(" ");
        }

        return buffer.toString();
    }
}
