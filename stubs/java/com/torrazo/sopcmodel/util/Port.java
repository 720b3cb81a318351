// Stand-in for the host CAD tool's API (SOPC Builder): a port holding what is set on it.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IPort;

public class Port implements IPort {
	private final String name;
	private final String role;
	private final Direction direction;
	private final int width;
	private VhdlType vhdlType = VhdlType.STD_LOGIC;

	protected Port(String name, String role, Direction direction, int width) {
		this.name = name;
		this.role = role;
		this.direction = direction;
		this.width = width;
	}

	public static Port create(String name, String role, Direction direction) {
		return new Port(name, role, direction, 1);
	}

	public static Port create(String name, String role, Direction direction, int width) {
		return new Port(name, role, direction, width);
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	public Direction getDirection() {
		return direction;
	}

	public int getWidth() {
		return width;
	}

	public int getLowerBound() {
		return 0;
	}

	public VhdlType getVhdlType() {
		return vhdlType;
	}

	public void setVhdlType(VhdlType vhdlType) {
		this.vhdlType = vhdlType;
	}
}
