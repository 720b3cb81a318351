/*
 * Wraps a GDParameterization in a panel with a caption label above a table backed by
 * ParameterizationTableModel; each getGUI call builds new components from the stored
 * parameterization.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.GDParameterization;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ViewParameterization {

	
	private final GDParameterization parameterization;
	
	public ViewParameterization(GDParameterization parameterization) {
		this.parameterization = parameterization;

	}

	public Container getGUI() {
		JPanel parameterizationGUI2 = new JPanel();
		JLabel label = new JLabel("PHY variation parameterization:");
		JTable table = new JTable(new ParameterizationTableModel(parameterization));
		
		
		parameterizationGUI2.setLayout(new BorderLayout());
		parameterizationGUI2.add(label,BorderLayout.NORTH);
		parameterizationGUI2.add(table,BorderLayout.CENTER);
		
		return parameterizationGUI2;

	}
}
