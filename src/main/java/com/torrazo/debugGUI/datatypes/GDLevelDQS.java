/*
 * Declares what a leveling result reports for each DQS group: its phases, its window and a name.
 */
package com.torrazo.debugGUI.datatypes;

public interface GDLevelDQS
{
  // Promises
  public int getPostamblePhase();
  public int getResyncPhase();
  public GDDataValidWindow getDVW();

  public String getName();
}
