// Stand-in for the host CAD tool's API (SOPC Builder): makes a librarian holding the standard connection kits.
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.sopcmodel.beanelement.BeanConnectionKit;

import java.util.Map;

public class ConanUtils {
	private static final String[] CONNECTION_TYPES = { "avalon", "conduit", "clock", "interrupt" };

	/**
	 * Makes a librarian with the connection kits of the standard interface types.
	 * This stand-in reads no component libraries, so the first argument, the
	 * search paths, the directory and the settings are not used.
	 */
	public static Conan createJvgenLibrarian(Object arg0, String[] searchPaths, String directory,
			Map<String, String> settings) {
		Conan conan = new Conan();
		for (String type : CONNECTION_TYPES) {
			conan.addCatalogCard(IConnectionKit.class, new BeanConnectionKit(type));
		}
		return conan;
	}
}
