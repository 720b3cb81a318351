package com.torrazo.debugGUI.datatypes;

import altera.util.I18;

import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.NodeName;
import com.torrazo.debugGUI.StepPLLCommand;

public class GDUpdatePLL implements NodeName
{
  // Constructor
  public GDUpdatePLL() {
  }

  public String getName() { return I18.n("adjust_pll"); }
  /**
   * Which PLL counter is being adjusted
   */
  public enum ECounter {
    RESYNC,
    ADDRESS_COMMAND,
    MEASURE
  };

  /**
   * Direction in which the counter is stepped
   */
  public enum EDirection {
    LEFT,RIGHT
  };

  /**
   * Builds a StepPLLCommand. This node keeps no record of the current PLL setting.
   */
  public Command change(ECounter counter,EDirection direction) {
    return new StepPLLCommand(counter,direction);
  }
}
