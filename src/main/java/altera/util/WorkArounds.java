package altera.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains various work arounds. 
 * Most of these are methods that report whether a workaround condition
 * applies, returning true if the workaround is to be used.
 * Others locate install directories.
 */
@SuppressWarnings("deprecation")
public class WorkArounds {
	
	/**
	 * Read once at class load from the INI file. The value stays fixed for the life of the JVM.
	 */
	private static boolean forceDeviceFamilyToArriaII;

	static {
		//we need to read in the paths 
		QuartusExecutables qex = QuartusExecutables.getDefaultQuartusExecutables(); 
		ReadINI iniFile = new ReadINI(qex, null);
		forceDeviceFamilyToArriaII = iniFile.isWorkaroundForceArriaII();
	}
	
	/**
	 * If set to true, generation of files is allowed to fail.
	 * @return
	 */
	public static boolean allowGenerationOfFilesToFail() {
		// This and the other constant flags always return true, so callers always take the
		// workaround path.
		return true;
	}

	/**
	 * @return
	 */
	public static boolean sopcbDoesntSetDestinationPaths() {
		return true;
	}
	
	/**
	 * sopcb calls generateHDL with the fully qualified filename as the
	 * wrapper name instead of the filename alone.
	 * @return
	 */
	public static boolean sopcbCallsgenerateHDLWithPathInWrapperName() {
		return true;
	}

	/**
	 * @return
	 */
	public static boolean sopcbPrintsDebugInfo() {
		return true;

	}
	
	/**
	 * The megacore common directory, located relative to the parent of the
	 * megacore directory.
	 * @param installDir
	 * @return
	 */
	public static File megacoreCommonDir(String installDir){
	
		// Resolved against the parent of the megacore directory, not the megacore directory
		// itself.
		return new File(megacoreDir(installDir).getParentFile(),
				"common/ip_toolbench/v1.3.0/bin");
	}
	
	/**
	 * Finds the megacore directory from the location of the jar on the classpath.
	 * @param installDir
	 * @return
	 */
	public static File megacoreDir(String installDir) {
		// Finds the jar under lib/ip_toolbench that supplies this class. Group 1 is the directory
		// above lib: "jar:file:/q/megacore/lib/ip_toolbench/a.jar!/..." gives "/q/megacore".
		File jarloc = WorkArounds.findPathFromJarLocation(
				"com/intellij/uiDesigner/core/AbstractLayout.class",
				"jar:file:(.+)/lib/ip_toolbench/[^/]+.jar!/com/intellij/uiDesigner/core/AbstractLayout.class",
				WorkArounds.class.getClassLoader());
		String decfilename=null;
		try {
			// The URL form percent-encodes characters such as spaces, so "%20" is turned back into
			// a space here.
			decfilename = URLDecoder.decode(jarloc.getAbsolutePath(),"UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is a charset every Java platform must support.
			ex.printStackTrace();
			throw new RuntimeException("Megacore directory path contains illegal characters.", ex);
		}
		return new File(decfilename);
	}
	
	
	/**
	 * @param searchClass
	 * @param localDefaultPath a regexp with ONLY 1 group in it so we can extract the path
	 * @param cl
	 * @return
	 */
	public static File findPathFromJarLocation(
			String searchClass, String localDefaultPath,
			ClassLoader cl) {
		Pattern pattern = Pattern.compile(localDefaultPath);
		URL resource = cl.getResource(searchClass);
		if (resource != null) {
			// matches() requires the whole resource URL to fit the pattern, not just a part of it.
			Matcher matcher = pattern.matcher(resource.toString());
			if (matcher.matches())
				return new File(matcher.group(1));
			System.out.println("Couldn't match:" + resource + " with regexp:" + localDefaultPath);
		} else {
			System.out.println("Couldn't load class" + searchClass);
		}
		System.err.println("Couldn't find install directory by loading " + searchClass + " from classpath" + System.getProperty("java.class.path"));
		// Null after logging. Callers get null when the class is not on the classpath or its URL
		// does not fit.
		return null;
	}


	/**
	 * @return
	 */
	public static boolean speedGradeParameterRangeWrongForC3()
	{
		return true;
	}

	/**
	 * @return true if should return arriaIIGX
	 */
	public static boolean forceDeviceFamilyToArriaII() {		
		return forceDeviceFamilyToArriaII;
	}
	/**
	 * warn that the current family maybe wrong so there's an issue.
	 * Whereever forceDeviceFamilyToArriaII is called use this as well to 
	 * indicate an issue.
	 * @return
	 */
	public static boolean warnCurrentDeviceFamily() {
		// Reads the same flag as forceDeviceFamilyToArriaII, so the two always agree.
		return forceDeviceFamilyToArriaII;
	}
	/**
	 * @return
	 */
	public static boolean treatUnknownAsArriaII() {
		return false;
	}
}
