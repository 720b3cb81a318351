/*
 * Builds a group holding one output port, ecc_interrupt, whose second name is the Interrupt.IRQ
 * constant rather than a literal string as in the other groups.
 */
package com.torrazo.ports.ddr;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.ports.common.PortGroup;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.sopcmodel.interrupt.Interrupt;

public class ECCInterruptPorts extends PortGroup {
	private static final long serialVersionUID = -8299950409487123648L;
	
	public ECCInterruptPorts(IModule module) {
		super(module);
		
		add(new SmartPort ("ecc_interrupt", Interrupt.IRQ, IPort.Direction.Output, module));

	}
}
