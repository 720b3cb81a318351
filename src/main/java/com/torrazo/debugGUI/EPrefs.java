/*
 * Enumerates preference keys, with LAST_DIR as its only constant.
 */
package com.torrazo.debugGUI;

public enum EPrefs {
	LAST_DIR
}
