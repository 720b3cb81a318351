/*
 * SmartPort variant whose existence is tied solely to the module's pll_reconfig_ports_en flag; its
 * four constructors forward to the matching SmartPort constructors for expression-sized, typed,
 * single-bit and fixed-width ports.
 */
package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

/**
 * Port for PLL reconfiguration, present only when PLL reconfiguration ports are enabled
 */
public class PLLReconfigPort extends SmartPort {

   public PLLReconfigPort (String name, String role, IPort.Direction direction, IModule module, String vhdlWidthExpression) {
      super(name, role, direction, module, vhdlWidthExpression);
   }

   public PLLReconfigPort (String name, String role, IPort.Direction direction, IModule module, String vhdlWidthExpression, IPort.VhdlType vhdlType) {
      super(name, role, direction, module, vhdlWidthExpression, vhdlType);
   }

   /**
    * Single-bit form: the SmartPort constructor sets width to 1, and the expression stays null, so
    * getWidth returns that fixed width.
    */
   public PLLReconfigPort (String name, String role, IPort.Direction direction, IModule module) {
      super(name, role, direction, module);
      this.module = module;
      vhdlWidthExpression = null;
   }

   public PLLReconfigPort (String name, String role, IPort.Direction direction, IModule module, int width) {
      super(name, role, direction, module, width);
   }

   @Override
   public boolean isPresent () {
      // This replaces the PortOracle lookup in SmartPort.isPresent, so only this flag decides
      // presence.
      if (getModule().getValue("pll_reconfig_ports_en", Boolean.class)) {
         return true;
      } else {
         return false;
      }
   }

}
