// Stand-in for the host CAD tool's API (SOPC Builder): a conduit connection point of exported wires.
package com.torrazo.sopcmodel.wire;

import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;

public class WireConnectionPoint extends BeanConnectionPoint {
	protected WireConnectionPoint() {
		super("conduit");
	}

	public static WireConnectionPoint create() {
		return new WireConnectionPoint();
	}
}
