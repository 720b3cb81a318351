// Stand-in for the host CAD tool's API (IP Toolbench flowbase): shared helpers.
package altera.ipbu.flowbase;

public class StaticValues {
	/**
	 * The design file name of a base name for an HDL: ".vhd" for "vhdl"/"vhd",
	 * ".v" for "verilog"/"v" (any case), otherwise the given extension.
	 */
	public static String getDesignFileName(String baseName, String hdl) {
		if (hdl.equalsIgnoreCase("vhdl") || hdl.equalsIgnoreCase("vhd"))
			return baseName + ".vhd";
		if (hdl.equalsIgnoreCase("verilog") || hdl.equalsIgnoreCase("v"))
			return baseName + ".v";
		return baseName + "." + hdl;
	}
}
