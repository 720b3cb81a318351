/*
 * Gives one address two tree views: a GDInt and a one-word GDWordList, both with the same name and
 * both read through the same MMI.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDInt;
import com.torrazo.debugGUI.datatypes.GDWordList;

import java.util.ArrayList;
import java.util.List;

public class ParseInt {
	private final String name;
	public ParseInt(String name) {this.name=name;}

	public List<Object> parse(MMI mmi, int addr) {
		List<Object> result = new ArrayList<Object>();
		result.add(new GDInt(name, mmi, addr));
		result.add(new GDWordList(name, mmi, addr, 1));
		return result;
	}
}
