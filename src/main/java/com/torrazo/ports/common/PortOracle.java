package com.torrazo.ports.common;

import java.util.Collection;
import java.util.HashMap;

/**
 * PortOracle is a map containing all of the port names and their behaviour
 * for their optional existence controlled by parameters
 */
public class PortOracle extends HashMap<String, PortExistenceCondition> {

   private static final long serialVersionUID = 1L;

   /**
    * Follows the port rule to determine presence
    *
    * @param portName The port name to ask about
    * @return true if the port is present
    */
   public boolean isPresent (String portName) {
      // Names with no entry are treated as present, so unregistered ports are never hidden.
      PortExistenceCondition smartPort = get(portName);

      if (smartPort == null) {
         return true;
      }

      return smartPort.isPresent();
   }

   /**
    * Each name gets the same condition instance. A name already mapped is overwritten by the later
    * call.
    */
   public void put (String[] portNames, PortExistenceCondition condition) {
      for (int i = 0; i < portNames.length; i++) {
         put(portNames[i], condition);
      }
   }

   /**
    * Same as the array form; iteration order of the collection decides nothing, since every name
    * gets the same condition.
    */
   public void put (Collection<String> portNames, PortExistenceCondition condition) {
      for (String portName: portNames) {
         put(portName, condition);
      }
   }
}
