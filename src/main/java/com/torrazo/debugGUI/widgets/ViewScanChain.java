/*
 * Shows every bit of a raw scanchain as a checkbox under its bit number. The number of bits comes
 * from Scanchains.length for the scanchain's type. Each checkbox uses an SCAdaptor model that
 * reads its state live from scanChain.getAt. Clicking a box queues an UpdateScanChainCommand and
 * keeps no local state.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.Scanchains;
import com.torrazo.debugGUI.UpdateScanChainCommand;
import com.torrazo.debugGUI.datatypes.GDRawScanChain;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;


public class ViewScanChain  {

	private final JPanel gui;
	private final GDRawScanChain scanChain;
	private final ProcessingThread processingThread;

	public ViewScanChain(GDRawScanChain scanChain, ProcessingThread processingThread) {
		this.scanChain = scanChain;
		this.processingThread = processingThread;
		gui = new JPanel();
		int xsize = Scanchains.length(scanChain.sc.type);
		final int gridy = 4;
		gui.setLayout(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		GridBagConstraints c2 = new GridBagConstraints();
		JLabel label = null;
		// bits are laid out right to left, each bit number above its checkbox
		c1.anchor = GridBagConstraints.SOUTH;
		c2.anchor = GridBagConstraints.NORTH;
		// Bits fill rows of four from right to left: bit 5 gives j = 1 and grid column 4 - 1 - 1 =
		// 2, with its label in grid row 2 and its checkbox in row 3; bit 0 sits in the rightmost
		// column 3.
		for (int i = 0; i < xsize; i++) {
			int j = i / gridy;
			c1.gridx = c2.gridx = gridy - i % gridy - 1;
			c1.gridy = 2 * j;
			c2.gridy = 2 * j + 1;
			label = new JLabel("" + i);
			gui.add(label, c1);
			JCheckBox checkeBox = new JCheckBox();
			checkeBox.setModel(new SCAdaptor(i));
			gui.add(checkeBox, c2);

		}
	}
	
	public Container getGUI() {
		return gui;

	}

	/**
	 * Has no selection state of its own: the shown state always comes from the scanchain, and
	 * setting it only queues a command.
	 */
	class SCAdaptor extends javax.swing.JToggleButton.ToggleButtonModel {

		private static final long serialVersionUID = 1L;
		private final int bitno;
		public SCAdaptor(int i) {
			bitno = i;
		}
		

		@Override
		public boolean isSelected() {
			
			return scanChain.getAt(bitno);
		}

		@Override
		public void setSelected(boolean b) {
			// The box shows the new state only once scanChain.getAt returns it, since isSelected
			// reads from there and not from this model.
			UpdateScanChainCommand update = new UpdateScanChainCommand(scanChain.sc, bitno, b);
			processingThread.addCommand(update);
			
		}
		
	}

}
