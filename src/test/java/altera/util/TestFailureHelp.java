/*
 * Smoke test: it passes if FailureHelp for AFI_LEVELLING returns from getExplaination(25, 0)
 * without throwing; the returned text is not checked.
 */
package altera.util;

import com.torrazo.debugGUI.FailureHelp;
import com.torrazo.debugGUI.datatypes.GDSequencer.ESequencer;

import junit.framework.TestCase;

public class TestFailureHelp extends TestCase {
	public void testSimple() {
		new FailureHelp(ESequencer.AFI_LEVELLING).getExplaination(25, 0);
	}
}
