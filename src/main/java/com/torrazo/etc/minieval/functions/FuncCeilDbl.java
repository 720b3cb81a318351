/*
 * Rounds the first argument up to an integer and returns it as an int string; any extra arguments
 * are ignored and an empty list is rejected.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncCeilDbl implements IMiniEvalFunction {

    public FuncCeilDbl() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() < 1 ) {
        throw new MiniEvalException("Expected arguments, No arguments given for FuncCeilDbl function");
      }
      
      Double dbl = Double.parseDouble(la.get(0));
      // The int cast clamps results beyond the int range and turns NaN into 0; "2.1" gives 3 and
      // "-2.1" gives -2.
      Integer i = (int) java.lang.Math.ceil(dbl);
      return Integer.toString(i);
    }
}
