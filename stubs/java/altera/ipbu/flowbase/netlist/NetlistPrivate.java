// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a saved private (name and value) of a variation.
package altera.ipbu.flowbase.netlist;

public class NetlistPrivate {
	private final String name;
	private final String value;

	public NetlistPrivate(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
