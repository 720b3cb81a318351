package com.torrazo.etc.minieval;

/** The values of the symbols a MiniEval expression may name. */
public interface IMiniEvalSymbolTable {
    public boolean contains( String key );

    public String get( String key );
}
