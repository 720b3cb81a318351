/*
 * Existence condition that converts the module's mem_if_memtype string to an EMemoryType and
 * reports the port present only for QDR2 or QDR2P, hiding it for all other types.
 */
package com.torrazo.ports.common;

import altera.util.EMemoryType;

import com.torrazo.entityinterfaces.IModule;

public class QDRIIPort extends PortExistenceCondition {

   public QDRIIPort (IModule module) {
      super(module);
   }

   @Override
   public boolean isPresent () {
      EMemoryType memoryType;
      memoryType = EMemoryType.fromString(getModule().getValue("mem_if_memtype", String.class));

      if (memoryType == EMemoryType.QDR2 || memoryType == EMemoryType.QDR2P) {
         return true;
      } else {
         return false;
      }


   }

}
