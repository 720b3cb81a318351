/*
 * Checks that integer defines read from a class path resource become readable parameters, that a
 * wrong expected value is really caught, and that reading an unknown name throws
 * IllegalArgumentException.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.util.LinkedHashMap;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

public class TestParametersFromDefinesFile extends TestCase {
	private IModule m;

	public TestParametersFromDefinesFile(String name) {
		super(name);
	}
	
	/**
	 * A fresh module is built before each test method.
	 */
	protected void setUp() throws Exception {
		Conan librarian = ConanUtils.createJvgenLibrarian(null, new String[0],
				".", new LinkedHashMap<String, String>());
		m = (new AltMemPhyClass(librarian)).newInstance();
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void test1() {
		ParametersFromDefinesFile pfdf = new ParametersFromDefinesFile(m, getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v"));
		
		Assert.assertEquals(Integer.valueOf(0), pfdf.getValue("ADC_ADDR_PERIOD_SEL", Integer.class));
		Assert.assertEquals(Integer.valueOf(7), pfdf.getValue("ADC_CS_N_PERIOD_SEL", Integer.class));
		
		boolean failed=false;
		
		// This expectation is wrong on purpose; catching AssertionFailedError shows assertEquals
		// tells 7 and 2 apart.
		try {
			Assert.assertEquals(Integer.valueOf(2), pfdf.getValue("ADC_CS_N_PERIOD_SEL", Integer.class));
		} catch (AssertionFailedError error) {
			failed = true;
		}
		
		if (!failed) {
			Assert.fail("Deliberate error not detected");
		}
	}
	
	public void testNonExistentParameter() {
		ParametersFromDefinesFile pfdf = new ParametersFromDefinesFile(m, getClass().getClassLoader().getResourceAsStream("alt_mem_phy_defines.v"));
		boolean failed = false;
		// With no stored value and no descriptor for this name, getValue keeps null and throws
		// IllegalArgumentException.
		try {
			pfdf.getValue("fffff", Integer.class);
		} catch (IllegalArgumentException error) {
			failed = true;
		}
		if (!failed) {
			Assert.fail("Deliberate error not detected");
		}
	}
}
