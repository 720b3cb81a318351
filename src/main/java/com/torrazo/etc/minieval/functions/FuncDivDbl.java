/*
 * Divides the first of exactly two arguments by the second as doubles and returns the quotient as
 * a Double string.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncDivDbl implements IMiniEvalFunction {
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() != 2 ) {
        throw new MiniEvalException("Expected 2 arguments, " + la.size() + " arguments given for FuncDivDbl function");
      }

      Double dbl1 = Double.parseDouble(la.get(0));
      Double dbl2 = Double.parseDouble(la.get(1));
      // Floating-point division does not throw here: dividing by zero yields Infinity, -Infinity
      // or NaN, so "1" and "0" give "Infinity".
      Double result = dbl1 / dbl2;
      return Double.toString(result);
    }
}
