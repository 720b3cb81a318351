package altera.gen.ddr;

import altera.gen.GenerationChecks;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.etc.minieval.IMiniEvalSymbolTable;
import com.torrazo.etc.minieval.MiniEvalImpl;
import com.torrazo.imodule.NewDDRClass;
import com.torrazo.imodule.NewDDRModel;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Generates DDR, DDR2 and DDR3 SDRAM High Performance Controller instances through the instance's
 * generator, as the host tool does, and checks the files written: the file set with the example
 * design and its testbench, the Tcl/SDC scripts parse, and the ports: the variation file IP
 * Toolbench writes has the ports of the instance's connection points, the controller wrapper has
 * the controller's ports of them, and the controller/PHY module has every port of the instance.
 */
public class TestGenerateDDR extends TestCase {

	private static final String NAME = "mem";

	private NewDDRModel module;
	private File dir;

	private void generate(NewDDRClass.ControllerType type, String family, IModuleGenerateHDL.HDLLanguage language,
			String... nameValues) {
		// A librarian built from empty arguments, with the current directory as its root.
		module = new NewDDRClass(ConanUtils.createJvgenLibrarian(null, new String[0], ".", new LinkedHashMap<String, String>()),
				type).newInstance();
		module.setValueString("family", family);
		// nameValues alternates name and value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < nameValues.length; i += 2)
			module.setValueString(nameValues[i], nameValues[i + 1]);
		// a named preset: at the "default" preset the generator applies the default preset first
		module.setValueString("mem_if_preset", "Custom");
		try {
			dir = GenerationChecks.generate(module, language, NAME);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The files every variation has, with the HDL extension ext (".v" or ".vhd") */
	private void assertCommonFiles(String ext) {
		// The testbench/ entries are in a subdirectory. NAME_phy_alt_mem_phy.v is Verilog in both
		// languages.
		assertFiles(NAME + ext, NAME + "_controller_phy" + ext, NAME + "_phy" + ext, NAME + "_phy_alt_mem_phy.v",
				NAME + "_example_top" + ext, NAME + "_example_driver" + ext, NAME + "_ex_lfsr8" + ext,
				"testbench/" + NAME + "_example_top_tb" + ext, "testbench/" + NAME + "_mem_model" + ext,
				"testbench/" + NAME + "_full_mem_model" + ext, NAME + "_example_top.sdc", NAME + "_pin_assignments.tcl",
				NAME + "_phy_ddr_timing.sdc", NAME + ".ppf", NAME + "_advisor.ipa");
	}

	private void assertFiles(String... names) {
		GenerationChecks.assertFiles(dir, names);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	private static String direction(IPort.Direction d) {
		// Anything other than Input or Output counts as inout, using the same words both HDL
		// parsers produce.
		return d == IPort.Direction.Input ? "input" : d == IPort.Direction.Output ? "output" : "inout";
	}

	/** The ports of the instance's connection points: name to "direction width" */
	private Map<String, String> connectionPointPorts() {
		// Every side of a port comparison is a map, so assertEquals ignores order; TreeMap also
		// lists the ports sorted when a test fails.
		Map<String, String> ports = new TreeMap<String, String>();
		// A port name in several connection points keeps the last one seen.
		for (IConnectionPoint cp : module.getConnectionPoints())
			for (IPort port : cp.getPorts())
				ports.put(port.getName(), direction(port.getDirection()) + " " + port.getWidth());
		return ports;
	}

	/** Every port of the instance, present or not */
	private Map<String, String> smartPorts() {
		Map<String, String> ports = new TreeMap<String, String>();
		for (SmartPort port : module.getSmartPorts())
			ports.put(port.getName(), direction(port.getDirection()) + " " + port.getWidth());
		return ports;
	}

	/** The ports of a module of a generated Verilog file, the widths worked out with its localparams */
	private Map<String, String> verilogPorts(String file) throws Exception {
		String text = read(file);
		final Map<String, String> params = new LinkedHashMap<String, String>();
		// localparam values are kept as text; the evaluator looks names in a range bound up among
		// them.
		Matcher p = Pattern.compile("localparam\\s+(\\w+)\\s*=\\s*([^;]+);").matcher(text);
		while (p.find())
			params.put(p.group(1), p.group(2).trim());
		IMiniEvalSymbolTable symbols = new IMiniEvalSymbolTable() {
			public boolean contains(String key) {
				return params.containsKey(key);
			}

			public String get(String key) {
				return params.get(key);
			}
		};
		Map<String, String> ports = new TreeMap<String, String>();
		// Matches one declaration per line ending in ';', with an optional wire and an optional
		// [msb:lsb] range. Ports from every module in the file go into one map.
		Matcher m = Pattern.compile("^\\s*(input|output|inout)\\s+(?:wire\\s+)?(?:\\[([^:\\]]+):([^\\]]+)\\]\\s*)?(\\w+)\\s*;",
				Pattern.MULTILINE).matcher(text);
		while (m.find()) {
			int width = 1;
			// The width is msb - lsb + 1, e.g. [7:0] gives 7 - 0 + 1 = 8.
			if (m.group(2) != null)
				width = Integer.parseInt(new MiniEvalImpl().evaluate(m.group(2), symbols))
						- Integer.parseInt(new MiniEvalImpl().evaluate(m.group(3), symbols)) + 1;
			ports.put(m.group(4), m.group(1) + " " + width);
		}
		return ports;
	}

	/** The ports of entity name of a generated VHDL file */
	private Map<String, String> vhdlPorts(String file, String name) throws IOException {
		String text = read(file);
		// Only the entity's own text is searched, so component declarations add no ports. A
		// missing marker gives -1 and substring throws StringIndexOutOfBoundsException.
		String entity = text.substring(text.indexOf("entity " + name + " is"), text.indexOf("end entity " + name + ";"));
		Map<String, String> dirs = new LinkedHashMap<String, String>();
		dirs.put("in", "input");
		dirs.put("out", "output");
		dirs.put("inout", "inout");
		Map<String, String> ports = new TreeMap<String, String>();
		// Only std_logic and std_logic_vector(msb downto lsb) with numeric bounds, one port per
		// line, written as "name : dir".
		Matcher m = Pattern.compile("^\\s*(\\w+) : (in|out|inout) std_logic(?:_vector\\((\\d+) downto (\\d+)\\))?", Pattern.MULTILINE)
				.matcher(entity);
		// e.g. std_logic_vector(7 downto 0) gives 7 - 0 + 1 = 8.
		while (m.find())
			ports.put(m.group(1), dirs.get(m.group(2)) + " "
					+ (m.group(3) == null ? 1 : Integer.parseInt(m.group(3)) - Integer.parseInt(m.group(4)) + 1));
		return ports;
	}

	private static Map<String, String> controllerPorts(Map<String, String> ports) {
		Map<String, String> result = new TreeMap<String, String>();
		// The controller's ports are those named local_, ecc_, csr_ or bank_. matches needs the
		// whole name, hence the trailing .*.
		for (Map.Entry<String, String> e : ports.entrySet())
			if (e.getKey().matches("(local|ecc|csr|bank)_.*"))
				result.put(e.getKey(), e.getValue());
		return result;
	}

	/**
	 * The variation file has the ports of the connection points; the controller wrapper has the
	 * controller's ports of them, and no port the instance lacks; the controller/PHY module has
	 * every port of the instance.
	 */
	private void assertPorts(String controllerWrapper, boolean vhdl) throws Exception {
		Map<String, String> connectionPoints = connectionPointPorts();
		Map<String, String> all = smartPorts();
		if (vhdl) {
			// The variation file has exactly the connection-point ports. The controller/PHY file
			// has exactly every smart port, present or not.
			assertEquals(connectionPoints, vhdlPorts(NAME + ".vhd", NAME));
			assertEquals(all, vhdlPorts(NAME + "_controller_phy.vhd", NAME + "_controller_phy"));
		} else {
			assertEquals(connectionPoints, verilogPorts(NAME + ".v"));
			assertEquals(all, verilogPorts(NAME + "_controller_phy.v"));
		}
		// The controller wrapper is Verilog even for a VHDL variation.
		Map<String, String> wrapper = controllerPorts(verilogPorts(NAME + "_" + controllerWrapper + ".v"));
		// Every controller port of the connection points is in the wrapper with the same direction
		// and width.
		for (Map.Entry<String, String> e : controllerPorts(connectionPoints).entrySet())
			assertEquals(e.getKey(), e.getValue(), wrapper.get(e.getKey()));
		// The wrapper has no controller port the instance lacks; an unknown name gives null and
		// fails.
		for (Map.Entry<String, String> e : wrapper.entrySet())
			assertEquals(e.getKey(), all.get(e.getKey()), e.getValue());
	}

	/** The example top has the variation and its driver; the testbench, the example top and the memory model. */
	private void assertExampleDesign(String ext) throws IOException {
		String top = read(NAME + "_example_top" + ext);
		String testbench = read("testbench/" + NAME + "_example_top_tb" + ext);
		if (ext.equals(".vhd")) {
			// VHDL instances are checked as "label : entity" ending the line, Verilog ones as
			// "module label (".
			assertTrue(top.contains("mem_if : " + NAME + "\n"));
			assertTrue(top.contains("driver : " + NAME + "_example_driver\n"));
			assertTrue(testbench.contains("dut : " + NAME + "_example_top\n"));
			assertTrue(testbench.contains("mem : " + NAME + "_mem_model\n"));
		} else {
			assertTrue(top.contains(NAME + " mem_if ("));
			assertTrue(top.contains(NAME + "_example_driver driver ("));
			assertTrue(testbench.contains(NAME + "_example_top dut ("));
			assertTrue(testbench.contains(NAME + "_mem_model mem ("));
		}
	}

	/** DDR2, Verilog: the High Performance Controller on the AFI PHY. */
	public void testDdr2Verilog() throws Exception {
		generate(NewDDRClass.ControllerType.DDR2, "Stratix III", IModuleGenerateHDL.HDLLanguage.VERILOG);
		assertCommonFiles(".v");
		assertFiles(NAME + "_auk_ddr_hp_controller_wrapper.v", "auk_ddr_hp_controller.vhd", "auk_ddr_hp_controller.ocp");
		// Without ctl_ecc_en no ECC logic file is written.
		assertFalse(new File(dir, "altmemecc.vhd").exists());
		GenerationChecks.assertScriptsComplete(dir);
		assertPorts("auk_ddr_hp_controller_wrapper", false);
		assertExampleDesign(".v");
	}

	/** DDR2 with error correction, VHDL: the ECC wrapper and its ECC logic, the ECC slave and interrupt. */
	public void testDdr2EccVhdl() throws Exception {
		generate(NewDDRClass.ControllerType.DDR2, "Stratix III", IModuleGenerateHDL.HDLLanguage.VHDL,
				"mem_if_dwidth", "72", "ctl_ecc_en", "true");
		assertCommonFiles(".vhd");
		assertFiles(NAME + "_auk_ddr_hp_controller_ecc_wrapper.v", "auk_ddr_hp_controller.vhd", "altmemecc.vhd",
				"auk_ddr_hp_controller.ocp");
		GenerationChecks.assertScriptsComplete(dir);
		assertPorts("auk_ddr_hp_controller_ecc_wrapper", true);
		assertTrue(connectionPointPorts().containsKey("ecc_interrupt"));
		assertExampleDesign(".vhd");
	}

	/** DDR3, VHDL: the DDR3 High Performance Controller; the example top cuts mem_reset_n too. */
	public void testDdr3Vhdl() throws Exception {
		generate(NewDDRClass.ControllerType.DDR3, "Stratix III", IModuleGenerateHDL.HDLLanguage.VHDL);
		assertCommonFiles(".vhd");
		assertFiles(NAME + "_auk_ddr3_hp_controller_wrapper.v", "auk_ddr3_hp_controller.vhd", "auk_ddr3_hp_controller.ocp");
		// Only the DDR3 test looks for mem_reset_n in the example top's SDC.
		assertTrue(read(NAME + "_example_top.sdc").contains("[get_ports \"mem_reset_n\"]"));
		GenerationChecks.assertScriptsComplete(dir);
		assertPorts("auk_ddr3_hp_controller_wrapper", true);
		assertExampleDesign(".vhd");
	}

	/** DDR on Stratix II, Verilog: the controller on the pre-AFI PHY interface. */
	public void testDdrNonAfiVerilog() throws Exception {
		// phy_if_type_afi set to false selects the pre-AFI interface, whose wrapper connects
		// ctl_mem_addr_h.
		generate(NewDDRClass.ControllerType.DDR, "Stratix II", IModuleGenerateHDL.HDLLanguage.VERILOG,
				"phy_if_type_afi", "false");
		assertCommonFiles(".v");
		assertFiles(NAME + "_auk_ddr_hp_controller_wrapper.v", "auk_ddr_hp_controller.vhd", "auk_ddr_hp_controller.ocp");
		assertTrue(read(NAME + "_auk_ddr_hp_controller_wrapper.v").contains(".ctl_mem_addr_h"));
		GenerationChecks.assertScriptsComplete(dir);
		assertPorts("auk_ddr_hp_controller_wrapper", false);
		assertExampleDesign(".v");
	}

	/** DDR2 with the High Performance Controller II, Verilog: the alt_ddrx controller and its CSR slave. */
	public void testDdr2ControllerIIVerilog() throws Exception {
		// controller_type ddrx_ctl selects the alt_ddrx files in place of the auk ones, so no .ocp
		// file is written. csr_en adds the CSR ports.
		generate(NewDDRClass.ControllerType.DDR2, "Stratix III", IModuleGenerateHDL.HDLLanguage.VERILOG,
				"controller_type", "ddrx_ctl", "mem_bl", "8", "csr_en", "true");
		assertCommonFiles(".v");
		assertFiles(NAME + "_alt_ddrx_controller_wrapper.v", "alt_ddrx_controller.v", "alt_ddrx_state_machine.v",
				"alt_ddrx_wdata_fifo.v", "altera_avalon_half_rate_bridge.v", "altera_avalon_half_rate_bridge_constraints.sdc");
		assertFalse(new File(dir, "auk_ddr_hp_controller.ocp").exists());
		GenerationChecks.assertScriptsComplete(dir);
		assertPorts("alt_ddrx_controller_wrapper", false);
		assertTrue(connectionPointPorts().containsKey("csr_rdata"));
		assertExampleDesign(".v");
	}
}
