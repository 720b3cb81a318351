// Stand-in for the host CAD tool's API (SOPC Builder): a version made from its text.
package com.torrazo.sopcmodel.util;

import com.torrazo.librarianinterfaces.IVersion;

public class Version implements IVersion {
	private final String text;

	protected Version(String text) {
		this.text = text;
	}

	public static Version create(String text) {
		return new Version(text);
	}

	public String getLongString() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
