/*
 * Tests ClearboxFile, whose generate runs through the default Quartus executables and returns a
 * Subprocess. Settings are either given by set and setRaw calls or loaded from .cbx resources. The
 * tests then check that the process starts, that it exits with code 0 and, in one case, that it
 * writes the output file. The last test checks the error message for a line that does not parse,
 * without running any process.
 */
package altera.gen;

import altera.util.QuartusExecutables;
import altera.util.Subprocess;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

public class TestClearBox extends TestCase {
	
	public void testSimpleVerilog() throws GenerateFailed, InterruptedException, IOException {
		// The two tests differ only in the temp file's extension: .v here and .vhd below.
		File tempFile = File.createTempFile("clearboxtest", ".v");
		trySimple(tempFile);
	}
	
	public void testSimpleVHDL() throws GenerateFailed, InterruptedException, IOException {
		File tempFile = File.createTempFile("clearboxtest", ".vhd");
		trySimple(tempFile);
	}
	
	private void trySimple(File tempFile) throws GenerateFailed, InterruptedException {
		// deleteOnExit removes the file when the JVM exits, not when this test ends.
		tempFile.deleteOnExit(); 
          
		ClearboxFile tf = new ClearboxFile(QuartusExecutables.getDefaultQuartusExecutables());
		
		// Typed values (enum, boolean, int, string) go through set. Values given as plain text go
		// through setRaw. The one-argument set calls pass only a name.
		tf.set("device_family", IDeviceFamily.EDeviceFamily.STRATIXIII);
		tf.set("use_dqs", true);
		tf.set("use_dqs_input_path", true);
		tf.setRaw("dqs_dqsn_mode", "none");
		tf.set("number_of_bidir_dq", 0);
		tf.set("number_of_input_dq", 1);
		tf.set("number_of_output_dq", 0);
		tf.set("use_half_rate", false);
		tf.set("use_dynamic_oct", false);
		tf.set("use_dqs_delay_chain", true);
		tf.set("use_dqs_enable", false);
		tf.set("dqs_input_frequency", "400MHz");
		tf.setRaw("dqs_delay_chain_delayctrlin_source", "dll");
		tf.set("use_dqs_enable_ctrl_phasesctrlin", true);
		tf.setRaw("dq_input_reg_mode", "ff"); // for STRATIXIII
		tf.set("dqs_areset");
		tf.set("dqs_sreset");
		tf.set("dqs_input_data_in");
		tf.set("dqs_input_data_out");
		tf.set("dll_delayctrlin");
		tf.set("dq_input_reg_clk");
		tf.set("input_dq_input_data_in");
		tf.set("input_dq_input_data_out");
		
		// generate returns without waiting. The test first checks that the process started, then
		// waits for its exit code.
		Subprocess result = tf.generate(tempFile);
		
		assertTrue(result.runOk());
		
		// Check for success
		int rc = result.waitFor();
		// stderr is printed before the assertion, so it is visible when the exit code is not 0.
		System.err.println(result.getStderr());
		assertEquals("result code", 0, rc);
	}

	/**
	 * The only check is that generate throws nothing. The returned Subprocess is not waited on, so
	 * its exit code is never checked.
	 */
	public void testLoad() throws IOException, GenerateFailed {
		InputStream in = getClass().getClassLoader().getResourceAsStream("altera/gen/test.cbx");
		ClearboxFile cb = new ClearboxFile(QuartusExecutables.getDefaultQuartusExecutables(), in);
		File outFile = File.createTempFile("clearboxtest", ".v");
		outFile.deleteOnExit(); 
		cb.generate(outFile);
	}

	/** Loads altdq_dqs_aii.cbx from the class path and generates from it */
	public void testBuildCBX() throws IOException, GenerateFailed {
		// This resource name has no package prefix, so it is looked up at the root of the class
		// path.
		InputStream in = getClass().getClassLoader().getResourceAsStream("altdq_dqs_aii.cbx");
		ClearboxFile cb = new ClearboxFile(QuartusExecutables.getDefaultQuartusExecutables(), in);
		File outFile = File.createTempFile("clearboxtest", ".v");
		outFile.deleteOnExit(); 
		cb.generate(outFile);
	}

	/** clearbox writes the file that CBX_FILE names. */
	public void testWritesOutputFile() throws IOException, GenerateFailed, InterruptedException {
		InputStream in = getClass().getClassLoader().getResourceAsStream("altera/gen/test.cbx");
		ClearboxFile cb = new ClearboxFile(QuartusExecutables.getDefaultQuartusExecutables(), in);
		File outFile = File.createTempFile("clearboxtest", ".vhd");
		// The temp file is deleted first. That way the isFile check at the end passes only if
		// generation created the file.
		outFile.delete();
		outFile.deleteOnExit();
		// The companion path, made of the output path with "_clearbox.txt" appended, is also
		// scheduled for deletion.
		new File(outFile.getPath() + "_clearbox.txt").deleteOnExit();
		assertEquals(0, cb.generate(outFile).waitFor());
		assertTrue(outFile.isFile());
	}

	public void testUnreadableLine() throws IOException {
		try {
			// Null executables are passed because parsing happens in the constructor. The first
			// line has the name=value form; the second does not.
			new ClearboxFile(null, new ByteArrayInputStream("use_dqs=true\nnot a setting!\n".getBytes()));
			fail("the second line should not parse");
		} catch (RuntimeException e) {
			// The expected message is a fixed prefix joined to the rejected line text, with no
			// space after the colon.
			assertEquals("Couldn't parse clearbox line:not a setting!", e.getMessage());
		}
	}
}
