// Stand-in for the host CAD tool's API (SOPC Builder): walks the connections of a system.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The system is the set of connections the host made with connect(), each
 * from a master connection point to a slave one. A connection point is known
 * by its module and name, as a module may make its connection points anew.
 * The infos of the other end of a connection are its connection point, then
 * its module.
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

	private static class Connection {
		final IModule masterModule, slaveModule;
		final String masterName, slaveName;

		Connection(IConnectionPoint master, IConnectionPoint slave) {
			masterModule = master.getModule();
			masterName = master.getName();
			slaveModule = slave.getModule();
			slaveName = slave.getName();
		}
	}

	private static final List<Connection> connections = new ArrayList<Connection>();

	/** Connects a master connection point (e.g. a clock output) to a slave one. */
	public static void connect(IConnectionPoint master, IConnectionPoint slave) {
		connections.add(new Connection(master, slave));
	}

	/** The modules whose connections the walker sees, or null for all. */
	private final Collection<IElement> scope;

	private EnsembleWalker(Collection<IElement> scope) {
		this.scope = scope;
	}

	public static EnsembleWalker create(IModule module) {
		return new EnsembleWalker(null);
	}

	/** A walker that sees only the connections to or from the given elements. */
	public static EnsembleWalker create(Collection<IElement> elements) {
		return new EnsembleWalker(elements);
	}

	/** The infos of the masters connected to the slave connection point cp. */
	public List<ElementInfo> getMasteringInfos(IConnectionPoint cp) {
		List<ElementInfo> result = new ArrayList<ElementInfo>();
		for (Connection c : connections) {
			if (c.slaveModule == cp.getModule() && c.slaveName.equals(cp.getName())) {
				addInfos(result, c.masterModule, c.masterName);
			}
		}
		return result;
	}

	/** The infos of the slaves connected to the master connection point cp. */
	public List<ElementInfo> getMasteredInfos(IConnectionPoint cp) {
		List<ElementInfo> result = new ArrayList<ElementInfo>();
		for (Connection c : connections) {
			if (c.masterModule == cp.getModule() && c.masterName.equals(cp.getName())) {
				addInfos(result, c.slaveModule, c.slaveName);
			}
		}
		return result;
	}

	private void addInfos(List<ElementInfo> result, IModule module, String cpName) {
		if (scope != null && !scope.contains(module)) {
			return;
		}
		for (IConnectionPoint cp : module.getConnectionPoints()) {
			if (cp.getName().equals(cpName)) {
				result.add(new ElementInfo((IElement) cp));
			}
		}
		result.add(new ElementInfo(module));
	}
}
