package com.torrazo.parameters;

import altera.util.VerilogSwissArmyKnife;

import com.torrazo.entityinterfaces.IModule;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 *  This class searches through a verilog file for `define statements
 *  and imports all define values that can be converted to integers as
 *  parameters.
 */
public class ParametersFromDefinesFile extends DerivedParameters {
	public ParametersFromDefinesFile(IModule module, Reader r) {
		super(module);
		
		// Only values that Integer.parseInt accepts become parameters, such as "7" or "-3". Any
		// other define text throws and is skipped.
		for (Map.Entry<String, String> e : VerilogSwissArmyKnife.extractDefines(r).entrySet()) {
			try {
				this.addParameter(new DerivedParameter<Integer>(e.getKey(), Integer.class, Integer.parseInt(e.getValue())));
			} catch (NumberFormatException nfe) {
				// defines without an integer value are skipped
			}
		}
	}

	public ParametersFromDefinesFile(IModule module, InputStream s) {
		// The stream is decoded with the platform's default charset.
		this(module, new InputStreamReader(s));
	}
}
