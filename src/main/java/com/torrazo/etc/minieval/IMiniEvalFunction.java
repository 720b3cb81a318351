package com.torrazo.etc.minieval;

import java.util.List;

/** A function callable from a MiniEval expression; its arguments come already evaluated. */
public interface IMiniEvalFunction {
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException;
}
