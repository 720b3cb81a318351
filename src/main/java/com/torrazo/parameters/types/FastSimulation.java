package com.torrazo.parameters.types;

import altera.util.EMemoryType;

import com.torrazo.entityinterfaces.IModule;

import java.util.EnumSet;

/**
 * Parameter type to control how much calibration is done in simulation
 */
public enum FastSimulation implements IniHidden, AllowedRanges {
   DISABLED ("Full Calibration (long simulation time)"),
   FAST ("Quick Calibration"),
   SUPERFAST ("Skip Calibration");

   private  FastSimulation (String guiName) {
      this.guiName = guiName;
   }

   private final String guiName;

   @Override
   public String toString () {
      return this.guiName;
   }
   /**
    * Returns a set of allowed fast simulation modes
    *
    * @param m The Mem IF module parameters
    * @return The allowed simulation modes
    */
   public static EnumSet<FastSimulation> allowedModes (final IModule m) {
      EMemoryType memoryType = EMemoryType.fromString(m.getValueString("mem_if_memtype"));

      switch (memoryType) {
         case QDR2:
         case QDR2P:
            return EnumSet.of(DISABLED);

         case DDR3:
            return EnumSet.of(DISABLED, FAST, SUPERFAST);

         default:
            return EnumSet.of(DISABLED, FAST, SUPERFAST);
      }
   }

   public String requiresIni () {

      switch (this) {
         case SUPERFAST:
            return null;
         default:
            return null;
      }
   }

   public boolean isAllowedOption (IModule m) {
      return allowedModes(m).contains(this);
   }
}
