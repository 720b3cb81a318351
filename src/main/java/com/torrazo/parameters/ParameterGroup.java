package com.torrazo.parameters;

import altera.util.MapFromIModule;
import altera.util.NosyMap;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A simple class for storing parameter information without a structural type or view.
 */
public class ParameterGroup implements IElement {
	/**
	 * Both maps are keyed by parameter name and kept in step by addParameter, so every stored
	 * value has a descriptor under the same key.
	 */
	protected Map<String, IParameterDescriptor> parameterDescriptors
		= new HashMap<String, IParameterDescriptor>();
	protected Map<String, Object> parameterValues
		= new HashMap<String, Object>();
	protected IModule module;
	protected Collection<PropertyChangeListener> listeners
		= new ArrayList<PropertyChangeListener>();

	/**
	 * Create a parameter group associated with the specified module.
	 * 
	 * The most important purpose of the module parameter is to allow the
	 * parameter values to dynamically evaluate functions based on other values
	 * in the module.
	 * 
	 * @param module the module associated with the parameter set
	 */
	public ParameterGroup (IModule module) {
		this.module = module;
	}
	
	/**
	 * Add a parameter to the group.
	 * Particularly with collections of derived parameters, this
	 * method allows you to hide expressions for calculating the
	 * parameter values inside the ParameterGroup class
	 * 
	 * @param parameter The parameter to add
	 */
	public void addParameter (Parameter parameter) {
		// A second parameter with an existing name replaces both its descriptor and its current
		// value. A null default is left in the map and resolved later by getValue.
		parameter.setParent(this);
		parameterDescriptors.put(parameter.getName(), parameter);
		parameterValues.put(parameter.getName(), parameter.getDefaultValue());
	}
	
	/**
	 * Get the module associated with the parameters.
	 * 
	 * @return the module associated with the parameters
	 */
	public IModule getIModule () {
		return module;
	}
	
	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IElement#getName()
	 */
	public String getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IElement#getElementClass()
	 */
	public IElementClass getElementClass() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#getParameterDescriptors()
	 */
	public Collection<IParameterDescriptor> getParameterDescriptors() {
		return parameterDescriptors.values();
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#setValue(java.lang.String, java.lang.Object)
	 */
	public void setValue(String parameterName, Object value) {
		// Only names registered through addParameter are accepted. The value is not checked
		// against the descriptor's type.
		if (parameterDescriptors.get(parameterName) == null)
			throw new IllegalArgumentException();
		Object oldValue = parameterValues.put(parameterName, value);
		// Listeners fire only on a real change, and always when the old value was null, even if
		// the new one is null too. The map is updated first, so a listener reading getValue sees
		// the new value.
		if (oldValue == null || !(oldValue.equals(value))) {
			fireChangeEvent(parameterName, oldValue, value);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#setValueString(java.lang.String, java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public void setValueString(String parameterName, String value) {
		IParameterDescriptor parameterDescriptor;
		Object parameterValue;

		parameterDescriptor = parameterDescriptors.get(parameterName);
		if (parameterDescriptor == null)
			throw new IllegalArgumentException();

		// Text is converted by the descriptor's type before anything is stored, so a parse failure
		// leaves the old value in place. For Boolean, any text other than "true" (in any case)
		// gives false.
		Class t = parameterDescriptor.getType();

		if (t.equals(Integer.class)) {
			parameterValue = Integer.parseInt(value);
		} else if (t.equals(Double.class)) {
			parameterValue = Double.valueOf(value);
		} else if (t.equals(String.class)) {
			parameterValue = value;
		} else if (t.equals(Boolean.class)) {
            parameterValue = new Boolean(value);
        } else if (t.isEnum()) {
			parameterValue = Enum.valueOf(parameterDescriptor.getType(), value);
		} else {
			throw new RuntimeException("Unsupported parameter type " + t.getName() + " for parameter " + parameterName);
		} 
		
		setValue(parameterName, parameterValue);
	}
	
	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#getValue(java.lang.String, java.lang.Class)
	 */
	public <T> T getValue(String parameterName, Class<T> type) {
		Object value = parameterValues.get(parameterName);
		// A stored null is recomputed from the module's values on every call and is never written
		// back. Unknown names, and defaults that still come out null, raise
		// IllegalArgumentException.
		if (value == null) {
			IParameterDescriptor pd = parameterDescriptors.get(parameterName);
			if (pd != null && pd instanceof Parameter) {
				NosyMap variables = new NosyMap(new MapFromIModule(module));
				value = ((Parameter)pd).getDefaultValue(variables);
			}
			if (value == null)
				throw new IllegalArgumentException();
		}
		// The cast is unchecked, so a wrong type shows up as ClassCastException at the caller, not
		// here.
		@SuppressWarnings("unchecked") T result = (T) value;
		return result;
	}

	public String getValueString(String parameterName) {
		Object value = getValue(parameterName, Object.class);
		
		// Enums use name() rather than toString(), so the text goes back through Enum.valueOf in
		// setValueString.
		if (value.getClass().isEnum()) {
			return ((Enum) value).name();
		} else {
			return value.toString();
		}
	}
	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IElement#validate(com.torrazo.entityinterfaces.message.IMessageLogger)
	 */
	public boolean validate(IMessageLogger logger) {
		//TODO:  this method needs an implementation!!!!
		return true;
	}

    protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue) {
		// Each listener gets its own event, in the order listeners were added. Adding or removing
		// listeners from inside propertyChange breaks the iteration.
		for (Iterator<PropertyChangeListener> i = listeners.iterator(); i.hasNext(); ) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
			i.next().propertyChange(event);
		}
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#addChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		// Duplicates are kept, so a listener added twice is called twice. Each remove drops one
		// occurrence.
		listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#removeChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removeChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#hasExtension(java.lang.Class)
	 */
	public boolean hasExtension(Class t) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IParameterized#getExtension(java.lang.Class)
	 */
	public <T> T getExtension(Class<T> t) {
		return null;
	}

	/**
	 * Parse an XML export file from the class path; the parameter
	 * entries are visited but their values are not yet stored.
	 * 
	 * @param path resource path of the XML file
	 */
	public void importFromXML(String path) {
		SAXBuilder b = new SAXBuilder();
		Document doc = null;
		
		try {
			// The path goes to the class loader, so it is relative to the classpath root and takes
			// no leading slash.
			doc = b.build(getClass().getClassLoader().getResourceAsStream(path));
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (Object e : doc.getRootElement().getChildren("parameter_info")) {
			Object name = null;
		}
	}
}
