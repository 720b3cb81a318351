// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a port of the generated netlist.
package altera.ipbu.flowbase.netlist;

/**
 * Direction 1 = in, 2 = out, 3 = bidir. A port is given either a width, or a
 * range msb..lsb (a vector even when one bit wide); an unused port is given a
 * connection ("gnd" or "open").
 */
public class NetlistPort {
	private final String name;
	private final int direction;
	private final int width;
	private final Integer msb;
	private final Integer lsb;
	private final String connection;

	public NetlistPort(String name, int direction, int width) {
		this(name, direction, width, null, null, null);
	}

	public NetlistPort(String name, int direction, int msb, int lsb) {
		this(name, direction, msb - lsb + 1, msb, lsb, null);
	}

	public NetlistPort(String name, int direction, int width, String connection) {
		this(name, direction, width, null, null, connection);
	}

	public NetlistPort(String name, int direction, int msb, int lsb, String connection) {
		this(name, direction, msb - lsb + 1, msb, lsb, connection);
	}

	private NetlistPort(String name, int direction, int width, Integer msb, Integer lsb, String connection) {
		this.name = name;
		this.direction = direction;
		this.width = width;
		this.msb = msb;
		this.lsb = lsb;
		this.connection = connection;
	}

	public String getName() {
		return name;
	}

	public int getDirection() {
		return direction;
	}

	public int getWidth() {
		return width;
	}

	/** The msb of a port given a range, else null. */
	public Integer getMsb() {
		return msb;
	}

	/** The lsb of a port given a range, else null. */
	public Integer getLsb() {
		return lsb;
	}

	/** "gnd" or "open" for an unused port, else null. */
	public String getConnection() {
		return connection;
	}

	/** Equal to a port of the same name, and to its name (the MVC models look ports up by name). */
	@Override
	public boolean equals(Object o) {
		if (o instanceof String)
			return name.equals(o);
		return o instanceof NetlistPort && name.equals(((NetlistPort) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		String range = msb != null ? "[" + msb + ":" + lsb + "]" : "(" + width + ")";
		return name + range + (connection != null ? "=" + connection : "");
	}
}
