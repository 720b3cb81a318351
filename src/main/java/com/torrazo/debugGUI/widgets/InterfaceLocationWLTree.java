/*
 * Builds a three-level tree of interface locations that is expanded on demand. The top level holds
 * one DQS-group node per DQS index. Each DQS-group node whose cs is -1 holds one node per chip
 * select, and chip-select nodes have no children. getChildren builds a node's children on first
 * call and caches them, and toString gives each node's display label.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.IPLLSweep;

public class InterfaceLocationWLTree {
	int n_cs;
	int n_dqs;
	IPLLSweep.InterfaceLocation interface_location;
	Object[] children_cache;

	public InterfaceLocationWLTree(IPLLSweep.InterfaceLocation interface_location, int n_cs, int n_dqs) {
		this.interface_location = interface_location;
		children_cache = null;
		this.n_cs = n_cs; this.n_dqs = n_dqs;
	}

	/**
	 * Leaves get null, which also means "not built yet", so for a leaf the type checks run again
	 * on each call and it still returns null.
	 */
	protected Object[] getChildren() {
		if( children_cache == null ) {
			InterfaceLocationWLTree[] children = null;
			if( interface_location instanceof IPLLSweep.InterfaceLocationTop ) {
				children = new InterfaceLocationWLTree[n_dqs];
				for (int j = 0; j<children.length; j++)
					children[j] = new InterfaceLocationWLTree(new IPLLSweep.InterfaceLocationDQSGroup(-1, j), n_cs, n_dqs);

			} else if ( interface_location instanceof IPLLSweep.InterfaceLocationDQSGroup ) {
				// A cs of -1 marks a group not yet split by chip select; its children keep its dqs
				// and take chip selects 0 to n_cs-1.
				if( ((IPLLSweep.InterfaceLocationDQSGroup) interface_location).cs == -1) {
					int dqs = ((IPLLSweep.InterfaceLocationDQSGroup) interface_location).dqs;
					children = new InterfaceLocationWLTree[n_cs];
					for (int j = 0; j<children.length; j++)
						children[j] = new InterfaceLocationWLTree(new IPLLSweep.InterfaceLocationDQSGroup(j, dqs), n_cs, n_dqs);
				}
			}
			children_cache = children;
		}
		return children_cache;
	}

	public String toString() {
		String that;
		if( interface_location instanceof IPLLSweep.InterfaceLocationTop ) {
			that = "Top Level";
		} else if ( interface_location instanceof IPLLSweep.InterfaceLocationDQSGroup && ((IPLLSweep.InterfaceLocationDQSGroup) interface_location).cs == -1) {
			that = "DQS Group #" + interface_location.dqs;
		} else if ( interface_location instanceof IPLLSweep.InterfaceLocationDQSGroup && ((IPLLSweep.InterfaceLocationDQSGroup) interface_location).cs != -1) {
			that = "   - Chip Select #" + interface_location.cs;
		} else {
			// A location of any other type has no label.
			that = null;
		}
		return that;
	}
}
