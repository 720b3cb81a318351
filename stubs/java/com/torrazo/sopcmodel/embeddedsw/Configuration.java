// Stand-in for the host CAD tool's API (SOPC Builder): writes embedded software configuration assignments into a map.
package com.torrazo.sopcmodel.embeddedsw;

import java.util.Map;

public class Configuration {
	private static final String PREFIX = "embeddedsw.configuration.";

	private final Map<String, String> map;

	public Configuration(Map<String, String> map) {
		this.map = map;
	}

	public void addBoolean(String key, boolean value) {
		map.put(PREFIX + key, value ? "1" : "0");
	}
}
