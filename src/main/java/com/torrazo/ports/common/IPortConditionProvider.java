/*
 * SmartPort.isPresent consults this oracle when its module implements the interface.
 */
package com.torrazo.ports.common;

public interface IPortConditionProvider {
    public PortOracle getPortOracle();
}
