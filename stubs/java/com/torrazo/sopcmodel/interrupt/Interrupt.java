// Stand-in for the host CAD tool's API (SOPC Builder): port roles of interrupt interfaces.
package com.torrazo.sopcmodel.interrupt;

public class Interrupt {
	public static final String IRQ = "irq";
}
