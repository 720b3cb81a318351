/*
 * Names one debug entry under its parent JTAG device, and shows that name as its text in lists.
 */
package com.torrazo.debugGUI.jtagChains;

import java.util.Objects;

public class AltmemphyDebug {
	private final JtagDevice parent;
	private final String name;

	public AltmemphyDebug(String name, JtagDevice parent) {
		this.name = name;
		this.parent = parent;
	}

	public JtagDevice getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AltmemphyDebug) {
			AltmemphyDebug obj2 = (AltmemphyDebug) obj;
			// Two entries are equal only when both name and parent match, the same two fields
			// hashCode combines.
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
