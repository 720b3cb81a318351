import altera.gen.velocity.generics.TestGenericList;

import com.torrazo.common.editor.TestPresetModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 *  Test suite for all tests under altera.*.
 */
public class AllTests {

	/**
	 * Main entry point for junit.
	 * Specifies a junit textui testclass to execute.
	 * 
	 * @param args Command line args
	 */
	public static void main(String[] args) {
        // Runs the whole suite with the text runner, which prints results to standard output.
        TestRunner.run(suite());
    }

	/**
	 * Main entry point at test suite level.<br>
	 * Call other suite's or tests from here.
	 * 
	 * @return Test suite of all tests to be executed.
	 */
	public static Test suite() {
        // Gathers the per-package suites. addTestSuite builds a suite from a TestCase class's test
        // methods, while addTest adds an already built Test.
        TestSuite suite = new TestSuite("Test for altera.*");
        
        suite.addTest(altera.gen.AllTests.suite());
        suite.addTest(altera.timing.AllTests.suite());
        suite.addTest(altera.util.AllTests.suite());
        suite.addTest(altera.stripComments.AllTests.suite());
        suite.addTest(altera.pll.AllTests.suite());
        suite.addTestSuite(TestGenericList.class);
        
        suite.addTest(com.torrazo.debugGUI.AllTests.suite());
        suite.addTest(com.torrazo.debugGUI.datatypes.AllTests.suite());
        suite.addTest(com.torrazo.debugGUI.jtagChains.AllTests.suite());
        suite.addTestSuite(TestPresetModel.class);
                
        return suite;
    }

}
