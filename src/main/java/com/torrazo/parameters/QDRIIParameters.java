/*
 * Builds a parameter group preloaded with a fixed set of QDR II memory timing and interface
 * parameters, each registered through the inherited addParameter so its descriptor and starting
 * value are stored under its name. Later reads and writes go through the inherited getValue and
 * setValue, and validate always returns true, so no cross-parameter checks are made here.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;

public class QDRIIParameters extends ParameterGroup {
	
	/**
	 * Default QDR II class parameter values
	 */
	public QDRIIParameters (IModule module) {
		// The module must be passed up first because getValue uses it to evaluate a parameter's
		// default when the stored value is null.
		super(module);

		// Each parameter is keyed by its first argument; adding another with the same name would
		// replace both the descriptor and the stored value, since addParameter uses HashMap put.
		addParameter(new ContinuousRangeParameter<Integer>("mem_tsa_ps", "Address setup time to K Clock Rise (tSA)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tsc_ps", "Control setup time to K Clock Rise (tSC)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tha_ps", "Address hold time after K Clock Rise (tHA)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_thc_ps", "Control hold time after K Clock Rise (tHC)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tsd_ps", "D setup time to K Clock Rise (tSD)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_thd_ps", "D hold time to K Clock Rise (tHD)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tcqhqv_ps", "Echo clock high to Data valid (tCQHQV)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tcqhqx_ps", "Echo clock high to Data invalid (tCQHQX)", 250, 200, 500));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tcqhcqnh_ps", "Echo clock high to Inverted Echo clock high (tCQHCQnH)", 880, 0, 2000));
		addParameter(new ContinuousRangeParameter<Integer>("mem_tcqh_ps", "Echo clock high (tCQH)", 880, 0, 2000));
		// The stored value is whatever getDefaultValue returns at add time; if that is null,
		// getValue later asks the parameter again with the module's variables.
		addParameter(new Parameter<Integer>("mem_addr_cmd_bus_count", "Number of address and command output buses", 1));
		// If this descriptor's type is String, setValueString stores the given text unchanged.
		addParameter(new Parameter<String>("mem_io_std", "dsif", "1.5-V HSTL CLASS I"));
		addParameter(new Parameter<String>("mem_if_pseudo_x36", "", "Disabled"));		
	}


	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IElement#validate(com.torrazo.entityinterfaces.message.IMessageLogger)
	 */
	public boolean validate(IMessageLogger logger) {
		//FIXME:  Need to implement validate method
		return true;
	}
}
