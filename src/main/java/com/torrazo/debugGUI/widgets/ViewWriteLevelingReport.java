/*
 * Shows a write levelling report as a tree table under a label that names the report. getGUI
 * builds the Swing component around a ReportModel, which reads every phase and delay string from
 * the report once, when it is constructed. The model stores those strings in two flat arrays and
 * serves them by tree node, with the interface level messages on the top row. Because the model
 * never changes after construction, its listener methods do nothing.
 */
package com.torrazo.debugGUI.widgets;

import com.torrazo.debugGUI.datatypes.GDWriteLevelingReport;
import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The write levelling report: a tree table with one row per DQS group and,
 * below it, one row per chip select, showing the phase and delay reports.
 */
public class ViewWriteLevelingReport {

	private static final int PHASE_COLUMN = 1;
	private static final int DELAY_COLUMN = 2;

	/**
	 * Read by getGUI for the label and by ReportModel, which copies its strings out when built.
	 */
	private final GDWriteLevelingReport report;

	public ViewWriteLevelingReport(GDWriteLevelingReport report) {
		this.report = report;
	}

	public Container getGUI() {
		JPanel gui = new JPanel();
		gui.setLayout(new BorderLayout());

		JLabel label = new JLabel(report.getName() + ":");

		JTreeTable table = new JTreeTable(new ReportModel());
		table.tree.setCellRenderer(new RendererWLtree());
		// With resizing off, the preferred widths set below are kept, and the table can be wider
		// than its panel.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getColumnModel().getColumn(0).setPreferredWidth(180);
		table.getColumnModel().getColumn(PHASE_COLUMN).setPreferredWidth(450);
		table.getColumnModel().getColumn(DELAY_COLUMN).setPreferredWidth(450);
		// getRowCount is read again on every pass and grows as each row opens, so the loop also
		// reaches the rows it has just shown and the whole tree ends up expanded.
		for (int row = 0; row < table.tree.getRowCount(); row++) {
			table.tree.expandRow(row);
		}

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		// A JTable adds its own header only inside a JScrollPane, so here the header is placed
		// above the table by hand.
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		tablePanel.add(table, BorderLayout.CENTER);

		gui.add(label, BorderLayout.NORTH);
		gui.add(tablePanel, BorderLayout.CENTER);
		return gui;
	}

	/**
	 * Tree of interface locations (top, DQS groups, chip selects) with the
	 * phase and delay reports as columns (the top row holds the interface
	 * level messages). The reports are read once, in
	 * rows of (number of ranks + 1) per DQS group: the group, then each rank.
	 */
	class ReportModel implements TreeTableModel {
		private final String[] columnNames = { "Interface location", "Phase", "Delay" };
		private final int numRanks = report.getNumRanks();
		private final String[] phase = new String[report.getReportLength()];
		private final String[] delay = new String[report.getReportLength()];
		private final InterfaceLocationWLTree root =
			new InterfaceLocationWLTree(new IPLLSweep.InterfaceLocationTop(), numRanks, report.getDQSWidth());

		/**
		 * Each message is followed by a space, so the text ends with a space; with no messages it
		 * stays empty.
		 */
		private String interfaceMessages = "";

		ReportModel() {
			for (String message : report.getListOfInterfaceLevelMessages()) {
				interfaceMessages += message + " ";
			}
			for (int dqs = 0; dqs < report.getDQSWidth(); dqs++) {
				phase[index(dqs, -1)] = report.getPhaseReportForDqsGroup(dqs);
				delay[index(dqs, -1)] = report.getDelayReportForDqsGroup(dqs);
				for (int cs = 0; cs < numRanks; cs++) {
					phase[index(dqs, cs)] = report.getPhaseReportForDqsGroupCs(dqs, cs);
					delay[index(dqs, cs)] = report.getDelayReportForDqsGroupCs(dqs, cs);
				}
			}
		}

		/**
		 * Gives each group a block of numRanks + 1 slots, with the group first (cs = -1) and then
		 * its ranks. With 2 ranks, group 1 gets 3 for itself and 4 and 5 for ranks 0 and 1.
		 */
		private int index(int dqs, int cs) {
			return dqs * (numRanks + 1) + cs + 1;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int column) {
			// Marks the first column as the tree column; the other two hold plain strings.
			return column == 0 ? TreeTableModel.class : String.class;
		}

		public Object getValueAt(Object node, int column) {
			if (column == 0) {
				// The tree column gets the node itself, and the tree renderer draws it.
				return node;
			}
			IPLLSweep.InterfaceLocation location = ((InterfaceLocationWLTree) node).interface_location;
			if (location instanceof IPLLSweep.InterfaceLocationTop) {
				// The top row has no group or rank, so it holds the interface messages under Phase
				// and an empty Delay.
				return column == PHASE_COLUMN ? interfaceMessages : "";
			}
			switch (column) {
			case PHASE_COLUMN:
				return phase[index(location.dqs, location.cs)];
			case DELAY_COLUMN:
				return delay[index(location.dqs, location.cs)];
			default:
				return "";
			}
		}

		/**
		 * Only the tree column reports editable, and setValueAt ignores what it is given, so no
		 * value is ever stored.
		 */
		public boolean isCellEditable(Object node, int column) {
			return column == 0;
		}

		public void setValueAt(Object aValue, Object node, int column) {
		}

		public Object getRoot() {
			return root;
		}

		public Object getChild(Object parent, int index) {
			return ((InterfaceLocationWLTree) parent).getChildren()[index];
		}

		public int getChildCount(Object parent) {
			Object[] children = ((InterfaceLocationWLTree) parent).getChildren();
			// A node whose children are null counts as a leaf.
			return children == null ? 0 : children.length;
		}

		public boolean isLeaf(Object node) {
			return getChildCount(node) == 0;
		}

		public int getIndexOfChild(Object parent, Object child) {
			for (int i = 0; i < getChildCount(parent); i++) {
				// Children are matched by identity, and -1 is returned when the node is not a
				// child of parent.
				if (getChild(parent, i) == child) {
					return i;
				}
			}
			return -1;
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public void addTreeModelListener(TreeModelListener l) {
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}
	}
}
