/*
 * Unit tests for combining per-pin data-valid windows into one group window. Each sweep is written
 * as a '0'/'1' string, turned into a sweep by getSweepFromString and read back by getSweep01 for
 * comparison. Combined results are checked against hand-worked strings. After each combine the
 * test also reads back every input window, to prove the operation left its inputs unchanged.
 */
package com.torrazo.debugGUI.datatypes;

import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

public class TestDataValidWindowTreeGenerator extends TestCase{

	/**
	 * Only positions 6 and 7 are 1 in all four sweeps (ones at 4..11, 1..9, 0..7 and 6..15), so a
	 * plain AND must give "0000001100000000".
	 */
	public void testAndWithoutMarker(){
		String input_sweep0 = "0000111111110000";
		String input_sweep1 = "0111111111000000";
		String input_sweep2 = "1111111100000000";
		String input_sweep3 = "0000001111111111";
		String expected_result = "0000001100000000";

		IPLLSweep.InterfaceLocationDQSGroup group = new IPLLSweep.InterfaceLocationDQSGroup(0, 0);

		List<NodeDataValidWindow> input = new LinkedList<NodeDataValidWindow>();

		NodeDataValidWindow win0 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 0), NodeDataValidWindow.getSweepFromString(input_sweep0));
		input.add(win0);
		NodeDataValidWindow win1 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 1), NodeDataValidWindow.getSweepFromString(input_sweep1));
		input.add(win1);
		NodeDataValidWindow win2 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 2), NodeDataValidWindow.getSweepFromString(input_sweep2));
		input.add(win2);
		NodeDataValidWindow win3 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 3), NodeDataValidWindow.getSweepFromString(input_sweep3));
		input.add(win3);

		NodeDataValidWindow result = DataValidWindowTreeGenerator.do_AND_DEFAULT_operation(input, group);

		// The four checks below catch any combine that writes into the input windows instead of
		// building a new result.
		assertTrue(NodeDataValidWindow.getSweep01(result.getSweep()).equalsIgnoreCase(expected_result));
		assertTrue(NodeDataValidWindow.getSweep01(win0.getSweep()).equalsIgnoreCase(input_sweep0));
		assertTrue(NodeDataValidWindow.getSweep01(win1.getSweep()).equalsIgnoreCase(input_sweep1));
		assertTrue(NodeDataValidWindow.getSweep01(win2.getSweep()).equalsIgnoreCase(input_sweep2));
		assertTrue(NodeDataValidWindow.getSweep01(win3.getSweep()).equalsIgnoreCase(input_sweep3));
	}
	/**
	 * With "1111" and a marker at 1, the expected offsets are -3..3, which is wider than the -1..2
	 * that the string's own length would allow.
	 */
	public void testMarkerRangeOfASweepThatPassesEverywhere() throws InterruptedException {
		final NodeDataValidWindow win = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 0), NodeDataValidWindow.getSweepFromString("1111"));
		win.addMarkers(new Marker(1, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		final int[] range = new int[2];
		// The range lookups run on a daemon thread joined for at most 5 seconds, so a call that
		// never returns can't hang the test run. If the thread has not finished, range keeps its
		// zero defaults and the assertion fails instead.
		Thread moving = new Thread() {
			public void run() {
				range[0] = win.getMinToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION);
				range[1] = win.getMaxToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION);
			}
		};
		moving.setDaemon(true);
		moving.start();
		moving.join(5000);
		assertEquals("-3..3", range[0] + ".." + range[1]);
	}
	/**
	 * With no marker added, the expected minimum (1) is larger than the expected maximum (-1),
	 * meaning the range is empty.
	 */
	public void testMarkerRangeWithoutTheMarker() {
		NodeDataValidWindow win = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 0), NodeDataValidWindow.getSweepFromString("0110"));
		assertEquals(1, win.getMinToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		assertEquals(-1, win.getMaxToMarker(GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
	}
	/**
	 * The expected result agrees with lining the sweeps up on their markers. Passing offsets from
	 * each marker are -4..3 (at 8), -1..7 (at 2), -7..0 (at 7) and -6..3 (at 12). These overlap in
	 * -1..0, and placed at marker 8 that gives positions 7 and 8.
	 */
	public void testAndWithMarker(){
		String input_sweep0 = "0000111111110000";
		String input_sweep1 = "0111111111000000";
		String input_sweep2 = "1111111100000000";
		String input_sweep3 = "0000001111111111";
		String expected_result = "0000000110000000";

		IPLLSweep.InterfaceLocationDQSGroup group = new IPLLSweep.InterfaceLocationDQSGroup(0, 0);

		List<NodeDataValidWindow> input = new LinkedList<NodeDataValidWindow>();

		NodeDataValidWindow win0 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 0), NodeDataValidWindow.getSweepFromString(input_sweep0));
		win0.addMarkers(new Marker(8, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		input.add(win0);
		NodeDataValidWindow win1 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 1), NodeDataValidWindow.getSweepFromString(input_sweep1));
		win1.addMarkers(new Marker(2, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		input.add(win1);
		NodeDataValidWindow win2 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 2), NodeDataValidWindow.getSweepFromString(input_sweep2));
		win2.addMarkers(new Marker(7, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		input.add(win2);
		NodeDataValidWindow win3 = new NodeDataValidWindow(new IPLLSweep.InterfaceLocationDQPin(0, 0, 3), NodeDataValidWindow.getSweepFromString(input_sweep3));
		win3.addMarkers(new Marker(12, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION));
		input.add(win3);

		NodeDataValidWindow result = DataValidWindowTreeGenerator.do_AROUND_MARKER_operation(input, group, true, GDFullSweepKnowledge.MarkerType.RESYNC_CALIBRATION);

		assertTrue(NodeDataValidWindow.getSweep01(result.getSweep()).equalsIgnoreCase(expected_result));
		// The result must carry a marker at 8, the position of win0's marker, which is the first
		// window in the list.
		assertTrue(8 == ((Marker)result.getMarkers().get(0)).position);

		assertTrue(NodeDataValidWindow.getSweep01(win0.getSweep()).equalsIgnoreCase(input_sweep0));
		assertTrue(NodeDataValidWindow.getSweep01(win1.getSweep()).equalsIgnoreCase(input_sweep1));
		assertTrue(NodeDataValidWindow.getSweep01(win2.getSweep()).equalsIgnoreCase(input_sweep2));
		assertTrue(NodeDataValidWindow.getSweep01(win3.getSweep()).equalsIgnoreCase(input_sweep3));
	}
}
