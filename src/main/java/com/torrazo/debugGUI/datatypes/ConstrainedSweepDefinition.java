/*
 * Groups a sweep level, a result-width formula and an IRAM storage style, all set by the
 * constructor and kept in public, reassignable fields.
 */
package com.torrazo.debugGUI.datatypes;

public class ConstrainedSweepDefinition
{
	public IPLLSweep.ELevel level;
	public GDFullSweepKnowledge.ESweepDataResultWidthFormula width_formula;
	public IPLLSweep.EIramStorageStyle storage_style;

	public ConstrainedSweepDefinition(IPLLSweep.ELevel l, GDFullSweepKnowledge.ESweepDataResultWidthFormula f, IPLLSweep.EIramStorageStyle s)
	{
		level = l;
		width_formula = f;
		storage_style = s;
	}
}
