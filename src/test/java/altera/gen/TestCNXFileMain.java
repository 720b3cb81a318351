/*
 * Checks that CNXFile.main, run with no arguments, prints the full contents of the betapll.cnx
 * class path resource followed by "done\n", by capturing System.out while main runs.
 */
package altera.gen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class TestCNXFileMain extends TestCase {

	/** main writes the comment lines of betapll.cnx back out, then "done". */
	public void testMainPrintsBetaPll() throws IOException {
		InputStream in = getClass().getClassLoader().getResourceAsStream("altera/gen/betapll.cnx");
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Copies the resource in 1024-byte chunks until read returns -1, so expected holds every
		// byte of the file.
		for (int n; (n = in.read(buf)) != -1;)
			expected.write(buf, 0, n);
		in.close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Auto-flush is on so every line main prints is already in the buffer when it is compared.
		System.setOut(new PrintStream(out, true));
		try {
			CNXFile.main(new String[0]);
		} finally {
			// Restoring in finally keeps later tests printing to the real console even if main
			// throws.
			System.setOut(old);
		}
		assertEquals(expected.toString() + "done\n", out.toString());
	}
}
