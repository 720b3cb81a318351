/*
 * Configures a module from a bundled variation file, prints its DQ group assignments to standard
 * output, then sets mem_if_dq_per_dqs to 18, revalidates and prints them again. Validation is
 * asserted both before configuration and after the change.
 */
package com.torrazo.imodule;

import altera.gen.DQGroupAssignmentGenerator;
import altera.gen.GenerateFailed;
import altera.util.MessageHoarder;
import altera.util.QuartusExecutables;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.JDOMException;

public class TestQdr2DqGroups extends TestVariation {
	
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
	 * Scans every port of every connection point and returns on the first name equal to an entry
	 * of the list; matching is exact, unlike the substring test in TestDqsn.
	 */
	public boolean hasDqsn(IModule module) {
		List<IConnectionPoint> cnxptsList = module.getConnectionPoints();
		List<String> DQSNPortNames = new ArrayList<String>();
		DQSNPortNames.add("mem_dqsn");
		
		for(IConnectionPoint cp : cnxptsList) {
			for(IPort mp : cp.getPorts()) {
				if(DQSNPortNames.contains(mp.getName())) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	public void test_dqsn_port() throws IOException, JDOMException, GenerateFailed {
	 	InputStream v = getClass().getClassLoader().getResourceAsStream("com/torrazo/imodule/amp_qdrii_ckn.v");
		assertNotNull(v);
		InputStreamReader isr = new InputStreamReader(v);
		assertNotNull(
				"Have you set the QUARTUS_ROOTDIR and MEGACORE_ROOT environment variables?",
				QuartusExecutables.getDefaultQuartusExecutables());

		AltMemPhyClass clazz = new AltMemPhyClass(null);
	
		IModule module = clazz.newInstance();
		MessageHoarder mh = new MessageHoarder();

		assertTrue("IModule parameters are not valid!", module.validate(mh));
		
		configureModuleWithVariation(isr, module);

		DQGroupAssignmentGenerator ppg = new DQGroupAssignmentGenerator("hungadunga", module);
		// Both outputs go through this one writer, which wraps System.out without autoflush, so
		// they are only guaranteed to appear after the flush below.
		PrintWriter pw = new PrintWriter(System.out);
		ppg.writeFile(pw);

		Integer n = 18;
		module.setValue("mem_if_dq_per_dqs", n);
		// Reads back through the Integer class to confirm the new value round-trips as 18.
		assertEquals(n, module.getValue("mem_if_dq_per_dqs", n.getClass()));

		// Cleared so mh holds only the second validation's messages.
		mh.clear();
		assertTrue("IModule parameters are not valid!", module.validate(mh));
		ppg = new DQGroupAssignmentGenerator("hungadunga", module);
		ppg.writeFile(pw);

		pw.flush();
	}

	
	
}
