/*
 * Gathers the altera.util test classes into one JUnit 3 suite, which main runs with the text-based
 * runner or an external runner can pick up through suite().
 */
package altera.util;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {

	public static void main(String[] args) {
			// The text runner prints progress and a failure summary to the console.
			TestRunner.run(suite());
	}

	/**
	 * Each addTestSuite call adds every public method whose name starts with "test" in that class,
	 * so new classes must be listed here to run with the suite.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for altera.util");
		suite.addTestSuite(PerlEncoderTest.class);
		suite.addTestSuite(TestDllConfigCsvReader.class);
		suite.addTestSuite(RunTclTest.class);
		suite.addTestSuite(TestCSVFile.class);
		suite.addTestSuite(TestReadIni.class);
		suite.addTestSuite(TestFailureHelp.class);
		suite.addTestSuite(UtilsTest.class);
		suite.addTestSuite(TestWorkArounds.class);
		suite.addTestSuite(TestVerilogSwissArmyKnife.class);
		suite.addTestSuite(TclEncoderTest.class);
		suite.addTestSuite(TestInstanceAssignment.class);
		suite.addTestSuite(TestFmaxValidator.class);
		suite.addTestSuite(TestRemoveInstanceAssignmentWriter.class);
		suite.addTestSuite(TestVariationFileXMLReader.class);
		suite.addTestSuite(TestDeviceFamilyTool.class);
		suite.addTestSuite(TestPLLRegeneration.class);
		suite.addTestSuite(QuartusExecutablesTest.class);
		suite.addTestSuite(SubprocessTest.class);
		suite.addTestSuite(TestInterfaceFromMap.class);
		suite.addTestSuite(TestEMemoryType.class);
		suite.addTestSuite(TestDivideUp.class);
		return suite;
	}

}
