/*
 * Wraps one scanchain as a named node addressed bit by bit. getAt reads a single bit through the
 * MMI, and change returns a command that sets one bit rather than writing it at once.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;
import com.torrazo.debugGUI.Scanchain;
import com.torrazo.debugGUI.Scanchains;
import com.torrazo.debugGUI.UpdateScanChainCommand;

public 
class GDRawScanChain implements NodeName
{
  // attributes
  private final MMI mmi;
  public final Scanchain sc;
  public final String name;

  // constructor
  public GDRawScanChain(String name,MMI mmi,Scanchain sc)
  {
    this.name          = name;
    this.mmi           = mmi;
    this.sc            = sc;
  }

  public String getName() { return name; }
  
  public boolean getAt(int bit)
  {
    // Valid bits run from 0 to the chain type's length minus one; any other index throws before
    // any hardware read.
    if (bit >= Scanchains.length(sc.type) || bit < 0)
      throw new ArrayIndexOutOfBoundsException("getAt: "+bit+">="+Scanchains.length(sc.type));
    try
    {
      return 1==Scanchains.readBits(mmi,sc,bit,1);
    }
    catch(InterruptedException e)
    {
      System.out.println("GDRawScanChain.getAt exiting on:"+e);
      // An interrupted read is logged and reported as a cleared bit, so callers cannot tell it
      // apart from a real 0.
      return false;
    }
  }

  public Command change(int bit,boolean b)
  {
    return new UpdateScanChainCommand(sc,bit,b);
  }
}
