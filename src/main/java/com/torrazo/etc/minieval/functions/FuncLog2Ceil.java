/*
 * Returns the smallest k for which 2^k is at least the single integer argument, which is the
 * ceiling of its base-2 logarithm.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncLog2Ceil implements IMiniEvalFunction {
    
    public FuncLog2Ceil() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
        
        int ceilLog2 = 0;
        
        if ( la.size() != 1 ) {
            throw new MiniEvalException("Log2Ceil: Expected exactly one argument");
        }

        int v = Integer.parseInt(la.get(0));
        // Shifting a long keeps 1L<<31 from overflowing for values near Integer.MAX_VALUE; v=5
        // stops at k=3 because 8 >= 5, and any v <= 1 gives 0.
        while ( (1L<<ceilLog2) < v ) {
        	ceilLog2 ++;
        }

        return Integer.toString(ceilLog2);
    }
}
