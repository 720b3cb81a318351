// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a constant (generic) of the generated netlist.
package altera.ipbu.flowbase.netlist;

/** The tree passes type 1 for string and 2 for integer values. */
public class NetlistConstant {
	private final String name;
	private final int type;
	private final String value;

	public NetlistConstant(String name, int type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/** Equal to a constant of the same name, and to its name (the MVC models look constants up by name). */
	@Override
	public boolean equals(Object o) {
		if (o instanceof String)
			return name.equals(o);
		return o instanceof NetlistConstant && name.equals(((NetlistConstant) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
