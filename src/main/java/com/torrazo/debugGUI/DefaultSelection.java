package com.torrazo.debugGUI;

/**
 * A marker interface. The first tree element implementing it is selected by default
 * when new hardware is loaded.
 */
public interface DefaultSelection {
	/**
	 * DebugGUI's default-selection search tests only instanceof and never calls this method.
	 */
	public boolean isDefaultSelection();
}
