/*
 * Checks that AssignmentList renders the same four assignments as VHDL and as Verilog, built with
 * both the padded-int and the raw-string Assignment constructors.
 */
package altera.gen.velocity.generics;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests the AssignmentList
 * @description TestAssignmentList
 */
public class TestAssignmentList extends TestCase {

    protected AssignmentList assignments;

	/**
	 * @param testName
	 */
	public TestAssignmentList(String testName) {
		super(testName);
	}

	/**
	 * @throws Exception 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * @throws Exception 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testVHDLAssignmentList(){
		assignments = new AssignmentList(IModuleGenerateHDL.HDLLanguage.VHDL);
		// 5 in 3 bits is already 101; 7 in 9 bits is 111 with six leading zeros, giving 000000111.
		assignments.add(new Assignment("signala", 5, 3));
		assignments.add(new Assignment("signalb", "01111"));
		assignments.add(new Assignment("signalc", 7, 9));
		assignments.add(new Assignment("signald", "1"));
		
		StringBuffer expected = new StringBuffer();
		expected.append("signala<=\"101\";\n");
		expected.append("signalb<=\"01111\";\n");
		expected.append("signalc<=\"000000111\";\n");
		// In VHDL a one-bit pattern is quoted with single quotes and a longer one with double
		// quotes.
		expected.append("signald<='1';\n");
		
		// All spaces are stripped first, so the column padding plays no part in the comparison;
		// the newline added to both sides leaves equality unchanged.
		Assert.assertEquals("\n" + expected, "\n" + assignments.toHdlList().replaceAll("[ ]", ""));
	}

	public void testVerilogAssignmentList(){
		assignments = new AssignmentList(IModuleGenerateHDL.HDLLanguage.VERILOG);
		assignments.add(new Assignment("signala", 5, 3));
		assignments.add(new Assignment("signalb", "01111"));
		assignments.add(new Assignment("signalc", 7, 9));
		assignments.add(new Assignment("signald", "1"));
		
		StringBuffer expected = new StringBuffer();
		// The width before 'b is the pattern length, so 01111 becomes 5'b01111.
		expected.append("assignsignala=3'b101;\n");
		expected.append("assignsignalb=5'b01111;\n");
		expected.append("assignsignalc=9'b000000111;\n");
		expected.append("assignsignald=1'b1;\n");
		
		// Kept unstripped so that index 6, the character right after the six letters of assign,
		// can be checked as whitespace.
		String text = assignments.toHdlList();
		String modified = assignments.toHdlList().replaceAll("[ ]", "");
		Assert.assertEquals("\n" + expected, "\n" + modified);
		
		// Checks that a space follows the "assign" keyword
		Assert.assertEquals(true, Character.isWhitespace(text.charAt(6)));
	}

}
