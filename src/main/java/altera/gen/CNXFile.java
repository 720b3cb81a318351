/*
 * Parses comment lines of a text stream, turning each "Retrieval info: PRIVATE" or "CONSTANT" line
 * into an editable entry keyed by name and keeping every other comment line as plain text. All
 * kept lines go into alllines in input order, while the two maps index the same entry objects, so
 * setPriv and setConst change what writeOut prints. writeOut rebuilds each line with the comment
 * prefix Utils gives for the chosen HDL language rather than the marker read from the input.
 */
package altera.gen;

import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a CNX file
 */
public class CNXFile {
	/**
	 * A later line with a repeated key replaces the earlier one in this map while both stay in
	 * alllines, so setPriv then changes only the later line.
	 */
	public Map<String,PrivEntry> privValues=new HashMap<String, PrivEntry>();
	public Map<String,ConstEntry> constValues=new HashMap<String, ConstEntry>();
	/**
	 * Holds the output order for writeOut; a line starting with neither "--" nor "//" matches none
	 * of the patterns and is dropped.
	 */
	public List<Line> alllines=new Vector<Line>();
	
	/**
	 * Takes an input stream and reads in the data.
	 * 
	 * @param is - inputstream associated with cnx file.
	 * @throws IOException 
	 */
	public CNXFile(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			// The quoted value must have at least one character, so a line ending PRIVATE: KEY
			// TYPE "" fails here and is kept as unknown text instead; whitespace after the closing
			// quote is allowed.
			Pattern priv=Pattern.compile("(--|//) Retrieval info: PRIVATE: (\\S+) (\\S+) \"([^\"]+)\"\\s*$");
			Pattern cons=Pattern.compile("(--|//) Retrieval info: CONSTANT: (\\S+) (\\S+) \"([^\"]+)\"\\s*$");
			// Catches the remaining comment lines; group 2 keeps everything after the marker,
			// including its leading space, so prefix plus that text rebuilds the line.
			Pattern eline=Pattern.compile("(--|//)(.*)$");
			while(null!=(line=reader.readLine())) {
				Matcher m=priv.matcher(line);
				if (m.matches()) {
					String sname=m.group(2);
					String stype=m.group(3);
					String svalue=m.group(4);
					PrivEntry pe=new PrivEntry(sname,stype,svalue);
					privValues.put(pe.key,pe);
					alllines.add(pe);
				}
				else {
					Matcher m1=cons.matcher(line);
					if (m1.matches()) {
						String sname=m1.group(2);
						String stype=m1.group(3);
						String svalue=m1.group(4);
						ConstEntry pe=new ConstEntry(sname,stype,svalue);
						constValues.put(pe.key,pe);
						alllines.add(pe);
					}
					else{
						Matcher m2=eline.matcher(line);
						if (m2.matches()) {
							String l=m2.group(2);
							UnknownLine uline=new UnknownLine(l);
							alllines.add(uline);
						}
					}
				}
			}
		}
		finally {
			reader.close();
		}
		
	}
	
	public void setPriv(String key,String value) {
		PrivEntry entry = privValues.get(key);
		if (entry==null)
			throw new RuntimeException("Error setting value in CNX. No existing setting for:"+key);
		// The entry was fetched under this key, so this fails only if an entry's public key field
		// was changed after parsing.
		if (!entry.key.equals(key))
			throw new RuntimeException("Internal Error");
		// Only the value changes; the key and type are written back as parsed.
		entry.value=value;
	}
	
	public String getPriv(String key) {
		PrivEntry entry = privValues.get(key);
		return entry.value;
	}
	
	public void setConst(String key,String value) {
		ConstEntry entry = constValues.get(key);
		if (entry==null)
			throw new RuntimeException("Error setting value in CNX. No existing setting for:"+key);
		if (!entry.key.equals(key))
			throw new RuntimeException("Internal Error");
		entry.value=value;
	}
	
	public String getConst(String key) {
		ConstEntry entry = constValues.get(key);
		return entry.value;
	}
	

	/**
	 * Each line prints through its own getLine, so edited values appear and every comment marker
	 * becomes the language's prefix.
	 */
	public void writeOut(PrintWriter pw,IModuleGenerateHDL.HDLLanguage language) {
		String prefix = Utils.lineCommentFromLanguage(language);
		for(Iterator<Line>iter=alllines.iterator();iter.hasNext();) {
			Line line=(Line)iter.next();
			pw.println(line.getLine(prefix));
		}
	}
	
	/**
	 * Reads the bundled betapll.cnx resource and prints it back in Verilog form, followed by
	 * "done".
	 */
	public static void main(String[] args) throws IOException {
		InputStream is = CNXFile.class.getClassLoader().getResourceAsStream("altera/gen/betapll.cnx");
		CNXFile cnx = new CNXFile(is);

		// write the file to standard output
		PrintWriter pw = new PrintWriter(System.out);
		cnx.writeOut(pw,IModuleGenerateHDL.HDLLanguage.VERILOG);
		pw.flush();
		System.out.println("done");
		
	}
	
	interface Line {
		/**
		 * @return String The text of the line in the CNXFile.
		 */
		public String getLine(String prefix);
	}
	
	class PrivEntry implements Line {
		public PrivEntry(String key, String type, String value) {
			super();
			this.key = key;
			this.type = type;
			this.value = value;
		}
		public String key;
		public String type;
		public String value;
		public String getLine(String prefix) {
			return prefix+" Retrieval info: PRIVATE: "+key+" "+type+" \""+value+"\"";
		}
	}
	
	
	class ConstEntry implements Line {
		public ConstEntry(String key, String type, String value) {
			super();
			this.key = key;
			this.type = type;
			this.value = value;
		}
		public String key;
		public String type;
		public String value;
		public String getLine(String prefix) {
			return prefix+" Retrieval info: CONSTANT: "+key+" "+type+" \""+value+"\"";
		}
	}
	
	class UnknownLine implements Line {

		String line;
		public UnknownLine(String line) {
			super();
			this.line = line;
		}

		public String getLine(String prefix) {
			return prefix+line;
		}
		
	}
	
	/*
	 * Iterates over private entries as key/value pairs.
	 */
	class MyIterator implements Iterator<Map.Entry<String, String>> {
	    
		private final Iterator<PrivEntry> it;   // the underlying iterator

		// wraps the given iterator
	    MyIterator(Iterator<PrivEntry> it) { this.it = it; }

	    public boolean hasNext() { return it.hasNext(); }
	    /**
	     * Each call wraps the next entry in a view whose getKey and getValue read the live entry;
	     * setValue returns null and leaves the entry unchanged.
	     */
	    public Map.Entry<String, String> next() {
	    	PrivEntry priv = it.next();
	        return new Map.Entry<String, String>() {
	        	public String getKey() { return priv.key; }
	        	public String getValue() { return priv.value; }
	        	public String setValue(String arg) { return null; }};
	     }
	    /**
	     * Does nothing, so entries cannot be removed through getPrivates.
	     */
	    public void remove() {}
	}


	/**
	 * Iteration follows HashMap order of privValues, not file order, and each call to iterator
	 * starts a fresh pass.
	 */
	public Iterable<Map.Entry<String, String>> getPrivates() {
		return new Iterable<Map.Entry<String, String>>() {
			public Iterator<Map.Entry<String, String>> iterator() {
				Iterator<CNXFile.PrivEntry> it = privValues.values().iterator(); 
				return new MyIterator(it);
			}
		};
	}
	
}
