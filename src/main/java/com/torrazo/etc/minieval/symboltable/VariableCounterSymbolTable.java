/*
 * Wraps another symbol table and records which keys are read through get(), so callers can learn
 * which variables an evaluation used; clearStats() resets the record between runs.
 */
package com.torrazo.etc.minieval.symboltable;

import com.torrazo.etc.minieval.IMiniEvalSymbolTable;

import java.util.ArrayList;
import java.util.Collection;

public class VariableCounterSymbolTable implements IMiniEvalSymbolTable {
	private IMiniEvalSymbolTable symboltable;
	private Collection<String> usedVariables = new ArrayList<String>();
	
	public VariableCounterSymbolTable (IMiniEvalSymbolTable symboltable) { 
		this.symboltable = symboltable; 
	}
	
	public boolean contains(String key) {
		return symboltable.contains(key);
	}
	public String get(String key) {
		// Keeps one entry per key, in order of first access; contains() calls are not recorded.
		if (!usedVariables.contains(key)) {
			usedVariables.add(key);
		}
		return symboltable.get(key);
	}
	
	/**
	 * Returns the live list, so a later clearStats() also empties what callers hold.
	 */
	public Collection<String> getUsedVariables() { return usedVariables; }
	
	public void clearStats() { usedVariables.clear(); }
}
