/*
 * Describes a leveling result: phase resolution in steps and seconds, plus data for each DQS
 * group.
 */
package com.torrazo.debugGUI.datatypes;

import java.util.List;

public interface GDLeveling
{
  public int getPhasesPerCycle();
  public double getSecondsPerPhase();
  public List<GDLevelDQS> getDQSs();
}
