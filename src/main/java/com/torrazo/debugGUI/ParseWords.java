package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDWordList;

/** Simple way to show raw values from MMI */
public class ParseWords  {
	private final String name;

	public ParseWords(String name) {
		this.name = name;
	}

	/**
	 * Returns one node covering numInt words starting at startInt.
	 */
	public GDWordList parse(MMI mmi, int startInt, int numInt) {
		return new GDWordList(name,mmi,startInt,numInt);
	}
}
