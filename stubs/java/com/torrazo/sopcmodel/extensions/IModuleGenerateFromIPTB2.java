// Stand-in for the host CAD tool's API (SOPC Builder / IP Toolbench): the second IP Toolbench generator interface.
package com.torrazo.sopcmodel.extensions;

import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;

import java.util.Collection;

public interface IModuleGenerateFromIPTB2 extends IModuleGenerateFromIPTB {
	void enableGreybox(boolean enable);

	void setFilesToGenerate(Collection<IModuleGenerateFromIPTB.EIPTBFileType> fileTypes);
}
