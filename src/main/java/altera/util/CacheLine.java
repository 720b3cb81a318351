package altera.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Holds one cached value. Registered as a change listener on the model,
 * it drops the value on any change, so get() returns null until set again.
 */
public class CacheLine<T> implements PropertyChangeListener {
	private T value = null;

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		value = null;
	}
}
