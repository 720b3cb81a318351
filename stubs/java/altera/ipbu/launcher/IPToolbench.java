// Stand-in for the host CAD tool's API (IP Toolbench launcher): the IP Toolbench entry point.
package altera.ipbu.launcher;

/** For now this stand-in only makes the object: runService runs nothing. */
public class IPToolbench {
	private final String[] args;
	private final IPToolbenchController controller;

	protected IPToolbench(String[] args, IPToolbenchController controller) {
		this.args = args;
		this.controller = controller;
	}

	public static IPToolbench iptb_service_main(String[] args, IPToolbenchController controller) {
		return new IPToolbench(args, controller);
	}

	public void runService(String service) {
	}
}
