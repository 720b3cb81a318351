/*
 * Signals a malformed Hexer file; as an IOException subclass it is caught by any IOException
 * handler.
 */
package com.torrazo.debugGUI;

import java.io.IOException;

/**
 * Something wrong with a Hexer file.
 */
public class HexerFormatException extends IOException {
    private static final long serialVersionUID = 7616596591655755465L;

    public HexerFormatException() {
    }

    public HexerFormatException( String msg) {
        super(msg);
    }
}
