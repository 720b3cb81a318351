/*
 * Editors that load a Preset or MprSetting and return values by name.
 */
package com.torrazo.common.editor;

public interface EditorAccessible {

	public void setParameters(Preset p);
	public void setParameters(MprSetting s);

	public String getValueString(String name);
}
