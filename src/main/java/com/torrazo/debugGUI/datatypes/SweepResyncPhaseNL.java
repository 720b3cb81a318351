/*
 * Describes the resync-phase sweep for non-levelling IRAM content. Sweep data exists at
 * interface-top and DQ-pin levels, and a result only at interface-top level, both on the PLL 360
 * absolute formula. analyseContentAndProduceMessages recomputes a node's window from its children
 * and compares it with the node's own window. It then checks that the interface-level window is
 * not empty.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentAFINonLevelling;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.datatypes.IPLLSweep.*;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class SweepResyncPhaseNL extends GDFullSweepKnowledge{

	public SweepResyncPhaseNL(){
		super(ESweepType.SWEEP_READ_PLL_RESYNC);
	}
	@Override
	public boolean hasSweepDataForLevel(ELevel  level) {
		switch(level){
		case INTERFACETOP_LEVEL:return true;
		case DQPINLEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel() {
		return ESweepDataResultWidthFormula.PLL_PARAM360_ABSOLUTE;
	}


	@Override
	public boolean hasSweepResultForLevel(ELevel  level) {
		switch(level){
		case INTERFACETOP_LEVEL:return true;
		default: return false;
		}
	}
	@Override
	public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel() {
		return ESweepDataResultWidthFormula.PLL_PARAM360_ABSOLUTE;
	}
	@Override
	public EIramStorageStyle getStorageStyleSweepResultForLevel() {
		return EIramStorageStyle.OTHER;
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
    	DVWKeys result = new DVWKeys(widthForPorts);

    	// Zero is at step 0 and the max at the last step, and no labels are added.
    	result.setZero(widthForPorts-widthForPorts);
    	result.setMax(widthForPorts-1, widthForPorts-1);

    	return result;
	}

	@Override
	public List<String> analyseContentAndProduceMessages(DefaultMutableTreeNode dvw, IRamContent content, MMI mmi){

		List<String> result = new LinkedList<String>();

		/* is the DVWindow unchanged from IRAM data? */
		NodeDataValidWindow ram_window = (NodeDataValidWindow)dvw.getUserObject();

		List<NodeDataValidWindow> list = new LinkedList<NodeDataValidWindow>();
		Enumeration e = dvw.children();
		while(e.hasMoreElements()){
			DefaultMutableTreeNode temp = (DefaultMutableTreeNode)e.nextElement();
			list.add((NodeDataValidWindow)temp.getUserObject());
		}

		// The children's windows are ANDed into a fresh window at the parent's location; per the
		// tests, only the steps where every child passes stay valid.
		NodeDataValidWindow tree_window = DataValidWindowTreeGenerator.do_AND_DEFAULT_operation(list, ram_window.location);

		// Only the counts of valid steps are compared, so windows with equal counts at different
		// positions still pass as consistent.
		boolean inconsistent = (ram_window.getNumberOfValidSteps() != tree_window.getNumberOfValidSteps());
		if(inconsistent){
    		result.add("Warning: The IRAM data for this calibration stage appears to be inconsistent, please contact Altera.");
			}

		/* is there any valid data at all at the interface level? */
		if(content instanceof IRamContentAFINonLevelling){
			IRamContentAFINonLevelling ram_data = (IRamContentAFINonLevelling)content;

			// A window size of zero means no step passed at interface level.
			boolean found_any = 0 != ram_data.getInterfaceDataValidWindowSize(mmi);

			if(!found_any){
		    	result.add("Error: No valid steps were found at interface-level for the resync clock phase. This calibration stage failed.");
		    	}

			}

    	return result;
	}
}
