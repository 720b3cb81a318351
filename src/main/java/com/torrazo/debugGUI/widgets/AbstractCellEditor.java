package com.torrazo.debugGUI.widgets;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Base of a cell editor that only hands its component over: it keeps no
 * value and every edit stops at once, telling its listeners.
 */
public class AbstractCellEditor implements CellEditor {

	protected EventListenerList listenerList = new EventListenerList();

	public Object getCellEditorValue() {
		return null;
	}

	public boolean isCellEditable(EventObject e) {
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	public boolean stopCellEditing() {
		for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class))
			l.editingStopped(new ChangeEvent(this));
		return true;
	}

	public void cancelCellEditing() {
		for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class))
			l.editingCanceled(new ChangeEvent(this));
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}
}
