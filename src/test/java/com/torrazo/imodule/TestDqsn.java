/*
 * Checks that the mem_dqsn instance assignment in generated pin-planner TCL follows the
 * mem_if_dqsn_en parameter. A module is configured from a bundled variation, the flag is forced
 * off and then on, and for each of three PhyController kinds the TCL is rendered and scanned;
 * every kind must lack the assignment when off and have it when on. Environment setup and
 * variation parsing are inherited from TestVariation.
 */
package com.torrazo.imodule;

import altera.gen.GenerateFailed;
import altera.gen.PinPlannerTCLReplacementGenerator;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.util.QuartusExecutables;

import com.torrazo.entityinterfaces.IModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.JDOMException;

public class TestDqsn extends TestVariation {
	
	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Writes the pin planner TCL for the given module and controller
	 * and checks whether it contains an instance assignment for mem_dqsn.
	 */
	public boolean hasDqsnAssnt(IModule module, ModuleGenerateHDL.PhyController pc) throws GenerateFailed, IOException {
	
		PinPlannerTCLReplacementGenerator ppg = new PinPlannerTCLReplacementGenerator("flugelhorn", module, pc);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		
		// TCL is rendered into memory and then read back line by line; a line counts only when it
		// contains both substrings, so any port name that includes mem_dqsn also matches.
		ppg.writeFile(pw);
		BufferedReader br = new BufferedReader(new StringReader(sw.toString()));
		String line;
		while((line=br.readLine()) != null) {
			if(line.contains("set_instance_assignment") && line.contains("mem_dqsn")) {
				return true;
			}
		}
		return false;
	}
	
	public void test_dqsn() throws IOException, JDOMException, GenerateFailed {
	 	InputStream v = getClass().getClassLoader().getResourceAsStream("com/torrazo/imodule/no_dqsn.v");
		assertNotNull(v);
		InputStreamReader isr = new InputStreamReader(v);
		assertNotNull(
				"Have you set the QUARTUS_ROOTDIR and MEGACORE_ROOT environment variables?",
				QuartusExecutables.getDefaultQuartusExecutables());

		AltMemPhyClass clazz = new AltMemPhyClass(null);
	
		IModule module = clazz.newInstance();

		configureModuleWithVariation(isr, module);

		// Set after configureModuleWithVariation so it overrides whatever the variation file held
		// for this flag.
		module.setValue("mem_if_dqsn_en", false);
	
		assertFalse(
				"Port list contains unexpected dqsn port assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.Controller));
		assertFalse(
				"Port list contains unexpected dqsn port assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.Phy));
		assertFalse(
				"Port list contains unexpected dqsn port assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.PhySlave));

		// The same module is reused; each hasDqsnAssnt call builds a new generator, so the flip is
		// checked on fresh output.
		module.setValue("mem_if_dqsn_en", true);

		assertTrue(
				"Port list was expected to contain a DQSN assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.Controller));
		assertTrue(
				"Port list was expected to contain a DQSN assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.PhySlave));
		assertTrue(
				"Port list was expected to contain a DQSN assignment!",
				hasDqsnAssnt(module, ModuleGenerateHDL.PhyController.Phy));
	 }

	
	
}
