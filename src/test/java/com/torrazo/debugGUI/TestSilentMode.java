/*
 * Drives DebugGUI's silent report and silent export from command-line arguments and captures what
 * they print. runSilent chooses the mode from the parsed CmdLine and stores the returned success
 * flag in the ok field, which each test reads after the call.
 */
package com.torrazo.debugGUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The silent report and silent export, run the way DebugGUI.main runs them
 * (without its final System.exit).
 */
public class TestSilentMode extends TestCase {

	/**
	 * A relative path, so the tests must run from the directory that holds stubs. Other test
	 * classes reuse this constant.
	 */
	static final String SAMPLE = "stubs" + File.separator + "doom" + File.separator + "ddr3_levelling.doom";

	private boolean ok;

	/**
	 * System.out is swapped for an in-memory stream and restored in finally, even if the silent
	 * mode throws.
	 */
	private String runSilent(String... args) throws Exception {
		CmdLine cmdLine = new CmdLine(args);
		DebugGUI g = new DebugGUI(cmdLine, true);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			if (cmdLine.isSilentExportMode()) {
				ok = DebugGUI.silentExportMode(g, null, null, null, cmdLine.getSilentExportlocation(), cmdLine.getSilentImportlocation());
			} else {
				ok = DebugGUI.silentReportMode(g, null, null, null, null, cmdLine.getSilentImportlocation());
			}
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	public void testSilentReport() throws Exception {
		String report = runSilent("--silent_report", "--silent_import_from=" + SAMPLE);
		assertTrue(ok);
		assertTrue(report, report.contains("Calibration status : Calibration successful"));
		assertTrue(report, report.contains("Calibration stage name : Tracking"));
		assertTrue(report, report.contains("Number of ranks : 2"));
	}

	public void testSilentExport() throws Exception {
		File out = File.createTempFile("exported", ".doom");
		out.deleteOnExit();
		String log = runSilent("--silent_export_to=" + out.getPath(), "--silent_import_from=" + SAMPLE);
		assertTrue(log, ok);
		assertTrue(log, log.contains("EXPORT SUCCESFUL"));

		MMI before = MMIStateFile.loadMMI(new FileInputStream(SAMPLE));
		MMI after = MMIStateFile.loadMMI(new FileInputStream(out));
		assertEquals(before.read(0), after.read(0));
		int iram = IRam.getIRAMOffset(before);
		for (int i = 0; i < iram; i++) {
			assertEquals(before.read(iram + i), after.read(iram + i));
		}
	}

	public void testSilentReportOfAFileThatIsNotADoom() throws Exception {
		// The CSV file is not a saved state, so the report must fail and leave ok false.
		runSilent("--silent_report", "--silent_import_from=failuremessages.csv");
		assertFalse(ok);
	}

	public void testMissingInformationFromTheCommandLine() throws Exception {
		// Supplies the chip-select width on the command line. With it, the report of
		// BROKEN_DOOM_FILE must succeed and show two ranks.
		String report = runSilent("--silent_report", "--mem_if_cs_width=2",
				"--silent_import_from=" + TestMissingInformation.BROKEN_DOOM_FILE);
		assertTrue(ok);
		assertTrue(report, report.contains("Calibration stage name : Write leveling"));
		assertTrue(report, report.contains("Number of ranks : 2"));
	}
}
