// Stand-in for the host CAD tool's API (SOPC Builder): a module's HDL generator.
package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.io.File;

public interface IModuleGenerateHDL {
	enum HDLLanguage { VERILOG, VHDL }

	void setGenerationLanguage(HDLLanguage language);

	void setDestinationPaths(File first, File second);

	void generateHDL(String name, IMessageLogger logger, IQuartusSynthLink quartusSynthLink);
}
