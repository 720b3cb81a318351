/*
 * Checks how many questions MissingInformation needs for a doom file that lacks some data. With no
 * arguments it needs one question, and with --mem_if_cs_width=2 it needs none, so that option
 * supplies what the file lacks.
 */
package com.torrazo.debugGUI;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class TestMissingInformation extends TestCase {
	
	static public String[] args1 = {}; 
	static public String[] args2 = {"--mem_if_cs_width=2"};
	
	static public String BROKEN_DOOM_FILE = "test" + File.separator + 
	"java" + File.separator + 
	"testresources" + File.separator +
	"debuggui" + File.separator +
	"dooms" + File.separator +
	"missinginfo.doom";
	
	public void testMissingInformation1() throws Exception {
		
		String workingDir = System.getProperty("user.dir");
		
		MissingInformation mi = new MissingInformation();
		
		CmdLine cmdline1 = new CmdLine(args1);
		CmdLine cmdline2 = new CmdLine(args2);
		
		FileInputStream fili = new FileInputStream(BROKEN_DOOM_FILE);
		// Both command lines are checked against this one loaded state, so only the arguments
		// differ between the two counts.
		MMI dooms = MMIStateFile.loadMMI(fili);
		fili.close();
		
		int expectedQuestions1 = 1;
		int expectedQuestions2 = 0;
		
		int answerForCmdLine1 = mi.getNumberOfQuestionsNeeded(cmdline1, dooms);
		int answerForCmdLine2 = mi.getNumberOfQuestionsNeeded(cmdline2, dooms);

		assertTrue(answerForCmdLine1 == expectedQuestions1);
		assertTrue(answerForCmdLine2 == expectedQuestions2);
	}
}
