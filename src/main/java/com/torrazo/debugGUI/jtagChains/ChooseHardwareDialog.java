/*
 * Runs a modal dialog that shows the given hardware as a tree and lets the user pick one
 * AltmemphyDebug node whose name starts with one of the JTAG_PREFIXS entries. The tree selection
 * listener stores a valid pick in selection and enables Ok only then. Ok keeps that pick, while
 * Cancel or closing the window clears it, and all three set hasFinished and hide the dialog.
 * Because the dialog is modal, the caller's setVisible(true) returns only after that, and
 * getResult can then be read.
 */
package com.torrazo.debugGUI.jtagChains;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ChooseHardwareDialog extends JDialog {
	public static final String[] JTAG_PREFIXS = { "6e:82:", "6e:85" };

	private static final long serialVersionUID = 1L;

	/**
	 * Written only by the tree listener and Cancel, so it is either null or a node that passed
	 * isAltmemphyDebugPort.
	 */
	private AltmemphyDebug selection = null;
	/**
	 * Set before hiding, so getResult can tell a closed dialog from one never shown.
	 */
	private boolean hasFinished = false;
	private JButton okButton;

	public ChooseHardwareDialog(Frame owner, AllHardware hardware) {
		super(owner, "Select Hardware", true);

		AvailableDevices.TreeModelAdaptor mIadaptor = new AvailableDevices.TreeModelAdaptor(hardware);
		JTree t = new JTree(mIadaptor);
		t.addTreeSelectionListener(new TreeSelectionL());
		t.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expanding a row adds rows below it, so later indexes can reach children just revealed;
		// indexes past the last row have no effect.
		for (int i = 0; i < 5; i++) {
			t.expandRow(i);
		}

		JPanel cntrPnl = new JPanel();
		cntrPnl.setLayout(new BorderLayout());
		cntrPnl.add(new JLabel("Choose your hardware"), BorderLayout.NORTH);
		ScrollPane sp = new ScrollPane();
		sp.add(t);
		sp.setPreferredSize(new Dimension(300, 200));
		cntrPnl.add(sp, BorderLayout.CENTER);

		JPanel jPnl = new JPanel();
		jPnl.setLayout(new BoxLayout(jPnl, BoxLayout.X_AXIS));
		jPnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPnl.add(Box.createHorizontalGlue());
		JButton cancelButton = new JButton("Cancel");
		final CancelActionListener cancel = new CancelActionListener();
		cancelButton.addActionListener(cancel);
		jPnl.add(cancelButton);
		jPnl.add(Box.createRigidArea(new Dimension(10, 0)));
		okButton = new JButton("Ok");
		okButton.addActionListener(new OkActionListener());
		// Starts disabled so OkActionListener can rely on selection being non-null.
		okButton.setEnabled(false);
		jPnl.add(okButton);

		cntrPnl.add(jPnl, BorderLayout.SOUTH);
		setContentPane(cntrPnl);
		// Routes the close box through Cancel so getResult returns null instead of throwing; the
		// null event is never read.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel.actionPerformed(null);
			}
		});
	}

	class TreeSelectionL implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath tp = e.getPath();
			Object obj = tp.getLastPathComponent();
			// A non-AltmemphyDebug node, or one without a matching prefix, clears selection and
			// disables Ok.
			if (obj instanceof AltmemphyDebug) {
				AltmemphyDebug mmi = (AltmemphyDebug) obj;
				if (isAltmemphyDebugPort(mmi)) {
					selection = mmi;
				} else {
					selection = null;
				}
			} else {
				selection = null;
			}
			okButton.setEnabled(selection != null);
		}
	}

	class CancelActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			selection = null;
			hasFinished = true;
			setVisible(false);
		}
	}

	class OkActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (selection == null)
				throw new RuntimeException("Assert: OK button shouldn't be enabled");
			hasFinished = true;
			setVisible(false);
		}
	}

	/**
	 * Returns the pick after Ok, null after Cancel or close, and throws if neither has happened.
	 */
	public AltmemphyDebug getResult() {
		if (hasFinished)
			return selection;

		throw new IllegalStateException("Dialog not closed yet");
	}

	public static boolean isAltmemphyDebugPort(AltmemphyDebug mmi) {
		String name = mmi.getName();
		// For a name beginning "6e:82:", the first prefix matches and the loop returns true at
		// once.
		for (String jtag_prefix : JTAG_PREFIXS)
			if (name.startsWith(jtag_prefix))
				return true;
		return false;
	}
}
