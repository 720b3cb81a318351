/*
 * Checks DllConfigCsvReader, which parses all of its input in its constructor. The bundled table
 * must hold rows for the family, memory type and frequency combinations looked up, blank lines
 * must be skipped, and malformed rows must make the constructor throw.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import junit.framework.TestCase;

public class TestDllConfigCsvReader extends TestCase {
	public void testLoading() throws IOException {
		// The leading slash makes the path absolute on the classpath.
		final InputStream is = TestDllConfigCsvReader.class.getResourceAsStream("/altera/tables/dll_settings.csv");
		assertNotNull(is);
		final DllConfigCsvReader elcr = new DllConfigCsvReader(new InputStreamReader(is));
		final List<DllConfig> confs = elcr.getConfs();
		DllConfig stratixIII200 = null, stratixIV400 = null;
		// Every row is scanned with no break, so when several rows match, the last one is kept.
		for (final DllConfig conf : confs) {
			if (conf.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, 200.0)) {
				stratixIII200 = conf;
			}
			if (conf.matches(EDeviceFamily.STRATIXIV, EMemoryType.QDR2P, 400.0)) {
				stratixIV400 = conf;
			}
		}
		assertNotNull(stratixIII200);
		assertNotNull(stratixIV400);
		assertEquals(10, stratixIV400.getChainLength());
	}
	
	public void testReadBlankLine() throws IOException {
		final StringReader sr = new StringReader("\n\n");
		new DllConfigCsvReader(sr);
		assertTrue(true);
	}
	
	public void testInvalidMemType() throws IOException {
		// An unrecognised first cell must make the constructor raise UnsupportedDeviceFamily.
		final StringReader sr = new StringReader("hungadunga\n\n");
		try {
			new DllConfigCsvReader(sr);
			// Reaching this line means the constructor accepted the bad row, so the test fails.
			assertFalse(true);
		} catch (UnsupportedDeviceFamily e) {
			assertTrue(true);
		}
	}
	
	public void testInvalidNumber() throws IOException {
		// A row with a fractional last cell must be rejected with IllegalArgumentException.
		// NumberFormatException extends that class, so a failed number parse also satisfies the
		// catch.
		final StringReader sr = new StringReader("siv,ddr2,100.5\n\n");
		try {
			new DllConfigCsvReader(sr);
			assertFalse(true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		}
	}
	
	public void testNotEnoughCells() throws IOException {
		// A three-cell row with whole numbers must still be rejected, so a valid row needs more
		// cells than this.
		final StringReader sr = new StringReader("siii,ddr2,100\n\n");
		try {
			new DllConfigCsvReader(sr);
			assertFalse("An exception should have been thrown.", true);
		} catch (IllegalArgumentException e) {
			assertTrue(true);
		}
	}
}
