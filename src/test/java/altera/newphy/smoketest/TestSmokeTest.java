/*
 * Starts SmokeTest.main as a child JVM on a directory and checks its exit status and output: 0, an
 * opened-project message and a top.qsf file for an existing directory; 1 and a "Doesn't exist:"
 * error for a missing one.
 */
package altera.newphy.smoketest;

import altera.util.Subprocess;
import altera.util.Utils;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Runs SmokeTest.main in its own JVM, since it ends with System.exit.
 */
public class TestSmokeTest extends TestCase {

	private Subprocess startSmokeTest(File dir) {
		// Uses the java executable and class path of the JVM running the test, so the child loads
		// the same classes.
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		String[] cmd = { java, "-cp", System.getProperty("java.class.path"),
				SmokeTest.class.getName(), dir.getAbsolutePath() };
		return new Subprocess(cmd, null, null);
	}

	public void testRunsQuartusShInDirectory() throws IOException, InterruptedException {
		// The unique temporary name is freed and reused as an empty directory for the child to
		// work in.
		File dir = File.createTempFile("smoketest", "");
		dir.delete();
		assertTrue(dir.mkdir());
		try {
			Subprocess p = startSmokeTest(dir);
			assertEquals(0, p.waitFor());
			// stdout doubles as the failure message, so a failing run shows what the child
			// printed.
			assertTrue(p.getStdout(), p.getStdout().contains("Smoke test: project top opened"));
			assertTrue(new File(dir, "top.qsf").isFile());
		} finally {
			Utils.deleteDirectory(dir);
		}
	}

	public void testMissingDirectoryFails() throws InterruptedException {
		// A fixed name under the temporary directory that the test expects not to exist.
		File dir = new File(System.getProperty("java.io.tmpdir"), "smoketest-no-such-dir");
		Subprocess p = startSmokeTest(dir);
		assertEquals(1, p.waitFor());
		assertTrue(p.getStderr(), p.getStderr().contains("Doesn't exist:" + dir));
	}
}
