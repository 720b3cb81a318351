// Stand-in for the host CAD tool's API (SOPC Builder): an element that writes its own PTF section.
package com.torrazo.sopcmodel.ptf;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.utilities.altNode.AltNode;

public interface IElementGeneratePTF {
	AltNode generatePTF(IMessageLogger logger);
}
