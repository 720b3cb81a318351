package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEvalFunction;

/**
 * This Enum contains all the built-in MiniEval functions. This must be
 * increased when adding a new function, or else it won't be
 * accessible.
 *
 */

public enum MiniEvalBuiltinFunctionTable {
	/**
	 * Each constant holds one instance shared by every call, so a function must not keep state
	 * between calls.
	 */
	LOG2CEIL(new FuncLog2Ceil()),
	MAX(new FuncMax()),
  STRLEN(new FuncStrlen()),
  STARTSWITH(new FuncStartsWith()),
  MATCHES(new FuncMatches());

    private IMiniEvalFunction func;

    MiniEvalBuiltinFunctionTable( IMiniEvalFunction func )
    {
        this.func = func;
    }

    public IMiniEvalFunction getFunction()
    {
        return func;
    }
}
