/*
 * Loads saved calibration states with MMIStateFile.loadMMI and checks several things: what the
 * debug GUI builds from them, a word-by-word round trip through storeMMI, the debug word during
 * export, sequencer version checks, and when the IRAM node appears. Each test loads
 * TestSilentMode.SAMPLE again rather than sharing one MMI, so in-memory writes made by one test
 * are not seen by another.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDWordList;
import com.torrazo.debugGUI.datatypes.GDWriteLevelingReport;
import com.torrazo.debugGUI.widgets.JTreeTable;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

/**
 * Import of a saved state (MMIStateFile.loadMMI, as File > Import does) and
 * export of it again.
 */
public class TestMMIStateFile extends TestCase {

	/**
	 * Closes the stream in finally, so a load that throws still releases the file.
	 */
	private static MMI load(String file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		try {
			return MMIStateFile.loadMMI(fis);
		} finally {
			fis.close();
		}
	}

	public void testImportFillsTheTreeAndEveryViewOpens() throws Exception {
		DebugGUI g = new DebugGUI(new CmdLine(new String[] {"--expert"}), true);
		g.setNewMMI(load(TestSilentMode.SAMPLE));

		// 3 + 2 scanchain tables + 4 DQS and 40 pin scanchains + PLL + 4 visualizations + report + parameterization
		assertEquals(56, g.state.getInterface().getChildren().size());
		for (Object node : g.state.getInterface().getChildren()) {
			Container view = g.getGUIFor(node);
			assertNotNull(view);
			if (node instanceof GDWriteLevelingReport) {
				// top level, then per DQS group one row and one per rank
				assertEquals(1 + 4 * 3, find(view, JTreeTable.class).getRowCount());
			}
		}
	}

	/**
	 * Depth-first search that tests each child before descending into it. Returns the first
	 * component of type cls, or null when there is none.
	 */
	private static <T> T find(Container c, Class<T> cls) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				return cls.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public void testExportThenReimport() throws Exception {
		MMI mmi = load(TestSilentMode.SAMPLE);
		DDR3Interface ddri = DDR3Interface.parse(null, mmi, null, new CmdLine(new String[0]));
		// Words 0 to 30 are copied before the export. The IRAM words and the start of each scan
		// chain are then compared through their own address ranges.
		int[] registers = new int[31];
		for (int i = 0; i < registers.length; i++) {
			registers[i] = mmi.read(i);
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		MMIStateFile.storeMMI(os, ddri, "round trip");
		MMI again = MMIStateFile.loadMMI(new ByteArrayInputStream(os.toByteArray()));

		for (int i = 0; i < registers.length; i++) {
			assertEquals(registers[i], again.read(i));
		}
		GDWordList iram = ddri.getIRam();
		for (int i = 0; i < iram.length(); i++) {
			assertEquals(mmi.read(iram.start() + i), again.read(iram.start() + i));
		}
		for (Scanchain sc : ddri.getScanChains()) {
			int length = Scanchains.length(sc.type);
			// Math.min caps the read at 32 bits, so a 40-bit chain is compared on its first 32
			// bits only and a shorter chain in full.
			assertEquals(Scanchains.readBits(mmi, sc, 0, Math.min(length, 32)),
					Scanchains.readBits(again, sc, 0, Math.min(length, 32)));
		}
	}

	public void testExportEnablesDebugAndRestoresIt() throws Exception {
		DebugGUI g = new DebugGUI(new CmdLine(new String[0]), true);
		MMI mmi = load(TestSilentMode.SAMPLE);
		mmi.write(1, 0); // debug code word clear
		g.setNewMMI(mmi);
		File out = File.createTempFile("exported", ".doom");
		out.deleteOnExit();

		// simpleexport returns null on success. Although word 1 was cleared in memory, the
		// exported file must hold 0x00D00DEB there, and the enable-debug action must end disabled.
		assertNull(MMIStateFile.ExportAction.simpleexport(out, g.state));
		assertEquals(0x00D00DEB, load(out.getPath()).read(1));
		assertFalse(g.state.getInterface().getEnableDebug().isEnabled());
	}

	public void testVersionCheckOfTheImportedSequencer() throws Exception {
		MMI mmi = load(TestSilentMode.SAMPLE);
		assertEquals(VersionNumberCheck.EVersionMatchOk.Match, VersionNumberCheck.isOk(mmi));
		int iram = IRam.getIRAMOffset(mmi);
		// Overwriting the first IRAM word changes what VersionNumberCheck reads: the first value
		// is accepted as CloseEnough and the second is rejected as NoGood.
		mmi.write(iram, 0x03000400);
		assertEquals(VersionNumberCheck.EVersionMatchOk.CloseEnough, VersionNumberCheck.isOk(mmi));
		mmi.write(iram, 0x03000600);
		assertEquals(VersionNumberCheck.EVersionMatchOk.NoGood, VersionNumberCheck.isOk(mmi));

		// silent: no one to ask, the import goes on
		DebugGUI g = new DebugGUI(new CmdLine(new String[0]), true);
		g.setNewMMI(mmi);
		assertNotNull(g.state.getInterface());
	}

	public void testIramIsHiddenInUserModeOnly() throws Exception {
		MMI mmi = load(TestSilentMode.SAMPLE);
		// With no extra option the parsed interface has no GDWordList child; with --advanced it
		// has one.
		assertFalse(hasIram(DDR3Interface.parse(null, mmi, null, new CmdLine(new String[0]))));
		assertTrue(hasIram(DDR3Interface.parse(null, mmi, null, new CmdLine(new String[] {"--advanced"}))));
	}

	private static boolean hasIram(DDR3Interface ddri) {
		for (Object node : ddri.getChildren()) {
			if (node instanceof GDWordList) {
				return true;
			}
		}
		return false;
	}
}
