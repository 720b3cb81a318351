// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a netlist entry was given an invalid type.
package altera.ipbu.flowbase.exceptions;

public class NetlistInvalidTypeException extends RuntimeException {
	public NetlistInvalidTypeException(String message) {
		super(message);
	}
}
