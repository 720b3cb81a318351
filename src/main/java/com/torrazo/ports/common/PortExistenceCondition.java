package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;

/**
 * Base port existence condition
 */
public class PortExistenceCondition {

   private IModule module;

   public PortExistenceCondition (IModule module) {
      this.module = module;
   }

   /**
    * Subclasses override this to make a port depend on module parameters.
    */
   public boolean isPresent () {

      // Default is that the port is always present
      return true;
   }

   protected IModule getModule () {
      return this.module;
   }
}
