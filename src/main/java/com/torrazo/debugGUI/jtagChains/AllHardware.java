/*
 * Wraps the scanned JTAG hardware list as the tree's root node, with a fixed display label.
 */
package com.torrazo.debugGUI.jtagChains;

import java.util.List;

public class AllHardware {

	private final List<JtagHardware> hw;

	public AllHardware(List<JtagHardware> hw) {
		this.hw = hw;
	}

	public List<JtagHardware> getHw() {
		return hw;
	}

	@Override
	public String toString() {
		return "Debuggable Altmemphy Instances";
	}
}
