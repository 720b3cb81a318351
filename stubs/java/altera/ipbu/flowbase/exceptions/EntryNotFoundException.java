// Stand-in for the host CAD tool's API (IP Toolbench flowbase): a looked-up netlist entry does not exist.
package altera.ipbu.flowbase.exceptions;

public class EntryNotFoundException extends Exception {
	public EntryNotFoundException(String message) {
		super(message);
	}
}
