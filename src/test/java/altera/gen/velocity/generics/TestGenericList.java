/*
 * Wraps one fixed set of four generics in both a VHDL and a Verilog list and checks only that each
 * rendering is non-empty, passing the text to a debug hook.
 */
package altera.gen.velocity.generics;

import java.util.Collection;
import java.util.LinkedList;

import junit.framework.TestCase;

/**
 * Tests generic lists
 * 
 * @description TestGenericList
 */

public class TestGenericList extends TestCase {
	protected Collection<Generic> generics;

	/**
	 * @param testName
	 */
	public TestGenericList(String testName) {
		super(testName);
	}

	/**
	 * @throws Exception
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// The boolean constructor stores false as the STRING value "false", so two of the four
		// generics are STRING.
		generics = new LinkedList<Generic>();
		generics.add(new Generic("gGtOutpost", Generic.EGenericType.STRING, "a_string"));
		generics.add(new Generic("SpecializedEpic", 1234));
		generics.add(new Generic("LitespeedVortex", 1.234));
		generics.add(new Generic("RidgebackNemesis", false));
	}

	/**
	 * @throws Exception
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests the VhdlGenericList
	 */
	public void testVhdlGenericsList() {
		VhdlGenericList vhdlGenerics = new VhdlGenericList(generics);
		testHdlList(vhdlGenerics);
		testHdlMap(vhdlGenerics);
	}

	public void testVerilogGenericsList() {
		VerilogGenericList verilogGenerics = new VerilogGenericList(generics);
		testHdlList(verilogGenerics);
		testHdlMap(verilogGenerics);
	}

	/**
	 * Takes a list argument, so JUnit 3 does not run it on its own; the two no-argument tests call
	 * it.
	 */
	public void testHdlList(GenericList generics) {
		String list = generics.toHdlList("    ");
		assertTrue(list.length() > 0);
		debug(list);
		list = generics.toHdlList("    ");
		assertTrue(list.length() > 0);
		debug(list);
	}

	public void testHdlMap(GenericList generics) {
		String map = generics.toHdlMap("    ");
		assertTrue(map.length() > 0);
		debug(map);
		map = generics.toHdlList("    ");
		assertTrue(map.length() > 0);
		debug(map);
	}

	/**
	 * Empty sink for the rendered text; the tests pass whatever it holds.
	 */
	public void debug(String s) {
	}
}
