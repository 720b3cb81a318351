package com.torrazo.common.editor;

import java.util.List;

/** 
 * A range of valid values for a parameter.
 */
public interface Range {
    /**
     * This method allows the generic algorithms to remain correct while the implementation changes.
     * 
     * @param value The value you want to check to see if it's is the range's set of valid values
     * @return True if the value is in the set of valid values for the parameter that this range is associated with.
     */
    public abstract boolean isInRange(String value);


    /**
     * getRangeList won't work for an infinite range.
     * 
     * @return all possible values for this Range OR null if there are no values for this Range.
     */
    public List<String> getRangeList();

}
