/*
 * Tests whether the second argument matches, in its entirety, the regular expression given as the
 * first, and returns "1" or "0".
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;
import java.util.regex.Pattern;

public class FuncMatches implements IMiniEvalFunction {

    public FuncMatches() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
      
      if ( la.size() != 2 ) {
        throw new MiniEvalException("MATCHES: Expected exactly two arguments");
      }

      // The pattern is compiled on every call, and an invalid pattern throws
      // PatternSyntaxException.
      boolean match = Pattern.matches(la.get(0), la.get(1));
      
      return match ? "1" : "0";
    }
}
