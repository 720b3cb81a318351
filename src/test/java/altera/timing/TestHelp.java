package altera.timing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class TestHelp extends TestCase {

	/** Every tag the timing generators write help for has its text. */
	public void testEveryTagHasText() {
		Help help = new Help();
		for (Help.ETimingHelp tag : Help.ETimingHelp.values()) {
			// Adding an ETimingHelp tag without an entry in items fails here.
			assertNotNull(tag.toString(), help.items.get(tag));
		}
	}

	/** main prints the CAPTURECIII help as a Tcl comment. */
	public void testMainPrintsComment() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Captures stdout; restoring it in finally keeps later tests printing to the console.
		System.setOut(new PrintStream(out, true));
		try {
			Help.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("\n# Read capture: DQ is sampled by a PLL clock"));
	}
}
