/*
 * A tree cell renderer that returns a new label for each InterfaceLocationWLTree node, dark blue
 * and bold when its location is a DQS group with cs equal to -1. Any other node reuses this label
 * and shows its toString text.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class RendererWLtree extends JLabel implements TreeCellRenderer {
	private boolean bSelected;

	public Component getTreeCellRendererComponent(JTree tree, final Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean b) {

		bSelected = selected;
		if (value instanceof InterfaceLocationWLTree) {
			final InterfaceLocationWLTree target = (InterfaceLocationWLTree) value;
			// A fresh label per node keeps the bold blue style from carrying over to other nodes.
			final JLabel retVal = new JLabel(target.toString());
			if (target.interface_location instanceof IPLLSweep.InterfaceLocationDQSGroup
					&& ((IPLLSweep.InterfaceLocationDQSGroup) target.interface_location).cs == -1) {
				retVal.setForeground(new Color(0, 50, 100));
				retVal.setFont(retVal.getFont().deriveFont(Font.BOLD));
			}
			return retVal;
		} else {
			setText(value.toString());
		}
		return this;
	}
}
