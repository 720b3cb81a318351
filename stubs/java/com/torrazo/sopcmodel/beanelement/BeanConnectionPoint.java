// Stand-in for the host CAD tool's API (SOPC Builder): a connection point holding what is set on it.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.util.Port;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Also an element of the system, as the ensemble walker hands connection points out as elements. */
public class BeanConnectionPoint implements IMutableConnectionPoint, IElement {
	private final String type;
	private String name;
	private IModule module;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final List<IPort> ports = new ArrayList<IPort>();
	private final List<IConnectionPoint> associated = new ArrayList<IConnectionPoint>();
	private final Map<Class<?>, Object> extensions = new LinkedHashMap<Class<?>, Object>();

	public BeanConnectionPoint(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public IModule getModule() {
		return module;
	}

	public void setModule(IModule module) {
		this.module = module;
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(String name, Class<T> type) {
		if (!values.containsKey(name))
			throw new IllegalArgumentException("Unknown value " + name + " of connection point " + this.name);
		return (T) values.get(name);
	}

	public List<IPort> getPorts() {
		return ports;
	}

	public void addPort(Port port) {
		ports.add(port);
	}

	public void addAssociatedConnectionPoint(IConnectionPoint cp) {
		associated.add(cp);
	}

	public List<IConnectionPoint> getAssociatedConnectionPoints() {
		return associated;
	}

	public <T> void addExtension(T extension, Class<T> type) {
		extensions.put(type, extension);
	}

	public <T> T getExtension(Class<T> type) {
		return type.cast(extensions.get(type));
	}

	public boolean hasExtension(Class<?> type) {
		return extensions.containsKey(type);
	}

	public IElementClass<?> getElementClass() {
		return null;
	}

	/** The values of a connection point are not parameters. */
	public Collection<IParameterDescriptor> getParameterDescriptors() {
		return new ArrayList<IParameterDescriptor>();
	}

	public void setValueString(String name, String value) {
		values.put(name, value);
	}

	public String getValueString(String name) {
		return String.valueOf(getValue(name, Object.class));
	}

	public boolean validate(IMessageLogger logger) {
		return true;
	}

	public void addChangeListener(PropertyChangeListener listener) {
	}

	public void removeChangeListener(PropertyChangeListener listener) {
	}
}
