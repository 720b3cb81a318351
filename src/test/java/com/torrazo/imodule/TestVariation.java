/*
 * Base test class that gives subclasses a per-test temp directory, checks for the required
 * environment variables and decoder class, and provides helpers to read boolean text and to apply
 * a variation file's enabled parameterization entries to a module. Each test gets a directory
 * named after itself in setUp, which tearDown deletes after the superclass teardown. Unlike the
 * copy in TestAltMemPhyClass, configureModuleWithVariation keeps going when the module rejects a
 * value.
 */
package com.torrazo.imodule;

import altera.ipbu.launcher.IPToolbench;
import altera.util.TempFile;
import altera.util.Utils;
import altera.util.VariationFileXMLReader;

import com.torrazo.entityinterfaces.IModule;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import junit.framework.TestCase;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class TestVariation extends TestCase {

	/**
	 * Protected so subclasses can write into it; valid only between setUp and tearDown.
	 */
	protected File tempdir;

	protected void assertCnxDecoderExists() {
		String path = "altera/ipbu/cnx2hdl/CnxDecoder.class";
		ClassLoader cl = IPToolbench.class.getClassLoader();
		assertNotNull(
				"Cannot load " + path +
				".  Probably you need to add $MEGACORE_ROOT/common/ip_toolbench/v1.3.0/bin/util/netlist_to_hdl.jar to your classpath.",
				cl.getResource(path));
	}
	protected void assertQuartusRootdirExists() {
		String qrd = System.getenv("QUARTUS_ROOTDIR");
		assertTrue("Environment variable QUARTUS_ROOTDIR does not exist.",
				new File(qrd).isDirectory());
	}
	/**
	 * Same pattern as the root-directory check: an unset variable makes the File constructor throw
	 * NullPointerException rather than fail the assertion.
	 */
	protected void assertMegacoreRootExists() {
		String qrd = System.getenv("MEGACORE_ROOT");
		assertTrue("Environment variable MEGACORE_ROOT does not exist.",
				new File(qrd).isDirectory());
	}

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
 		// Created before the environment checks, so it exists even when one of them fails the
 		// setup.
 		tempdir = TempFile.mkdtemp(getName());
 		assertQuartusRootdirExists();
 		assertMegacoreRootExists();
 		assertCnxDecoderExists();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		Utils.deleteDirectory(tempdir);
	}

	public static boolean booleanValueOf(String inValueString) {
		// Trimmed text is tried as an int first, nonzero meaning true, then as yes/no, true/false
		// or on/off ignoring case; e.g. "On " gives true, "maybe" throws IllegalArgumentException.
		String trimmedValue = inValueString.trim();
		boolean booleanValue;
		try {
			Integer intValue = Integer.valueOf(trimmedValue);
			booleanValue = intValue.intValue()==0 ? false : true;
		} catch (NumberFormatException nfe) {
			if(trimmedValue.equalsIgnoreCase("yes")) {
				booleanValue = true;
			} else if(trimmedValue.equalsIgnoreCase("no")) {
				booleanValue = false;
			} else if(trimmedValue.equalsIgnoreCase("true")) {
				booleanValue = true;
			} else if(trimmedValue.equalsIgnoreCase("false")) {
				booleanValue = false;
			} else if(trimmedValue.equalsIgnoreCase("on")) {
				booleanValue = true;
			} else if(trimmedValue.equalsIgnoreCase("off")) {
				booleanValue = false;
			} else {
				throw new IllegalArgumentException("Cannot recognize \""+inValueString+"\" as a boolean.");
			}
		}
		return booleanValue;
	}

	public static void configureModuleWithVariation(Reader variationFile, IModule module) throws IOException, JDOMException {
		VariationFileXMLReader vfxmlr = new VariationFileXMLReader(variationFile);
		Document doc = new SAXBuilder().build(vfxmlr);
	
		// first, check we have xpath
		String jaxen = "org.jdom.xpath.JaxenXPath";
		// Jaxen backs JDOM's XPath; the check fails the test with a hint when the class or its jar
		// cannot be loaded.
		try {
			Class.forName(jaxen);
		} catch (ClassNotFoundException cnde) {
			// without xpath we can't work with variation files.
			assertFalse(true);
		} catch (NoClassDefFoundError ncdfe) {
			// the .jar doesn't exist.
			assertFalse(
					"Couldn't load class "+jaxen+
					".  Probably, you need jaxen-1.1.1.jar from extlibs on your classpath.",
					true);
		}
		// ok. do the work
		final String originalXPath = "/MEGACORE/NETLIST_SECTION/STATIC_SECTION/PRIVATES/NAMESPACE[@name='parameterization']/*";
	
		XPath xpath = XPath.newInstance(originalXPath);
		List nodes = xpath.selectNodes(doc);
		int numberOfExceptions=0;
		for(Object nodeObj : nodes) {
			Element node = (Element)nodeObj;
			boolean enabled = booleanValueOf(node.getAttributeValue("enable"));
			String paramName = node.getAttributeValue("name");
			String paramValue = node.getAttributeValue("value");
			if(enabled) {
				// A value the module rejects with IllegalArgumentException is counted and skipped,
				// so the remaining parameters are still applied; disabled entries never reach
				// setValueString.
				try {
					module.setValueString(paramName, paramValue);
				} catch (IllegalArgumentException iae) {
					++numberOfExceptions;
				}
			}
		}
	}

}
