package altera.gen.phy;

import altera.gen.GenerationChecks;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.imodule.NewPhyModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Generates altmemphy instances through the instance's generator, as the host
 * tool does, and checks the files written: the file set of the family and
 * language, the Tcl/SDC scripts parse, and the top level file IP Toolbench
 * writes has the ports of the instance's connection point.
 */
public class TestGenerateAltmemphy extends TestCase {

	private static final String NAME = "phy";

	private NewPhyModel module;
	private File dir;

	/**
	 * dll_external is set as a boolean with setValue, the other settings as strings.
	 */
	private void generate(String family, String memtype, IModuleGenerateHDL.HDLLanguage language, boolean dllExternal) throws IOException {
		module = new AltMemPhyClass(null).newInstance();
		module.setValueString("family", family);
		module.setValueString("mem_if_memtype", memtype);
		module.setValue("dll_external", dllExternal);
		// a named preset: generating at the "default" preset opens the preset editor first
		module.setValueString("mem_if_preset", "Custom");
		dir = GenerationChecks.generate(module, language, NAME);
	}

	private void assertFiles(String... names) {
		GenerationChecks.assertFiles(dir, names);
	}

	/** The ports of the connection point, by name, with their widths. */
	private Map<String, Integer> connectionPointPorts() {
		Map<String, Integer> ports = new LinkedHashMap<String, Integer>();
		// Only the first connection point is used. Map equality ignores order, so only names and
		// widths must agree; directions are not compared.
		for (IPort port : module.getConnectionPoints().get(0).getPorts())
			ports.put(port.getName(), port.getWidth());
		return ports;
	}

	private void assertVerilogWrapperPorts() throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, NAME + ".v").toPath()));
		Map<String, Integer> ports = new LinkedHashMap<String, Integer>();
		// Stricter than a bare declaration: wire is required and the bounds must be plain numbers.
		Matcher m = Pattern.compile("^\\s*(input|output|inout)\\s+wire\\s+(?:\\[(\\d+):(\\d+)\\]\\s+)?(\\w+);", Pattern.MULTILINE).matcher(text);
		while (m.find())
			ports.put(m.group(4), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)) - Integer.parseInt(m.group(3)) + 1);
		assertEquals(connectionPointPorts(), ports);
		// The wrapper must instantiate the PHY under the name NAME_alt_mem_phy_inst.
		assertTrue(text.contains(" " + NAME + "_alt_mem_phy_inst ("));
	}

	private void assertVhdlWrapperPorts() throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, NAME + ".vhd").toPath()));
		// A missing entity marker gives -1 and substring throws StringIndexOutOfBoundsException.
		String entity = text.substring(text.indexOf("entity " + NAME + " is"), text.indexOf("end entity " + NAME + ";"));
		Map<String, Integer> ports = new LinkedHashMap<String, Integer>();
		Matcher m = Pattern.compile("^\\s*(\\w+) : (?:in|out|inout) std_logic(?:_vector\\((\\d+) downto (\\d+)\\))?", Pattern.MULTILINE).matcher(entity);
		while (m.find())
			ports.put(m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)) - Integer.parseInt(m.group(3)) + 1);
		assertEquals(connectionPointPorts(), ports);
	}

	/** Stratix II, Verilog: the PLL comes with its reconfiguration block. */
	public void testStratixIIVerilog() throws Exception {
		generate("Stratix II", "DDR2 SDRAM", IModuleGenerateHDL.HDLLanguage.VERILOG, false);
		// NAME_alt_mem_phy.v and the sequencer wrapper are Verilog and the sequencer VHDL,
		// whatever the language chosen.
		assertFiles(NAME + ".v", NAME + "_alt_mem_phy.v", NAME + "_alt_mem_phy_pll.v", NAME + "_alt_mem_phy_reconfig.v",
				NAME + "_alt_mem_phy_seq_wrapper.v", NAME + "_alt_mem_phy_seq.vhd", "alt_mem_phy_defines.v",
				NAME + "_ddr_timing.sdc", NAME + "_report_timing.tcl", NAME + "_ddr_pins.tcl", NAME + "_pin_assignments.tcl",
				NAME + ".ppf");
		String phy = new String(Files.readAllBytes(new File(dir, NAME + "_alt_mem_phy.v").toPath()));
		assertTrue(phy.contains("module " + NAME + "_alt_mem_phy ("));
		// Both modules must be in the same NAME_alt_mem_phy.v file.
		assertTrue(phy.contains("module " + NAME + "_alt_mem_phy_clk_reset ("));
		GenerationChecks.assertScriptsComplete(dir);
		assertVerilogWrapperPorts();
	}

	/** Stratix III, VHDL, external DLL: the delay line is a VHDL file of its own and Europa writes the DLL. */
	public void testStratixIIIVhdlExternalDll() throws Exception {
		generate("Stratix III", "DDR2 SDRAM", IModuleGenerateHDL.HDLLanguage.VHDL, true);
		assertFiles(NAME + ".vhd", NAME + "_alt_mem_phy.v", NAME + "_alt_mem_phy_pll.vhd", NAME + "_alt_mem_phy_delay.vhd",
				NAME + "_alt_mem_phy_dll_siii.vhd", NAME + "_alt_mem_phy_seq_wrapper.v", NAME + "_alt_mem_phy_seq.vhd",
				"alt_mem_phy_defines.v", NAME + "_ddr_timing.sdc", NAME + "_report_timing.tcl", NAME + "_ddr_pins.tcl",
				NAME + "_pin_assignments.tcl", NAME + ".ppf");
		// This Stratix III variation has no PLL reconfiguration file.
		assertFalse(new File(dir, NAME + "_alt_mem_phy_reconfig.vhd").exists());
		GenerationChecks.assertScriptsComplete(dir);
		assertVhdlWrapperPorts();
	}

	/** Arria II, Verilog: clearbox writes the DQ/DQS I/O, and the new timing analysis flow its parameters and report procedures. */
	public void testArriaIIVerilog() throws Exception {
		generate("Arria II GX", "DDR2 SDRAM", IModuleGenerateHDL.HDLLanguage.VERILOG, false);
		// Arria II adds NAME_alt_mem_phy_dq_dqs.v, NAME_ddr_timing.tcl and
		// NAME_report_timing_core.tcl to the usual set.
		assertFiles(NAME + ".v", NAME + "_alt_mem_phy.v", NAME + "_alt_mem_phy_pll.v", NAME + "_alt_mem_phy_dq_dqs.v",
				NAME + "_alt_mem_phy_seq_wrapper.v",
				NAME + "_alt_mem_phy_seq.vhd", "alt_mem_phy_defines.v", NAME + "_ddr_timing.sdc", NAME + "_ddr_timing.tcl",
				NAME + "_report_timing.tcl", NAME + "_report_timing_core.tcl", NAME + "_ddr_pins.tcl",
				NAME + "_pin_assignments.tcl", NAME + ".ppf");
		GenerationChecks.assertScriptsComplete(dir);
		assertVerilogWrapperPorts();
	}
}
