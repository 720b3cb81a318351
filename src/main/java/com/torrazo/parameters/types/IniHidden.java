/*
 * Declares requiresIni; FastSimulation's implementation returns null for every constant.
 */
package com.torrazo.parameters.types;

public interface IniHidden {
   public String requiresIni ();
}
