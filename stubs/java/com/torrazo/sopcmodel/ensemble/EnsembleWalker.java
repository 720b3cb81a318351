// Stand-in for the host CAD tool's API (SOPC Builder): walks the connections of a system.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * There is no system around the modules here: no connection joins two
 * elements, so nothing masters or is mastered by a connection point.
 */
public class EnsembleWalker {
	public static class ElementInfo {
		private final IElement element;

		public ElementInfo(IElement element) {
			this.element = element;
		}

		public IElement getElement() {
			return element;
		}
	}

	public static EnsembleWalker create(IModule module) {
		return new EnsembleWalker();
	}

	public static EnsembleWalker create(Collection<IElement> elements) {
		return new EnsembleWalker();
	}

	public List<ElementInfo> getMasteringInfos(IConnectionPoint cp) {
		return new ArrayList<ElementInfo>();
	}

	public List<ElementInfo> getMasteredInfos(IConnectionPoint cp) {
		return new ArrayList<ElementInfo>();
	}
}
