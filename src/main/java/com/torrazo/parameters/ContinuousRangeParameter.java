/*
 * Describes a parameter whose legal values form one continuous interval between a minimum and a
 * maximum, reported through getLegalRanges as a single range.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.Collections;
import java.util.List;

public class ContinuousRangeParameter<T> extends Parameter<T>
{
    private List<IParameterDescriptor.Range<T>> legalRanges;

    public ContinuousRangeParameter(String aName, String aDescription, Class<T> aClass)
    {
        super(aName, aDescription, null, aClass);
    }

    public ContinuousRangeParameter(String aName, String aDescription, T aDefaultValue, T minimum, T maximum)
    {
        super(aName, aDescription, aDefaultValue);
        // An immutable one-element list holds the bounds, so callers cannot add or remove ranges
        // through the returned list.
        legalRanges = Collections.<IParameterDescriptor.Range<T>>singletonList(new ArbitraryRange<T>(minimum, maximum));
    }

    @Override
    public List<IParameterDescriptor.Range<T>> getLegalRanges()
    {
        return legalRanges;
    }
}
