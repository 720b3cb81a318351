/*
 * Collects the TclCommentStripperTest cases into one suite, which main runs with the JUnit text
 * runner.
 */
package altera.stripComments;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for stripComments");
		suite.addTestSuite(TclCommentStripperTest.class);
		return suite;
	}

}
