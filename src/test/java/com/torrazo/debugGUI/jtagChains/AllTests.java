/*
 * Builds a JUnit 3 suite for this package that runs TestAvailableDevices.
 */
package com.torrazo.debugGUI.jtagChains;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for com.torrazo.debugGUI");
		//$JUnit-BEGIN$
		suite.addTestSuite(TestAvailableDevices.class);
		//$JUnit-END$
		return suite;
	}

}
