// Stand-in for the host CAD tool's API (MegaWizard): the version numbers of the installed MegaCore.
package com.torrazo.megawizard2.html;

import java.io.IOException;

public class MegaCoreVersionInfo {
	private final int[] numbers;

	public MegaCoreVersionInfo(int[] numbers) {
		this.numbers = numbers;
	}

	/**
	 * No MegaCore installation stands behind this stand-in, so there is no
	 * version information to read: the result is null.
	 */
	public static MegaCoreVersionInfo createVersionInfo(ClassLoader loader) throws IOException {
		return null;
	}

	public int[] getNumbers() {
		return numbers;
	}
}
