/*
 * Names the turbo mode node with a localized label and holds no state.
 */
package com.torrazo.debugGUI.datatypes;

import altera.util.I18;

import com.torrazo.debugGUI.NodeName;

public class GDTurboMode implements NodeName
{
  public String getName() { return I18.n("turbo_mode"); }
}
