/*
 * Runs qmegawiz on an empty temporary .v file, then checks that checkQmegawizResult rejects the
 * finished run with a GenerateFailed message beginning with the command's stdout.
 */
package altera.util;

import altera.gen.GenerateFailed;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class TestCheckQmegawizResult extends TestCase {

	/** qmegawiz on a file that is no MegaWizard wrapper fails the check. */
	public void testNotAWrapperFails() throws IOException, InterruptedException {
		File f = File.createTempFile("notawrapper", ".v");
		f.deleteOnExit();
		Subprocess sp = QuartusExecutables.getDefaultQuartusExecutables().runQmegawiz(f);
		// Waits for qmegawiz to end before its result is checked.
		sp.waitFor();
		try {
			QuartusExecutables.checkQmegawizResult(sp, f);
			fail("an empty file is no wrapper");
		} catch (GenerateFailed e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("qmegawiz command failed stdout:"));
		}
	}
}
