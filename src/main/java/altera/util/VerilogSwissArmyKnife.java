package altera.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Perform various useful transformations on Verilog source.
 */
public class VerilogSwissArmyKnife {
	
	/**
	 * For each pair key/value, replaces using regular expressions the occurrences of \`key with value.
	 * 
	 * @param symtab The set of global parameters that we need to substitute 
	 * @param r Stream with the original text
	 * @param w Stream where output will be sent
	 * @throws IOException 
	 */
	public static void substitute(Map<String, String> symtab, Reader r, Writer w) throws IOException {
		
		BufferedReader br = new BufferedReader(r);
		PrintWriter pw = new PrintWriter(w);
		String line;
		String line2;
		
		while ((line = br.readLine()) != null) {
			
			for (String key : symtab.keySet()) {
				String value = symtab.get(key);
				// The padding gives a key at the end of a line a trailing non-word character, so
				// the lookahead matches there too. The lookahead stops `WIDTH matching inside
				// `WIDTH2. quoteReplacement keeps any $ or \ in the value literal. Keys apply in
				// the map's iteration order, so a value containing another `key is expanded only
				// if that key comes later.
				line2 = (" " + line + " ").replaceAll("`"+key+"(?=\\W)", Matcher.quoteReplacement(value));
				// Removes the padding again.
				line = line2.substring(1, line2.length() - 1);
			}
			
			// Every line, including the last, is written with the platform line separator.
			pw.println(line);
			
		}
	}
	

	/**
	 * For each pair key/value, replaces using regular expressions the occurrences of \`key with value.
	 * 
	 * @param symtab The set of global parameters that we need to substitute 
	 * @param text the original text
	 * @return the substituted text
	 */
	public static String substitute(Map<String, String> symtab, String text) {
		
		StringWriter sw = new StringWriter();
		try {
			substitute(symtab, new StringReader(text), sw);
		}
		catch (IOException e) {
			// StringReader and StringWriter do no real I/O, so this is not expected in practice.
			throw new RuntimeException("Critical error reading from or writing to a string!", e);
		}
		return sw.toString();
		
	}

	/**
	 * Find all the `define NAME VALUE constructs and sends them to a map
	 * 
	 * 
	 * @param src the source text
	 * @return a map with all the definitions
	 */
	public static Map<String, String> extractDefines(String src) {
		
		return extractDefines(new StringReader(src));
		
	}
	
	/**
	 * Find all the `define NAME VALUE constructs and sends them to a map
	 * 
	 * 
	 * @param reader the source
	 * @return a map with all the definitions
	 */
	public static Map<String, String> extractDefines(Reader reader) {
		
		Map<String, String> d = new HashMap<String, String>();
		
		BufferedReader r = new BufferedReader(reader);
		// One non-space token is the value: "`define WIDTH 8 // bus" gives WIDTH -> 8. A define
		// with a multi-token value does not match and is skipped.
		Pattern p = Pattern.compile("\\s*`define\\s+([0-9A-Za-z_]+)\\s+(\\S+)\\s*(//.*)?");
		String line;

		try {
			while ((line = r.readLine()) != null) {
				Matcher m = p.matcher(line.trim());
				// A name defined again overwrites the earlier value.
				if (m.matches())
					d.put(m.group(1), m.group(2));
				
			}
		} catch (IOException e) {
			throw new RuntimeException("Critical exception while reading a string.");
		}
		return d;
	}
		
}
