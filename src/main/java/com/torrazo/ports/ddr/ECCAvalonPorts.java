/*
 * Builds a fixed port set with an 8-bit address, 32-bit write and read data, and a 4-bit byte
 * enable (one bit per byte of the 32-bit data), plus read and write requests; every port is an
 * input except the read data.
 */
package com.torrazo.ports.ddr;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.ports.common.PortGroup;
import com.torrazo.ports.common.SmartPort;

public class ECCAvalonPorts extends PortGroup {
	private static final long serialVersionUID = -8299950409487123648L;
	
	public ECCAvalonPorts(IModule module) {
		super(module);
		
		add(new SmartPort ("ecc_addr", "address", IPort.Direction.Input, module, 8));
		add(new SmartPort ("ecc_wdata", "writedata", IPort.Direction.Input, module, 32));
		add(new SmartPort ("ecc_be", "byteenable", IPort.Direction.Input, module, 4));
		add(new SmartPort ("ecc_write_req", "write", IPort.Direction.Input, module));
		add(new SmartPort ("ecc_rdata", "readdata", IPort.Direction.Output, module, 32));
		add(new SmartPort ("ecc_read_req", "read", IPort.Direction.Input, module));		
	}
}
