// Stand-in for the host CAD tool's API (SOPC Builder): a module instance in a system.
package com.torrazo.entityinterfaces;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.util.List;

public interface IModule extends IElement {
	List<IConnectionPoint> getConnectionPoints();

	IModuleGenerateHDL getGenerator();
}
