// Stand-in for the host CAD tool's API (SOPC Builder): a module told which tool it starts in.
package com.torrazo.entityinterfaces.moduleext;

public interface IModuleSetInitialParameterValues {
	enum EToolContext { STANDALONE, SOPC_BUILDER }

	void setInitialParameterValues(EToolContext context);
}
