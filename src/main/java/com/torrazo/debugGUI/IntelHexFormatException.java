/*
 * Checked I/O exception for malformed hex-record input, with or without a message.
 */
package com.torrazo.debugGUI;

import java.io.IOException;

public class IntelHexFormatException extends IOException {

	private static final long serialVersionUID = 1L;

	public IntelHexFormatException() {
	}

	public IntelHexFormatException(String s) {
		super(s);
	}

}
