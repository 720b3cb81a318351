package com.torrazo.etc.minieval;

/**
 * A small expression evaluator: integer arithmetic over numbers and symbols,
 * and calls of the builtin functions.
 */
public interface IMiniEval {
    public String evaluate( String expression, IMiniEvalSymbolTable symbols ) throws MiniEvalException;
}
