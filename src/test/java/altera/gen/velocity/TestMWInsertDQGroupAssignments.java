/*
 * JUnit test that renders MWInsertDQGroupAssignments for a CYCLONEIII DDR module in Verilog and
 * then in VHDL. In each language it checks that the last data bit is assigned and that no bit
 * beyond it is. It needs QUARTUS_ROOTDIR set to an existing directory, and it builds the module
 * through the Conan librarian before rendering.
 */
package altera.gen.velocity;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.imodule.NewDDRClass;
import com.torrazo.imodule.NewDDRModel;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;

import junit.framework.TestCase;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.InternalContextAdapterImpl;
import org.apache.velocity.runtime.directive.Directive;

public class TestMWInsertDQGroupAssignments extends TestCase {

	/**
	 * Test c3/s3/t3 assignments.
	 * @throws IOException 
	 */
	public void testCycloneIII() throws IOException {
		// Setup Quartus ROOTDIR.
		String quartusRoot = System.getenv("QUARTUS_ROOTDIR");
		assertNotNull("QUARTUS_ROOTDIR environment variable is not set.", quartusRoot);
		assertTrue("Environment variable QUARTUS_ROOTDIR points to a directory that doesn't exist.", new File(quartusRoot).isDirectory());
		System.out.println(quartusRoot);
		
		// Create a mock IModule of C3 type.
		Conan conan = ConanUtils.createJvgenLibrarian(null, new String[0], ".", new LinkedHashMap<>());
		// The family and width parameters set below are the values render and renderC3 read.
		NewDDRModel ddr = new NewDDRClass(conan).newInstance();
		ddr.setValue("family", IDeviceFamily.EDeviceFamily.CYCLONEIII);
		// 32 data bits with 32 DQ per DQS gives one stripe, group size 36 and DQ indices 0 to 31,
		// which the assertions rely on.
		ddr.setValue("mem_if_dwidth", 32);
		ddr.setValue("mem_if_dq_per_dqs", 32);
		ddr.setValue("mem_if_clk_mhz", 200.0);
		ddr.setValue("mem_if_dm_pins_en", "YES");
		
		// Create a VelocityContext context.
		VelocityContext context = new VelocityContext();
		context.put("IModule", ddr);
//		Test Verilog.
		context.put("Hdl", IModuleGenerateHDL.HDLLanguage.VERILOG);

		// Render output.
		Directive directive = new MWInsertDQGroupAssignments();
		StringWriter stringWriter = new StringWriter();
		try {
			// A null node is accepted because neither render nor renderC3 reads it.
			directive.render(new InternalContextAdapterImpl(context), stringWriter, null);
		} catch (Exception e) {
			fail("Unexpected exception thrown : " + e);
		}

		// Check output.
		String v = stringWriter.toString();
		// dq[31] is the last index for width 32; dq[32] would mean the width bound was not
		// applied.
		assertTrue("Doesn't contain expected dq assignment.", v.contains("dq[31]"));
		assertFalse("Contains unexpected dq assignment.", v.contains("dq[32]"));

//		Test VHDL.
		context.put("Hdl", IModuleGenerateHDL.HDLLanguage.VHDL);
		// The same directive and context are reused with only Hdl changed. A fresh writer keeps
		// the Verilog output out of the VHDL checks.
		stringWriter = new StringWriter();

		// Render output.
		try {
			directive.render(new InternalContextAdapterImpl(context), stringWriter, null);
		} catch (Exception e) {
			fail("Unexpected exception thrown : " + e);
		}

		// Check output.
		v = stringWriter.toString();
		// VHDL output names DQ bits as dq:index:, so the same bounds are checked in that form.
		assertTrue("Doesn't contain expected dq assignment.", v.contains("dq:31:"));
		assertFalse("Contains unexpected dq assignment.", v.contains("dq:32:"));

	}

}
