/*
 * Feeds sample scan text to AvailableDevices.parseScanOutput. exampleOutput mixes banner and error
 * lines with one hardware entry, and exampleOutput2 has two hardware entries, each with one device
 * and two nodes.
 */
package com.torrazo.debugGUI.jtagChains;

import com.torrazo.debugGUI.JTAGAvalon;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

public class TestAvailableDevices extends TestCase {
	public static String exampleOutput = "scanning jtag ...\n"
			+ "  USB-Blaster [USB-0]\n    EP2S60, (120930dd)\n      6e:00:05:00\n"
			+ "cannot find JTAG node\njtag_init(), failed, err=-96";
	public static String exampleOutput2 = "  USB-Blaster [USB-0]\n"
			+ "    EP2S60, (120930dd)\n"
			+ "      6e:82:01:08\n"
			+ "      6e:00:05:00\n"
			+ "  USB-Blaster on buildhost.example [USB-0]\n"
			+ "    EP3SL150ES, (021020dd)\n"
			+ "      6e:82:01:08\n" + "      6e:00:06:00";

	/**
	 * Passes when every JTAGAvalon lookup runs on each parsed node without throwing; no values are
	 * asserted.
	 */
	public void testParseScanOutput() {
		AllHardware hw = AvailableDevices
				.parseScanOutput(new ByteArrayInputStream(exampleOutput2
						.getBytes()));
		for (JtagHardware jh : hw.getHw()) {
			for (JtagDevice jd : jh.getDevices()) {
				for (AltmemphyDebug vj : jd.getMmi()) {
					JTAGAvalon.getHardware(vj);
					JTAGAvalon.getNodeId(vj);
					JTAGAvalon.getPort(vj);
					JTAGAvalon.getPosition(vj);
				}
			}
		}
	}

	/**
	 * Manual check that opens the dialog on exampleOutput and exits once it closes; the one node
	 * there fails the prefix check, so no selectable node is shown.
	 */
	public static void main(String[] args) {
		AllHardware hw = AvailableDevices
				.parseScanOutput(new ByteArrayInputStream(exampleOutput
						.getBytes()));
		ChooseHardwareDialog dlg = new ChooseHardwareDialog(null, hw);
		dlg.pack();
		dlg.setVisible(true);
		System.exit(0);
	}

}
