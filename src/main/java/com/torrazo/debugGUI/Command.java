package com.torrazo.debugGUI;

/**
 * Command represents a command that updates the MMI object.
 */
public interface Command {

	/**
	 * Updates the MMI information.
	 * 
	 * @param mmi
	 */
	public void updateMMI(MMI mmi);

}
