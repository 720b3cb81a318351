/*
 * Holds one version value, built once from the string "9.1" and handed back unchanged by
 * getVersion.
 */
package com.torrazo.imodule;

import com.torrazo.librarianinterfaces.IVersion;
import com.torrazo.sopcmodel.util.Version;

public class VersionInfo {
	
	private static final IVersion version = Version.create("9.1");
	
	public static IVersion getVersion() {
		return version;
	}

}
