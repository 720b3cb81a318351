// Stand-in for the host CAD tool's API (IP Toolbench launcher): the IP Toolbench entry point.
package altera.ipbu.launcher;

import altera.ipbu.flowbase.netlist.NetlistConstant;
import altera.ipbu.flowbase.netlist.NetlistPort;
import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.model.ModelBaseClass;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves "generate" only, the way a megacore runs it in-process: the
 * arguments name the wizard (-wizard:NAME), the variation's privates
 * (-parameterization.NAME:VALUE) and, last, the top level file to write.
 * The wizard's flow model is loaded, given the privates, asked for its ports,
 * constants and files, and the top level file is written: a module (entity)
 * named after the file, with the ports the model uses, that instantiates the
 * model's module as &lt;module&gt;_inst with the constants as parameters
 * (generics).  Unused inputs of the instance are tied to ground, unused
 * outputs left open.  The model then completes and the controller is told
 * the service ended (terminate(0), or 1 on an error).  Other arguments are
 * accepted and not used.
 */
public class IPToolbench {
	/** The flow model of each wizard IP Toolbench runs. */
	private static final Map<String, String> MODELS = new HashMap<String, String>();
	static {
		MODELS.put("altmemphy", "altera.ipbu.flowbase.netlist.model.DDRPHYMVCModel");
		MODELS.put("ddr_high_performance_controller", "altera.ipbu.flowbase.netlist.model.DDRControllerMVCModel");
		MODELS.put("ddr2_high_performance_controller", "altera.ipbu.flowbase.netlist.model.DDRControllerMVCModel");
		MODELS.put("ddr3_high_performance_controller", "altera.ipbu.flowbase.netlist.model.DDRControllerMVCModel");
	}

	private final String[] args;
	private final IPToolbenchController controller;

	protected IPToolbench(String[] args, IPToolbenchController controller) {
		this.args = args;
		this.controller = controller;
	}

	public static IPToolbench iptb_service_main(String[] args, IPToolbenchController controller) {
		return new IPToolbench(args, controller);
	}

	/** Starts the service; the controller is told when it has ended. */
	public void runService(final String service) {
		new Thread("IP Toolbench " + service) {
			@Override
			public void run() {
				int code = 0;
				try {
					if (!service.equals("generate"))
						throw new IllegalArgumentException("IP Toolbench: unknown service " + service);
					generate();
				} catch (Exception e) {
					System.err.println("IP Toolbench: " + e);
					e.printStackTrace();
					code = 1;
				}
				finish(code);
			}
		}.start();
	}

	/** Tells the controller, once a controller thread is waiting for it. */
	private void finish(int code) {
		if (controller instanceof Thread) {
			Thread waiting = (Thread) controller;
			while (waiting.isAlive() && waiting.getState() != Thread.State.WAITING) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		controller.terminate(code);
	}

	private void generate() throws Exception {
		String wizard = null;
		String output = null;
		List<NetlistPrivate> privates = new ArrayList<NetlistPrivate>();
		for (String arg : args) {
			if (arg.startsWith("-parameterization.")) {
				String nameValue = arg.substring("-parameterization.".length());
				int colon = nameValue.indexOf(':');
				privates.add(new NetlistPrivate(nameValue.substring(0, colon), nameValue.substring(colon + 1)));
			} else if (arg.startsWith("-wizard:")) {
				wizard = arg.substring("-wizard:".length());
			} else if (!arg.startsWith("-")) {
				output = arg;
			}
		}
		if (wizard == null || !MODELS.containsKey(wizard))
			throw new IllegalArgumentException("no flow for wizard " + wizard);
		if (output == null)
			throw new IllegalArgumentException("no output file");

		File top = new File(output).getAbsoluteFile();
		String name = top.getName().replaceFirst("\\.[^.]*$", "");
		boolean vhdl = top.getName().toLowerCase().endsWith(".vhd");
		// the model copies the files it needs for simulation into the project directory
		File projectDir = File.createTempFile("iptb", "");
		if (!projectDir.delete() || !projectDir.mkdir())
			throw new IOException("cannot make the directory " + projectDir);
		try {
			ModelBaseClass model = (ModelBaseClass) Class.forName(MODELS.get(wizard)).getDeclaredConstructor().newInstance();
			ModelBaseClass.FlowManager flow = model.OBJBASE().getFlowManager();
			flow.setNetlistTop(name);
			flow.setOutputDirectory(top.getParent());
			flow.setProjectDirectory(projectDir.getPath());
			flow.setHdlType(vhdl ? "vhdl" : "verilog");
			model.loadPrivates(privates);

			NetlistPort[] ports = model.getPorts();
			if (ports == null)
				throw new IllegalStateException("the model gave no ports");
			NetlistConstant[] constants = model.getConstants();
			model.getFiles();
			PrintWriter w = new PrintWriter(top);
			try {
				if (vhdl)
					writeVhdl(w, name, model.getModuleName(), ports, constants);
				else
					writeVerilog(w, name, model.getModuleName(), ports, constants);
			} finally {
				w.close();
			}
			model.onCompletion();
		} finally {
			for (File f : projectDir.listFiles())
				f.delete();
			projectDir.delete();
		}
	}

	private static String direction(NetlistPort p, boolean vhdl) {
		switch (p.getDirection()) {
		case 1:
			return vhdl ? "in" : "input";
		case 2:
			return vhdl ? "out" : "output";
		default:
			return "inout";
		}
	}

	private static boolean isVector(NetlistPort p) {
		return p.getMsb() != null || p.getWidth() > 1;
	}

	private static int msb(NetlistPort p) {
		return p.getMsb() != null ? p.getMsb() : p.getWidth() - 1;
	}

	private static int lsb(NetlistPort p) {
		return p.getLsb() != null ? p.getLsb() : 0;
	}

	private static void writeVerilog(PrintWriter w, String name, String module, NetlistPort[] ports, NetlistConstant[] constants) {
		List<NetlistPort> used = new ArrayList<NetlistPort>();
		for (NetlistPort p : ports)
			if (p.getConnection() == null)
				used.add(p);
		w.println("// " + name + ".v: top level of the variation " + name + ", written by IP Toolbench");
		w.println();
		w.println("module " + name + " (");
		for (int i = 0; i < used.size(); i++)
			w.println("\t" + used.get(i).getName() + (i < used.size() - 1 ? "," : ""));
		w.println(");");
		w.println();
		for (NetlistPort p : used)
			w.println("\t" + direction(p, false) + "\twire " + (isVector(p) ? "[" + msb(p) + ":" + lsb(p) + "] " : "") + p.getName() + ";");
		w.println();
		w.print("\t" + module);
		if (constants.length > 0) {
			w.println(" #(");
			for (int i = 0; i < constants.length; i++) {
				NetlistConstant c = constants[i];
				String value = c.getType() == 1 ? "\"" + c.getValue() + "\"" : c.getValue();
				w.println("\t\t." + c.getName() + "(" + value + ")" + (i < constants.length - 1 ? "," : ""));
			}
			w.print("\t)");
		}
		w.println(" " + module + "_inst (");
		for (int i = 0; i < ports.length; i++) {
			NetlistPort p = ports[i];
			String signal;
			if ("gnd".equals(p.getConnection()))
				signal = isVector(p) ? "{" + p.getWidth() + "{1'b0}}" : "1'b0";
			else if ("open".equals(p.getConnection()))
				signal = "";
			else
				signal = p.getName();
			w.println("\t\t." + p.getName() + "(" + signal + ")" + (i < ports.length - 1 ? "," : ""));
		}
		w.println("\t);");
		w.println();
		w.println("endmodule");
	}

	private static String vhdlType(NetlistPort p) {
		return isVector(p) ? "std_logic_vector(" + msb(p) + " downto " + lsb(p) + ")" : "std_logic";
	}

	private static void writeVhdl(PrintWriter w, String name, String module, NetlistPort[] ports, NetlistConstant[] constants) {
		List<NetlistPort> used = new ArrayList<NetlistPort>();
		for (NetlistPort p : ports)
			if (p.getConnection() == null)
				used.add(p);
		w.println("-- " + name + ".vhd: top level of the variation " + name + ", written by IP Toolbench");
		w.println();
		w.println("library ieee;");
		w.println("use ieee.std_logic_1164.all;");
		w.println();
		w.println("entity " + name + " is");
		w.println("\tport (");
		for (int i = 0; i < used.size(); i++) {
			NetlistPort p = used.get(i);
			w.println("\t\t" + p.getName() + " : " + direction(p, true) + " " + vhdlType(p) + (i < used.size() - 1 ? ";" : ""));
		}
		w.println("\t);");
		w.println("end entity " + name + ";");
		w.println();
		w.println("architecture rtl of " + name + " is");
		w.println("\tcomponent " + module);
		if (constants.length > 0) {
			w.println("\t\tgeneric (");
			for (int i = 0; i < constants.length; i++) {
				NetlistConstant c = constants[i];
				w.println("\t\t\t" + c.getName() + " : " + (c.getType() == 1 ? "string" : "integer") + (i < constants.length - 1 ? ";" : ""));
			}
			w.println("\t\t);");
		}
		w.println("\t\tport (");
		for (int i = 0; i < ports.length; i++) {
			NetlistPort p = ports[i];
			w.println("\t\t\t" + p.getName() + " : " + direction(p, true) + " " + vhdlType(p) + (i < ports.length - 1 ? ";" : ""));
		}
		w.println("\t\t);");
		w.println("\tend component;");
		w.println("begin");
		w.println("\t" + module + "_inst : " + module);
		if (constants.length > 0) {
			w.println("\t\tgeneric map (");
			for (int i = 0; i < constants.length; i++) {
				NetlistConstant c = constants[i];
				String value = c.getType() == 1 ? "\"" + c.getValue() + "\"" : c.getValue();
				w.println("\t\t\t" + c.getName() + " => " + value + (i < constants.length - 1 ? "," : ""));
			}
			w.println("\t\t)");
		}
		w.println("\t\tport map (");
		for (int i = 0; i < ports.length; i++) {
			NetlistPort p = ports[i];
			String signal;
			if ("gnd".equals(p.getConnection()))
				signal = isVector(p) ? "(others => '0')" : "'0'";
			else if ("open".equals(p.getConnection()))
				signal = "open";
			else
				signal = p.getName();
			w.println("\t\t\t" + p.getName() + " => " + signal + (i < ports.length - 1 ? "," : ""));
		}
		w.println("\t\t);");
		w.println("end architecture rtl;");
	}
}
