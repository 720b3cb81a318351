/*
 * Runs an external scan executable, reads its indented text output and builds a three-level tree
 * of JtagHardware, JtagDevice and AltmemphyDebug nodes, wrapped in AllHardware.
 * getAvailableDevices finds the executable once and caches it in the static scanLocation. It then
 * waits for the process and passes its stdout bytes to parseScanOutput. TreeModelAdaptor shows
 * that tree in a JTree and, at device level, hides any node that
 * ChooseHardwareDialog.isAltmemphyDebugPort rejects.
 */
package com.torrazo.debugGUI.jtagChains;

import altera.util.Subprocess;
import altera.util.WorkArounds;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AvailableDevices {
	/**
	 * Stays null until the first getAvailableDevices call runs initScanLocation; setting it
	 * beforehand skips that lookup.
	 */
	public static File scanLocation = null;

	public static AllHardware getAvailableDevices() {
		if (scanLocation == null)
			initScanLocation();

		Subprocess p = new Subprocess(
				new String[] { scanLocation.getPath() }, null, null);
		try {
			if (p.runOk()) {
				// Wait for the process to exit so that the stdout bytes read below are complete.
				p.waitFor();
			} else
				throw new RuntimeException(
						"TODO: handle case where scan fails couldn't run:"
								+ scanLocation);
		} catch (InterruptedException e) {
			throw new RuntimeException("TODO: handle InterruptedException");
		}

		byte[] data = p.getStdoutBytes();
		return parseScanOutput(new ByteArrayInputStream(data));
	}

	/**
	 * Builds the tree one line at a time, using the count of leading spaces as the depth; lines
	 * with any other count, such as banners or error text, are skipped. Example: "  USB-Blaster
	 * [USB-0]" has 2 spaces and starts a hardware entry with that text minus the indent, a
	 * following 4-space line adds a device to it, and 6-space lines add nodes to that device.
	 * Empty input gives an AllHardware with an empty list.
	 */
	public static AllHardware parseScanOutput(InputStream stdoutBytes) {
		InputStreamReader reader = null;
		BufferedReader buff = null;
		List<JtagHardware> hw = new ArrayList<JtagHardware>(1);
		try {
			reader = new InputStreamReader(stdoutBytes);
			buff = new BufferedReader(reader);
			JtagHardware curHardware = null;
			JtagDevice curDevice = null;
			List<JtagDevice> curDevices = null;
			List<AltmemphyDebug> curVJTAGs = null;

			String s;
			while ((s = buff.readLine()) != null) {
				int spaceCount = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						spaceCount++;
					else
						break;
				}

				// indentation depth gives the level: hardware, device, virtual JTAG node
				switch (spaceCount) {
				case 2:
					String name = s.substring(2);
					curDevices = new ArrayList<JtagDevice>(1);
					curHardware = new JtagHardware(name, curDevices);
					hw.add(curHardware);
					// Reset so that 6-space lines seen before this hardware's first device are
					// dropped rather than attached to the previous hardware's device.
					curDevice = null;
					break;

				case 4:
					// A 4-space line seen before any hardware line has no parent and is ignored.
					if (curHardware != null) {
						name = s.substring(4);
						curVJTAGs = new ArrayList<AltmemphyDebug>(1);
						curDevice = new JtagDevice(curHardware, name, curVJTAGs);
						curDevices.add(curDevice);
					}
					break;

				case 6:
					if (curHardware != null && curDevice != null) {
						name = s.substring(6);
						curVJTAGs.add(new AltmemphyDebug(name, curDevice));
					}
					break;

				default:
					break;
				}
			}
		} catch (IOException e) {
			// On a read error the readers are closed and whatever was parsed so far is returned.
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
				}

			if (buff != null)
				try {
					buff.close();
				} catch (IOException e1) {
				}
		}

		return new AllHardware(hw);
	}

	/**
	 * Asks WorkArounds.findPathFromJarLocation for the directory of the jar holding this class,
	 * URL-decodes it as UTF-8 so that escapes like %20 become spaces, and points at scan.exe
	 * inside it. If no directory is found, it falls back to scan.exe relative to the working
	 * directory.
	 */
	private static void initScanLocation() {
		ClassLoader cl = AvailableDevices.class.getClassLoader();
		String clsName = "com/torrazo/debugGUI/jtagChains/AvailableDevices.class";
		File dir = WorkArounds.findPathFromJarLocation(clsName,
				"jar:file:(.+)/[^/]+.jar!/?" + clsName, cl);
		if (dir != null)
			try {
				scanLocation = new File(URLDecoder.decode(
						dir.getAbsolutePath(), "UTF-8"), "scan.exe");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new RuntimeException("Megacore directory path contains "
						+ "illegal characters.", e);
			}
		else
			scanLocation = new File("scan.exe");
	}

	/**
	 * Read-only TreeModel over one AllHardware: listeners are not stored, edits are ignored and no
	 * change events fire. Because showAllJTAG is always false, a device's children are only the
	 * nodes that pass isAltmemphyDebugPort.
	 */
	public static class TreeModelAdaptor implements TreeModel {

		private final AllHardware hardware;
		private final boolean showAllJTAG;

		public TreeModelAdaptor(AllHardware getAvailableDebugable) {
			hardware = getAvailableDebugable;
			showAllJTAG = false;
		}

		public void addTreeModelListener(TreeModelListener l) {
		}

		public Object getChild(Object parent, int index) {
			if (parent instanceof AllHardware)
				return ((AllHardware) parent).getHw().get(index);
			else if (parent instanceof JtagHardware)
				return ((JtagHardware) parent).getDevices().get(index);
			else if (parent instanceof JtagDevice) {
				List<AltmemphyDebug> altmemlist = ((JtagDevice) parent)
						.getMmi();
				if (showAllJTAG)
					return altmemlist.get(index);

				// i counts accepted nodes only, so indices skip rejected ones. Example: with nodes
				// [6e:00:05:00, 6e:82:01:08], index 0 returns the second node.
				int i = 0;
				for (AltmemphyDebug mmi : altmemlist) {
					if (ChooseHardwareDialog.isAltmemphyDebugPort(mmi)) {
						if (i++ == index)
							return mmi;
					}
				}
			} else {
				System.out.println("assert: has no children:" + parent);
				return null;
			}

			// Reached when the filtered index is past the last accepted node.
			System.out.println("assert: has no child[" + index + "]" + parent);
			return null;
		}

		public int getChildCount(Object parent) {
			int result = 0;
			if (parent instanceof AllHardware)
				return ((AllHardware) parent).getHw().size();
			else if (parent instanceof JtagHardware)
				return ((JtagHardware) parent).getDevices().size();
			else if (parent instanceof JtagDevice) {

				List<AltmemphyDebug> altmemlist = ((JtagDevice) parent)
						.getMmi();
				if (showAllJTAG)
					return altmemlist.size();

				// This count must match the filtered walk in getChild, or the JTree would ask for
				// indices that do not exist.
				for (AltmemphyDebug mmi : altmemlist)
					if (ChooseHardwareDialog.isAltmemphyDebugPort(mmi))
						result++;

			} else
				System.out.println("Children of:parent");
			return result;
		}

		public int getIndexOfChild(Object parent, Object child) {
			int result = 0;
			if (parent instanceof AllHardware)
				return ((AllHardware) parent).getHw().indexOf(child);
			else if (parent instanceof JtagHardware)
				return ((JtagHardware) parent).getDevices().indexOf(child);
			else if (parent instanceof JtagDevice) {

				List<AltmemphyDebug> altmemlist = ((JtagDevice) parent)
						.getMmi();

				if (showAllJTAG)
					return altmemlist.indexOf(child);

				// The position is counted among accepted nodes only, matching getChild; a child
				// that is not found falls through to 0.
				for (AltmemphyDebug mmi : altmemlist)
					if (ChooseHardwareDialog.isAltmemphyDebugPort(mmi)) {
						if (mmi.equals(child))
							return result;
						result++;
					}
			}
			return 0;
		}

		public Object getRoot() {
			return hardware;
		}

		/**
		 * Hardware and devices are never leaves, even when they have no accepted nodes.
		 */
		public boolean isLeaf(Object node) {
			return node instanceof AltmemphyDebug;
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

	}
}
