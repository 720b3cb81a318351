/*
 * Checks ReadINI, which answers INI variable lookups for a project file through the executables
 * returned by QuartusExecutables. These tests need that tool-set to be found, which the assertion
 * message ties to an environment variable.
 */
package altera.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestReadIni extends TestCase {
	public void testReadSimple() throws FileNotFoundException, InterruptedException {
		final QuartusExecutables qe = QuartusExecutables.getDefaultQuartusExecutables();
		Assert.assertNotNull("Probably you forgot to specify the QUARTUS_ROOTDIR environment variable.", qe);
		final URL qpf = getClass().getClassLoader().getResource("altera/util/qinitest/top.qpf");
		// URL.getFile gives a usable path only while the resource is a plain file on disk, not an
		// entry inside a jar.
		final ReadINI ri = new ReadINI(qe, new File(qpf.getFile()));
		Assert.assertEquals("baz", ri.getAltmemphyINI("foobar"));
		// An unknown variable yields an empty string, not null.
		Assert.assertTrue("Expected zero-length string for non-existent INI variable.", ri.getAltmemphyINI("Flugelhorn").length() == 0);
	}

	/** When quartus_sh fails to open the project, its error comes back as the value. */
	public void testMissingProject() throws InterruptedException {
		final ReadINI ri = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), new File("no-such-dir/top.qpf"));
		final String value = ri.getAltmemphyINI("foobar");
		// The message argument is the value itself, so a failure prints what came back.
		Assert.assertTrue(value, value.contains("top.qpf"));
		Assert.assertFalse(ri.isDebugEnabled());
	}
}
