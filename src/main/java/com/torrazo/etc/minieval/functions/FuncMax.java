/*
 * Returns the largest of one or more integer arguments as an int string, and rejects an empty
 * list.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncMax implements IMiniEvalFunction {

    public FuncMax() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() < 1 ) {
        throw new MiniEvalException("Expected arguments, No arguments given for Max function");
      }

      // Seeds with the first value; the loop then compares every element, the first one included,
      // which leaves the maximum unchanged. "3","9","4" gives 9.
      Integer maxVal = Integer.parseInt(la.get(0));
      for( String s : la ) {
        Integer val = Integer.parseInt(s);
        if ( maxVal < val ) {
          maxVal = val;
        }
      }
     
      return Integer.toString(maxVal);
    }
}
