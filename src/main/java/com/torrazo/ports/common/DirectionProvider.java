/*
 * Default direction provider that reports Input for every module, ignoring its argument.
 */
package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

public class DirectionProvider implements IDirectionProvider {

   public IPort.Direction getDirection (IModule m) {

      return IPort.Direction.Input;
   }
}
