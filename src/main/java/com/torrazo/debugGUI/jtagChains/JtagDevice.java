/*
 * One device on a JTAG hardware chain, holding its parent hardware and the list of AltmemphyDebug
 * nodes found under it.
 */
package com.torrazo.debugGUI.jtagChains;

import java.util.List;
import java.util.Objects;

public class JtagDevice {
	private JtagHardware parent;
	private List<AltmemphyDebug> mmi;
	private final String name;

	public JtagDevice(JtagHardware parent, String name,
			List<AltmemphyDebug> virtualJTAGS) {
		this.parent = parent;
		this.name = name;
		this.mmi = virtualJTAGS;
	}

	public JtagHardware getParent() {
		return parent;
	}

	public List<AltmemphyDebug> getMmi() {
		return mmi;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Equal when name and parent hardware both match, so devices with the same name on different
	 * hardware stay distinct; hashCode uses the same two fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof JtagDevice) {
			JtagDevice obj2 = (JtagDevice) obj;
			return obj2.getName().equals(getName())
					&& obj2.getParent().equals(getParent());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, parent);
	}
}
