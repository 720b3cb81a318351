package altera.util;

import altera.gen.GenerateFailed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Code to run various Quartus executables.
 */
public class QuartusExecutables {
	public enum Version {
		QII60, QII60sp1, QII61
	};

	public enum OS {
		WIN32, WIN64, LINUX, LINUX64, SOLARIS, SOLARIS64
	};

	/**
	 * This is the top level quartus directory. It comes from the environment
	 * variable QUARTUS_ROOTDIR
	 */
	protected final File quartusRootDir;

	/** Quartus version, such as QII60 */
	private final Version ver;

	/** OS we are running on */
	private final OS os;

	/** Default executables, created on first request if not set */
	private static QuartusExecutables def = null;

	/**
	 * See if the location of where QUARTUS_ROOTDIR points to is valid. It is an
	 * error if it is not set.
	 * 
	 * @param version
	 * @throws FileNotFoundException
	 */
	public QuartusExecutables(Version version) throws FileNotFoundException {
		ver = version;

		// Only the OS name is checked, so this constructor only ever picks WIN32, LINUX or SOLARIS
		// (matched by "sun"). The 64-bit constants are never chosen here.
		String osstring = System.getProperty("os.name").toLowerCase();
		if (osstring.contains("windows")) {
			// no way to tell 32/64 bit windows?
			os = OS.WIN32;
		} else if (osstring.contains("linux")) {
			// TODO: Currently can't tell 64 bit linux here
			os = OS.LINUX;
		} else if (osstring.contains("sun")) {
			// guess
			os = OS.SOLARIS;
		} else {
			// An unknown OS is a RuntimeException, not the declared FileNotFoundException.
			throw new RuntimeException("Couldn't recognise os:" + osstring);
		}

		String dirname = System.getenv("QUARTUS_ROOTDIR");
		if (dirname == null)
			throw new FileNotFoundException(
					"Couldn't find QUARTUS_ROOTDIR in environment");

		// Validated at construction, so a broken install fails here and not at the first run. The
		// checks cover the root, bin, the PLL data dir, pll_cmd and qmegawiz. Perl, clearbox and
		// tclsh are not checked.
		quartusRootDir = new File(dirname);
		Utils.checkIsDir(quartusRootDir);
		Utils.checkIsDir(getQuartusBindir());
		Utils.checkIsDir(getPLLDataDir());
		Utils.checkExists(getPLLCmd());
		Utils.checkExists(getQmegaWizCmd());
	}

	/**
	 * Optionally set a default QuartusExecutables
	 * 
	 * @param qexec
	 */
	public static void setDefaultQuartusExecutables(QuartusExecutables qexec) {
		def = qexec;
	}

	/**
	 * Return the default QuartusExecutables, creating one for QII61 if none
	 * has been set. Returns null on error.
	 */
	public static QuartusExecutables getDefaultQuartusExecutables() {
		// If creation fails, def stays null, so the next call tries again.
		if (def == null) {
			try {
				def = new QuartusExecutables(Version.QII61);
			} catch (FileNotFoundException e) {
				System.out
						.println("Warning: getDefaultQuartusExecutables() "
								+ "couldn't create new qexec. About to return null:"
								+ e.getMessage());
			}
		}
		return def;
	}

	/**
	 * Copy the args and prepend perl name onto front
	 * 
	 * @param args
	 * @param workingDir
	 *            may be null for current working directory
	 * @param env
	 *            may be null for unchanged
	 * @return a new Subprocess. Nothing is run yet.
	 */
	public Subprocess runPerl(String[] args, String[] env, File workingDir) {
		// Builds a new array one slot longer, so the caller's array is not changed. For example,
		// {"-e", "print 'foo';"} becomes {perl path, "-e", "print 'foo';"}.
		String[] nargs = new String[args.length + 1];
		nargs[0] = getPerlCmd().getAbsolutePath();
		System.arraycopy(args, 0, nargs, 1, args.length);
		Subprocess sp = new Subprocess(nargs, env, workingDir);
		return sp;
	}

	/**
	 * Copy the args and prepend PLLCmd name onto front
	 * 
	 * @param args
	 * @return a new Subprocess. Nothing is run yet.
	 */
	public Subprocess runPLLCmd(String[] args) {
		String[] nargs = new String[args.length + 1];
		nargs[0] = getPLLCmd().getAbsolutePath();
		System.arraycopy(args, 0, nargs, 1, args.length);
		// Default working directory and environment
		Subprocess sp = new Subprocess(nargs, null, null);
		return sp;
	}

	public Subprocess runQmegawiz(File exeFile) {
		return runQmegawiz(exeFile, null);
	}

	/**
	 * Run qmegawiz silently on the given file.
	 * 
	 * @param exeFile
	 *            the file to pass to qmegawiz
	 * @param workingDir
	 *            may be null to use default
	 * @return a new Subprocess. Nothing is run yet.
	 */
	public Subprocess runQmegawiz(File exeFile, File workingDir) {
		String args[] = new String[4];
		args[0] = getQmegaWizCmd().getAbsolutePath();
		args[1] = "-silent";
		args[2] = "-w-no_ppf_file";
		args[3] = exeFile.getAbsolutePath();
		Subprocess sp = new Subprocess(args, null, workingDir);
		return sp;
	}

	/**
	 * Runs the clear box.
	 * @param cbxFile
	 * @param descFile
	 * @param tool
	 *            clearbox DLL name, must be lower case
	 * @return a new Subprocess. Nothing is run yet.
	 */
	public Subprocess runClearbox(File cbxFile, File descFile, String tool) {
		// Rejected before any arguments are built if tool contains an upper-case letter.
		if (!tool.toLowerCase().equals(tool))
			throw new IllegalArgumentException(
					"Clearbox DLLs must be specified in lower case");
		String args[] = new String[5];
		args[0] = getClearboxCmd().getAbsolutePath();
		args[1] = tool;
		args[2] = "-f";
		args[3] = descFile.getAbsolutePath();
		// Only the file name is passed, because the process runs in the cbx file's own directory.
		args[4] = "CBX_FILE=" + cbxFile.getName();
		System.out.println(Utils.join(" ", args));
		// Run in the directory of the cbx file
		Subprocess sp = new Subprocess(args, null, cbxFile.getAbsoluteFile()
				.getParentFile());
		return sp;
	}

	/**
	 * Checks that qmegawiz ran, wrote nothing to stderr and created the
	 * wrapper file.
	 * 
	 * @throws GenerateFailed
	 *             if some error.
	 */
	public static void checkQmegawizResult(Subprocess sp, File exeFile)
			throws GenerateFailed {

		// Checks run in order: the process ran, stderr is empty, then the wrapper file exists.
		if (!sp.runOk()) {
			throw new GenerateFailed("running qmegawiz failed");
		}

		/*
		 * Strip license server warnings that are reported through stdout
		 * instead of stderr.
		 */
		String stdout = sp.getStdout()
				.replaceAll(
						"Warning: Can't contact license server \"[^\"]*\" -- this server will be ignored",
						"").trim();

		// Any stderr output, even whitespace, counts as a failure.
		if (!sp.getStderr().equals("")) {
			throw new GenerateFailed("qmegawiz command failed stdout:"
					+ sp.getStdout() + " stderr:" + sp.getStderr());
		}

		if (!exeFile.exists()) {
			throw new GenerateFailed("qmegawiz command failed - missing wrapper: "
					+ exeFile.getAbsolutePath());
		}

	}

	// ********************** The Details *************************/

	/** @return bin dir within quartus install */
	public File getQuartusBindir() {
		return new File(quartusRootDir, "bin");
	}

	/** @return quartus install top dir */
	public File getQuartusRootdir() {
		return quartusRootDir;
	}

	/** @return folder with data for pll compiler */
	public File getPLLDataDir() {
		// On Windows the PLL data lives in bin or bin64. Other systems use a subdirectory named
		// after the OS.
		switch (os) {
		case WIN32:
			return new File(quartusRootDir, "bin");
		case WIN64:
			return new File(quartusRootDir, "bin64");
		case SOLARIS:
			return new File(quartusRootDir, "solaris");
		case SOLARIS64:
			return new File(quartusRootDir, "solaris64");
		case LINUX:
			return new File(quartusRootDir, "linux");
		case LINUX64:
			return new File(quartusRootDir, "linux64");
		default:
			throw new RuntimeException("Unexpected enum entry:" + ver);
		}
	}

	/**
	 * @return the perl executable
	 */
	public File getPerlCmd() {
		// Only the three OS values the constructor can set are handled. The 64-bit values throw
		// here, as they do in the PLL, qmegawiz, clearbox and quartus_* lookups.
		if (os.equals(OS.WIN32))
			return new File(getQuartusBindir(), "perl\\bin\\perl.exe");
		else if (os.equals(OS.LINUX))
			return new File(getQuartusRootdir(), "linux/perl/bin/perl");
		else if (os.equals(OS.SOLARIS))
			return new File(getQuartusRootdir(), "solaris/perl/bin/perl");
		else
			throw new RuntimeException("Unrecognised os" + os);
	}

	/**
	 * @return the tclsh executable
	 */
	public File getTclshCmd() {
		// Windows uses tclsh84 and every other OS uses tclsh. No ".exe" is added.
		switch (os) {
		case WIN32:
		case WIN64:
			return new File(getQuartusBindir(), "tclsh84");
		default:
			return new File(getQuartusBindir(), "tclsh");
		}
	}

	/**
	 * @return the pll_cmd executable
	 */
	public File getPLLCmd() {
		if (os.equals(OS.WIN32))
			return new File(getQuartusBindir(), "pll_cmd.exe");
		else if (os.equals(OS.LINUX))
			return new File(getQuartusBindir(), "pll_cmd");
		else if (os.equals(OS.SOLARIS))
			return new File(getQuartusBindir(), "pll_cmd");
		else
			throw new RuntimeException("Unrecognised os" + os);
	}

	/**
	 * @return the qmegawiz executable
	 */
	public File getQmegaWizCmd() {
		if (os.equals(OS.WIN32))
			return new File(getQuartusBindir(), "qmegawiz.exe");
		else if (os.equals(OS.LINUX))
			return new File(getQuartusBindir(), "qmegawiz");
		else if (os.equals(OS.SOLARIS))
			return new File(getQuartusBindir(), "qmegawiz");
		else
			throw new RuntimeException("Unrecognised os" + os);
	}

	/**
	 * 
	 * @return the clearbox executable
	 */
	public File getClearboxCmd() {
		if (os.equals(OS.WIN32))
			return new File(getQuartusBindir(), "clearbox.exe");
		else if (os.equals(OS.LINUX))
			return new File(getQuartusBindir(), "clearbox");
		else if (os.equals(OS.SOLARIS))
			return new File(getQuartusBindir(), "clearbox");
		else
			throw new RuntimeException("Unrecognised os" + os);
	}

	public File getQuartusStarCmd(String string) {
		// For example, "sh" gives bin/quartus_sh on Linux and Solaris, and bin/quartus_sh.exe on
		// WIN32.
		String s = "quartus_" + string;
		if (os.equals(OS.WIN32))
			return new File(getQuartusBindir(), s + ".exe");
		else if (os.equals(OS.LINUX))
			return new File(getQuartusBindir(), s);
		else if (os.equals(OS.SOLARIS))
			return new File(getQuartusBindir(), s);
		else
			throw new RuntimeException("Unrecognised os" + os);
	}

	public static File getCoreInstallationPath() {
		String strInternalFileName = "/altera/gen/iptb/ModuleGenerateHDL.class";
		URL resURL = QuartusExecutables.class
				.getResource(strInternalFileName);

		System.out.println("classUrl: " + resURL);
		if (resURL == null)
			return null;
		// For a class inside a jar, the file part looks like
		// file:/dir/x.jar!/altera/gen/iptb/ModuleGenerateHDL.class. Removing "file:" and the "!"
		// plus resource path leaves /dir/x.jar.
		String strMyLocation = resURL.getFile().replace("file:", "");
		if (strMyLocation.indexOf(".jar!/altera/gen/iptb/ModuleGenerateHDL.class") > 0)
			strMyLocation = strMyLocation.replace("!"
					+ strInternalFileName, "");

		try {
			// '+' is escaped as %2B first, so URLDecoder keeps a literal plus instead of turning
			// it into a space.
			strMyLocation = URLDecoder.decode(strMyLocation.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		File fMyLoc = new File(strMyLocation);
		System.out.println("strMyLocation: " + strMyLocation);
		// Returns null when the resource is not found or the decoded path does not exist.
		if (!fMyLoc.exists()) {
			return null;
		}
		// Goes two levels above the jar's directory. For example, /a/b/lib/x.jar gives /a.
		File fCore = new File(fMyLoc.getParent()).getParentFile()
				.getParentFile();

		System.out.println("\n Megacore install dir is: "
				+ fCore.getAbsolutePath());
		return fCore;
	}

	public static String getIPTBVersion() {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		java.net.URL url = loader
				.getResource("altera/ipbu/launcher/IPToolbench.class");
		if (url == null)
			throw new RuntimeException(
					"Could not find IPToolbench.class in the classpath");

		// The whole path must match. Either slash is accepted, and group 1 is "v" followed by
		// digits and dots. For example, .../common/ip_toolbench/v9.1/lib/... gives "v9.1".
		String urlStr = url.getFile().replace("jar:file:/", "");

		Pattern pattern = Pattern.compile(".*common[\\\\\\/]ip_toolbench"
				+ "[\\\\\\/](v[\\d\\.]*)[\\\\\\/].*");
		Matcher matcher = pattern.matcher(urlStr);

		if (matcher.matches()) {
			String str = matcher.group(1);
			System.out.println("\n IPTB version : '" + str + "'");
			return str;
		}

		throw new RuntimeException(
				"Could not find the version part in IPTB's installation path");
	}
}
