/*
 * Two-endpoint range of any type, used to describe legal parameter values. isInRange compares
 * inclusively when the value and both ends are Comparable, and otherwise accepts only a value
 * equal to one of the ends.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IParameterDescriptor;

public class ArbitraryRange<T> implements IParameterDescriptor.Range<T>
{
    private T low;
    private T high;

    public ArbitraryRange(T low, T high)
    {
        this.low = low;
        this.high = high;
    }

    @Override
    public T getLow()
    {
        return low;
    }

    public T getHigh()
    {
        return high;
    }

    @SuppressWarnings("unchecked")
    public boolean isInRange(T parameterValue)
    {
        // Inclusive at both ends: with low 1 and high 5 the values 1, 3 and 5 pass and 6 fails.
        if (parameterValue instanceof Comparable && low instanceof Comparable && high instanceof Comparable) {
            Comparable parameterComp = (Comparable) parameterValue;
            Comparable lowComp = (Comparable) low;
            Comparable highComp = (Comparable) high;
            return parameterComp.compareTo(lowComp) >= 0 && parameterComp.compareTo(highComp) <= 0;
        } else {
            return parameterValue.equals(high) || parameterValue.equals(low);
        }
    }

    @Override
    public String toString()
    {
        return "low: " + low + " high: " + high;
    }

}
