/*
 * Parameter whose getLegalRanges reports null instead of a list of ranges; the constructor that
 * takes a class starts with a null default value.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.List;

public class DiscreteRangeParameter<T> extends Parameter<T>
{
    public DiscreteRangeParameter(String aName, String aDescription, Class<T> aClass)
    {
        super(aName, aDescription, null, aClass);
    }

    public DiscreteRangeParameter(String aName, String aDescription, T aDefaultValue, T[] aLegalValues)
    {
        super(aName, aDescription, aDefaultValue);
    }

    @Override
    public List<IParameterDescriptor.Range<T>> getLegalRanges()
    {
        return null;
    }
}
