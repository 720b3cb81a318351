package altera.gen;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 *  Test suite for all tests under altera.gen.
 */
public class AllTests {

	/**
	 * Main entry point for junit.
	 * Specifies a junit textui testclass to execute.
	 * 
	 * @param args Command line args
	 */
	public static void main(String[] args) {
        // Runs the suite in the text runner, which prints the results to the console.
        TestRunner.run(suite());
    }

	/**
	 * main entry point at test suite level.
	 * call other suite's or tests from here.
	 * 
	 * @return Test suite of all tests to be executed.
	 */
	public static Test suite() {
        TestSuite suite = new TestSuite("Test for altera.gen");
        suite.addTestSuite(TestCNXFile.class);
        suite.addTestSuite(TestDeleteFilesMatchingReg.class);
        // A whole nested suite rather than one test class, so every test under altera.gen.velocity
        // runs with these.
        suite.addTest(altera.gen.velocity.AllTests.suite());
        suite.addTestSuite(TestClearBox.class);
                
        return suite;
    }

}
