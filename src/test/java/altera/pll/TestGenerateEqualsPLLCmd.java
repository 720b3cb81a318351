/*
 * Checks that two routes give the same PllSetup for STRATIXII. One route runs the PLL command
 * through PllManager. The other builds the PLL with PLLGenerator and rebuilds the setup from
 * counter constants in its CNX output. doTrial must query PllManager first, because the generator
 * takes the resulting phase steps per cycle as an input. Each test fixes a reference clock and a
 * memory clock in MHz, with speed grade 3.
 */
package altera.pll;

import altera.gen.CNXFile;
import altera.gen.GenUtils;
import altera.gen.GenerateFailed;
import altera.gen.PLLGenerator;
import altera.pll.PllManager.PllType;
import altera.timing.FakeIModule;
import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class TestGenerateEqualsPLLCmd extends TestCase {

	QuartusExecutables qexec;

	PllManager pllManager;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		qexec = QuartusExecutables.getDefaultQuartusExecutables();
		pllManager = new PllManager(qexec);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Periods passed to PllManager are 1000000 / MHz in picoseconds, e.g. 50 MHz gives 20000 ps
	 * and 168 MHz about 5952.4 ps.
	 */
	public void doTrial(EDeviceFamily family, double pllRefClockMHz,
			double memClockMHz, int speedGrade) throws IOException,
			PllSynthesisError, GenerateFailed {
		assertEquals("GenPLL only parses the SII PLL right now",
				EDeviceFamily.STRATIXII, family);
		// The temp file only reserves a unique name; it is deleted at once and the name plus "x"
		// becomes the output directory.
		File tmpdir = File.createTempFile("altmemphytest", "");
		tmpdir.delete();
		File outdir = new File(tmpdir.getParent(), tmpdir.getName() + "x");
		boolean deleteOutdir; // delete the outdir when we're done?
		// Deletion is chosen only when the directory is absent or empty.
		if (!outdir.exists() || outdir.listFiles().length == 0) {
			deleteOutdir = true;
		} else {
			deleteOutdir = false;
			System.out.println("Directory " + outdir
					+ " is not empty, so I will not delete it "
					+ "when I'm finished.");
		}
		assertTrue(outdir.mkdir());

		PllType pllType = GenUtils.getPLLTypeFromFamily(family);

		// Get data from the method that gets the PLL configuration manually.
		PllSetup setupFromPllCmd = pllManager.getSetup(family, speedGrade,
				pllType, 1000000.0 / pllRefClockMHz, 1000000.0 / memClockMHz);
		// PLLGenerator needs this count as pll_steps_per_cycle, so the command-based setup must be
		// computed first.
		int phaseStepsPerCycle = setupFromPllCmd.phaseStepsPerCycle;

		// Get data from method that generates the PLL and reads the file that
		// is
		// output.
		PllSetup setupFromPLLGenerator = getSetup(qexec, outdir, family,
				speedGrade, pllType, pllRefClockMHz, memClockMHz,
				phaseStepsPerCycle);

		// Uses PllSetup.equals, so all four fields must match exactly.
		assertEquals(setupFromPllCmd, setupFromPLLGenerator);

		// Reached only when the assertion passes; after a failure the directory stays for
		// inspection.
		if (deleteOutdir) {
			Utils.deleteDirectory(outdir);
		}
	}

	public void testGenerationS2_50_168() throws IOException, GenerateFailed,
			PllSynthesisError {
		doTrial(EDeviceFamily.STRATIXII, 50.0, 168.0, 3);
	}

	public void testGenerationS2_150_200() throws IOException,
			GenerateFailed, PllSynthesisError {
		doTrial(EDeviceFamily.STRATIXII, 150.0, 200.0, 3);
	}

	public void testGenerationS2_150_267() throws IOException,
			GenerateFailed, PllSynthesisError {
		// 266.667 MHz gives about 3750 ps; the double period is passed through unrounded.
		doTrial(EDeviceFamily.STRATIXII, 150.0, 266.667, 3);
	}

	public void testGenerationS2_150_333() throws IOException,
			GenerateFailed, PllSynthesisError {
		doTrial(EDeviceFamily.STRATIXII, 150.0, 333.333, 3);
	}

	/**
	 * Fills the parameter map a FakeIModule serves to PLLGenerator, generates into outdir, and
	 * reads back the CNX file named by getOutputName.
	 */
	public static PllSetup getSetup(QuartusExecutables quartusExecutables,
			File outdir, EDeviceFamily family, int speedGrade, PllType type,
			double pllRefClockMHz, double memClockMHz, int phaseStepsPerCycle)
			throws GenerateFailed, IOException {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("family", family);
		params.put("mem_if_memtype", EMemoryType.DDR2);
		params.put("pll_ref_clk_mhz", pllRefClockMHz);
		params.put("mem_if_clk_mhz", memClockMHz);
		// The cast truncates, e.g. 168 MHz gives 5952 ps.
		params.put("mem_if_clk_ps", (int) (1000000.0 / memClockMHz));
		params.put("speed_grade", speedGrade);
		params.put("pll_steps_per_cycle", phaseStepsPerCycle);
		params.put("ac_phase", 0);
		params.put("dedicated_memory_clk_en", Boolean.FALSE);
		FakeIModule module = new FakeIModule(params);
		PLLGenerator g = new PLLGenerator("fred", HDLLanguage.VERILOG, module,
				quartusExecutables);
		g.generate(outdir);

		File cnx = new File(outdir, g.getOutputName());
		FileInputStream is = new FileInputStream(cnx);
		CNXFile f = new CNXFile(is);
		// The output counter's divide value is the sum of its high and low counts.
		int c0 = Integer.parseInt(f.getConst("c1_high"))
				+ Integer.parseInt(f.getConst("c1_low"));
		int M = Integer.parseInt(f.getConst("M"));
		int N = Integer.parseInt(f.getConst("N"));

		// floor matches PllManager's integer periods, e.g. 150 MHz gives 6666 ps.
		int inputPeriod = (int) Math.floor(1000000.0 / pllRefClockMHz); // ps
		// Int arithmetic runs left to right and truncates, e.g. 6666 * 5 * 1 / 4 = 8332 for c0 =
		// 5, N = 1, M = 4.
		int outputPeriod = inputPeriod * c0 * N / M; // ps
		// The VCO period is inputPeriod * N / M; with the values above, 6666 / 4 = 1666, and
		// dividing by 8 gives 208 ps.
		int vcoPhaseShiftStep = inputPeriod * N / M / 8;
		// eight steps per VCO period
		return new PllSetup(inputPeriod, outputPeriod,
				vcoPhaseShiftStep, c0 * 8);
	}

}
