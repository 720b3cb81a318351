package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;

public class MemoryInitialization extends ParameterGroup {

	/**
	 * The memory initialization options group. It defines no parameters of
	 * its own: the mode register settings are defined in OtherSettings and
	 * DDR3Parameters.
	 */
	public MemoryInitialization (IModule module) {
		super(module);
	}
}
