/*
 * Describes the read-deskew sweep for the two T7 read-deskew sweep types and rejects any other
 * type. It has no sweep data at any level. Its only result is at DQ-pin level, which propagates up
 * to DQS-group level, uses the T7 absolute formula and is stored one byte per DQS group. DM pins
 * are not swept.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.datatypes.IPLLSweep.*;

public class SweepReadDeskewT7 extends GDFullSweepKnowledge{
	
	public SweepReadDeskewT7(ESweepType t){
		super(t);
		// This check can only run after super(t), because Java requires the super call first.
		if( t != ESweepType.READ_DESKEW_BTP_T7
		 && t != ESweepType.READ_DESKEW_MPR_T7)
			throw new RuntimeException("SweepReadDeskewT7 can only be used for RD BTDP/MP T7 sweeps");
	}
	@Override
	public boolean hasSweepDataForLevel(ELevel  level) {
		switch(level){
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel() {
		return null;
	}

	public EIramStorageStyle getStorageStyleSweepDataForLevel() {
		return IPLLSweep.EIramStorageStyle.OTHER;
	}

	@Override
	public boolean hasSweepResultForLevel(ELevel  level) {
		switch(level){
		case DQPINLEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ELevel hasSweepResultPropagatedToLevel(ELevel  level) {
		switch(level){
		case DQPINLEVEL:return ELevel.DQSGROUP_LEVEL;
		default: return null;
		}
	}

	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel() {
		return ESweepDataResultWidthFormula.T7_ABSOLUTE;
	}
	@Override
	public EIramStorageStyle getStorageStyleSweepResultForLevel() {
		return EIramStorageStyle.BYTE_PER_DQS_GROUP;
	}
	@Override
	public boolean doWeDoDM() {
		return false;
	}
}
