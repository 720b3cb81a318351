/*
 * Describes the write-deskew sweep. Data is swept per phase-delay DQ and DM pin, and results are
 * held at plain DQ and DM pin level, both on the T9 absolute formula. DM pins and T-settings are
 * swept. Alignment groups at phase-delay DQ-pin level, across groups, through a
 * DefaultAlignmentService.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.datatypes.IPLLSweep.*;

public class SweepWriteDeskew extends GDFullSweepKnowledge{

	public SweepWriteDeskew(){
		super(ESweepType.WRITE_DESKEW);
	}
	@Override
	public boolean hasSweepDataForLevel(ELevel  level) {
		switch(level){
		case PHASEDELAY_DMPINLEVEL:return true;
		case PHASEDELAY_DQPINLEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel() {
		return ESweepDataResultWidthFormula.T9_ABSOLUTE;
	}


	@Override
	public boolean hasSweepResultForLevel(ELevel  level) {
		// Results sit one level above the data: phase-delay pin sweeps roll up into plain DQ and
		// DM pin results.
		switch(level){
		case DQPINLEVEL:return true;
		case DMPINLEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel() {
		return ESweepDataResultWidthFormula.T9_ABSOLUTE;
	}
	@Override
	public EIramStorageStyle getStorageStyleSweepResultForLevel() {
		return EIramStorageStyle.OTHER;
	}
	@Override
	public boolean doWeDoDM() {
		return true;
	}

	@Override
	public boolean doWeDoTsettingsSweep(){
		return true;
	}
	@Override
	public GDSequencer.EDVWAndOperation getAndOperation(ELevel  level){
		// Pin levels merge their phase sweeps into one pin window, and higher levels AND around
		// the marker. Any other level throws, naming that level.
		switch(level){
		case DMPINLEVEL:
		case DQPINLEVEL: return GDSequencer.EDVWAndOperation.AND_WRITEDESKEW_PHASES2PIN;
		case INTERFACETOP_LEVEL:
		case CHIPSELECT_LEVEL:
		case DQSGROUP_LEVEL:
			return GDSequencer.EDVWAndOperation.AND_AROUND_MARKER;
		default: throw new RuntimeException("getAndOperation "+level);
		}
	}
	@Override
	public MarkerType getMainMarkerForSweep(){
		return MarkerType.WRITE_DESKEW_T9;
	}
	@Override
	public ELevel getAlignementGroupingLevel(){
		return ELevel.PHASEDELAY_DQPINLEVEL;
	}
	@Override
	public boolean isCrossGroupingRelevant(){
		return true;
	}
	@Override
	public DefaultAlignmentService provideAlignmentService(IRamContent content){
		// A new service is built on each call, bound to this sweep and the given content.
		return new DefaultAlignmentService(this, content);
	}

	@Override
	public DVWKeys getDVWKeys(int widthForPorts){

		/* set up main keys; the maximum is fixed at 16 steps whatever the width */
    	DVWKeys result = new DVWKeys(widthForPorts);

    	int steps = 16;
    	// The width only sizes the keys; zero is step 0 and the max is step 15.
    	result.setZero(0);
    	result.setMax(steps-1, steps-1);

    	return result;
	}

}
