package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

/**
 * Lets a port's direction depend on the module settings instead of the declared Verilog direction.
 */
public interface IDirectionProvider {
   /**
    * Returns the direction for a port given a module
    *
    * @param m The Module
    * @return The direction to use
    */
   public IPort.Direction getDirection(IModule m);
}
