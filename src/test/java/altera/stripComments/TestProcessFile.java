/*
 * Runs ProcessFile.main on .tcl scripts and checks both effects: each .tcl file is stripped of its
 * Tcl comments in place, and its unstripped text is stored in the zip named by the first argument.
 * setUp builds a fresh temporary tree for every test and tearDown deletes it.
 */
package altera.stripComments;

import altera.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import junit.framework.TestCase;

public class TestProcessFile extends TestCase {
	/**
	 * Holds a whole-line comment and a trailing ";#" comment; stripping is expected to leave
	 * "\nset a 1 ;\n", an empty first line and the statement with its semicolon.
	 */
	private static final String SCRIPT = "# comment\nset a 1 ;# one\n";

	private File dir;

	@Override
	protected void setUp() throws IOException {
		// Reserves a unique name, then replaces the file with a directory.
		dir = File.createTempFile("processfile", "");
		dir.delete();
		assertTrue(dir.mkdir());
		new File(dir, "scripts").mkdir();
		write(new File(dir, "scripts/a.tcl"), SCRIPT);
		// Same text under a .txt name, so the test can show that files other than .tcl are left as
		// they are.
		write(new File(dir, "scripts/notes.txt"), SCRIPT);
	}

	@Override
	protected void tearDown() {
		Utils.deleteDirectory(dir);
	}

	private static void write(File f, String s) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		// ISO-8859-1 maps each byte to one char both ways, so the comparisons don't depend on the
		// platform's default charset.
		out.write(s.getBytes("ISO-8859-1"));
		out.close();
	}

	private static String read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;)
			b.write(buf, 0, n);
		return b.toString("ISO-8859-1");
	}

	/** Strips the .tcl file in place and keeps the original in the zip. */
	public void testStripsAndBacksUp() throws IOException {
		File zip = new File(dir, "backup.zip");
		// Arguments are the zip path first, then the files or directories to process; here the
		// whole scripts directory.
		ProcessFile.main(new String[] { zip.getPath(), new File(dir, "scripts").getPath() });

		assertEquals("\nset a 1 ;\n", read(new File(dir, "scripts/a.tcl")));
		assertEquals(SCRIPT, read(new File(dir, "scripts/notes.txt")));
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		ZipEntry e = zin.getNextEntry();
		// The zip must hold exactly one entry, scripts/a.tcl with the original text; notes.txt is
		// not backed up.
		assertEquals("scripts/a.tcl", e.getName());
		assertEquals(SCRIPT, read(zin));
		assertNull(zin.getNextEntry());
		zin.close();
	}

	/** A missing file is reported and the others are still processed. */
	public void testMissingFileSkipped() throws IOException {
		File zip = new File(dir, "backup.zip");
		// The missing path comes first, so the existing file after it is only stripped if main
		// carries on past the error.
		ProcessFile.main(new String[] { zip.getPath(), new File(dir, "missing.tcl").getPath(),
				new File(dir, "scripts/a.tcl").getPath() });

		assertEquals("\nset a 1 ;\n", read(new File(dir, "scripts/a.tcl")));
		assertTrue(zip.isFile());
	}
}
