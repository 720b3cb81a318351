/*
 * Round-trips a PLL source. The source is parsed into a CNXFile, written out as Verilog, run
 * through the external qmegawiz step and parsed again. Every private setting from the first parse
 * must then have the same value in the second.
 */
package altera.util;

import altera.gen.CNXFile;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

import junit.framework.TestCase;

public class TestPLLRegeneration extends TestCase {
	private void tryRegen(final InputStream is) throws IOException, InterruptedException {
		final CNXFile cf1 = new CNXFile(is);
		final File outFile = File.createTempFile("plltest", ".v");
		FileOutputStream fo = null;
		PrintWriter pw = null;
		FileInputStream fi = null;
		// Differences are collected instead of asserted one at a time, so one run reports every
		// changed key in the final assertion.
		final StringBuffer failures = new StringBuffer();
		try {
			fo = new FileOutputStream(outFile);
			pw = new PrintWriter(fo);
			cf1.writeOut(pw, HDLLanguage.VERILOG);
			// Closing the PrintWriter flushes it before the tool reads the file. Setting the
			// reference to null stops the finally block from closing it a second time.
			pw.close();
			pw = null;
			fo.close();
			fo = null;
			final QuartusExecutables qe = QuartusExecutables.getDefaultQuartusExecutables();
			assertNotNull(qe);
			// The tool gets the temp file and its directory, and the same file is read back once
			// the process has finished.
			final Subprocess sp = qe.runQmegawiz(outFile, outFile.getParentFile());
			assertTrue(sp.runOk());
			sp.waitFor();
			fi = new FileInputStream(outFile);
			final CNXFile cnx2 = new CNXFile(fi);
			for (final Map.Entry<String, String> entry : cf1.getPrivates()) {
				final String cp2 = cnx2.getPriv(entry.getKey());
				final String cp1 = entry.getValue();
				// Texts that differ still pass when both parse as equal doubles, such as "1" and
				// "1.0". Non-numeric differences count as failures.
				if (!cp2.equals(cp1)) {
					boolean ok = false;
					try {
						final double d2 = Double.parseDouble(cp2);
						final double d1 = Double.parseDouble(cp1);
						if (d2 == d1) {
							ok = true;
						}
					} catch (final NumberFormatException e) {
						// Swallow this exception.  The Values aren't numeric.
					}
					if (!ok) {
						failures.append("Differs:" + entry.getKey() + " " + cp2 + "!=" + cp1);
						failures.append("\n");
					}
				}
			}
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fo != null) {
				try {
					fo.close();
				} catch (final IOException e) {
				}
			}
			if (fi != null) {
				try {
					fi.close();
				} catch (final IOException e) {
				}
			}
		}
		assertEquals("PLL generation/reloading", "", failures.toString());
	}
	
	public void testSimple() throws IOException, InterruptedException {
		final InputStream is1 = getClass().getClassLoader().getResourceAsStream(
				"altera/util/first.v");
		assertNotNull(is1);
		tryRegen(is1);
	}
}
