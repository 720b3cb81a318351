/*
 * Looks symbols up in a map; a null map behaves as an empty table.
 */
package com.torrazo.etc.minieval.symboltable;

import com.torrazo.etc.minieval.IMiniEvalSymbolTable;

import java.util.Map;

public class SimpleSymbolTable implements IMiniEvalSymbolTable {

  Map<String, String> symbols;

  public SimpleSymbolTable(Map<String, String> symbols) {
    this.symbols = symbols;
  }

  public boolean contains(String key) {
    // A key mapped to null is reported as contained, yet get() returns null for it.
    if (symbols != null)
      return symbols.containsKey ( key );
    return false;
  }

  public String get(String key) {
    if (symbols != null)
      return symbols.get( key );
    return null;
  }
}
