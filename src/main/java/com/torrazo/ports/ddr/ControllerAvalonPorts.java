/*
 * Builds the user-side port set; most widths are looked up by parameter name on the module rather
 * than fixed, so they follow the module's configuration.
 */
package com.torrazo.ports.ddr;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.ports.common.PortGroup;
import com.torrazo.ports.common.SmartPort;

/**
 * this is the port set associated with the user-side of the DDR memory.
 * 
 *
 */
public class ControllerAvalonPorts extends PortGroup {
	private static final long serialVersionUID = -8299950409487123648L;
	
	public ControllerAvalonPorts(IModule module) {
		super(module);
		
		add(new SmartPort ("local_address", "address", IPort.Direction.Input, module, "local_if_awidth"));
		add(new SmartPort ("local_write_req", "write", IPort.Direction.Input, module));
		add(new SmartPort ("local_read_req", "read", IPort.Direction.Input, module));

		// Present only when the module's local_if_type_avalon value is true; the other ports in
		// this group do not override isPresent.
		add(new SmartPort ("local_burstbegin", "beginbursttransfer", IPort.Direction.Input, module){
			@Override
			public boolean isPresent() {
				return (Boolean)getModule().getValue("local_if_type_avalon",Boolean.class);
			}
		});
		add(new SmartPort ("local_ready", "waitrequest_n", IPort.Direction.Output, module));
		add(new SmartPort ("local_rdata", "readdata", IPort.Direction.Output, module, "local_if_dwidth_after_ecc"));
		add(new SmartPort ("local_rdata_valid", "readdatavalid", IPort.Direction.Output, module));
		add(new SmartPort ("local_wdata", "writedata", IPort.Direction.Input, module, "local_if_dwidth_after_ecc"));
		// No width parameter is named because getWidth is overridden to give one enable bit per
		// data byte by integer division: a 64-bit local_if_dwidth_after_ecc gives 8, and a 72-bit
		// one gives 9.
		add(new SmartPort ("local_be", "byteenable", IPort.Direction.Input, module, null){
			@Override
			public int getWidth() {
				int width = ((Integer)getModule().getValue("local_if_dwidth_after_ecc",Integer.class)).intValue();
				return width/8;
			}
		});
		add(new SmartPort ("local_size", "burstcount", IPort.Direction.Input, module, "local_burst_len_bits"));
		add(new SmartPort ("reset_request_n", "resetrequest_n", IPort.Direction.Output, module));
	}
}
