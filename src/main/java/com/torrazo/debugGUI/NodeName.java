package com.torrazo.debugGUI;

/** Objects that implement this interface can be displayed in the TreeDisplay object as a node with the title
	that this function returns.
*/

public interface NodeName {
	/** @return The name of the object - this is what will appear as the node name in the TreeDisplay. */
	String getName();
}
