/*
 * Reads Quartus ini variables by writing a short Tcl script, running it through quartus_sh and
 * cutting the value out of stdout between two copies of a cookie string. Each public flag method
 * prefixes its variable with ip_altmemphy_ and compares the answer with on or off. Results,
 * including error text and failed runs, are cached per variable name for the life of the object,
 * and lookups are serialized on one lock.
 */
package altera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Class to read certain interesting quartus ini values by running a small Tcl
 * script through quartus_sh. Values are cached after the first read.
 */
public class ReadINI {
	public ReadINI(QuartusExecutables qexec, File project) {
		this.qexec = qexec;
		this.project = project;
	}

	/**
	 * Only a case-insensitive on counts; any other answer, including cached stderr text or Run
	 * failed, gives false.
	 */
	public boolean isQDREnabled() {
		return "on".equalsIgnoreCase(getAltmemphyINI(USE_QDR));
	}

	public boolean isNonAfiEnabled() {
		return "on".equalsIgnoreCase(getAltmemphyINI(USE_NON_AFI));
	}

	public boolean isDebugEnabled() {
		return "on".equalsIgnoreCase(getAltmemphyINI(DEBUG_EN));
	}

	public boolean isStratix3Ddr3NonLevellingAfiSequencerAllowed() {
		return "on".equalsIgnoreCase(getAltmemphyINI(ALLOW_DDR3_S3_AFI_SEQ));
	}

	public boolean isBy32DQSEnabled() {
		return "on".equalsIgnoreCase(getAltmemphyINI(ALLOW_BY_32));
	}

	public boolean isCritcicalWarningsDowngraded() {
		return "on".equalsIgnoreCase(getAltmemphyINI(CRITICALWARNINGS_DOWNGRADED));
	}

	public boolean isWorkaroundForceArriaII() {
		return "on".equalsIgnoreCase(getAltmemphyINI(WORKAROUND_ARRIAII));
	}

	public boolean isEnableExtraReporting() {
		return "on".equalsIgnoreCase(getAltmemphyINI(ENABLE_EXTRA_REPORTING));
	}

	/**
	 * Inverted default: every answer except off, error text included, gives true.
	 */
	public boolean isNewTimingAnalysisFlow() {
		return !"off".equalsIgnoreCase(getAltmemphyINI(NEW_TIMING_ANALYSIS_FLOW));
	}

	public boolean isFlexibleTiming() {
		return !"off".equalsIgnoreCase(getAltmemphyINI(FLEXIBLE_TIMING));
	}

	public boolean isMemoryPessimismRemovalEnabled() {
		return !"off".equalsIgnoreCase(getAltmemphyINI(MEMORY_PESSIMISM_REMOVAL));
	}

	public boolean isNewTimingAnalysisFlowStingray() {
		return "on".equalsIgnoreCase(getAltmemphyINI(NEW_TIMING_ANALYSIS_FLOW_STINGRAY));
	}

	public boolean isForcePostambleReport() {
		return "on".equalsIgnoreCase(getAltmemphyINI(FORCE_POSTAMBLE_REPORT));
	}

	public boolean isDDR3RDIMMAllowed() {
		return "on".equalsIgnoreCase(getAltmemphyINI(ALLOW_DDR3_RDIMM));
	}

	private static final String DEBUG_EN = "debug_en";
	private static final String USE_QDR = "use_qdr";
	private static final String USE_NON_AFI = "use_nonafi";
	private static final String ALLOW_BY_32 = "allow_ddr_dq_per_dqs_32";
	private static final String WORKAROUND_ARRIAII = "workaround_force_arriaii";
	private static final String ALLOW_DDR3_S3_AFI_SEQ = "allow_ddr3_s3_nonlevelling_afi_seq";
	private static final String CRITICALWARNINGS_DOWNGRADED = "criticalwarnings_downgraded";
	private static final String ENABLE_EXTRA_REPORTING="enable_extra_reporting";
	private static final String NEW_TIMING_ANALYSIS_FLOW = "new_timing_analysis_flow";
	private static final String NEW_TIMING_ANALYSIS_FLOW_STINGRAY = "new_timing_analysis_flow_stingray";
	private static final String FLEXIBLE_TIMING = "flexible_timing";
	private static final String MEMORY_PESSIMISM_REMOVAL = "memory_pessimism_removal";
	private static final String FORCE_POSTAMBLE_REPORT = "force_postamble_report";
	private static final String ALLOW_DDR3_RDIMM = "allow_ddr3_rdimm";

	/**
	 * Prepended to each short name, so USE_QDR is read as ip_altmemphy_use_qdr.
	 */
	private static final String ALTMEMPHY_PREFIX = "ip_altmemphy_";

	public String getAltmemphyINI(String var) {
		try {
			return getINI(ALTMEMPHY_PREFIX + var);
		} catch (InterruptedException e) {
			// Wraps the interrupt as an unchecked exception so the boolean getters need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Return cached value for an INI variable. If not present, run quartus_sh
	 * to read it. A cookie string marks where the value starts and ends in
	 * the output. May throw an interrupted exception.
	 */
	public String getINI(String var) throws InterruptedException {
		// The whole lookup, script run and cache write happen under one lock, so a variable is
		// fetched at most once even with concurrent callers, at the cost of serializing all reads.
		synchronized (mutex) {
		if (cache.containsKey(var))
			return cache.get(var);

		File tmpFile = null;
		OutputStream os = null;
		PrintWriter pw = null;

		String retval;
		try {
			tmpFile = File.createTempFile("qini", ".tcl");
			tmpFile.deleteOnExit();
			os = new FileOutputStream(tmpFile);
			pw = new PrintWriter(os);
			// The variable name goes into Tcl variable k, so the script refers to it as $k rather
			// than splicing it into the get_ini_var line.
			TclEncoder.writeSet(pw, "k", var);
			if (project != null)
				pw.println("project_open -force \""
						+ TclEncoder.encode(project.getAbsolutePath())
						+ "\"");
			pw.println("puts -nonewline \"" + TclEncoder.encode(SECRET) + "\"");
			pw.println("puts -nonewline [get_ini_var -name $k]");
			pw.println("puts  \"" + TclEncoder.encode(SECRET) + "\"");
			// Closing before the run flushes the script to disk; nulling the references stops the
			// finally block from closing them again.
			pw.close();
			pw = null;
			os.close();
			os = null;

			String[] args = new String[] { qexec.getQuartusStarCmd("sh")
					.getAbsolutePath(), "-t", tmpFile.getAbsolutePath() };
			Subprocess sp = new Subprocess(args, null, null);
			if (sp.runOk()) {
				sp.waitFor();

				// Non-empty stderr becomes the value itself and is cached like a real answer.
				if (!sp.getStderr().equals("")) {
					retval = sp.getStderr();
				} else {
					String stdout = sp.getStdout();
					int start = stdout.indexOf(SECRET);
					// Searching from start + 1 finds the closing cookie; with cookie length 12 and
					// output cookie + on + cookie + newline, start is 0, end is 14 and the value
					// is characters 12 to 14, on. An empty value gives end 12 and an empty string.
					int end = stdout.indexOf(SECRET, start + 1);
					if (start == -1 || end == -1)
						throw new RuntimeException("Run didn't find cookie in "
								+ stdout);
					retval = stdout.substring(start + SECRET.length(), end);
				}
			} else {
				// Cached too, so a failed run is not retried for this variable.
				retval = "Run failed";
			}
			cache.put(var, retval);
		} catch (IOException e) {
			throw new RuntimeException("IO Exception:", e);
		} catch (InterruptedException ie) {
			throw ie;
		} finally {
			if (pw != null)
				pw.close();
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
				}
			if (tmpFile != null)
				Utils.tryToDelete(tmpFile);
			}
		return retval;
		}
	}

	private final QuartusExecutables qexec;
	private final HashMap<String, String> cache = new HashMap<String, String>();
	private Object mutex = new Object();
	private final File project;
	private static final String SECRET = "+=ReadINI=+.";
}
