/*
 * Loads saved MMI states from doom files and checks how instruction-RAM content is decoded from
 * them. The file paths are relative, so the tests must run from a working directory that contains
 * this test tree.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.IPLLSweep;
import com.torrazo.debugGUI.datatypes.NodeDataValidWindow;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class TestIramContentXXX extends TestCase {
	
	public static String NL_DOOM_FILE = "test"  + File.separator + 
	"java" + File.separator + 
	"testresources" + File.separator +
	"debuggui" + File.separator +
	"dooms" + File.separator +
	"nl_failure.doom";
	
	public static String LE_DOOM_FILE = "test"  + File.separator + 
	"java" + File.separator + 
	"testresources" + File.separator +
	"debuggui" + File.separator +
	"dooms" + File.separator +
	"s3_ddr3_le_022009.doom";
	
	/**
	 * The cast requires this file to decode as levelling content. The 48-word sweep at 68 for the
	 * given DQS-group location must match the expected 0/1 string, ignoring case.
	 */
	public void testIramSweepBlockParsing() throws Exception {
		
		String correctAnswer = "111111111111111111100000000000000000000000011111";
		
		FileInputStream fili = new FileInputStream(LE_DOOM_FILE);
		
		MMI mmi = MMIStateFile.loadMMI(fili);
		
		fili.close();
		
		IRamContentAFILevelling xxx = (IRamContentAFILevelling)IRamContentXXX.getIRamContent(mmi);

		int maxword = 48;
		
		String ret = NodeDataValidWindow.getSweep01(xxx.extractResultWithinSweepData(mmi, 68,  
				new IPLLSweep.InterfaceLocationDQSGroup(0,8), maxword));
		
		System.out.println("result="+ret);
		
		assertTrue(ret.equalsIgnoreCase(correctAnswer));
	}
	
	/**
	 * The cast requires non-levelling content. The read-PLL sweep addresses for indices 0 and 1
	 * are expected at words 22 and 168.
	 */
	public void testMultipleRankNonLevellingIramBlockFinder() throws Exception {
		
		FileInputStream fili = new FileInputStream(NL_DOOM_FILE);
		
		MMI mmi = MMIStateFile.loadMMI(fili);
		
		fili.close();
		
		IRamContentAFINonLevelling ram = (IRamContentAFINonLevelling)IRamContentXXX.getIRamContent(mmi);

		int startLoadAddress1 = ram.getReadPLLSweepAddressInWord(mmi,0);
		int startLoadAddress2 = ram.getReadPLLSweepAddressInWord(mmi,1);
				
		assertTrue(startLoadAddress1==22);
		assertTrue(startLoadAddress2==168);
		
	}
}
