/*
 * Shows each tree node by the NodeName name of the object ElementTreeModel.getBestParse returns
 * for it, or as "(unnamed:)" plus its toString; that string goes to the default renderer, keeping
 * its standard look.
 */
package com.torrazo.debugGUI;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class CellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 7133369908366362940L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		String name;
		Object t = ElementTreeModel.getBestParse(value);
		if (t instanceof NodeName) {
			name = ((NodeName)t).getName();
		} else {
			name = "(unnamed:)" + value.toString();
		}
		
		Component out = super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);
		return out;
	}
}
