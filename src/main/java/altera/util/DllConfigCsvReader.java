/*
 * Reads comma-separated lines into a list of DllConfig, skipping blank lines and lines starting
 * with '#'. Columns are, in order, family, memory type, fmin, fmax, two ignored columns, chain
 * length, tap and buffer mode. Any IllegalArgumentException from a line is rethrown with that
 * line's number added.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class DllConfigCsvReader {
	private static boolean isComment(String line)
	{
		line = line.trim();
		// Trimming first lets an indented '#' or a whitespace-only line count as a comment.
		return line.startsWith("#") || (line.length()==0);
	}
	
	List<DllConfig> settings;
	private void addLine(String line)
	{
		int i = 0;
		// A plain split with no quoting; index 8 is the last field read, so fewer than nine fields
		// raise the index exception handled below, and extra fields are ignored.
		String [] s = line.split(",");
		try{
			EDeviceFamily dev = Utils.deviceFamilyFromAnything(s[i++]);
				EMemoryType mem = EMemoryType.fromString(s[i++]);
			// new Integer does not trim, so a field such as " 100" throws NumberFormatException.
			int fmin = new Integer(s[i++]);
			int fmax = new Integer(s[i++]);
			i++; // skip concurrent column
			i++; // skip mux column
			int links = new Integer(s[i++]);
			int tap = new Integer(s[i++]);
			
			String dbMode = s[i++];
			
			DllConfig.EDelayBufferMode mode;
			// The mode must be exactly "HIGH" or "LOW", case-sensitive and without surrounding
			// spaces.
			if (dbMode.equals("HIGH"))
				mode = DllConfig.EDelayBufferMode.HIGH;
			else if (dbMode.equals("LOW"))
				mode = DllConfig.EDelayBufferMode.LOW;
			else
				throw new RuntimeException("Error loading delay buffer mode:" + dbMode);
			DllConfig dc = new DllConfig(dev, mem, fmin, fmax, links, tap, mode);
			settings.add(dc);
		} catch(UnsupportedMemoryType umt){
			throw new IllegalArgumentException(umt);
		} catch(NumberFormatException e) {
			throw new IllegalArgumentException("Expected an integer", e);
		} catch(ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Expected 8 columns in input.", e);
		}
	}

	public DllConfigCsvReader() throws IOException{
		// The unqualified name is resolved relative to this class's package on the classpath.
		this(new LineNumberReader(new InputStreamReader(DllConfigCsvReader.class.getResourceAsStream("fmax.csv"))));
	}

	public DllConfigCsvReader(Reader source) throws IOException{
		LineNumberReader inFile = new LineNumberReader(source);
		String line;
		settings = new ArrayList<DllConfig>();
		while((line = inFile.readLine()) != null)
			try {
				if (!isComment(line))
					addLine(line);
			} catch(IllegalArgumentException e) {
				// After readLine, getLineNumber gives the 1-based number of the line just read.
				throw new IllegalArgumentException("Loading failed at line " + inFile.getLineNumber() +" - " + e.getMessage(), e);
			}
	}
	
	public List<DllConfig> getConfs()
	{
		// Returns the internal list itself, so changes by the caller show up in this reader.
		return settings;
	}
}
