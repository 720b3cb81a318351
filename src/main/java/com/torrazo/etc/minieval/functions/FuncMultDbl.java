/*
 * Multiplies all arguments as doubles and returns the product as a Double string, and rejects an
 * empty list.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncMultDbl implements IMiniEvalFunction {

    public FuncMultDbl() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() < 1 ) {
        throw new MiniEvalException("Expected arguments, No arguments given for FuncMultDbl function");
      }

      // Starts at 1.0 so the first factor passes through unchanged; "2","3.5" gives "7.0", and a
      // zero factor makes the product zero, or NaN when paired with an infinity.
      Double prodDbl = Double.valueOf(1.0);
      for( String s : la ) {
        Double dbl = Double.parseDouble(s);
        prodDbl *= dbl;
      }
      return Double.toString(prodDbl);
    }
}
