/*
 * Registers four boolean flow parameters, taking the debug default from the INI reader rather than
 * a constant. Validation only adds an info message when debug mode is on and always reports
 * success.
 */
package com.torrazo.parameters;

import altera.util.ReadINI;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;

public class FlowSettings extends ParameterGroup {
	public FlowSettings(IModule module, ReadINI readIni) {
		super(module);

		boolean debugDefault = readIni.isDebugEnabled();

		addParameter(new Parameter<Boolean>("debug_en", "Debug Mode",
				debugDefault));

		addParameter(new Parameter<Boolean>("use_generated_memory_model",
				"Add generic generated memory model to project", true));

		addParameter(new Parameter<Boolean>("export_debug_port",
				"Export debug port", false));

		addParameter(new Parameter<Boolean>("pipeline_commands",
				"pipeline commands", false));
	}

	@Override
	public boolean validate(IMessageLogger logger) {
		// equals(true) autoboxes the literal, so only a stored Boolean true logs the message.
		if (module.getValue("debug_en", Boolean.class).equals(true)) {
			Utils.info(logger, module, "The wizard is in debug mode");
		}

		return true; // success
	}
}
