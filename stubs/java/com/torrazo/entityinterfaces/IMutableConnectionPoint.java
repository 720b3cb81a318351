// Stand-in for the host CAD tool's API (SOPC Builder): a connection point a module fills in.
package com.torrazo.entityinterfaces;

import com.torrazo.sopcmodel.util.Port;

public interface IMutableConnectionPoint extends IConnectionPoint {
	void setName(String name);

	void setValue(String name, Object value);

	void addPort(Port port);

	void setModule(IModule module);

	void addAssociatedConnectionPoint(IConnectionPoint associated);
}
