/*
 * Exposes one 32-bit word of MMI memory at a fixed offset as a named node. getValue reads the word
 * through the MMI on every call, and change only builds a command that overwrites that word.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.BashBitsCommand;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

import java.util.TreeMap;

public class GDInt implements NodeName
{
  private int offset;
  private MMI mmi;
  private String name;
  
  public GDInt(String name,MMI _mmi,int _offset)
  {
    this.name   = name;
    this.mmi    = _mmi;
    this.offset = _offset;
  }

  public int getValue()
  {
    return mmi.read(offset);
  }
  
  public Command change(int v)
  {
    // Singleton commmand
    TreeMap<Integer,BashBitsCommand.RegAndMask> bw = new TreeMap<Integer,BashBitsCommand.RegAndMask>();
    // A mask of 0xffff_ffff selects all 32 bits, so v replaces the whole word at offset.
    bw.put(offset,new BashBitsCommand.RegAndMask(v,0xffff_ffff)); // Whole word please
    return new BashBitsCommand(bw);
  }

  public String getName() { return name; }
}
