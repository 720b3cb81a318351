package com.torrazo.common.editor;

/**
 * Classes that define an action to take once a preset has been inserted should
 * implement this interface.
 */
public abstract interface PresetInsertionListener
{
	/**
	 * Classes that implement this method define an action to be taken once a
	 * preset has been inserted.
	 * 
	 * @param preset
	 *            The inserted preset
	 */
	public void presetInserted(Preset preset);
}
