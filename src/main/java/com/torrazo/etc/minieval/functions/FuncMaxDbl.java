/*
 * Returns the largest of one or more arguments parsed as doubles, formatted as a Double string; an
 * empty list is rejected.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncMaxDbl implements IMiniEvalFunction {

    public FuncMaxDbl() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() < 1 ) {
        throw new MiniEvalException("Expected arguments, No arguments given for FuncMaxDbl function");
      }

      Double maxVal = Double.parseDouble(la.get(0));
      for(int i = 1; i < la.size(); ++i) {
        Double val = Double.parseDouble(la.get(i));
        // The loop starts at index 1 because the first value seeds maxVal; a NaN argument compares
        // false and is skipped unless it is the seed. "2","7.5" gives "7.5".
        if ( val > maxVal ) {
            maxVal = val;
        }
      }
     
      return Double.toString(maxVal);
    }
}
