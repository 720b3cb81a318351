/*
 * Loads the PHY catalog card provider by class name, collects its cards by name, and checks
 * catalog contents, derived parameters, port widths and validation messages. setUp fills the card
 * map before each test. instance turns a card into a configured module: it sets the device family,
 * then initial values, then the test's name=value pairs. connectionPoint and ports read the
 * generated interface back, and collector turns logged messages into "Level: description" strings
 * that the tests compare exactly.
 */
package com.torrazo.catalog;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.entityinterfaces.moduleext.ISetDeviceFamily;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ICatalogCardProvider;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.clock.ClockSource;
import com.torrazo.sopcmodel.ensemble.EnsembleWalker;
import com.torrazo.sopcmodel.extensions.IElementExtAssignments;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.utilities.altNode.AltNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The jobs of the host example (stubs/java/host/HostExample.java), joined as
 * the host joins them: the plug-in made by its class name, an instance of a
 * recreated card, its device family, initial values and parameters.
 */
public class TestHostJobs extends TestCase {
	private ICatalogCardProvider provider;
	/**
	 * A LinkedHashMap keeps the order in which the provider adds cards, and testCatalog checks
	 * that order.
	 */
	private final Map<String, ICatalogCard> cards = new LinkedHashMap<String, ICatalogCard>();

	@Override
	protected void setUp() throws Exception {
		provider = (ICatalogCardProvider) Class.forName("com.torrazo.catalog.PHYCatalogCardProvider").newInstance();
		// The provider needs its librarian before initialise builds the cards.
		provider.setLibrarian(ConanUtils.createJvgenLibrarian(null, new String[0], ".", new LinkedHashMap<String, String>()));
		provider.initialise(new ICatalogCardProvider.Adder() {
			public void add(ICatalogCard card, String path) {
				cards.put(card.getName(), card);
			}
		});
	}

	/**
	 * The test's parameters are set last, after the initial values, so they are the values the
	 * module works from. Each one is split at its first '=', so a value may itself contain '='. A
	 * name not in the map gives a null card.
	 */
	private IModule instance(String card, final String family, String... parameters) {
		IModule module = (IModule) ((IElementClass<?>) provider.recreate(cards.get(card), card)).newInstance();
		// Only the display name is supplied; it is how the module learns which family it targets.
		module.getExtension(ISetDeviceFamily.class).setDeviceFamily(new IDeviceFamily() {
			public String getDisplayName() {
				return family;
			}
		});
		module.getExtension(IModuleSetInitialParameterValues.class)
				.setInitialParameterValues(IModuleSetInitialParameterValues.EToolContext.SOPC_BUILDER);
		for (String p : parameters) {
			module.setValueString(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		return module;
	}

	private static IConnectionPoint connectionPoint(IModule module, String name) {
		for (IConnectionPoint cp : module.getConnectionPoints()) {
			if (cp.getName().equals(name)) {
				return cp;
			}
		}
		// Gives null when no point has that name, so ports then fails with a NullPointerException.
		return null;
	}

	/** The widths of the ports of a connection point, by port name. */
	private static Map<String, Integer> ports(IModule module, String cpName) {
		Map<String, Integer> widths = new LinkedHashMap<String, Integer>();
		for (IPort port : connectionPoint(module, cpName).getPorts()) {
			widths.put(port.getName(), port.getWidth());
		}
		return widths;
	}

	private static IMessageLogger collector(final List<String> messages) {
		return new IMessageLogger() {
			public void receiveMessage(IMessage message) {
				// Renders each message as its level, a colon and a space, then the description;
				// the assertions below expect exactly that text.
				messages.add(message.getLevel() + ": " + message.getProblemDescription());
			}
		};
	}

	public void testCatalog() {
		// The order checked here is the order in which initialise added the cards.
		assertEquals(Arrays.asList("altmemphy", "altmemddr", "altmemddr2", "altmemddr3"), new ArrayList<String>(cards.keySet()));
		ICatalogCard recreated = provider.recreate(cards.get("altmemddr3"), "altmemddr3");
		assertEquals("DDR3 SDRAM High Performance Controller", ((IElementClass<?>) recreated).getDisplayName());
	}

	public void testPhyParametersAndPortsFollowTheInputs() {
		// The first module runs at half rate by default and the second is set to full rate.
		IModule sii = instance("altmemphy", "Stratix II", "mem_if_dwidth=8", "mem_if_clk_mhz=200");
		IModule siii = instance("altmemphy", "Stratix III", "mem_if_dwidth=32", "mem_if_clk_mhz=400", "local_if_drate=Full");

		// At half rate a 200 MHz memory clock gives a 100.0 MHz local clock with ratio 4; at full
		// rate a 400 MHz clock stays 400.0 with ratio 2.
		assertEquals("4", sii.getValueString("dwidth_ratio"));
		assertEquals("100.0", sii.getValueString("local_if_clk_mhz"));
		assertEquals("2", siii.getValueString("dwidth_ratio"));
		assertEquals("400.0", siii.getValueString("local_if_clk_mhz"));
		assertEquals("10", siii.getValueString("dll_delay_chain_length"));

		Map<String, Integer> siiPorts = ports(sii, "external_connection");
		Map<String, Integer> siiiPorts = ports(siii, "external_connection");
		// The controller data is the memory width times the ratio: 8 × 4 = 32 at half rate and 32
		// × 2 = 64 at full rate. Each family also gets its own optional port, present in one
		// module and absent from the other.
		assertEquals(Integer.valueOf(8), siiPorts.get("mem_dq"));
		assertEquals(Integer.valueOf(32), siiPorts.get("ctl_wdata"));
		assertEquals(Integer.valueOf(9), siiPorts.get("pll_reconfig_data_in"));
		assertFalse(siiPorts.containsKey("oct_ctl_rs_value"));
		assertEquals(Integer.valueOf(32), siiiPorts.get("mem_dq"));
		assertEquals(Integer.valueOf(64), siiiPorts.get("ctl_wdata"));
		assertEquals(Integer.valueOf(14), siiiPorts.get("oct_ctl_rs_value"));
		assertFalse(siiiPorts.containsKey("pll_reconfig_data_in"));
	}

	public void testDdr2ParametersAndConnectionPointsFollowTheInputs() {
		IModule half = instance("altmemddr2", "Stratix II", "mem_if_clk_mhz=200");
		IModule full = instance("altmemddr2", "Stratix III", "mem_if_clk_mhz=300", "local_if_drate=Full");

		// Halving the rate doubles the local width: 256 at half rate and 128 at full rate. The
		// sysclk rate follows the local clock, 100 MHz from 200 and 300 MHz at full rate.
		assertEquals("256", half.getValueString("local_if_dwidth"));
		assertEquals(Integer.valueOf(256), ports(half, "s1").get("local_rdata"));
		assertEquals(Long.valueOf(100000000L), connectionPoint(half, "sysclk").getValue("clockRate", Long.class));
		assertEquals("128", full.getValueString("local_if_dwidth"));
		assertEquals(Integer.valueOf(128), ports(full, "s1").get("local_rdata"));
		assertEquals(Long.valueOf(300000000L), connectionPoint(full, "sysclk").getValue("clockRate", Long.class));

		// The messages from PTF generation are collected but never checked.
		AltNode ptf = full.getExtension(IElementGeneratePTF.class).generatePTF(collector(new ArrayList<String>()));
		assertEquals("ddr2_high_perf", ptf.getAssignments().get("class"));
		// The first child of the PTF node holds the memory interface assignments, and its widths
		// must match the module's own parameters.
		assertEquals("2", ptf.getChildren().get(0).getAssignments().get("data_width_ratio"));
		assertEquals(full.getValueString("local_if_awidth"), ptf.getChildren().get(0).getAssignments().get("local_addr_width"));
		assertEquals(full.getValueString("mem_if_addr_width"), ptf.getChildren().get(0).getAssignments().get("addr_width"));
		assertEquals("128", full.getExtension(IElementExtAssignments.class).getExtAssignments()
				.get("embeddedsw.memoryInfo.MEM_INIT_DATA_WIDTH"));
	}

	public void testMemoryClockAboveTheFamilysFmax() {
		// A 450 MHz clock is above the family's 267.0 MHz limit; the test expects a warning in the
		// messages.
		IModule module = instance("altmemddr2", "Stratix III", "mem_if_clk_mhz=450");
		List<String> messages = new ArrayList<String>();
		module.validate(collector(messages));
		assertTrue(messages.toString(),
				messages.contains("Warning: Stratix III speed grade 4 does not support DDR2 SDRAM operation above 267.0MHz."));
	}

	public void testAConfigurationWithAnErrorIsNotValid() {
		IModule module = instance("altmemphy", "Arria II GX", "mem_if_memtype=DDR3 SDRAM", "chip_or_dimm=Unbuffered DIMM");
		List<String> messages = new ArrayList<String>();
		// validate returns false because the configuration raises an error message.
		assertFalse(messages.toString(), module.validate(collector(messages)));
		assertTrue(messages.toString(), messages.toString().contains("Error: DDR3 SDRAM is only supported in without leveling configurations"));
	}

	public void testHighPerformanceControllerIIWithTheDefaultTimings() {
		IModule module = instance("altmemddr2", "Stratix III", "mem_if_preset=Custom", "controller_type=ddrx_ctl", "mem_bl=8");
		List<String> messages = new ArrayList<String>();
		// Only the return value is checked, and it must be true; any warnings are allowed.
		assertTrue(messages.toString(), module.validate(collector(messages)));
	}

	public void testSystemValidationOfTheReferenceClock() {
		IModule module = instance("altmemddr2", "Stratix II", "pll_ref_clk_mhz=50");
		ClockSource clk = new ClockSource("clk_0", 100000000L);
		// Connects a 100 MHz clock to refclk while the module expects a 50 MHz reference, so the
		// two frequencies disagree.
		EnsembleWalker.connect(clk.getConnectionPoints().get(0), connectionPoint(module, "refclk"));

		IElementValidateWithParent validation = module.getExtension(IElementValidateWithParent.class);
		Collection<IElement> dependencies = validation.getDependencies(module);
		List<String> messages = new ArrayList<String>();
		// Validation against the parent uses the dependencies found just above, which must include
		// the connected clock.
		validation.validateWithParent(dependencies, collector(messages));

		assertTrue(dependencies.contains(clk));
		assertEquals(Arrays.asList("Error: The PLL reference clock frequency of 50.0 MHz does not match the clock frequency input to refclk"),
				messages);
		// Besides reporting the mismatch, validation records the name of the clock driving refclk.
		assertEquals("clk_0", module.getValueString("ref_clk_source"));
	}
}
