package altera.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Helper class for reading and writing preferences. You identify a preference
 * by an Enum and it is stored to disk some time after you call put(). Note
 * that this will be a write to a temporary file and then a rename to the main
 * prefs file, not a write to the main prefs file.
 * 
 * @param <T>
 *            The Enum class.
 */
public class Preferences<T extends Enum<T>> {

	/**
	 * Open (but do not create) the preferences file and read in any current
	 * values.
	 * 
	 * @param clazz
	 *            Current Enum class.
	 */
	public Preferences(Class<T> clazz, String appName, String preFileName,
			ShutdownManager sdManager) {
		this.clazz = clazz;
		this.sdManager = sdManager;
		this.prefFile = getFileName(appName, preFileName);
		File dir = prefFile.getParentFile();
		// Only the directory is created here, so a later save has somewhere to write. A missing
		// prefs file just leaves every key unset.
		if (!dir.exists())
			dir.mkdirs();

		FileInputStream is = null;
		Properties p = new Properties();
		try {
			is = new FileInputStream(prefFile);
			p.load(is);
		} catch (IOException e) {
			// Ignore missing or unreadable file.
		} catch (IllegalArgumentException e) {
			// Malformed file
			System.out.println(e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					System.out.println(e);
				}
		}

		// Entries whose key is not the name of a constant of the enum are reported and skipped.
		// Keys are matched exactly, including case.
		for (Object o : p.entrySet()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
			String key = entry.getKey();
			String value = entry.getValue();
			try {
				T n = Enum.valueOf(this.clazz, key);
				prefs.put(n, value);
			} catch (IllegalArgumentException e) {
				// unknown key is reported and skipped
				System.out.println("Couldn't read key:" + key + " from file:"
						+ prefFile);
			}
		}
	}

	/** Return current value for a key */
	public String get(T n) {
		return prefs.get(n);
	}

	/** Set a new value for a key and schedule a write to disk */
	public void put(T n, String value) {
		// The dirty flag is tested and set under the same lock as the map, so only the first put
		// after a save starts a SavingThread. Later puts only update the map, and the pending save
		// writes them.
		synchronized (prefs) {
			prefs.put(n, value);
			boolean wasClean = !prefsDirty;
			prefsDirty = true;
			if (wasClean) {
				SavingThread st = new SavingThread();
				st.start();
			}
		}
	}

	// Details below

	private final HashMap<T, String> prefs = new HashMap<T, String>();
	/** Set while a save is pending, so only one save runs at a time */
	private volatile boolean prefsDirty = false;
	private final Class<T> clazz;
	private final File prefFile;
	private final ShutdownManager sdManager;

	private static File getFileName(String appName, String preFileName) {
		File dir = new File(System.getProperty("user.home"), "." + appName);
		return new File(dir, preFileName);
	}

	private void writeOut() {
		// The lock is held for the whole write, so a put made during a save blocks until the file
		// is stored.
		synchronized (prefs) {
			SafeFileOutputStream os = null;
			try {
				os = new SafeFileOutputStream(prefFile);
				java.util.Properties p = new java.util.Properties();
				for (Map.Entry<T, String> m : prefs.entrySet()) {
					p.put(m.getKey().name(), m.getValue());
				}
				p.store(os, "Debug GUI Preferences");
				// Closed before the rename, so all data is in the temporary file before it
				// replaces the prefs file.
				os.close();
				os.atomicRename();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null,
						"Couldn't write out preferences file:"
								+ e.getMessage(), "IO Error",
						JOptionPane.ERROR_MESSAGE);
				if (os != null)
					try {
						os.close();
					} catch (IOException e1) {
						// no hope!
					}
			}
		}
	}

	/**
	 * Whenever the prefsDirty flag is first set, spawn one of these. It
	 * registers with the ShutdownManager and then sits around for up to 60
	 * seconds waiting till the ShutdownManager has started to exit, before
	 * writing out and exiting.
	 */
	private class SavingThread extends Thread {

		@Override
		public void run() {
			Event e = sdManager.getShuttingDownEvent();
			Event myE = new Event();
			try {
				sdManager.addEventToWaitFor(myE);
				// Waits at most 60 000 ms, then writes whether shutdown began or the time ran out.
				e.waitUntilSet(60 * 1000);
				writeOut();
				// Clearing the flag lets the next put schedule a new save.
				prefsDirty = false;
			} catch (InterruptedException e1) {
				// Someone interrupted us, so just quit.
			} finally {
				// Set in finally, so the ShutdownManager is not left waiting on this thread even
				// after an interrupt.
				myE.set();
			}
		}
	};

}
