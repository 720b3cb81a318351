// Stand-in for the host CAD tool's API (IP Toolbench flowbase): privates that can be added or changed.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.netlist.NetlistPrivate;

public interface NetlistWriteablePrivateInterface {
	void addModifyPrivate(NetlistPrivate p);
}
