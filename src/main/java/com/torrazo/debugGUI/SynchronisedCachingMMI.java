/*
 * Wraps another MMI so that reads and writes to it go through one at a time under a private lock.
 * Each value read is recorded in a map by address, and any write empties that map, while getMutex
 * and close go straight to the wrapped MMI.
 */
package com.torrazo.debugGUI;

import java.util.HashMap;

/**
 * Class to force MMI transactions to be serialised, with
 * no data cached
 * 
 *
 */
public class SynchronisedCachingMMI implements MMI {
	private final MMI parent;
	private final Object lock = new Object();
	private final HashMap<Integer,Integer> cache = new HashMap<Integer,Integer>();
	
	public SynchronisedCachingMMI(MMI parent) {
		this.parent=parent;
	}
	
	@Override
	public int read(int address) {
		
		synchronized(lock) {
			
         int value = parent.read(address);
         
         cache.put(address, value);
         
         return value;
        }
	}

	@Override
	public void write(int address, int data) {
		cache.clear();
		
		synchronized(lock) {
			parent.write(address,data);
		}
	}


	@Override
	public Object getMutex() {
		return parent.getMutex();
	}
	
	@Override
	public void close() {
		parent.close();
	}

}
