/*
 * Chains several symbol tables and looks keys up in list order, so the first table that contains a
 * key supplies its value and shadows the tables after it.
 */
package com.torrazo.etc.minieval.symboltable;

import com.torrazo.etc.minieval.IMiniEvalSymbolTable;

import java.util.ArrayList;
import java.util.List;

public class CompositeSymbolTable implements IMiniEvalSymbolTable {

  private List<IMiniEvalSymbolTable> tables = new ArrayList<IMiniEvalSymbolTable>();

  public CompositeSymbolTable(List<IMiniEvalSymbolTable> tables)
  {
    // The given list is kept without copying and replaces the field's initial list, so add()
    // appends to the caller's list.
    this.tables = tables;
  }

  public void add(IMiniEvalSymbolTable table)
  {
    tables.add(table);
  }

  public boolean contains(String key) {
    for(IMiniEvalSymbolTable table : tables)
    {
      if (table.contains(key))
        return true;
    }
    return false;
  }

  public String get(String key) {
    for(IMiniEvalSymbolTable table : tables)
    {
      if (table.contains(key))
        return table.get(key);
    }
    // Null when no table contains the key.
    return null;
  }

}
