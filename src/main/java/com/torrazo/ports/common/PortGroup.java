/*
 * List of SmartPorts that converts each member, in list order, into an SOPC Port via toSOPCPort,
 * which calls getWidth and so throws on an invalid width; the constructor ignores its module
 * argument.
 */
package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.util.Port;

import java.util.ArrayList;
import java.util.Collection;

public class PortGroup extends ArrayList<SmartPort> {

   private static final long serialVersionUID = -5121169435869093667L;

   public PortGroup (IModule m) {}

   public Collection<Port> getSOPCPorts () {
      Collection<Port> ports = new ArrayList<Port>();

      for (SmartPort p: this) {
         ports.add(p.toSOPCPort());
      }

      return ports;
   }
}
