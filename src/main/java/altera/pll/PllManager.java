package altera.pll;

import altera.gen.GenUtils;
import altera.util.HostileProcessException;
import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the PLL command to determine PLL parameters.
 */
public class PllManager {

	/**
	 * Each value maps to a type string for the -type argument in getSetup.
	 */
	public enum PllType {
		EPLL, FPLL, GPLL, MPLL
	};

	private final QuartusExecutables qexec;

	/**
	 * Keyed by all five request values; successes and failures are kept apart so a repeated
	 * request never runs the tool again. Touched only from the synchronized getSetup.
	 */
	private Map<ParamsForGetSetup, PllSetup> cache;

	private Map<ParamsForGetSetup, PllSynthesisError> errorCache;

	public PllManager(QuartusExecutables qexec) {
		this.qexec = qexec;
		this.cache = new HashMap<ParamsForGetSetup, PllSetup>();
		this.errorCache = new HashMap<ParamsForGetSetup, PllSynthesisError>();
	}

	/**
	 * Checks the speed grade for this device family. Currently every speed
	 * grade is accepted.
	 * @param family
	 * @param speedGrade
	 * @throws PllSynthesisError 
	 */
	public static final void assertValidSpeedGrade(EDeviceFamily family,
			int speedGrade) throws PllSynthesisError {
	}

	/**
	 * Runs the PLL command once with the given VCO phase shift step.
	 * @param qexec
	 * @param family
	 * @param speedGrade
	 * @param type
	 * @param refClockPeriod
	 *            ps
	 * @param memClockPeriod
	 *            ps
	 * @param phaseShiftStep
	 *            VCO phase shift step in ps, or 0 to leave it to the tool
	 * @return
	 * @throws PllSynthesisError
	 */
	public static PllSetup getSetup(QuartusExecutables qexec,
			EDeviceFamily family, int speedGrade, PllType type,
			double refClockPeriod, double memClockPeriod, long phaseShiftStep)
			throws PllSynthesisError {
		assertValidSpeedGrade(family, speedGrade);

		try {
			File ppFile = File.createTempFile("PLL", ".pp");
			ppFile.deleteOnExit();
			int nominalMult = 0;
			int nominalDiv = 0;
			// Element 1 becomes the multiplier and element 0 the divider, so tap 0's output period
			// is refClockPeriod * div / mult, the same formula parsePllCmdOutput applies.
			int[] x = Utils.toRational(memClockPeriod / refClockPeriod, 1000);
			nominalMult = x[1];
			nominalDiv = x[0];

			PrintWriter ppWriter = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(ppFile)));
			ppWriter
					.print("synthesize 1 period " + refClockPeriod);
			// 0 leaves the VCO step to the tool; any other value asks for manual phase control
			// with that step in ps.
			if (phaseShiftStep != 0L) {
				// Do we really need to set these both?
				ppWriter.print(" vco_frequency_control MANUAL_PHASE");
				ppWriter.print(" vco_phase_shift_step " + phaseShiftStep);
			}
			ppWriter.println();
			ppWriter.println("tap 0   mult  " + nominalMult + "  div   "
					+ nominalDiv + "  duty  50 phase 0");
			ppWriter.println(); 
			ppWriter.println();
			ppWriter.println();
			ppWriter.println();
			ppWriter.println();
			ppWriter.println();
			ppWriter.println();
			ppWriter.close();

			String familyStr = null;
			// Families not listed throw RuntimeException, not PllSynthesisError, so they escape
			// the step search and are never stored in errorCache.
			switch (family) {
			case STRATIXII:
			case HARDCOPYII:
			case STRATIXIIGX:
				familyStr = "stratix ii";
				break;
			case STRATIXIIGXLITE:
				familyStr = "Arria GX";
				break;
			case STRATIXIII:
			case HARDCOPYIII:
				familyStr = "stratix iii";
				break;
			case STRATIXIV:
			case HARDCOPYIV:
				familyStr = "stratix iv";
				break;
			case CYCLONEIII:
			case TARPON:
				familyStr = "cyclone iii";
				break;
			case STINGRAY:
				familyStr = "cyclone iv gx";
				break;
			case ARRIAII:
				familyStr = "Arria II GX";
				break;
			default:
				throw new RuntimeException("don't know about family:" + family);
			}

			String typeStr = null;
			switch (type) {
			case EPLL:
				typeStr = "enhanced_pll";
				break;
			case FPLL:
				typeStr = "fast_pll";
				break;
			case GPLL:
				typeStr = "gpll";
				break;
			case MPLL:
				typeStr = "mpll";
				break;
			default:
				throw new RuntimeException("don't know about pll type of:"
						+ type);
			}

			File pllDataFileDir = qexec.getPLLDataDir();

			String[] pllCmd = new String[] { "-use_pll_manager",
					"-pll_data_file_dir", pllDataFileDir.getAbsolutePath(),
					"-family", familyStr, "-type", typeStr, "-speed_grade",
					String.valueOf(speedGrade), "-simple",
					ppFile.getAbsolutePath() };

			Subprocess p = qexec.runPLLCmd(pllCmd);

			List zzz = new ArrayList();
			zzz.add(pllDataFileDir);
			zzz.add(ppFile);
			// Waits at most 30000 ms (30 s). On HostileProcessException the message names the
			// directory where the transcript was stored.
			p.waitForHostile(30000L, (File[]) zzz.toArray(new File[0]));

			String out = p.getStdout();
			try {
				// A parse failure logs the full command line before rethrowing.
				return parsePllCmdOutput(out);
			} catch (PllSynthesisError e) {
				System.out.println("Couldn't synthesize pll:"
						+ Utils.join(" ", pllCmd));
				throw e;
			}
		} catch (IOException e) {
			throw new PllSynthesisError("Error while running PLL command.", e);
		} catch (InterruptedException e) {
			throw new PllSynthesisError("Error while running PLL command.", e);
		} catch (HostileProcessException e) {
			throw new PllSynthesisError(
					"Error while running PLL command.  Transcript stored in: "
							+ e.getStoreDir().getAbsolutePath(), e);
		}
	}

	/**
	 * For families with Stratix III type PLLs and Arria II, tries different
	 * VCO phase shift steps until one gives the requested number of phase
	 * steps per cycle. Other families run the PLL command once.
	 * 
	 * @param qexec
	 * @param family
	 * @param speedGrade
	 * @param type
	 * @param refClockPeriod
	 * @param memClockPeriod
	 * @return
	 * @throws PllSynthesisError
	 */
	public static PllSetup getSetup(QuartusExecutables qexec,
			EDeviceFamily family, int speedGrade, PllType type,
			double refClockPeriod, double memClockPeriod)
			throws PllSynthesisError {
		if (GenUtils.hasStratixIIITypePLL(family)
				|| family == EDeviceFamily.ARRIAII) {
			PllSetup s = null;
			// Tries 80, 72, ... down to 8 steps per cycle with step = round(memClockPeriod /
			// steps); e.g. memClockPeriod 3333 ps at 80 steps asks for 42 ps.
			int desiredSteps = 10;
			for (int i = desiredSteps; i > 0; i--) {
				// The number of steps is important, not the size of each step.
				try {
					int phaseSteps = 8 * i;
					long phaseShiftStep = Math.round(memClockPeriod / phaseSteps);
					s = getSetup(qexec, family, speedGrade, type,
							refClockPeriod, memClockPeriod, phaseShiftStep);
					// A mismatch keeps s. If no count matches, the last setup that synthesized,
					// which is the smallest count, is returned. An error is thrown only if every
					// attempt failed.
					if (s.phaseStepsPerCycle != phaseSteps) {
						continue;
					}
					return s;
				} catch (PllSynthesisError e) {
					// try the next step count
				}
			}
			if (s != null) {
				return s;
			} else {
				throw new PllSynthesisError(
						"Could not find PLL setup that would work");
			}
		} else {
			// Other families run the tool once and let it choose the VCO step.
			return getSetup(qexec, family, speedGrade, type, refClockPeriod,
					memClockPeriod, 0L);
		}
	}

	/**
	 * Cached form of the static getSetup; failures are cached as well.
	 * @param family
	 * @param speedGrade
	 * @param type
	 * @param refClockPeriod
	 * @param memClockPeriod
	 * @return
	 * @throws PllSynthesisError
	 */
	public synchronized PllSetup getSetup(EDeviceFamily family, int speedGrade,
			PllType type, double refClockPeriod, double memClockPeriod)
			throws PllSynthesisError {

		// The same exception object is rethrown for a repeated failing request, so its stack trace
		// is from the first failure.
		PllSetup returned = null;

		ParamsForGetSetup params = new ParamsForGetSetup(family, speedGrade,
				type, refClockPeriod, memClockPeriod);
		if (cache.containsKey(params)) {
			returned = cache.get(params);
		} else {
			if (errorCache.containsKey(params)) {
				// Make these errors cheap, too.
				throw errorCache.get(params);
			}
			try {
				returned = PllManager.getSetup(qexec, family, speedGrade, type,
						refClockPeriod, memClockPeriod);
				cache.put(params, returned);
			} catch (PllSynthesisError e) {
				errorCache.put(params, e);
				throw e;
			}
		}
		return returned;
	}

	/**
	 * Cache key. Periods are compared with ==, so only exactly equal doubles hit the cache.
	 */
	private class ParamsForGetSetup {
		final EDeviceFamily target;

		final int speedGrade;

		final PllType type;

		final double inputPeriod;

		final double outputPeriod;

		private int hash;

		public ParamsForGetSetup(EDeviceFamily target, int speedGrade,
				PllType type, double inputPeriod, double outputPeriod) {
			super();
			this.target = target;
			this.speedGrade = speedGrade;
			this.type = type;
			this.inputPeriod = inputPeriod;
			this.outputPeriod = outputPeriod;
			// The hash is fixed at construction from the same fields equals compares; this is
			// valid because every field is final.
			this.hash = (new Double(speedGrade)).hashCode()
					^ (new Double(inputPeriod)).hashCode()
					^ (new Double(outputPeriod)).hashCode() ^ target.hashCode()
					^ type.hashCode();
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ParamsForGetSetup) {
				ParamsForGetSetup x = (ParamsForGetSetup) obj;
				return this.target.equals(x.target)
						&& this.speedGrade == x.speedGrade
						&& this.type.equals(x.type)
						&& this.inputPeriod == x.inputPeriod
						&& this.outputPeriod == x.outputPeriod;
			} else {
				return false;
			}
		}
	}

	/**
	 * Given output from pllCmd, parse out the input and output periods and
	 * the VCO phase shift step.
	 * 
	 * @param pllCmdOutput
	 * @return
	 */
	public static PllSetup parsePllCmdOutput(String pllCmdOutput)
			throws PllSynthesisError {
		// Only a line that is exactly SUCCESS after trimming counts.
		boolean success = false;
		/*
		 * solved name = stratixii_pll ,fin = 20000.00(ps) nominal fin = 20000
		 * ps (50.000 MHz) fout = 20000.00(ps) nominal fout = 20000 ps (50.000
		 * MHz). SUCCESS tap 0 mult 1 div 1 duty 50 phase 0 delay 0
		 * sclkout_phase 0 tap 1 mult 3 div 1 duty 50 phase 0 delay 0
		 * sclkout_phase 0 tap 2 mult 3 div 1 duty 50 phase 120 delay 0
		 * sclkout_phase 0 tap 3 mult 3 div 1 duty 50 phase 240 delay 0
		 * sclkout_phase 0 tap 4 mult 1 div 2 duty 50 phase 0 delay 0
		 * sclkout_phase 0 tap 5 mult 1 div 2 duty 50 phase 0 delay 0
		 * sclkout_phase 0 tap 6 mult 1 div 2 duty 50 phase 0 delay 0
		 * sclkout_phase 0 VCO Phase Shift Step 104 ps VCO Range Selected Fast
		 * (600.00 - 1000.00 MHz)
		 */

		int inputPeriod = 0;
		int outputPeriod = 0;
		int vco_phase_shift_step_ps = 0;

		Pattern nominalPeriodP = Pattern
				.compile("^Nominal fin ([0-9]+) ps .*");
		Pattern vco0P = Pattern
				.compile("tap +([0-9]+) +mult +([0-9]+) +div +([0-9]+) +duty +([0-9]+) +phase +([0-9.]+) +delay +([0-9]+) +sclkout_phase +([0-9]+) *");
		Pattern vcoPhaseShiftP = Pattern
				.compile("VCO Phase Shift Step +([0-9]+) *ps");

		// Each line is tested against all three patterns; a later match overwrites an earlier
		// value.
		for (String line : pllCmdOutput.split("\n")) {
			line = line.trim();
			if (line.matches("SUCCESS")) {
				success = true;
			}
			Matcher nominalPeriodM = nominalPeriodP.matcher(line);
			if (nominalPeriodM.matches()) {
				inputPeriod = Integer.parseInt(nominalPeriodM.group(1));
			}

			Matcher vco0M = vco0P.matcher(line);
			if (vco0M.matches()) {
				int tapNum = Integer.parseInt(vco0M.group(1));
				// Only tap 0 sets the output period, from whatever input period was parsed on
				// earlier lines. Example: fin 20000, mult 3, div 1 gives 20000 * 1 / 3 = 6666
				// (integer division truncates).
				if (tapNum == 0) {
					int mult = Integer.parseInt(vco0M.group(2));
					int div = Integer.parseInt(vco0M.group(3));
					outputPeriod = (int) (inputPeriod * div / mult);
				}
			}

			Matcher vcoPhaseShiftM = vcoPhaseShiftP.matcher(line);
			if (vcoPhaseShiftM.matches()) {
				vco_phase_shift_step_ps = Integer.parseInt(vcoPhaseShiftM
						.group(1));
			}

		}
		// Without SUCCESS this is a checked PllSynthesisError the caller can recover from. With
		// SUCCESS but a missing value it is a RuntimeException.
		if (!success) {
			throw new PllSynthesisError("didn't see success string in "
					+ pllCmdOutput);
		}
		if (success && inputPeriod == 0) {
			throw new RuntimeException("couldn't find input period");
		}
		if (success && outputPeriod == 0) {
			throw new RuntimeException("couldn't find output period");
		}
		if (success && vco_phase_shift_step_ps == 0) {
			throw new RuntimeException("couldn't find VCO Phase Shift Step");
		}
		// Example: 6666 ps / 104 ps = 64.1, rounded to 64 steps.
		int phaseStepsPerCycle = (int) Math.round((double) outputPeriod
				/ vco_phase_shift_step_ps);

		return new PllSetup(inputPeriod, outputPeriod,
				vco_phase_shift_step_ps, phaseStepsPerCycle);
	}

}
