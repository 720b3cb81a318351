// Stand-in for the host CAD tool's API (SOPC Builder): a connection point holding what is set on it.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.util.Port;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeanConnectionPoint implements IMutableConnectionPoint {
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
}
