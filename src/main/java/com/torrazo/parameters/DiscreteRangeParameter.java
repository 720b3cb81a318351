/*
 * Describes a parameter limited to a fixed set of values, each stored as a degenerate range whose
 * minimum and maximum are the same value.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DiscreteRangeParameter<T> extends Parameter<T>
{
    private List<IParameterDescriptor.Range<T>> legalRanges;

    public DiscreteRangeParameter(String aName, String aDescription, Class<T> aClass)
    {
        super(aName, aDescription, null, aClass);
    }

    public DiscreteRangeParameter(String aName, String aDescription, T aDefaultValue, T[] aLegalValues)
    {
        super(aName, aDescription, aDefaultValue);
        legalRanges = new ArrayList<IParameterDescriptor.Range<T>>();
        // Adds one range per array element in array order, so a duplicate value gives a duplicate
        // range and an empty array leaves no legal ranges.
        for (T legalValue : aLegalValues)
            legalRanges.add(new ArbitraryRange<T>(legalValue, legalValue));
    }

    @Override
    public List<IParameterDescriptor.Range<T>> getLegalRanges()
    {
        return legalRanges;
    }
}
