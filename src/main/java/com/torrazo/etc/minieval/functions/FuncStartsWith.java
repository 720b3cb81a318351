/*
 * Returns "1" if the first of exactly two arguments begins with the second, otherwise "0".
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncStartsWith implements IMiniEvalFunction {

    public FuncStartsWith() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() != 2 ) {
        throw new MiniEvalException("STARTSWITH: Expected exactly two arguments");
      }

      // An empty second argument gives "1", since every string starts with the empty string.
      boolean startsWith = la.get(0).startsWith(la.get(1));
      
      return startsWith ? "1" : "0";
    }
}
