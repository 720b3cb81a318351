/*
 * Returns the length of its single argument as a decimal string, and rejects any other argument
 * count.
 */
package com.torrazo.etc.minieval.functions;

import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.IMiniEvalFunction;
import com.torrazo.etc.minieval.MiniEvalException;

import java.util.List;

public class FuncStrlen implements IMiniEvalFunction {

    public FuncStrlen() {
    }
    
    @Override
    public String eval( IMiniEval eval, List<String> la ) throws MiniEvalException {
        if ( la.size() != 1 ) {
            throw new MiniEvalException("StrLen: Expected exactly one argument");
        }
        
        // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // counts as 2.
        int l = la.get(0).length();

        return Integer.toString(l);
    }
}
