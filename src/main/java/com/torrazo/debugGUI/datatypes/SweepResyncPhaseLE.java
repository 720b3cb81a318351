/*
 * Describes the resync-phase sweep for levelling IRAM content. Sweep data and results both exist
 * only at DQS-group level, and results use the IOE absolute formula stored one nibble per DQS
 * group. getDVWKeys lays out the display axis with two cycle labels.
 * analyseContentAndProduceMessages checks levelling content for a postamble phase mismatch across
 * ranks.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentAFILevelling;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.datatypes.IPLLSweep.*;

import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class SweepResyncPhaseLE extends GDFullSweepKnowledge{

	public SweepResyncPhaseLE(){
		super(ESweepType.SWEEP_READ_PLL_RESYNC);
	}
	@Override
	public boolean hasSweepDataForLevel(ELevel  level) {
		switch(level){
		case DQSGROUP_LEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel() {
		return ESweepDataResultWidthFormula.PLL_2_ABSOLUTE;
	}


	@Override
	public boolean hasSweepResultForLevel(ELevel  level) {
		switch(level){
		case DQSGROUP_LEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel() {
		return ESweepDataResultWidthFormula.IOE_1_ABSOLUTE;
	}
	@Override
	public 	IPLLSweep.EIramStorageStyle  getStorageStyleSweepResultForLevel() {
		return IPLLSweep.EIramStorageStyle.NIBBLE_PER_DQS_GROUP;
	}
	@Override
	public boolean doWeDoDM() {
		return false;
	}

	@Override
	public MarkerType getMainMarkerForSweep(){
		return MarkerType.RESYNC_CALIBRATION;
	}

	@Override
	public DVWKeys getDVWKeys(int widthForPorts){

		/* set up main keys */
    	DVWKeys keys = new DVWKeys(widthForPorts);

    	// Zero sits at step 0 and the max at the last step, width minus one.
    	keys.setZero(widthForPorts-widthForPorts);
    	keys.setMax(widthForPorts-1, widthForPorts-1);

    	// Integer division puts the labels at a quarter and three quarters of the width: for 16
    	// steps they fall on 4 and 12, and for 10 steps on 2 and 6.
    	keys.addLabel(widthForPorts/4, "First cycle");
		keys.addLabel(widthForPorts/4*3, "Second cycle");

    	return keys;
	}

	@Override
	public List<String> analyseContentAndProduceMessages(DefaultMutableTreeNode dvw, IRamContent content, MMI mmi){

		List<String> result = new LinkedList<String>();

		// Null content or content that is not for levelling fails this test, so an empty list is
		// returned.
		if(content != null && content instanceof IRamContentAFILevelling){

			IRamContentAFILevelling ram_content = (IRamContentAFILevelling)content;

			int NumberOfRanks = ram_content.getNumberOfRanks(mmi);

			EVersion v = IRamContentXXX.getHDLEVersion(mmi);

			boolean postambleMultiRank = ram_content.isPostembleMultiRankDephased(mmi);

			// The warning needs all three conditions: a version at or above the compared release,
			// more than one rank, and a dephased postamble.
			if(v.version >= EVersion.QUARTUS_91.version){
				if(NumberOfRanks > 1){
					if(postambleMultiRank){
					result.add("Warning: Greater than one phase tap difference was observed between ranks during Postamble calibration");
					}
				}
			}
		}

    	return result;
	}
}
