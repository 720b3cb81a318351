/*
 * Gathers three JUnit test classes of this package into one named suite, which a JUnit runner
 * obtains through the static suite method.
 */
package com.torrazo.debugGUI.datatypes;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests
{

	public static Test suite()
	{
		TestSuite suite = new TestSuite("Test for com.torrazo.debugGUI.datatypes");
		//$JUnit-BEGIN$
	
		suite.addTestSuite(TestGDCalibrationStage.class);
		suite.addTestSuite(TestGDWriteLevelingReport.class);
		suite.addTestSuite(TestDataValidWindowTreeGenerator.class);

		//$JUnit-END$
		return suite;
	}

}
