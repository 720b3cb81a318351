// Stand-in for the host CAD tool's API (SOPC Builder): a module's interface (a group of ports).
package com.torrazo.entityinterfaces;

import java.util.List;

public interface IConnectionPoint {
	String getName();

	/** The interface type, e.g. "avalon", "conduit", "clock", "interrupt". */
	String getType();

	IModule getModule();

	/** @throws IllegalArgumentException if the connection point has no value of that name */
	<T> T getValue(String name, Class<T> type);

	List<IPort> getPorts();
}
