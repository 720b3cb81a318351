/*
 * Builds a new panel on each getGUI call, with four labelled rows in a two-column grid: three
 * checkboxes and one text field preset to "0%". The controls get no listeners, and their state is
 * not read anywhere in this class.
 */
package com.torrazo.debugGUI.widgets;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TurboMode {

	public Container getGUI() {
			
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Labels go in grid column 0 and their controls in column 1; one constraints object can be
		// reused because GridBagLayout copies the constraints on each add.
		c.gridx = 0;
		c.gridy = 0;
		
		panel.add(new JLabel("Enable Turbo Mode"), c);
		
		c.gridx = 1;
		c.gridy = 0;
		panel.add(new JCheckBox(), c);
		
		c.gridx = 0;
		c.gridy = 1;
		
		panel.add(new JLabel("Reduce Latency"), c);
		
		c.gridx = 1;
		c.gridy = 1;
		panel.add(new JCheckBox(), c);

		c.gridx = 0;
		c.gridy = 2;
		
		panel.add(new JLabel("DDR31066 Support"), c);
		
		c.gridx = 1;
		c.gridy = 2;
		panel.add(new JCheckBox(), c);
		
		c.gridx = 0;
		c.gridy = 3;
		
		panel.add(new JLabel("Power Saving"), c);
		
		c.gridx = 1;
		c.gridy = 3;
		panel.add(new JTextField("0%"), c);
		
		return panel;
	}
}
