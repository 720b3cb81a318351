/*
 * Checks that FailureHelp finds failure explanations by stage and sub-stage number, and that a
 * failed calibration result shows the matching text.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.io.FileInputStream;

import javax.swing.JLabel;

import junit.framework.TestCase;

/**
 * Failure help: failuremessages*.csv read from the working directory.
 */
public class TestFailureHelp extends TestCase {

	public void testUnknownSubStageFallsBackToTheStage() {
		FailureHelp help = new FailureHelp(GDSequencer.ESequencer.AFI_LEVELLING);
		// Sub-stage 9 of stage 3 is expected to get the same text as sub-stage 0, while sub-stage
		// 1 has a different one.
		assertEquals(help.getExplaination(3, 0), help.getExplaination(3, 9));
		assertFalse(help.getExplaination(3, 0).equals(help.getExplaination(3, 1)));
		assertEquals("Write leveling", help.getStage(3, 9));
	}

	public void testFailedCalibrationShowsItsHelp() throws Exception {
		FileInputStream fis = new FileInputStream(TestIramContentXXX.NL_DOOM_FILE);
		MMI mmi = MMIStateFile.loadMMI(fis);
		fis.close();
		FailureHelp help = new FailureHelp(IRamContentXXX.getSequencerType(mmi));
		// failureHelp must return a JLabel whose text includes the explanation for stage 8,
		// sub-stage 5, the failure recorded in NL_DOOM_FILE.
		JLabel label = (JLabel) com.torrazo.debugGUI.widgets.CalibrationResult.failureHelp(help, new GDCalibrationResult(mmi));
		assertTrue(label.getText(), label.getText().contains(help.getExplaination(8, 5)));
		assertEquals("Resync phase sweep", help.getStage(8, 5));
	}
}
