// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a file of the generated netlist.
package altera.ipbu.flowbase.netlist;

/** The tree passes type 2, mode 1, and language 1 for VHDL or 2 for Verilog. */
public class NetlistFile {
	private final String name;
	private final int type;
	private final int mode;
	private final int language;

	public NetlistFile(String name, int type, int mode, int language) {
		this.name = name;
		this.type = type;
		this.mode = mode;
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getMode() {
		return mode;
	}

	public int getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		return name;
	}
}
