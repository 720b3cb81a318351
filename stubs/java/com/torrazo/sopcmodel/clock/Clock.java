// Stand-in for the host CAD tool's API (SOPC Builder): port roles of clock interfaces.
package com.torrazo.sopcmodel.clock;

public class Clock {
	public static final String CLOCK = "clk";
	public static final String RESET_N = "reset_n";
}
