/*
 * Checks that expert mode is switched on by the --expert option or by a --real-exename of
 * debuggui-expert. It stays off for the plain debuggui name, a stray argument, no arguments, or
 * the short -e. It also prints the help text.
 */
package com.torrazo.debugGUI;

import java.io.PrintWriter;

import junit.framework.TestCase;

import org.apache.commons.cli.ParseException;

public class TestCmdLine extends TestCase {

	public void testIsExpertMode() throws ParseException {
		
		CmdLine.getHelp(new PrintWriter(System.out));
		
		assertTrue(new CmdLine(new String[]{"--expert"}).isExpertMode());
		assertTrue(new CmdLine(new String[]{"--real-exename=debuggui-expert"}).isExpertMode());
		assertFalse(new CmdLine(new String[]{"--real-exename=debuggui"}).isExpertMode());
		assertFalse(new CmdLine(new String[]{"foobar"}).isExpertMode());
		assertFalse(new CmdLine(new String[]{}).isExpertMode());
		assertFalse(new CmdLine(new String[]{"-e"}).isExpertMode());
	}
}
