package com.torrazo.parameters.types;

import com.torrazo.entityinterfaces.IModule;

/**
 * Implemented by option enums to filter which constants are offered for the current module
 * settings.
 */
public interface AllowedRanges {
   /**
    * Returns true if this is an allowed range option given the current
    * settings in the MemIF Module
    *
    * @param m The current settings in the Mem IF module
    * @return True if allowed for this set of settings in the module
    */
   public boolean isAllowedOption (IModule m);
}
