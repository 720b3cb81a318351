// Stand-in for the host CAD tool's API (SOPC Builder): writes memory initialisation assignments into a map.
package com.torrazo.sopcmodel.embeddedsw;

import java.util.Map;

public class MemoryInfo {
	public enum InstallDir { SIM_DIR }

	private static final String PREFIX = "embeddedsw.memoryInfo.";

	private final Map<String, String> map;

	public MemoryInfo(Map<String, String> map) {
		this.map = map;
	}

	public void setMemInitDataWidth(int width) {
		map.put(PREFIX + "MEM_INIT_DATA_WIDTH", Integer.toString(width));
	}

	public void setGenerateDatSym(boolean generate) {
		map.put(PREFIX + "GENERATE_DAT_SYM", generate ? "1" : "0");
	}

	public void setDatSymInstallDir(InstallDir dir) {
		map.put(PREFIX + "DAT_SYM_INSTALL_DIR", dir.name());
	}
}
