/*
 * One piece of JTAG hardware from the scan output, named by its text line and holding its devices.
 */
package com.torrazo.debugGUI.jtagChains;

import java.util.List;
import java.util.Objects;

public class JtagHardware {

	private final List<JtagDevice> devices;
	private final String name;

	public JtagHardware(String name, List<JtagDevice> devices) {
		this.name = name;
		this.devices = devices;
	}

	public List<JtagDevice> getDevices() {
		return devices;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Equality and hash use only the name, so two scan entries with the same text compare equal
	 * whatever devices they hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof JtagHardware) {
			JtagHardware obj2 = (JtagHardware) obj;
			return obj2.getName().equals(getName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name);
	}
}
