// Stand-in for the host CAD tool's API (SOPC Builder): a clock source module of a system, whose "clk" output drives clock inputs.
package com.torrazo.sopcmodel.clock;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;
import com.torrazo.sopcmodel.util.Port;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A clock source of a fixed rate; it has no parameters. */
public class ClockSource implements IModule {
	private final String name;
	private final BeanConnectionPoint clk = new BeanConnectionPoint("clock");

	/** @param clockRate the rate of the clock output in Hz */
	public ClockSource(String name, long clockRate) {
		this.name = name;
		clk.setName("clk");
		clk.setModule(this);
		clk.addPort(Port.create("clk", Clock.CLOCK, IPort.Direction.Output));
		clk.setValue("clockRateKnown", true);
		clk.setValue("clockRate", clockRate);
	}

	public String getName() {
		return name;
	}

	public List<IConnectionPoint> getConnectionPoints() {
		return Collections.<IConnectionPoint>singletonList(clk);
	}

	public IModuleGenerateHDL getGenerator() {
		return null;
	}

	public IElementClass<?> getElementClass() {
		return null;
	}

	public Collection<IParameterDescriptor> getParameterDescriptors() {
		return new ArrayList<IParameterDescriptor>();
	}

	public void setValue(String name, Object value) {
		throw new IllegalArgumentException("Unknown parameter " + name);
	}

	public void setValueString(String name, String value) {
		throw new IllegalArgumentException("Unknown parameter " + name);
	}

	public <T> T getValue(String name, Class<T> type) {
		throw new IllegalArgumentException("Unknown parameter " + name);
	}

	public String getValueString(String name) {
		throw new IllegalArgumentException("Unknown parameter " + name);
	}

	public boolean validate(IMessageLogger logger) {
		return true;
	}

	public void addChangeListener(PropertyChangeListener listener) {
	}

	public void removeChangeListener(PropertyChangeListener listener) {
	}

	public boolean hasExtension(Class<?> type) {
		return false;
	}

	public <T> T getExtension(Class<T> type) {
		return null;
	}
}
