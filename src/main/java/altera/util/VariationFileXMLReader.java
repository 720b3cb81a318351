package altera.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reader that passes on only the "Retrieval info" comment lines of an HDL
 * variation file, with the comment prefix stripped off.
 * 
 *We do this stripping out as we read so we don't send back a string at a time
 *if we can avoid it...
 */
public class VariationFileXMLReader extends Reader {

	private BufferedReader in;
	/**
	 * Holds the part of a stripped line that did not fit in the caller's buffer. The next read
	 * serves it before reading another line.
	 */
	private String leftOverChars = null;
	private String[] retrieval = {"// Retrieval info: ", "-- Retrieval info: "};
	private boolean isEOF = false;
	
	public VariationFileXMLReader(File f) throws FileNotFoundException {
		this.in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));		
	}
	
	public VariationFileXMLReader(Reader reader) {
		this.in = new BufferedReader(reader);		
	}
	
	
	@Override
	public void close() throws IOException {
		in.close();		
	}

	private String stripHDLComment(String line) {
		for (int i = 0; i < retrieval.length; i++)
			if (line.startsWith(retrieval[i]))
				return line.substring(retrieval[i].length());
		return null;
		
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int charsRead = 0;
		// The loop goes on past non-retrieval lines, which add nothing, so one call can consume
		// many input lines.
		while (charsRead < len && !isEOF) {
			String line = null;
			if (leftOverChars != null) {
				line = leftOverChars;
				leftOverChars = null;
			} else {
				line = in.readLine();
				// EOF is only set when no leftover is pending, so a line split across calls is
				// always fully delivered first.
				if (line == null)
					isEOF = true;
				else {
					line = stripHDLComment(line);
					if (line != null) {
						// readLine drops the line terminator, so it is added back here.
						line = line + "\n";
					}
				}
			}
			if (line != null) {
				int asked = len - charsRead;  
				int avalible = line.length();
				int willRead = Math.min(asked, avalible); 
				line.getChars(0, willRead, cbuf, off + charsRead);
				charsRead += willRead;
				if (willRead < avalible) {
					//not all of line was read!
					char[] remain = new char[avalible - willRead];
					line.getChars(willRead, avalible, remain, 0);
					leftOverChars = String.copyValueOf(remain);
				}
			}
		}
		// Returns -1 only when nothing was copied and input is exhausted. It returns 0 when len is
		// 0.
		if (charsRead > 0)
			return charsRead;
		if (isEOF)
			return -1;
		return 0;
	}

}
