// Stand-in for the host CAD tool's API (IP Toolbench launcher): told when an IP Toolbench service ends.
package altera.ipbu.launcher;

public interface IPToolbenchController {
	void terminate(int code);
}
