/*
 * Existence condition driven by the mem_if_dm_pins_en string: the port is present only when it
 * equals Yes, compared case-insensitively, so yes or YES also count.
 */
package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;

public class DMPort extends PortExistenceCondition {

   public DMPort (IModule m) {
      super(m);
   }
   @Override
   public boolean isPresent () {
      String maskPresent;
      maskPresent = getModule().getValue("mem_if_dm_pins_en", String.class);

      if (maskPresent.equalsIgnoreCase("Yes")) {
         return true;
      } else {
         return false;
      }
   }

}
