/*
 * Removes Tcl comments line by line from files ending in .tcl or .sdc. Lines that start with ##
 * are kept untouched, and lines without a comment only lose their leading whitespace.
 */
package altera.stripComments;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TclProcessor extends LineProcessor {
	private static final String hat = "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^";
	
	/**
	 * Group 1 is the text before the #, ending with a semicolon if there is one; for example "set
	 * a 1 ; # note" becomes "set a 1 ;", while a # followed by a brace or quote does not match.
	 */
	private static final Pattern comment = Pattern.compile("^((.*;)?\\s*)#[^{}\"]*$");
	private static final Pattern keep    = Pattern.compile("^\\s*##.*");
	
	
	@Override
	public boolean isProcessable(File f) {
		String name = f.getName();
		return ((name.endsWith(".tcl")) || (name.endsWith(".sdc")));
	} 

	
	@Override
	protected void processLine(String line, BufferedWriter bw)  throws IOException {               

	
		Matcher mc = comment.matcher(line);
		String ns;
		if (mc.matches()) { 
			Matcher k = keep.matcher(line);
			if (k.matches()) ns = line; // keep ## comment lines unchanged
			else ns = mc.group(1).trim();
		} else ns = trimleft(line);
	
		bw.write(ns);
		bw.newLine();
	}
	
	private String trimleft(String s) {
	        int i = 0;
	        for ( i = 0 ; i < s.length() ; i++) {
	                char c = s.charAt(i);
	                if (c > ' ') break;    // end of whitespace
	        }
	        return s.substring(i);
	}
}
