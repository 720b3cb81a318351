/*
 * Existence condition that parses the module's mem_if_memtype value and reports the port present
 * only for DDR or DDR2, so DDR3 and every other type hide it.
 */
package com.torrazo.ports.common;

import altera.util.EMemoryType;

import com.torrazo.entityinterfaces.IModule;

public class DDRDDR2Port extends PortExistenceCondition {

   public DDRDDR2Port (IModule module) {
      super(module);
   }
   @Override
   public boolean isPresent () {
      EMemoryType memoryType;
      memoryType = EMemoryType.fromString(getModule().getValue("mem_if_memtype", String.class));

      if (memoryType.equals(EMemoryType.DDR) || memoryType.equals(EMemoryType.DDR2)) {
         return true;
      } else {
         return false;
      }


   }
}
