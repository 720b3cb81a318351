// Stand-in for the host CAD tool's API (SOPC Builder): the description of one parameter.
package com.torrazo.entityinterfaces;

public interface IParameterDescriptor<T> {
	interface Range<T> {
		T getLow();
	}

	/** Units of a parameter value (the tree names no units). */
	enum EUnits { }

	String getName();

	String getDisplayName();

	Class<T> getType();

	boolean isEnabled();
}
