/*
 * Contract for a sweep's per-step pass/fail/sometimes results and step timing.
 */
package com.torrazo.debugGUI.datatypes;

public interface GDDataValidWindow
{

	public DVWResult[] getPassing();
	
	public int getSteps();
	
	public double secondsPerStep();

	public enum DVWResult
	{
		PASS,
		FAIL,
		SOMETIMES,
	}

}
