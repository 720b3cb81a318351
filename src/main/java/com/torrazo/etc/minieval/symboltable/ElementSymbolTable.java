/*
 * Exposes an element's named values as a symbol table, turning the element's lookup failure into a
 * false result from contains().
 */
package com.torrazo.etc.minieval.symboltable;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.etc.minieval.IMiniEvalSymbolTable;

public class ElementSymbolTable implements IMiniEvalSymbolTable {
	
	private IElement element;
	
	public ElementSymbolTable(IElement element)
	{
		this.element = element;
	}

	@Override
	public boolean contains(String key) {
		// The element signals an unknown key with IllegalArgumentException
		try
		{
			element.getValueString(key);
			return true;
		}
		catch(IllegalArgumentException ex)
		{
			return false;
		}
	}

	@Override
	public String get(String key) {
		// Unlike contains(), an unknown key here lets the IllegalArgumentException propagate to
		// the caller.
		return element.getValueString(key);
	}

}
