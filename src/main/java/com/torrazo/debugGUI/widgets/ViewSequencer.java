/*
 * Shows a sequencer as a labelled two-column table of names and values. The table model reads the
 * sequencer's fields on each cell request and keeps no copy of them.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ViewSequencer {

	private final GDSequencer sequencer;

	public ViewSequencer(GDSequencer sequencer) {
		this.sequencer = sequencer;
	}

	public Container getGUI() {
		JPanel sequencerGUI = new JPanel();
		JLabel label = new JLabel(sequencer.getName() + ":");
		// The table goes into the panel without a scroll pane, so Swing shows no column header for
		// it.
		JTable table = new JTable(new SequencerTableModel());

		sequencerGUI.setLayout(new BorderLayout());
		sequencerGUI.add(label, BorderLayout.NORTH);
		sequencerGUI.add(table, BorderLayout.CENTER);

		return sequencerGUI;
	}

	/**
	 * Name / value rows: the sequencer type, whether it sweeps every rank,
	 * then one row per sweep it exposes.
	 */
	class SequencerTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		protected String[] columnNames = { "Name", "Value" };

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getRowCount() {
			// Two fixed rows come first, so row r from 2 on shows sweep r - 2; with three sweeps
			// there are five rows.
			return 2 + sequencer.sequencer_sweeps.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int r, int c) {
			final String name;
			final String value;
			if (r == 0) {
				name = "Sequencer Type";
				value = sequencer.getType().Message();
			} else if (r == 1) {
				name = "Multiple rank sweeps";
				value = sequencer.supportMultipleRank() ? "yes" : "no";
			} else {
				GDFullSweepKnowledge sweep = sequencer.sequencer_sweeps.get(r - 2);
				name = "Sweep";
				value = "" + sweep.sweep_type;
			}
			// Column 0 gets the row's name and any other column gets its value.
			return c == 0 ? name : value;
		}
	}
}
