package com.torrazo.debugGUI;

import java.util.List;

/**
 * Branch elements for the ElementTreeModel
 */
public interface Branch {
	/**
	 * Children are untyped, so each element may be a leaf or another Branch.
	 */
	List<Object> getChildren();
}
