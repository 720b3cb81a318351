/*
 * Adapts a memory PHY module instance to the netlist generator by exposing its ports, parameter
 * constants and generated files. createDerivedPrivates first restores the module's parameters from
 * the saved netlist privates. The other getters then read those parameters from the same shared
 * module field. getPorts turns the module's smart ports into NetlistPorts. getConstants builds two
 * different constant sets depending on AFI mode and device family. getFiles copies generated HDL
 * from the output directory into the project directory and registers each generate-time file, and
 * onCompletion later deletes the sequencer wrapper and simgen init file that getFiles produced.
 */
package altera.ipbu.flowbase.netlist.model;

import altera.gen.GenUtils;
import altera.gen.GenerateFailed;
import altera.gen.SimgenInitializationFileGenerator;
import altera.ipbu.flowbase.StaticValues;
import altera.ipbu.flowbase.exceptions.EntryNotFoundException;
import altera.ipbu.flowbase.exceptions.NetlistInvalidTypeException;
import altera.ipbu.flowbase.netlist.NetlistConstant;
import altera.ipbu.flowbase.netlist.NetlistFile;
import altera.ipbu.flowbase.netlist.NetlistPort;
import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteablePrivateInterface;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.imodule.NewPhyModel;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.parameters.types.FastSimulation;
import com.torrazo.ports.common.SmartPort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Model element backed by one module instance; every port, constant and file query reads its
 * parameters from that instance, so results change as the module's values change.
 */
public class DDRPHYMVCModel extends ModelBaseClass {
	public static ILibrarian librarian;

	/**
	 * The single module instance created in the constructor and read by every getter;
	 * deserializePrivates writes into it.
	 */
	IModule module;

	/**
	 * Descriptor list captured once at construction; deserializePrivates walks it to decide which
	 * privates to read and how to convert each one.
	 */
	Collection<IParameterDescriptor> parameterDescriptors;

	/**
	 * Builds the module from an AltMemPhyClass with a null argument, then reads the descriptors
	 * once, so they must be available straight after newInstance.
	 */
	public DDRPHYMVCModel() {
		module = new AltMemPhyClass(null).newInstance();

		parameterDescriptors = module.getParameterDescriptors();
	}

	/**
	 * Each parameter is handled on its own: a failure for one name is caught inside the loop, and
	 * that parameter keeps whatever value the module already had.
	 */
	private void deserializePrivates() {
		// copy the saved privates back into the module, converting each by its parameter type
		for (IParameterDescriptor d : parameterDescriptors) {
			String name = d.getName();
			try {
				Class t = d.getType();

				// A private that can't be found or read ends in the catch below, whether the
				// lookup throws or yields null and getValue fails.
				NetlistPrivate p = m_baseModelPrivates.getPrivate(name);
				String subs = p.getValue();
				if (t == int.class || t == Integer.class) {
					// new Integer parses a plain decimal string, e.g. "16" becomes 16; text such
					// as "16.0" throws NumberFormatException and is caught below.
					module.setValue(name, new Integer(subs));
				} else if (t == double.class || t == Double.class) {
					module.setValue(name, new Double(subs));
				} else if (t == String.class) {
					module.setValueString(name, subs);
				} else if (t == boolean.class || t == Boolean.class) {
					// accepts 0, 1, or any spelling of true/false
					if ("1".equals(subs) || "0".equals(subs)) {
						if ("1".equals(subs))
							module.setValue(name, true);
						else
							module.setValue(name, false);
					} else {
						// The Boolean string constructor gives true only for "true" in any letter
						// case; any other text, e.g. "yes", becomes false without an error.
						module.setValue(name, new Boolean(subs));
					}
				} else if (d.getType().isEnum()) {
					// Enum.valueOf needs the exact constant name; a case mismatch throws
					// IllegalArgumentException, which the catch below handles like a missing
					// private.
					module.setValue(name, Enum.valueOf(d.getType(), subs));
				} else
					throw new RuntimeException("Cannot deserialize private: " + name + " as it had unknown type "
							+ t.toString());
			} catch (Exception e) {
				// This catch also receives conversion failures and the unknown-type
				// RuntimeException above, so the message appears for more than missing privates.
				System.out.println(name + " not found in Privates");
			}
		}
	}

	/**
	 * Parameters are restored before the listener hook runs, so an overriding onNotifyListener
	 * sees the deserialized values.
	 */
	protected void createDerivedPrivates() {
		deserializePrivates();
		onNotifyListener();
	}

	public IModule getModule() {
		return module;
	}

	/**
	 * Empty hook called after privates are restored; subclasses can override it to react to the
	 * new values.
	 */
	protected void onNotifyListener() {}

	protected void addModifyPrivate(NetlistPrivate p) {
		// Cast that requires the base privates object to implement the writeable interface;
		// otherwise a ClassCastException is thrown.
		NetlistWriteablePrivateInterface ntw = (NetlistWriteablePrivateInterface) m_baseModelPrivates;
		ntw.addModifyPrivate(p);
	}

	/**
	 * Returns the name of the module for this MVC element
	 * 
	 * @return Name of the associated module for this MVC element
	 */
	public String getModuleName() {
		// Derives the name by appending "_alt_mem_phy" to the netlist top, e.g. "ddr_top" gives
		// "ddr_top_alt_mem_phy". A NullPointerException anywhere in the lookup chain is printed
		// and yields null. getFiles uses this name for the PHY file.
		try {
			String moduleName = OBJBASE().getFlowManager().getNetlistTop();

			return moduleName + "_alt_mem_phy";
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Linear search over a fresh getPorts() result, which rebuilds every port on each call; a null
	 * port array or no match both end in EntryNotFoundException.
	 */
	public NetlistPort getPort(String name) throws NullPointerException, EntryNotFoundException {
		if (name == null || name.length() < 1) {
			throw new NullPointerException("Null or Empty Port Name");
		}

		NetlistPort[] ports = getPorts();
		if (ports != null) {
			for (int i = 0; i < ports.length; i++) {
				if (ports[i].equals(name))
					return ports[i];
			}
		}
		throw new EntryNotFoundException("Port " + name + " not found");
	}

	/**
	 * Returns the array of netlist ports for the module associated with this MVC model element
	 * 
	 * @return Array of netlist ports for module associated with this element
	 */
	public NetlistPort[] getPorts() {
		try {
			NetlistPort rPort;
			// Only a module whose element class name is "altmemphy", ignoring case, is handled;
			// any other class throws, and the catch below turns that into a null result.
			if (module.getElementClass().getName().equalsIgnoreCase("altmemphy")) {
				NewPhyModel altmemphy = (NewPhyModel) module;

				Collection<SmartPort> smartports = altmemphy.getSmartPorts();
				Vector<NetlistPort> v = new Vector<NetlistPort>();
				for (SmartPort smPort : smartports) {
					if (smPort.isPresent()) {
						if (smPort.getWidth() == 1 && smPort.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)) {
							// single-bit vector ports are declared with an explicit 0..0 range
							rPort = new NetlistPort(smPort.getName(), getNetlistDirection(smPort.getDirection()),
									smPort.getWidth() - 1, 0);
						} else {
							// Ports of any other width or type use the width-only constructor, so
							// a width-1 std_logic port stays a scalar.
							rPort = new NetlistPort(smPort.getName(), getNetlistDirection(smPort.getDirection()),
									smPort.getWidth());
						}
					} else { // ! present - inputs are tied to "gnd", outputs and bidirs are left "open"
						String connection = null;
						if (smPort.getDirection().equals(IPort.Direction.Input)) {
							connection = "gnd";
						} else if (smPort.getDirection().equals(IPort.Direction.Output)
								|| smPort.getDirection().equals(IPort.Direction.Bidir)) {
							connection = "open";
						} else {
							// A direction other than Input, Output or Bidir throws. The catch at
							// the end of the method then makes the whole port list null, not just
							// this port.
							throw new RuntimeException("Unknown direction " + smPort.getDirection().toString()
									+ " of port " + smPort.getName());
						}

						if (smPort.getWidth() == 1 && smPort.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)) {
							// single-bit vector ports are declared with an explicit 0..0 range
							rPort = new NetlistPort(smPort.getName(), getNetlistDirection(smPort.getDirection()),
									smPort.getWidth() - 1, 0, connection);
						} else {
							rPort = new NetlistPort(smPort.getName(), getNetlistDirection(smPort.getDirection()),
									smPort.getWidth(), connection);
						}
					}
					// Present and absent ports are both added, so the list holds one entry per
					// smart port in the module's order.
					v.add(rPort);
				}
				System.out.println("ALTMEMPHY Returning list of Ports to IPTB");
				System.out.println(v.toString());

				// toArray fills the given length-1 array when it is large enough; with no ports at
				// all the result has length one and holds a single null.
				return v.toArray(new NetlistPort[1]);
			} else {
				throw new RuntimeException("Incorrect MVCModel class loaded for wizard "
						+ module.getElementClass().getName());
			}
		} catch (Exception e) {
			// Any failure during conversion is printed and reported as null; getPort treats a null
			// array as having no ports.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps the module's port direction to the integer code the NetlistPort constructor takes:
	 * Input 1, Output 2, Bidir 3, and 0 for anything else.
	 */
	private int getNetlistDirection(IPort.Direction d) {
		switch (d) {
		case Input:
			return 1;
		case Output:
			return 2;
		case Bidir:
			return 3;
		}
		return 0;
	}

	/**
	 * Same lookup pattern as getPort; each call rebuilds the whole constant list through
	 * getConstants.
	 */
	public NetlistConstant getConstant(String name) throws NullPointerException, EntryNotFoundException {
		if (name == null || name.length() < 1) {
			throw new NullPointerException("Null or Empty Constant Name");
		}

		NetlistConstant[] constants = getConstants();
		if (constants != null) {
			for (int i = 0; i < constants.length; i++) {
				if (constants[i].equals(name))
					return constants[i];
			}
		}
		throw new EntryNotFoundException("Constant " + name + " not found");
	}

	/*
	 * convenience functions: each wraps a module parameter as a NetlistConstant,
	 * returning null if the module does not have the parameter
	 */
	public NetlistConstant paramI(String s) {
		try {
			// try to include if present: if exception caught, return null
			String sInt = "";
			try {
				sInt = ((Integer) module.getValue(s.toLowerCase(), Integer.class)).toString();
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}
			return (new NetlistConstant(s.toUpperCase(), 2, sInt));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * Boolean parameter emitted as "1" or "0" with type code 2 and an upper-cased name; a null
	 * Boolean fails on unboxing, is printed, and yields null.
	 */
	public NetlistConstant paramIB(String s) {
		try {

			// try to include if present: if exception caught, return null
			String sInt = "";
			try {
				if (((Boolean) module.getValue(s.toLowerCase(), Boolean.class))) {
					sInt = "1";
				} else {
					sInt = "0";
				}
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}

			return (new NetlistConstant(s.toUpperCase(), 2, sInt));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * Like paramIB, but the value is the text "true" or "false" and the type code is 1.
	 */
	public NetlistConstant paramB2S(String s) {
		try {

			// try to include if present: if exception caught, return null
			String sInt = "";
			try {
				if (((Boolean) module.getValue(s.toLowerCase(), Boolean.class))) {
					sInt = "true";
				} else {
					sInt = "false";
				}
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}

			return (new NetlistConstant(s.toUpperCase(), 1, sInt));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * Maps a string parameter to "1" when it equals "yes" in any case and to "0" for anything
	 * else. Unlike paramI, the constant keeps the caller's spelling of the name.
	 */
	public NetlistConstant paramIS(String s) {
		try {
			// only a string-typed param will succeed
			String sInt = "";
			try {
				if (((String) module.getValue(s.toLowerCase(), String.class)).equalsIgnoreCase("yes")) {
					sInt = "1";
				} else {
					sInt = "0";
				}
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}
			return (new NetlistConstant(s, 2, sInt));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	// String version: the parameter value is passed through unchanged
	public NetlistConstant paramS(String s) {
		try {

			String sString = "";
			try {
				sString = ((String) module.getValue(s.toLowerCase(), String.class));
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}

			return (new NetlistConstant(s, 1, sString));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	// overloaded version that upper-cases the name, and the value too if b is set
	public NetlistConstant paramS(String s, boolean b) {
		try {
			String sString = "";
			try {
				sString = ((String) module.getValue(s.toLowerCase(), String.class));
			} catch (IllegalArgumentException e) {
				System.out.println("DDRPHYMVCModel not including parameter:" + s);
				return null;
			}
			if (b) {
				return (new NetlistConstant(s.toUpperCase(), 1, sString.toUpperCase()));
			} else {
				return (new NetlistConstant(s.toUpperCase(), 1, sString));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * No IllegalArgumentException handler here, so a missing "family" parameter propagates to the
	 * caller instead of returning null.
	 */
	public NetlistConstant paramFamilyS() {
		try {

			String sString = ((String) module.getValue("family", String.class)).toString();

			return (new NetlistConstant("FAMILY", 1, sString));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * QDR2 and QDR2P both map to "QDRII". Any other memory type throws a RuntimeException that is
	 * not caught here and so leaves getConstants.
	 */
	public NetlistConstant paramFamilyMemIfMemtype() {
		try {
			EMemoryType memtype = EMemoryType
					.fromString((String) (module.getValue("mem_if_memtype", String.class)));
			switch (memtype) {
			case DDR:
				return (new NetlistConstant("MEM_IF_MEMTYPE", 1, "DDR"));
			case DDR2:
				return (new NetlistConstant("MEM_IF_MEMTYPE", 1, "DDR2"));
			case DDR3:
				return (new NetlistConstant("MEM_IF_MEMTYPE", 1, "DDR3"));
			case QDR2:
			case QDR2P:
				return (new NetlistConstant("MEM_IF_MEMTYPE", 1, "QDRII"));
			default:
				throw new RuntimeException("Unsupported memory type "
						+ (String) (module.getValue("mem_if_memtype", String.class)));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetlistInvalidTypeException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * The order of the add calls fixes the order of the returned constants. The AFI and non-AFI
	 * branches emit different parameter sets, and some names appear in both.
	 */
	public NetlistConstant[] getConstants() {
		List<NetlistConstant> constants = new LinkedList<NetlistConstant>();
		EMemoryType memtype = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
		boolean afi_enabled = LocalInterfaceSettings.isAfiModeEnabled(module);
		// Family is taken from the "family" parameter and selects the family-specific extras
		// below.
		IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));

		if (afi_enabled) {
			constants.add((paramFamilyS()));
			constants.add((paramFamilyMemIfMemtype()));
			constants.add((paramS("DLL_DELAY_BUFFER_MODE")));
			constants.add((paramI("DLL_DELAY_CHAIN_LENGTH")));
			constants.add((paramI("DQS_DELAY_CTL_WIDTH")));
			constants.add((paramS("DQS_OUT_MODE")));
			constants.add((paramI("DQS_PHASE")));
			constants.add((paramI("DQS_PHASE_SETTING")));
			constants.add((paramI("DWIDTH_RATIO")));
			constants.add(paramI("MEM_IF_DWIDTH"));
			constants.add(paramI("MEM_IF_ADDR_WIDTH"));
			constants.add(paramI("MEM_IF_BANKADDR_WIDTH"));
			constants.add(paramI("MEM_IF_CS_WIDTH"));
			constants.add(paramI("MEM_IF_CS_PER_RANK"));
			constants.add(paramI("MEM_IF_DM_WIDTH"));
			constants.add(paramIS("MEM_IF_DM_PINS_EN"));
			constants.add(paramI("MEM_IF_DQ_PER_DQS"));
			constants.add(paramI("MEM_IF_DQS_WIDTH"));
			constants.add(paramIB("MEM_IF_OCT_EN"));
			constants.add(paramI("MEM_IF_CLK_PAIR_COUNT"));
			constants.add(paramI("MEM_IF_CLK_PS"));
			constants.add(paramS("MEM_IF_CLK_PS_STR"));
			constants.add(paramI("mem_if_mr_0"));
			constants.add(paramI("mem_if_mr_1"));
			constants.add(paramI("mem_if_mr_2"));
			constants.add(paramI("mem_if_mr_3"));
			constants.add(paramI("PLL_STEPS_PER_CYCLE"));
			constants.add(paramI("SCAN_CLK_DIVIDE_BY"));
			constants.add(paramIB("MEM_IF_DQSN_EN"));
			constants.add(paramS("DLL_EXPORT_IMPORT"));
			constants.add(paramI("MEM_IF_ADDR_CMD_PHASE"));
			constants.add(paramI("RANK_HAS_ADDR_SWAP"));
			// Stratix III family devices add levelling, deskew and PLL reconfig constants; the
			// deskew mode values are upper-cased.
			if (DeviceFamilyTool.isStratix3Family(family)) {
				constants.add(paramIB("levelling"));
				constants.add(paramS("read_deskew_mode", true));
				constants.add(paramS("write_deskew_mode", true));
				constants.add(paramIB("PLL_RECONFIG_PORTS_EN"));
				constants.add(paramB2S("INVERT_POSTAMBLE_CLK"));
				constants.add(paramB2S("INVERT_ADDR_CMD_TXFR_CLK"));
				// The one-argument paramS keeps the name as given, so it is upper-cased here to
				// produce CHIP_OR_DIMM; the lookup lower-cases it again.
				constants.add(paramS("chip_or_dimm".toUpperCase()));
				// RDIMM_CONFIG_BITS is only emitted for DDR3 on the Stratix III family path.
				if (memtype == EMemoryType.DDR3) {
					constants.add(paramS("RDIMM_CONFIG_BITS"));
				}
			}
			if (family.equals(IDeviceFamily.EDeviceFamily.ARRIAII)) {
				constants.add(paramB2S("INVERT_POSTAMBLE_CLK"));
			}
			if (DeviceFamilyTool.isStratix2Family(family)) {
				constants.add(paramIB("DEDICATED_MEMORY_CLK_EN"));
			}
		} else {
			constants.add(paramB2S("INVERT_POSTAMBLE_CLK"));
			constants.add(paramIB("ADDR_CMD_2T_EN"));
			constants.add((paramS("ADDR_CMD_ADD_1T")));
			constants.add(paramS("ADDR_CMD_NEGEDGE_EN"));
			constants.add((paramI("ADDR_COUNT_WIDTH")));
			constants.add(paramIB("CAPTURE_MIMIC_PATH"));
			constants.add(paramI("CLOCK_INDEX_WIDTH"));
			constants.add(paramIB("DDR_MIMIC_PATH_EN"));
			constants.add(paramIB("DEDICATED_MEMORY_CLK_EN"));
			constants.add(paramS("DLL_EXPORT_IMPORT"));
			constants.add((paramS("DLL_DELAY_BUFFER_MODE")));
			constants.add((paramI("DLL_DELAY_CHAIN_LENGTH")));
			constants.add((paramS("DQS_OUT_MODE")));
			constants.add((paramI("DQS_PHASE_SETTING")));
			constants.add((paramI("DQS_PHASE")));
			constants.add((paramI("DWIDTH_RATIO")));
			constants.add((paramFamilyS()));

			// MEM_TCL is passed as a string with one decimal place
			try {
				// Locale.ENGLISH forces a dot as the decimal separator whatever the default locale
				// is, e.g. 2.5 becomes "2.5" and 3.0 becomes "3.0".
				StringBuffer sBuf = new StringBuffer();
				Formatter f = new Formatter(sBuf, Locale.ENGLISH);
				f.format("%.1f", (module.getValue("mem_tcl", Double.class)));
				constants.add((new NetlistConstant("MEM_TCL", 1, sBuf.toString())));
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (NetlistInvalidTypeException e) {
				e.printStackTrace();
			}

			constants.add(paramIB("GENERATE_WRITE_DQS"));

			constants.add(paramI("LOCAL_IF_CLK_PS"));
			constants.add(paramI("LOCAL_IF_AWIDTH"));
			constants.add(paramI("LOCAL_IF_BURST_LENGTH"));
			constants.add(paramI("LOCAL_BURST_LEN_BITS"));
			constants.add(paramI("LOCAL_IF_DWIDTH"));
			constants.add(paramS("LOCAL_IF_DRATE", true));
			constants.add(paramS("LOCAL_IF_TYPE_AVALON_STR"));

			constants.add(paramI("MEM_ADDR_CMD_BUS_COUNT"));
			constants.add(paramFamilyMemIfMemtype());
			constants.add(paramI("MEM_IF_DWIDTH"));
			constants.add(paramI("MEM_IF_BE_WIDTH"));
			constants.add(paramI("MEM_IF_DQS_WIDTH"));
			constants.add(paramI("MEM_IF_ROWADDR_WIDTH"));
			constants.add(paramI("MEM_IF_BANKADDR_WIDTH"));
			constants.add(paramI("MEM_IF_CS_WIDTH"));
			constants.add(paramI("MEM_IF_DM_WIDTH"));
			constants.add(paramIS("MEM_IF_DM_PINS_EN"));
			constants.add(paramIB("MEM_IF_DQSN_EN"));

			// OCT is built inline instead of with paramIB. A null value gives "0" here rather than
			// dropping the constant, and QDR types force "0".
			Boolean bOct;
			NetlistConstant onp = null;
			String szOct = "MEM_IF_OCT_EN";
			try {
				bOct = ((Boolean) module.getValue(szOct.toLowerCase(), Boolean.class));
				String sInt;
				// OCT is always reported as off for QDRII
				if (memtype == EMemoryType.QDR2 || memtype == EMemoryType.QDR2P) {
					sInt = "0";
				} else if (bOct != null && bOct) {
					sInt = "1";
				} else {
					sInt = "0";
				}
				onp = (new NetlistConstant(szOct, 2, sInt));
			} catch (IllegalArgumentException e) {
				// A missing parameter leaves onp null; the null is added and then removed by the
				// cleanup loop.
				System.out.println("DDRPHYMVCModel not including parameter:" + szOct);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (NetlistInvalidTypeException e) {
				e.printStackTrace();
			}
			constants.add(onp);

			constants.add(paramI("MEM_IF_DQ_PER_DQS"));
			constants.add(paramIB("MEM_IF_DQS_CAPTURE_EN"));
			constants.add(paramI("MEM_IF_POSTAMBLE_EN_WIDTH"));
			constants.add(paramI("MEM_IF_CLK_PAIR_COUNT"));
			constants.add(paramI("MEM_IF_CLK_PS"));
			constants.add(paramIB("MIMIC_DEBUG_EN"));
			constants.add(paramIB("MIMIC_PATH_TRACKING_EN"));
			constants.add(paramI("NUM_MIMIC_SAMPLE_CYCLES"));
			constants.add(paramI("NUM_DEBUG_SAMPLES_TO_STORE"));
			constants.add(paramS("ODT_ADD_1T"));
			constants.add(paramS("PLL_EXPORT_IMPORT"));
			constants.add(paramS("MEM_IF_CLK_PS_STR"));
			constants.add(paramI("PLL_REF_CLK_PS"));
			constants.add(paramI("PLL_STEPS_PER_CYCLE"));
			constants.add(paramS("PLL_TYPE"));
			constants.add(paramI("POSTAMBLE_INITIAL_LAT"));

			constants.add(paramI("POSTAMBLE_AWIDTH"));
			constants.add(paramIB("POSTAMBLE_CALIBRATION_AND_SETUP_EN"));
			constants.add(paramIB("POSTAMBLE_HALFT_EN"));
			constants.add(paramIB("POSTAMBLE_RESYNC_LAT_CTL_EN"));
			constants.add(paramI("RDP_INITIAL_LAT"));
			constants.add(paramIB("RDP_RESYNC_LAT_CTL_EN"));
			constants.add(paramIB("RESYNC_CALIBRATION_AND_SETUP_EN"));
			constants.add(paramIB("RESYNC_CALIBRATE_ONLY_ONE_BIT_EN"));
			constants.add(paramI("RESYNC_PIPELINE_DEPTH"));
			constants.add(paramI("READ_LAT_WIDTH"));
			constants.add(paramI("TRAINING_DATA_WIDTH"));
			constants.add(paramI("SCAN_CLK_DIVIDE_BY"));
			constants.add(paramIB("USE_MEM_CLK_FOR_ADDR_CMD_CLK"));

			constants.add(paramS("ADDR_CMD_ADD_INTERMEDIATE_REGS"));
			constants.add(paramI("QDRII_MEM_DLL_NUM_CLK_CYCLES"));
			constants.add(paramIB("PLL_RECONFIG_PORTS_EN"));
			constants.add(paramIB("reg_dimm"));
			// Preset read latency is only emitted for the QDR memory types.
			if (memtype == EMemoryType.QDR2 || memtype == EMemoryType.QDR2P) {
				constants.add(paramI("mem_if_preset_rlat"));
			}
		}

		// drop constants that couldn't be retrieved
		Iterator<NetlistConstant> iter = constants.iterator();
		// Absent or failed parameters show up as null entries; removing them here means callers
		// only see constants that could be built.
		while (iter.hasNext()) {
			if (iter.next() == null) {
				iter.remove();
			}
		}

		return constants.toArray(new NetlistConstant[0]);
	}

	// ============================ FILES
	public NetlistFile getFile(String name) throws EntryNotFoundException, NullPointerException {
		if (name == null || name.length() < 1) {
			throw new NullPointerException("Null or Empty string for NetlistFile name");
		}

		NetlistFile[] files = getFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equalsIgnoreCase(name))
					return files[i];
			}
		}
		throw new EntryNotFoundException("Entry " + name + " not found in NetlistFile list");
	}

	/**
	 * Returns array of NetlistFile objects referenced by this MVC model
	 * 
	 * @return An array of NetlistFiles corresponding to files referenced by this MVC model element
	 */
	public NetlistFile[] getFiles() {
		boolean afi_enabled = LocalInterfaceSettings.isAfiModeEnabled(module);
		String instanceName = super.OBJBASE().getFlowManager().getNetlistTop();
		EMemoryType memtype = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
		// Any value other than DISABLED, including null, takes the fast-simulation branch below.
		FastSimulation fastSim = ((FastSimulation) module.getValue("fast_simulation_en", FastSimulation.class));

		File ipbuOutputDir = new File(super.OBJBASE().getFlowManager().getProjectDirectory());
		File mocsyOutputDir = new File(super.OBJBASE().getFlowManager().getOutputDirectory());

		// Sequencer and wrapper names come from the instance name, memory type and AFI mode;
		// onCompletion rebuilds the same wrapper name to delete it.
		File sequencerHdl = new File(mocsyOutputDir, GenUtils.getSequencerProjectName(instanceName, memtype, afi_enabled)
				+ ".vhd");
		File sequencerWrapper = new File(mocsyOutputDir, GenUtils.getSequencerWrapperProjectName(instanceName, memtype,
				afi_enabled) + ".v");
		// Same file name as the generated wrapper, but placed in the project directory.
		File projectWrapper = new File(ipbuOutputDir, sequencerWrapper.getName());
		ArrayList<NetlistFile> netlistFiles = new ArrayList<NetlistFile>();

		// copy design files to the project directory
		try {
			if (fastSim == FastSimulation.DISABLED) {
				Utils.copyFile(sequencerWrapper, projectWrapper);
			} else {
				// with fast simulation, the fast mode wrapper is moved into place as the project wrapper
				File fastSimWrapper = new File(mocsyOutputDir, GenUtils.getSequencerWrapperProjectName(instanceName,
						memtype, afi_enabled)
						+ "_fast_mode.v");
				// The fast-mode wrapper is moved, not copied, so after a successful rename it is
				// gone from the output directory.
				fastSimWrapper.renameTo(projectWrapper);
			}

			// also copy the sequencer
			Utils.copyFile(sequencerHdl, new File(ipbuOutputDir, sequencerHdl.getName()));

			// The shared defines file is always copied, whatever the HDL type.
			File defs = new File(mocsyOutputDir, "alt_mem_phy_defines.v");
			Utils.copyFile(defs, new File(ipbuOutputDir, defs.getName()));
		} catch (IOException e) {
			throw new RuntimeException("Failed to copy design files to the simgen folder", e);
		}

		String hdlType = OBJBASE().getFlowManager().getHdlType();
		// Language code passed as the last NetlistFile argument: 1 for VHDL, otherwise 2. The
		// wrapper below always uses 2 and the .vhd sequencer always uses 1.
		int hdlLang = hdlType.equalsIgnoreCase("vhdl") ? 1 : 2;
		try {
			// our wrapper file is VERILOG regardless of hdl type
			netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(
					GenUtils.getSequencerWrapperProjectName(instanceName, memtype, afi_enabled), "Verilog"),
					2, 1, 2));
			netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(
					GenUtils.getSequencerProjectName(instanceName, memtype, afi_enabled), "vhd"), 2,
					1, 1));
			// Generate-time files are registered with the plugin manager under their output names,
			// each with a description.
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(
							GenUtils.getSequencerWrapperProjectName(instanceName, memtype, afi_enabled) + ".v",
							"A wrapper file that calls the sequencer file, this file is for compilation.");
			super.OBJBASE().getPluginManager()
					.addGenerateTimeFile(
							GenUtils.getSequencerProjectName(instanceName, memtype, afi_enabled) + ".vhd",
							"Contains the sequencer used during calibration.");
		} catch (NetlistInvalidTypeException e) {
			throw new RuntimeException("ASSERT", e);
		}

		try {
			// Writes the simgen initialization file into the output directory; onCompletion
			// deletes the "_simgen_init.txt" file found there.
			new SimgenInitializationFileGenerator(instanceName, module).generate(mocsyOutputDir);
		} catch (GenerateFailed e) {
			throw new RuntimeException("Failed to generate simgen initialization file in "
					+ ipbuOutputDir.getAbsolutePath());
		}

		// -----------------------------------------
		// file list
		// -----------------------------------------

		String ext = (OBJBASE().getFlowManager().getHdlType().equalsIgnoreCase("vhdl") ? ".vhd" : ".v");
		// Family decides whether the dq_dqs file and the reconfig file are included below.
		IDeviceFamily.EDeviceFamily edf = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
		// The PHY file is always ".v", while the files after it take their extension from the HDL
		// type.
		File altMemPhy = new File(mocsyOutputDir, getModuleName() + ".v");
		File dqdqsFile = new File(mocsyOutputDir, instanceName + "_alt_mem_phy_dq_dqs" + ext);
		File delayFile = new File(mocsyOutputDir, instanceName + "_alt_mem_phy_delay" + ext);
		File pllFile = new File(mocsyOutputDir, instanceName + "_alt_mem_phy_pll" + ext);
		File pllReconfigFile = new File(mocsyOutputDir, instanceName + "_alt_mem_phy_reconfig" + ext);

		try {
			// The delay module is optional: it is copied, listed and registered only when it
			// exists.
			if (delayFile.isFile()) {
				Utils.copyFile(delayFile, new File(ipbuOutputDir, delayFile.getName()));
				netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(instanceName + "_alt_mem_phy_delay",
						hdlType), 2, 1, hdlLang));
				super.OBJBASE().getPluginManager()
						.addGenerateTimeFile(instanceName + "_alt_mem_phy_delay" + ext,
								"Includes a delay module for simulation.");
			}
			// The PHY and PLL files are copied without an existence check, unlike the delay and
			// reconfig files.
			Utils.copyFile(altMemPhy, new File(ipbuOutputDir, altMemPhy.getName()));
			Utils.copyFile(pllFile, new File(ipbuOutputDir, pllFile.getName()));
			// The reconfig file is copied whenever it exists, but is listed only for the Stratix
			// II family further down.
			if (pllReconfigFile.isFile())
				Utils.copyFile(pllReconfigFile, new File(ipbuOutputDir, pllReconfigFile.getName()));

			if (GenUtils.usesAltDqDqs(edf)) {
				Utils.copyFile(dqdqsFile, new File(ipbuOutputDir, dqdqsFile.getName()));
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to copying concatenated phy file to " + ipbuOutputDir.getAbsolutePath(), e);
		}

		try {
			// The dq_dqs file is listed only for families that use it, matching the copy condition
			// above.
			if (GenUtils.usesAltDqDqs(edf)) {
				netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(instanceName + "_alt_mem_phy_dq_dqs",
						hdlType), 2, 1, hdlLang));
				super.OBJBASE().getPluginManager()
						.addGenerateTimeFile(instanceName + "_alt_mem_phy_dq_dqs" + ext, "");
			}
			// The top-level instance file uses the HDL type, while the "_alt_mem_phy" file is
			// always listed as Verilog.
			netlistFiles
					.add(new NetlistFile(StaticValues.getDesignFileName(instanceName, hdlType), 2,
							1, hdlLang));
			netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(instanceName + "_alt_mem_phy", "Verilog"),
					2, 1, 2));
			netlistFiles.add(new NetlistFile(StaticValues
					.getDesignFileName(instanceName + "_alt_mem_phy_pll", hdlType), 2, 1,
					hdlLang));
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(instanceName + "_alt_mem_phy.v","Contains all modules of the ALTMEMPHY variation except for the sequencer.");
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(instanceName + "_alt_mem_phy_pll" + ext,
							"The PLL megafunction file for your ALTMEMPHY variation.");
			super.OBJBASE()
			.getPluginManager()
			.addGenerateTimeFile(
					instanceName + "_pin_assignments.tcl",
					"Contains I/O standard, drive strength, output enable grouping, and termination assignments for your ALTMEMPHY variation. If your top-level design pin names do not match the default pin names or a prefixed version, edit the assignments in this file.");
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(
							instanceName + "_ddr_pins.tcl",
							"Contains procedures used in the " + instanceName + "_report_timing.tcl file.");
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(instanceName + "_report_timing.tcl",
							"Script that reports timing for your ALTMEMPHY variation during compilation.");
			// A null value here fails on unboxing; that NullPointerException is not caught by this
			// block and propagates to the caller.
			if( (Boolean)module.getValue("new_timing_analysis_flow", Boolean.class)){
				super.OBJBASE()
						.getPluginManager()
						.addGenerateTimeFile(
								instanceName + "_report_timing_core.tcl",
								"Contains procedures used in the " + instanceName + "_report_timing.tcl file.");
				super.OBJBASE()
						.getPluginManager()
						.addGenerateTimeFile(instanceName + "_ddr_timing.tcl",
								"Contains timing parameters for your ALTMEMPHY variation.");
			}
			super.OBJBASE()
					.getPluginManager()
					.addGenerateTimeFile(instanceName + "_ddr_timing.sdc",
							"Contains timing constraints for your ALTMEMPHY variation.");
			
			super.OBJBASE().getPluginManager()
					.addGenerateTimeFile(instanceName + "_alt_mem_phy_pll.qip", "Quartus II IP file for the ALTPLL variation, containing the files associated with the ALTPLL megafunction.");
			
			// Stratix II family devices also list and register the PLL reconfiguration model and
			// its qip file.
			if (DeviceFamilyTool.isStratix2Family(edf)) {
				netlistFiles.add(new NetlistFile(StaticValues.getDesignFileName(instanceName
						+ "_alt_mem_phy_reconfig", hdlType), 2, 1, hdlLang));
				super.OBJBASE().getPluginManager()
						.addGenerateTimeFile(instanceName + "_alt_mem_phy_reconfig" + ext, "The PLL reconfiguration block model.");
						
				super.OBJBASE()
				.getPluginManager()
				.addGenerateTimeFile(instanceName + "_alt_mem_phy_reconfig.qip", "Quartus II IP file for the ALTPLL_RECONFIG variation, containing the files associated with the ALTPLL_RECONFIG megafunction.");
			}
			super.OBJBASE().getPluginManager()
					.addGenerateTimeFile("alt_mem_phy_defines.v", "Contains constants used in the interface.");
			super.OBJBASE().getPluginManager()
					.addGenerateTimeFile(instanceName + ".ppf", "Pin planner file for your ALTMEMPHY variation.");
			// ArriaII has an additional file named instanceName_alt_mem_phy_dq_dqs.vhd_clearbox.txt
			if (edf.equals(IDeviceFamily.EDeviceFamily.ARRIAII)) {
				super.OBJBASE().getPluginManager()
						.addGenerateTimeFile(instanceName + "_alt_mem_phy_dq_dqs.vhd_clearbox.txt", "Clearbox wysiwyg");
			}
		} catch (NetlistInvalidTypeException e) {
			throw new RuntimeException("ASSERT", e);
		}

		return netlistFiles.toArray(new NetlistFile[0]);
	}

	/**
	 * Clean-up step that must run after getFiles. It rebuilds the wrapper name from the same
	 * instance name, memory type and AFI mode, and throws only when the wrapper exists and can't
	 * be deleted. The result of deleting the init file is not checked.
	 */
	public void onCompletion() {
		File ipbuOutputDir = new File(super.OBJBASE().getFlowManager().getProjectDirectory());
		String instanceName = super.OBJBASE().getFlowManager().getNetlistTop();
		EMemoryType memtype = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
		boolean afi_enabled = LocalInterfaceSettings.isAfiModeEnabled(module);
		File projectWrapper = new File(ipbuOutputDir, GenUtils.getSequencerWrapperProjectName(instanceName, memtype,
				afi_enabled) + ".v");
		if (projectWrapper.isFile() && !projectWrapper.delete()) {
			throw new RuntimeException("Failed to delete sequencer wrapper used for simgen");
		}
		// remove the unnecessary _simgen_init.txt file
		File mocsyOutputDir = new File(super.OBJBASE().getFlowManager().getOutputDirectory());
		File simgen_init = new File(mocsyOutputDir, instanceName + "_simgen_init.txt");
		simgen_init.delete();
	}
}
