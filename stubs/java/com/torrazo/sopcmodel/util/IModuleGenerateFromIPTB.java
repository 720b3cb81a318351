// Stand-in for the host CAD tool's API (SOPC Builder / IP Toolbench): a generator driven by IP Toolbench.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.util.Collection;

public interface IModuleGenerateFromIPTB extends IModuleGenerateHDL {
	/** Kinds of files IP Toolbench can be asked to generate (the tree names none). */
	enum EIPTBFileType { }

	void setQuartusProject(File quartusProject);

	void setQuartusRootdir(File quartusRootdir);

	void setFilesToSkipGeneration(Collection<String> fileNames);

	void setSimulationOutput(boolean simulationOutput, HDLLanguage language);

	boolean cancelGeneration();
}
