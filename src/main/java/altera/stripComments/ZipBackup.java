package altera.stripComments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes one zip archive holding copies of files before they are changed. The archive is only
 * complete after close().
 */
public class ZipBackup {
	private final File            backupfile; // for error reporting
	private final ZipOutputStream zipstream;
	private final String          prefixToRemove;
	
	public ZipBackup(File backupfile) throws IOException {
		this.backupfile = backupfile;
		zipstream = new ZipOutputStream(new FileOutputStream(backupfile));
		
		// prefix is the parent directory of the zip file
		// files inside the zip archive will be relative to this directory
		String s = backupfile.getParentFile().getCanonicalPath();
		// The trailing separator keeps the prefix match on whole directory names, so /data does
		// not match /database/x.
		if (!s.endsWith(File.separator)) s = s + File.separator;
		prefixToRemove = s;
	}
	
	public void addToBackup(File f) {
		try {
			// Entries are named relative to the zip's directory. With the zip in /work,
			// /work/a/b.tcl becomes a/b.tcl. Files outside that directory keep their given path.
			String path = f.getCanonicalPath();
			// remove the prefix, otherwise directory structures will be odd
			if (path.startsWith(prefixToRemove)) 
				path = path.substring(prefixToRemove.length());
			else // could not constuct a good path.
				path = f.getPath();
			
			ZipEntry ze = new ZipEntry(path);
			ze.setSize(f.length());
			ze.setTime(f.lastModified());
			zipstream.putNextEntry(ze);
			FileInputStream fis = new FileInputStream(f);
			byte b[] = new byte[4092];
			for (int j = 0 ; -1 != (j = fis.read(b)) ; ) 
				zipstream.write(b,0,j);
			fis.close();
			zipstream.closeEntry();
		} catch (IOException x) {
			System.err.println("error when writing backup file (" + backupfile + ")" + x);
			// The error is rethrown unchecked, so process() does not catch it and the whole run
			// stops.
			throw new RuntimeException("error when writing backup file (" + backupfile + ")", x);
		}
	}
	
	public void close() throws IOException {
		zipstream.close();
	}
}
