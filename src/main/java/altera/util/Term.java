/*
 * Builds a Tcl variable as the sum of named numeric terms, writing one '#' comment line per term
 * and then a single set line for the total at a fixed precision. Datasheet parameters become terms
 * after multiplying by a sign and dividing by 1000.
 */
package altera.util;

import altera.timing.Datasheet;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.List;

public class Term {
	
	public final String name;
	public final double value;
	
	public Term( String name, double value ) {
		this.name=name;
		this.value=value;
	}

	public static void writeSetFromTerms(final PrintWriter pw, final String variable, final int precision, final List<Term> terms)
	{
		// Uses the default locale, so only the comment lines can vary by locale; the set line goes
		// through the English formatter in TclEncoder.
		final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
		double sum = 0;
		
        for( final Term term : terms ) {
			sum += term.value;
			pw.println( "# " + term.name + " " + nf.format( term.value ) );
		}
		TclEncoder.writeSet( pw, variable, sum, precision );
	}
	
	/** Add datasheet parameter <param> (converted from ps) to the value on a term list
	 * 
	 */
	public static void addTermForDatasheet( Datasheet datasheet, List<Term> terms, double sign, Datasheet.DSParam param )
	{
		int val = datasheet.getValueI(param);
		// Example: a parameter value of 1500 with sign -1 gives a term of -1.5. Dividing by 1000.0
		// rather than 1000 keeps the fraction.
		terms.add( new Term( param.toString(), sign*val/1000.0 ) );
	}
}
