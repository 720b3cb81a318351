/*
 * Builds a JUnit 3 suite that gathers this package's test classes so a runner can execute them
 * together, in the order they are added below.
 */
package com.torrazo.debugGUI;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {
	public static Test suite() {
		TestSuite ts = new TestSuite("Test for com.torrazo.debugGUI");
		//$JUnit-BEGIN$
		ts.addTestSuite(TestMmiSpellBreaker.class);
		ts.addTestSuite(TestMmiIntelHex.class);
		ts.addTestSuite(TestCmdLine.class);
		ts.addTestSuite(TestMissingInformation.class);
		ts.addTestSuite(TestIramContentXXX.class);
		ts.addTestSuite(TestMMIStateFile.class);
		ts.addTestSuite(TestSilentMode.class);
		ts.addTestSuite(TestFailureHelp.class);
		//$JUnit-END$
		return ts;
	}
}
