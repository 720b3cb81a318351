// Stand-in for the host CAD tool's API (SOPC Builder): validation of an element against the elements it depends on.
package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.Collection;

public interface IElementValidateWithParent {
	Collection<IElement> getDependencies(IModule module);

	boolean validateWithParent(Collection<IElement> dependencies, IMessageLogger logger);
}
