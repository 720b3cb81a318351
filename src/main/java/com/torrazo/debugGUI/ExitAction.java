/*
 * Swing action labelled with the translated "Exit" text and mnemonic X; performing it only sets
 * the shutting-down event, which is taken from the AppState's shutdown manager once, at
 * construction.
 */
package com.torrazo.debugGUI;

import altera.util.Event;
import altera.util.I18;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Button to initiate an exit from the GUI */
class ExitAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    final private Event doExitEvent;
    
    public ExitAction(AppState appState)
    {
        super(I18.n("Exit"));
        putValue(Action.MNEMONIC_KEY,(int)'X');
        doExitEvent = appState.getSDManager().getShuttingDownEvent();
    }
    public void actionPerformed(ActionEvent ev)
    {
        doExitEvent.set();
    }
}
