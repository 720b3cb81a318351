/*
 * A Swing action whose label is the localized About text; when fired, it shows an information
 * dialog over the given parent, filling the localized about message with the version's long string
 * and date.
 */
package com.torrazo.debugGUI;

import altera.util.I18;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AboutAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Version version;

	private Component parent;

	public AboutAction(Component parent, Version version) {
		super(I18.n("About"));
		this.parent = parent;
		this.version = version;
	}

	public void actionPerformed(ActionEvent e) {
		String message = I18.n("about_message", version.getLongString(), version.getDate());
		JOptionPane.showMessageDialog(parent, message, I18.n("about_title"), JOptionPane.INFORMATION_MESSAGE);
	}

}
