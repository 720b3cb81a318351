/*
 * Unit tests for the write-leveling report's helpers on boolean sweeps and for the tree-table view
 * built on it. Each report is built from an MMI loaded by MMIStateFile.loadMMI from a .doom file
 * in the test resources folder. Sweeps are written as '0'/'1' strings and turned into arrays by
 * str2bool. Each test checks returned indexes, the wording of messages, and one mouse click on the
 * view.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.MMIStateFile;
import com.torrazo.debugGUI.widgets.JTreeTable;
import com.torrazo.debugGUI.widgets.TreeTableModel;
import com.torrazo.debugGUI.widgets.ViewWriteLevelingReport;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

import junit.framework.TestCase;

public class TestGDWriteLevelingReport extends TestCase {

	public static final String default_mmi_name = "s3_ddr3_le_022009.doom";

public static final String DOOMS_PATH = "./test/java/testresources/debuggui/dooms/";

	GDWriteLevelingReport wl_report;
	/**
	 * This field initializer runs whenever an instance is created, and JUnit 3 creates one
	 * instance per test method. So every test starts from a freshly loaded default MMI.
	 */
	MMI defaultMMI = loadMMIFromDoomFileForTest(DOOMS_PATH+ java.io.File.separator + default_mmi_name);

	List<MMI> allMMIs = getListOfMMIFromTestDoomFileFolder();

	/**
	 * Loads every entry of the test folder in listing order. An entry that fails to load adds
	 * null, so the list always has one element per entry.
	 */
	public List<MMI> getListOfMMIFromTestDoomFileFolder() {
		File dir = new File(DOOMS_PATH);
		System.out.println("TestGDWriteLevelingReport utd: "+dir.getAbsolutePath());
		List<MMI> out = new LinkedList<MMI>();
		String[] file_list = dir.list();
		for(int i=0; i<file_list.length; i++) {
			MMI t = loadMMIFromDoomFileForTest(DOOMS_PATH+ java.io.File.separator + file_list[i]);
			out.add(t);
			}
		return out;
	}

	/**
	 * Any exception is printed and turned into a null return, so a missing or unreadable file
	 * shows up only later, where the MMI is used.
	 */
	public MMI loadMMIFromDoomFileForTest(String fileName){

		try {
			File f = new File(fileName);
			FileInputStream fis = new FileInputStream(f);

			MMI mmi = MMIStateFile.loadMMI(fis);
			return mmi;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void testSweepAllMethods(){
		System.out.println("TestGDWriteLevelingReport testSweepAllMethods...");
		wl_report = new GDWriteLevelingReport(defaultMMI);
		boolean[] sweep1 = {false, false, false, false};
		boolean[] sweep2 = {true, true, true, true};
		boolean[] sweep3 = {false, false, true, true};

		assertFalse(wl_report.isSweepAllOnes(sweep1));
		assertTrue(wl_report.isSweepAllOnes(sweep2));
		assertFalse(wl_report.isSweepAllOnes(sweep3));

		assertTrue(wl_report.isSweepAllZeros(sweep1));
		assertFalse(wl_report.isSweepAllZeros(sweep2));
		assertFalse(wl_report.isSweepAllZeros(sweep3));

		assertEquals(wl_report.bool2string(sweep1),"0000");
		assertEquals(wl_report.bool2string(sweep2),"1111");
		assertEquals(wl_report.bool2string(sweep3),"0011");
	}

	public void testbool2string(){
		System.out.println("TestGDWriteLevelingReport testbool2string...");
		wl_report = new GDWriteLevelingReport(defaultMMI);
		boolean[] sweep1 = {false, false, false, false};
		boolean[] sweep2 = {true, true, true, true};
		boolean[] sweep3 = {false, false, true, true};

		assertEquals(wl_report.bool2string(sweep1),"0000");
		assertEquals(wl_report.bool2string(sweep2),"1111");
		assertEquals(wl_report.bool2string(sweep3),"0011");
	}

	/**
	 * For "1100" the expected pre index is 3 and post index is 0, which treats the sweep as
	 * wrapping from its last entry back to its first. An all-zero sweep gives -1 for both. An
	 * all-one sweep gives -1 before the edge but 0 after it.
	 */
	public void testGetRisingEdgeIndex(){
		System.out.println("TestGDWriteLevelingReport testGetRisingEdgeIndex...");
		wl_report = new GDWriteLevelingReport(defaultMMI);

		boolean[] zeros = {false, false, false, false};
		boolean[] ones = {true, true, true, true};
		boolean[] zeros_ones = {false, false, true, true};
		boolean[] ones_zeros = {true, true, false, false};

		assertEquals(wl_report.getPreRisingEdgeIndex(zeros),-1);
		assertEquals(wl_report.getPreRisingEdgeIndex(ones),-1);
		assertEquals(wl_report.getPreRisingEdgeIndex(zeros_ones),1);
		assertEquals(wl_report.getPreRisingEdgeIndex(ones_zeros),3);

		assertEquals(wl_report.getPostRisingEdgeIndex(zeros),-1);
		assertEquals(wl_report.getPostRisingEdgeIndex(ones),0);
		assertEquals(wl_report.getPostRisingEdgeIndex(zeros_ones),2);
		assertEquals(wl_report.getPostRisingEdgeIndex(ones_zeros),0);
	}
	/**
	 * An all-zero first sweep gives -1. For a first sweep of "0011", an all-zero second sweep
	 * gives 2, while a second sweep of "0011" gives 1.
	 */
	public void testGetPhaseIndex(){
		wl_report = new GDWriteLevelingReport(defaultMMI);

		assertEquals(wl_report.getPhaseFromPhaseAndDelaySweep(str2bool("0011"),str2bool("0011")),1);
		assertEquals(wl_report.getPhaseFromPhaseAndDelaySweep(str2bool("0011"),str2bool("0000")),2);
		assertEquals(wl_report.getPhaseFromPhaseAndDelaySweep(str2bool("0000"),str2bool("0011")),-1);
	}

	/**
	 * "0011" gives 2, the index of its first 1, and "0000" gives 0 rather than -1.
	 */
	public void testGetDelayIndex(){
		wl_report = new GDWriteLevelingReport(defaultMMI);

		assertEquals(wl_report.getDelayFromPhaseAndDelaySweep(str2bool("0011")),2);
		assertEquals(wl_report.getDelayFromPhaseAndDelaySweep(str2bool("0000")),0);
	}

	/**
	 * Messages are lower-cased before searching, so these checks ignore case. The (1, 1) message
	 * must contain neither word, the (1, 2) message must contain "warning", and an all-zero sweep
	 * with -1 must say "(all zeros)".
	 */
	public void testPhaseReport(){
		wl_report = new GDWriteLevelingReport(defaultMMI);
		String s = wl_report.getPhaseMessage(1, 1, str2bool("0011")).toLowerCase();
		boolean b = 	(s.indexOf("warning")==-1) &&
						(s.indexOf("error")==-1);
		assertTrue(b);

		assertTrue(wl_report.getPhaseMessage(1, 2, str2bool("0011")).toLowerCase().indexOf("warning")!=-1);

		assertTrue(wl_report.getPhaseMessage(-1, 0, str2bool("0000")).toLowerCase().indexOf("(all zeros)")!=-1);
	}
	public void testDelayReport(){
		wl_report = new GDWriteLevelingReport(defaultMMI);
		// Matching arguments (2, 2) must give a clean message, while (2, 0) for the same sweep
		// must mention a warning or an error.
		String s = wl_report.getDelayMessage(2, 2, str2bool("0011")).toLowerCase();
		boolean b = 	(s.indexOf("warning")==-1) &&
						(s.indexOf("error")==-1);
		assertTrue(b);
		s = wl_report.getDelayMessage(2, 0, str2bool("0011")).toLowerCase();
		b = 	(s.indexOf("warning")==-1) &&
						(s.indexOf("error")==-1);
		assertFalse(b);

	}

	/**
	 * The table is reached through component index 1 at two levels, so changing the view's layout
	 * breaks this lookup. Sizing the table first gives the tree real bounds for getPathBounds.
	 */
	public void testAClickOnAGroupsHandleCollapsesIt() {
		wl_report = new GDWriteLevelingReport(defaultMMI);
		Container gui = new ViewWriteLevelingReport(wl_report).getGUI();
		JTreeTable table = (JTreeTable) ((Container) gui.getComponent(1)).getComponent(1);
		table.setSize(600, 400);
		JTree tree = (JTree) table.getDefaultRenderer(TreeTableModel.class);
		Rectangle group0 = tree.getPathBounds(tree.getPathForRow(1));
		// Stepping left from the row's bounds by the right child indent, then 1 pixel back right,
		// puts the click inside the expand/collapse handle area instead of on the label.
		int handleX = group0.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent() + 1;
		int rows = table.getRowCount();
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			table.dispatchEvent(new MouseEvent(table, id, 0, InputEvent.BUTTON1_DOWN_MASK, handleX, (int) group0.getCenterY(), 1, false, MouseEvent.BUTTON1));
		// Collapsing the group at row 1 must hide exactly getNumRanks rows.
		assertEquals(rows - wl_report.getNumRanks(), table.getRowCount());
	}

	/**
	 * '1' maps to true, '0' to false, and any other character throws. An empty string gives an
	 * empty array.
	 */
	public boolean[] str2bool(String s){
		boolean[] b = new boolean[s.length()];
		for(int i=0;i<b.length;i++){
			if(s.charAt(i) == '1'){
				b[i] = true;
				}
			else if(s.charAt(i) == '0'){
				b[i] = false;
				}
			else throw new RuntimeException("illegal bool string");
			}
		return b;
		}
	}
