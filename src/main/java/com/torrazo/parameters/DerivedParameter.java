/*
 * Parameter flagged as derived whose getValue returns the stored default, so the value passed to
 * the three-argument constructor is what callers read back.
 */
package com.torrazo.parameters;

public class DerivedParameter<T> extends Parameter<T>
{
    public DerivedParameter (String aName, Class<T> aClass, T aDefaultValue)
    {
        super(aName, aClass);
        defaultValue = aDefaultValue;
        isDerived = true;
    }

    public DerivedParameter (String aName, Class<T> aClass)
    {
        super(aName, aClass);
        isDerived = true;
    }

    public T getValue()
    {
        return defaultValue;
    }
}
