/*
 * Builds a fixed port set for one interface of the module: read and write requests, a 16-bit
 * address, 32-bit write and read data with a 4-bit byte enable, and wait and read-valid outputs.
 * Each port pairs its module-side name with a second, role-like name.
 */
package com.torrazo.ports.ddr;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.ports.common.PortGroup;
import com.torrazo.ports.common.SmartPort;

public class CSRAvalonPorts extends PortGroup {
	private static final long serialVersionUID = -8299950409487123648L;
	
	public CSRAvalonPorts(IModule module) {
		super(module);
		
		add(new SmartPort ("csr_write_req", "write", IPort.Direction.Input, module));
		add(new SmartPort ("csr_read_req", "read", IPort.Direction.Input, module));
		add(new SmartPort ("csr_addr", "address", IPort.Direction.Input, module, 16));
		add(new SmartPort ("csr_be", "byteenable", IPort.Direction.Input, module, 4));
		add(new SmartPort ("csr_wdata", "writedata", IPort.Direction.Input, module, 32));
		add(new SmartPort ("csr_waitrequest", "waitrequest", IPort.Direction.Output, module));
		add(new SmartPort ("csr_rdata", "readdata", IPort.Direction.Output, module, 32));
		add(new SmartPort ("csr_rdata_valid", "readdatavalid", IPort.Direction.Output, module));		
	}
}
