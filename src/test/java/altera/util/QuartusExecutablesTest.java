/*
 * Checks against a real Quartus installation that the default QuartusExecutables finds its
 * directories and executables, and that perl can be run through it with its output captured.
 */
package altera.util;

import java.io.File;

import junit.framework.TestCase;

public class QuartusExecutablesTest extends TestCase {
	QuartusExecutables qexec;

	@Override
	public void setUp() {
		// Needs QUARTUS_ROOTDIR pointing at an install; if the directory is missing,
		// getDefaultQuartusExecutables returns null and each test then fails on qexec.
		qexec = QuartusExecutables.getDefaultQuartusExecutables();
	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#runPerl(java.lang.String[], java.lang.String[], java.io.File)}.
	 */
	public void testRunPerl() throws InterruptedException {
		// Perl prints foo without a newline, so stdout must equal foo exactly and stderr must be
		// empty.
		Subprocess sp = qexec.runPerl(new String[] { "-e", "print 'foo';" },
				null, null);
		assertTrue(sp.runOk());
		assertEquals("Returned non-zero", 0, sp.waitFor());
		assertEquals("foo", sp.getStdout());
		assertEquals("", sp.getStderr());
	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#getQuartusBindir()}.
	 */
	public void testGetQuartusBindir() {
		File pll = qexec.getQuartusBindir();
		assertTrue(pll.exists());
		assertTrue(pll.isDirectory());
	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#getQuartusRootdir()}.
	 */
	public void testGetQuartusRootdir() {
		File pll = qexec.getQuartusRootdir();
		assertTrue(pll.exists());
		assertTrue(pll.isDirectory());
	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#getPLLDataDir()}.
	 */
	public void testGetPLLDataDir() {
		File d = qexec.getPLLDataDir();
		assertTrue(d.exists());
		assertTrue(d.isDirectory());

		// The PLL data directory is expected to hold ddb_pll_path.txt.
		File f = new File(d, "ddb_pll_path.txt");
		assertTrue(f.exists());
		assertTrue(f.isFile());

	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#getPerlCmd()}.
	 */
	public void testGetPerlCmd() {
		File pll = qexec.getPerlCmd();
		assertTrue(pll.exists());
		assertTrue(pll.isFile());
	}

	/**
	 * Test method for
	 * {@link altera.util.QuartusExecutables#getPLLCmd()}.
	 */
	public void testGetPLLCmd() {
		File pll = qexec.getPLLCmd();
		assertTrue(pll.exists());
		assertTrue(pll.isFile());
	}

	public void testGetQmegaWizCmd() {
		File mwcmd = qexec.getQmegaWizCmd();
		assertTrue(mwcmd.exists());
		assertTrue(mwcmd.isFile());
	}

	public void testGetQuartusStarCmd() {
		// Resolves quartus_sh and quartus_tan in the bin directory, with .exe added on WIN32.
		for (String s : new String[] { "sh", "tan" }) {
			File cmd = qexec.getQuartusStarCmd(s);
			assertTrue(cmd.exists());
			assertTrue(cmd.isFile());
		}

	}
}
