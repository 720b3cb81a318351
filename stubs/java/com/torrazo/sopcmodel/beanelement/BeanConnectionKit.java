// Stand-in for the host CAD tool's API (SOPC Builder): the catalog card of one connection point type.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.librarianinterfaces.IVersion;

/** Master and slave ends are the same plain bean here. */
public class BeanConnectionKit implements IConnectionKit, IElementClass<BeanConnectionPoint> {
	private final String type;

	public BeanConnectionKit(String type) {
		this.type = type;
	}

	public IElementClass<BeanConnectionPoint> getConnectionPoint(boolean isMaster) {
		return this;
	}

	public BeanConnectionPoint newInstance() {
		return new BeanConnectionPoint(type);
	}

	public String getName() {
		return type;
	}

	public String getDisplayName() {
		return type;
	}

	public IVersion getVersion() {
		return null;
	}

	public <X> X getObject(Class<X> c) {
		return c.isInstance(this) ? c.cast(this) : null;
	}
}
