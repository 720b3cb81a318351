// Stand-in for the host CAD tool's API (SOPC Builder): an element with named parameter values.
package com.torrazo.entityinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeListener;
import java.util.Collection;

public interface IElement {
	String getName();

	IElementClass<?> getElementClass();

	Collection<IParameterDescriptor> getParameterDescriptors();

	void setValue(String name, Object value);

	void setValueString(String name, String value);

	/** @throws IllegalArgumentException if the element has no parameter of that name */
	<T> T getValue(String name, Class<T> type);

	/** @throws IllegalArgumentException if the element has no parameter of that name */
	String getValueString(String name);

	boolean validate(IMessageLogger logger);

	void addChangeListener(PropertyChangeListener listener);

	void removeChangeListener(PropertyChangeListener listener);

	boolean hasExtension(Class<?> type);

	<T> T getExtension(Class<T> type);
}
