/*
 * Exposes a run of MMI words from start to start+length-1 as a named list that can be hidden in
 * user mode. getAt reads one word relative to start, and change builds a masked write command for
 * one word instead of writing at once.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.BashBitsCommand;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.HideInUserMode;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

import java.util.TreeMap;

/**
 * Utility to allow display of list of words
 **/
public class GDWordList implements NodeName,HideInUserMode
{
  private final int start;
  private final int length;
  private final String name;
  private final MMI mmi;
  private final boolean hide;

  public GDWordList(String name,MMI _mmi,int _start,int _length)
  {
    // Defaults to visible in user mode.
    this(name,_mmi,_start,_length,false);
  }

  public GDWordList(String name,MMI _mmi,int _start,int _length,boolean hideMe)
  {
    this.name       = name;
    this.start      = _start;
    this.mmi        = _mmi;
    this.length     = _length;
    this.hide       = hideMe;
  }

  public boolean hideInUserMode() { return hide; }

  public int getAt(int offset)
  {
    // offset is relative to start and is not checked against length here.
    return mmi.read(start+offset);
  }

  public int length() { return length; }
  public int start()  { return start; }
  
  public Command change(int offset,int val, int mask)
  {
    // Converts the relative offset to an absolute word; for example, start 16 and offset 3 give
    // word 19. The mask selects which bits of val are written.
    offset +=start;
    // Singleton commmand
    TreeMap<Integer,BashBitsCommand.RegAndMask> bw = new TreeMap<Integer,BashBitsCommand.RegAndMask>();
    bw.put(offset,new BashBitsCommand.RegAndMask(val,mask));
    return new BashBitsCommand(bw);
  }

  public String getName() { return name; }
}
