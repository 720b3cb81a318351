/*
 * Holds the current hardware connection, an MMI and its DDR3Interface, along with preferences and
 * a shutdown manager, and tells interested parties when that connection changes. Listeners are
 * held through weak references in a minor or a major list. mmiHasChanged calls the live listeners,
 * drops cleared ones, and on a major change also releases every Event queued by
 * waitForStateChange. A daemon thread drains the reference queue and prints the name recorded for
 * each collected listener.
 */
package com.torrazo.debugGUI;

import altera.util.Event;
import altera.util.Preferences;
import altera.util.ShutdownManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application state.
 */
public class AppState {
	
	private MMI mmi;
	private DDR3Interface interf;
	private LinkedList<Event> majorChangeEventVariables = new LinkedList<Event>();
	private final List<WeakReference<HWChangedListener>> majorChangeListeners = new ArrayList<WeakReference<HWChangedListener>>();
	private final List<WeakReference<HWChangedListener>> minorChangeListeners = new ArrayList<WeakReference<HWChangedListener>>();
	private ReferenceQueue<HWChangedListener> refQueue = new ReferenceQueue<HWChangedListener>();
	/**
	 * Keyed by the weak reference itself because a collected listener's toString can no longer be
	 * called, so the name is captured at registration.
	 */
	private HashMap<WeakReference<HWChangedListener>, String> refInfo = new HashMap<WeakReference<HWChangedListener>, String>();
	private ShutdownManager shutdownManager;
	private Preferences<EPrefs> preferences;
	
	
	public AppState(final MMI mmi, final DDR3Interface interf) {
		this.mmi = mmi;
		this.interf = interf;
		shutdownManager = new ShutdownManager();
		preferences = new Preferences<EPrefs>( EPrefs.class, "altmemphy", "debuggui", shutdownManager);
		
		Thread t = new Thread() {
			public void run() {
				while (true) {
					try {
						// remove() blocks until the collector enqueues a cleared reference;
						// interruption ends the loop, and being a daemon the thread never keeps
						// the JVM alive.
						Reference<? extends HWChangedListener> r = refQueue.remove();
						System.out.println("WeakRefDebugging:" + refInfo.get(r));
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();		
	}

	public synchronized MMI getMMI() {
		return mmi;
	}
	public synchronized  DDR3Interface getInterface() {
		return interf;
	}

	/**
	 * The previous MMI is closed before the new pair is stored, then a MAJOR change is fired so
	 * waiters and major listeners see the new state.
	 */
	public synchronized void setState(MMI newMmi, DDR3Interface newInterf) {
		if (mmi != null) {
			mmi.close();
		}
		this.mmi = newMmi;
		this.interf = newInterf;
		mmiHasChanged(EChangeType.MAJOR);		
	}

	public synchronized void waitForStateChange(Event eventVariable) {
		this.majorChangeEventVariables.add(eventVariable);
	}
	

	
	public synchronized void addChangedListener(HWChangedListener c) {
		addChangedListener(EChangeType.MINOR, c);
	}

	public enum EChangeType { 
		MINOR,
		MAJOR
	};
	
	public synchronized void addChangedListener( EChangeType changeType, HWChangedListener c) {
		WeakReference<HWChangedListener> r = new WeakReference<HWChangedListener>(c, refQueue);
		refInfo.put(r, c.toString());
		switch (changeType) {
		case MAJOR:
			majorChangeListeners.add(r);
			return;
		case MINOR:
			minorChangeListeners.add(r);
			return;
		default:
			throw new RuntimeException("Unknown EChangeType" + changeType);
		}
	}
	
	public synchronized void mmiHasChanged(EChangeType changeType) {
		List<WeakReference<HWChangedListener>> x;
		switch(changeType) {
		case MAJOR:
			for (Event e : this.majorChangeEventVariables) {
				e.set();
			}
			// Each Event is set once and then forgotten, so a caller must call waitForStateChange
			// again to hear of a later major change.
			this.majorChangeEventVariables.clear();
			x = this.majorChangeListeners;
			break;
		case MINOR:
			x = this.minorChangeListeners;
			break;
		default:
			throw new RuntimeException("Unknown EChangeType" + changeType);
		}
		
		
		

		// Listeners run while this object's lock is held; a reference whose listener was collected
		// yields null and is removed through the iterator.
		for (Iterator<WeakReference<HWChangedListener>> iter = x.iterator(); iter.hasNext(); ) {
			WeakReference<HWChangedListener> r = iter.next();
			HWChangedListener l = r.get();
			if (l != null) {
				l.hardwareChanged();
			} else {
				iter.remove();
			}
		}
	}

	public  ShutdownManager getSDManager() {
		return this.shutdownManager;
	}

	public Preferences<EPrefs> getPrefs() {
		return preferences;
	}
}
