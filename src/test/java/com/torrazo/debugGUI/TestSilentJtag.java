/*
 * Runs the silent report against a device reached over JTAG and compares its output with the
 * report printed from the saved sample state. setUp points AvailableDevices.scanLocation at the
 * scan executable under stubs/jtag before each test, because the connection step looks devices up
 * through it.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.jtagChains.AvailableDevices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Silent report from a device on JTAG. The device is the stand-in of
 * stubs/jtag (scan.exe, and libjavaaltjtag built into target/native, which
 * holds the sample state stubs/doom/ddr3_levelling.doom); the JVM needs
 * -Djava.library.path=target/native.
 */
public class TestSilentJtag extends TestCase {
	private static final File SAMPLE = new File("stubs" + File.separator + "doom"
			+ File.separator + "ddr3_levelling.doom");

	protected void setUp() {
		AvailableDevices.scanLocation = new File("stubs" + File.separator + "jtag"
				+ File.separator + "scan.exe");
	}

	/**
	 * Captures System.out into a buffer while silentReportMode runs. The real stream is restored
	 * in finally, so a failed assertion on the returned flag does not leave output redirected;
	 * otherwise the buffered text is returned.
	 */
	private static String silentReport(String hw, String dv, String ad, boolean expectOk) throws Exception {
		DebugGUI g = new DebugGUI(new CmdLine(new String[] { "--silent_report" }), true);
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			assertEquals(expectOk, DebugGUI.silentReportMode(g, hw, dv, ad, null, null));
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	public void testSilentReportFromDevice() throws Exception {
		String output = silentReport("USB-Blaster [USB-0]", null, "6e:82:01:08", true);

		// the device reports what its saved state reports
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(SAMPLE);
		new SilentReportMode(MMIStateFile.loadMMI(fis)).printReport(new PrintStream(expected, true));
		fis.close();

		assertTrue(output, output.contains("CONNECTION SUCCESFUL"));
		// endsWith requires the device report to equal the file report exactly, after the
		// connection messages printed before it.
		assertTrue(output, output.endsWith(expected.toString()));
	}

	public void testSelectorMatchingNothing() throws Exception {
		String output = silentReport(null, "EP4SGX230, (028030dd)", null, false);

		assertTrue(output, output.contains("CONNECTION UNSUCCESFUL : Connection failed - No connection matching"));
	}
}
