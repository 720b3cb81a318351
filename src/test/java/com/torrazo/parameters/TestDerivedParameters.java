/*
 * Builds one phy module, then for three family and memory type combinations sweeps the clock
 * frequency and prints the DLL-related values the module reports after each change. Only the
 * mem_if_clk_mhz value changes between rows of a block. There are no assertions, so the test only
 * fails if a setValue or getValueString call throws.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.util.LinkedHashMap;

import junit.framework.TestCase;

public class TestDerivedParameters extends TestCase {
	/**
	 * The name is handed to TestCase, which uses it to pick the test method to run.
	 */
	public TestDerivedParameters(String name) {
		super(name);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testDLLSettings() {
		
		// The phy module is created once from this librarian and reused for every block, so values
		// set in one block stay in place for the next.
		Conan librarian = ConanUtils.createJvgenLibrarian(null, new String[0],
				".", new LinkedHashMap<String, String>());
		IModule phyModule = (new AltMemPhyClass(librarian)).newInstance();
		phyModule.setValue("family", "Stratix III");
		phyModule.setValue("mem_if_memtype", "DDR3 SDRAM");
		// Printed labels only mark the output blocks; they do not affect the module.
		System.out.println("Stratix III, DDR3 SDRAM");
		phyModule.setValue("mem_if_clk_mhz", 300.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 333.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 350.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 400.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 533.0);
		printDLLSettings(phyModule);
		System.out.println("========================");
		// The family is set to the same value again; between the first and second block only the
		// memory type changes.
		phyModule.setValue("family", "Stratix III");
		phyModule.setValue("mem_if_memtype", "DDR SDRAM");
		System.out.println("Stratix III, DDR/DDR2 SDRAM and QDRII SRAM");
		phyModule.setValue("mem_if_clk_mhz", 100.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 125.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 150.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 185.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 200.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 250.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 300.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 350.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 400.0);
		printDLLSettings(phyModule);
		System.out.println("========================");
		// The memory type stays as in the second block, so the third block differs from it only in
		// family.
		phyModule.setValue("family", "Stratix II");
		phyModule.setValue("mem_if_memtype", "DDR SDRAM");
		System.out.println("Stratix II, DDR/DDR2 SDRAM");
		phyModule.setValue("mem_if_clk_mhz", 100.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 125.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 150.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 185.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 200.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 250.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 300.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 350.0);
		printDLLSettings(phyModule);
		phyModule.setValue("mem_if_clk_mhz", 400.0);
		printDLLSettings(phyModule);
	}

	/**
	 * Each row shows what the module reports right after the preceding setValue, read back as
	 * strings; print keeps the fields on one line until the closing println.
	 */
	private void printDLLSettings(IModule phyModule) {
		System.out.print("Frequency: " + phyModule.getValueString("mem_if_clk_mhz") + "    ");
		System.out.print("Delay Buffer Mode: " + phyModule.getValueString("dll_delay_buffer_mode") + "    ");
		System.out.print("Delay Chain Length: " + phyModule.getValueString("dll_delay_chain_length") + "    ");
		System.out.print("DQS out mode: " + phyModule.getValueString("dqs_out_mode") + "    ");
		System.out.println("DQS phase: " + phyModule.getValueString("dqs_phase"));
	}
}
