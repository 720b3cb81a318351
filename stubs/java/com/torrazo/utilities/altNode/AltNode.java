// Stand-in for the host CAD tool's API (SOPC Builder): a node of a PTF tree, with its assignments and children.
package com.torrazo.utilities.altNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AltNode {
	private final String type;
	private final String name;
	private final Map<String, String> assignments = new LinkedHashMap<String, String>();
	private final List<AltNode> children = new ArrayList<AltNode>();

	public AltNode(String name) {
		this(null, name);
	}

	public AltNode(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getAssignments() {
		return assignments;
	}

	public List<AltNode> getChildren() {
		return children;
	}

	public static class Builder {
		private final AltNode node;

		public Builder(AltNode node) {
			this.node = node;
		}

		public void addAssignment(String name, String value) {
			node.assignments.put(name, value);
		}

		public void addChild(AltNode child) {
			node.children.add(child);
		}
	}
}
