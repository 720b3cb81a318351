package altera.stripComments;

import java.io.File;
import java.io.IOException;

/**
 * Pluggable per-file-type stripper. ProcessFile uses the first registered one whose isProcessable
 * accepts a file.
 */
public interface CommentStripper {
	// true if this stripper should process the given file
	public boolean isProcessable(File f); 
	
	public void process(File in, File out) throws IOException; 
	// whatever happens - something should be written to out
	
}
