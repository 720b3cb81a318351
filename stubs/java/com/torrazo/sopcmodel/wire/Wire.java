// Stand-in for the host CAD tool's API (SOPC Builder): port roles of wire (conduit) interfaces.
package com.torrazo.sopcmodel.wire;

public class Wire {
	public static final String EXPORT = "export";
}
