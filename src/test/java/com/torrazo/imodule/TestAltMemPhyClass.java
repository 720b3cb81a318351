/*
 * Runs one full Verilog generation for a memory-interface module configured from a bundled
 * variation file. setUp makes a fresh temp directory per test and fails early when the tool root
 * directory or the decoder class is missing. The test copies the variation's enabled
 * parameterization entries onto a new module, generates into the temp directory and checks the
 * number of collected messages.
 */
package com.torrazo.imodule;

import altera.ipbu.launcher.IPToolbench;
import altera.util.MessageHoarder;
import altera.util.QuartusExecutables;
import altera.util.TempFile;
import altera.util.VariationFileXMLReader;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;

import junit.framework.TestCase;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class TestAltMemPhyClass extends TestCase {

	/**
	 * Per-test scratch directory, replaced in each setUp; it is passed to the librarian and also
	 * used as the generation destination.
	 */
	private File tempdir;

	/**
	 * Looks the decoder class up as a resource through the class loader that loaded IPToolbench,
	 * so the jar must be visible to that loader; getResource returns null otherwise, failing the
	 * assertion.
	 */
	protected void assertCnxDecoderExists() {
		String path = "altera/ipbu/cnx2hdl/CnxDecoder.class";
		ClassLoader cl = IPToolbench.class.getClassLoader();
		assertNotNull(
				"Cannot load " + path +
				".  Probably you need to add $MEGACORE_ROOT/common/ip_toolbench/v1.3.0/bin/util/netlist_to_hdl.jar to your classpath.",
				cl.getResource(path));
	}

	protected void assertQuartusRootdirExists() {
		// If the variable is unset, getenv returns null and the File constructor throws
		// NullPointerException instead of the assertion failing.
		String qrd = System.getenv("QUARTUS_ROOTDIR");
		assertTrue("Environment variable QUARTUS_ROOTDIR does not exist.",
				new File(qrd).isDirectory());
	}


 	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		tempdir = TempFile.mkdtemp(getName());
		System.out.println("tempdir="+tempdir);
		assertQuartusRootdirExists();
		assertCnxDecoderExists();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public static boolean booleanValueOf(String inValueString) {
		String trimmedValue = inValueString.trim();
		boolean booleanValue;
		try {
			// Numeric text is tried first: any parseable int maps to false only when zero, so "2"
			// or "-1" give true and " 0 " gives false after trimming.
			Integer intValue = Integer.valueOf(trimmedValue);
			booleanValue = intValue.intValue()==0 ? false : true;
		} catch (NumberFormatException nfe) {
			// Reached for non-integer text, including out-of-range numbers such as "99999999999";
			// matching ignores case, so "YES" and "Off" work, and anything else throws
			// IllegalArgumentException.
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
		try {
			// JDOM's XPath support needs the Jaxen implementation loadable; a missing class or jar
			// becomes a test failure here rather than an error inside XPath.newInstance.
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
		for(Object nodeObj : nodes) {
			Element node = (Element)nodeObj;
			// A node without an enable attribute yields null here, and trim in booleanValueOf then
			// throws NullPointerException.
			boolean enabled = booleanValueOf(node.getAttributeValue("enable"));
			String paramName = node.getAttributeValue("name");
			String paramValue = node.getAttributeValue("value");
			// Disabled entries are skipped, leaving the module's own value for that parameter; an
			// exception from setValueString propagates and ends the loop.
			if(enabled) {
				module.setValueString(paramName, paramValue);
			}
		}
	}

	public void generate_altmemphy(String instName, Reader variation) throws IOException, JDOMException {

		assertNotNull(
				"Have you set the QUARTUS_ROOTDIR and MEGACORE_ROOT environment variables?",
				QuartusExecutables.getDefaultQuartusExecutables());

		File sourceDir = tempdir;
		Conan librarian = ConanUtils.createJvgenLibrarian(null, new String[] {}, tempdir.getCanonicalPath(), new LinkedHashMap());
		AltMemPhyClass clazz = new AltMemPhyClass(librarian);
	
		IModule module = clazz.newInstance();
	
		configureModuleWithVariation(variation, module);
	
		MessageHoarder mh = new MessageHoarder();
		IModuleGenerateHDL generator = module.getGenerator();
		generator.setGenerationLanguage(IModuleGenerateHDL.HDLLanguage.VERILOG);
		// Sources go to tempdir and the instance output to a subdirectory named after the
		// instance, e.g. tempdir/agx for test_altmemphy.
		generator.setDestinationPaths(sourceDir, new File(tempdir, instName));
		generator.generateHDL(instName, mh, null);
	
		System.out.println("*********************************************************");
		System.out.println("**  Messages:");
		for(IMessage message : mh) {
			System.out.println(message);
		}

		// Exactly 15 collected messages are required; any change in what the generator reports
		// shifts this count and fails the test.
		assertEquals(
			"Wrong number of messages detected.  This could be a false alarm, but its " +
			"the best check we have at this point.",
			15, mh.size());
	}
	 		
	 public void test_altmemphy() throws IOException, JDOMException {
		 InputStream v = getClass().getClassLoader().getResourceAsStream("com/torrazo/imodule/altmemphy_arria_gx.v");
		 assertNotNull(v);
		 generate_altmemphy("agx", new InputStreamReader(v));
	 }
}
