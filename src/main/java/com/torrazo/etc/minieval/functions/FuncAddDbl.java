/*
 * Sums all arguments as doubles and returns the total as a Double string. An empty list is
 * rejected, and an argument that Double.parseDouble cannot read throws NumberFormatException, not
 * MiniEvalException.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncAddDbl implements IMiniEvalFunction {

    public FuncAddDbl() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() < 1 ) {
        throw new MiniEvalException("Expected arguments, No arguments given for FuncAddDbl function");
      }

      // Starts at 0.0, so the arguments "1.5" and "2" give "3.5".
      Double sumDbl = Double.valueOf(0.0);
      for( String s : la ) {
        Double dbl = Double.parseDouble(s);
        sumDbl += dbl;
      }
      return Double.toString(sumDbl);
    }
}
