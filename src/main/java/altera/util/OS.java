/*
 * Tests the lowercased os.name system property for a substring, such as windows or linux.
 */
package altera.util;

public class OS {
	public static boolean isWindows() {
		return isWhatEver("windows");
	}

	public static boolean isLinux() {
		return isWhatEver("linux");
	}

	private static boolean isWhatEver(String str) {
		String key = "os.name";
		String value = System.getProperty(key);
		value = value.toLowerCase();

		return value.contains(str);
	}
}
