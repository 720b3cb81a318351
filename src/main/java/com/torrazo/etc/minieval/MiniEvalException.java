/*
 * Checked exception that the MiniEval evaluate and function eval methods declare.
 */
package com.torrazo.etc.minieval;

public class MiniEvalException extends Exception {

    private static final long serialVersionUID = 1L;

    public MiniEvalException( String message ) {
        super(message);
    }
}
