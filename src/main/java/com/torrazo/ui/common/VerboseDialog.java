package com.torrazo.ui.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog that lists messages too many for a message box,
 * such as the errors found in a preset.
 */
public class VerboseDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private List<String> messages;

    public VerboseDialog(String title, List<String> messages) {
        super((Frame) null, title, true);
        this.messages = messages;
    }

    /**
     * Lay the messages out and show the dialog until the user closes it.
     */
    public void init() {
        JTextArea text = new JTextArea(20, 60);
        for (String message : messages) {
            text.append(message);
            text.append("\n");
        }
        text.setEditable(false);
        text.setCaretPosition(0);

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);

        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
