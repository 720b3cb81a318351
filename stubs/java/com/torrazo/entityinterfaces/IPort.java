// Stand-in for the host CAD tool's API (SOPC Builder): a port of a connection point.
package com.torrazo.entityinterfaces;

public interface IPort {
	enum Direction { Input, Output, Bidir }

	enum VhdlType { STD_LOGIC, STD_LOGIC_VECTOR }

	String getName();

	Direction getDirection();

	int getWidth();

	int getLowerBound();

	VhdlType getVhdlType();

	String getRole();
}
