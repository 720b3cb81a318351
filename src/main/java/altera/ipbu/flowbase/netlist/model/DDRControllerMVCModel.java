/*
 * Adapts a DDR memory-controller parameter module to the netlist model the flow expects. The
 * constructor builds the module and reads its parameter descriptors; createDerivedPrivates then
 * copies the stored private values into that module. getPorts, getFiles and the lookups built on
 * them read the configured module: getPorts turns its ports into NetlistPort entries, and getFiles
 * copies controller sources from the output directory into the project directory and registers
 * extra generate-time files. onCompletion afterwards deletes the controller wrapper that getFiles
 * placed in the project directory. The module field is the state every step shares, so
 * deserialization must run before ports or files are asked for.
 */
package altera.ipbu.flowbase.netlist.model;

import altera.ipbu.flowbase.StaticValues;
import altera.ipbu.flowbase.exceptions.EntryNotFoundException;
import altera.ipbu.flowbase.exceptions.NetlistInvalidTypeException;
import altera.ipbu.flowbase.netlist.NetlistConstant;
import altera.ipbu.flowbase.netlist.NetlistFile;
import altera.ipbu.flowbase.netlist.NetlistPort;
import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteablePrivateInterface;
import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.imodule.NewDDRClass;
import com.torrazo.imodule.NewDDRModel;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.parameters.types.FastSimulation;
import com.torrazo.ports.common.SmartPort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class DDRControllerMVCModel extends ModelBaseClass {

	/**
	 * Descriptors of every parameter the module accepts, read once in the constructor;
	 * deserializePrivates walks this collection to decide which privates to read and how to parse
	 * each one.
	 */
	Collection<IParameterDescriptor> parameterDescriptors;
	/**
	 * Created once per model instance when the field initializes, before the constructor body
	 * reads its descriptors; every later method reads parameter values and ports from this same
	 * instance.
	 */
	IModule module = (new NewDDRClass(null)).newInstance();

	public DDRControllerMVCModel() {
		 parameterDescriptors = module.getParameterDescriptors();
	}

	/**
	 * Looks up each descriptor's name among the base model's privates and converts the stored
	 * string by the descriptor's type (int, double, String, boolean or enum) before setting it on
	 * the module. Any exception for one descriptor is caught and logged as a missing private, and
	 * the loop moves on to the next. The failure can be an absent private, an unparsable number, a
	 * bad enum constant or the unknown-type exception below, so that parameter keeps its previous
	 * module value.
	 */
	private void deserializePrivates(){
		for(IParameterDescriptor parameterDescriptor : parameterDescriptors){
			String parameterDescriptorName = parameterDescriptor.getName();

			try{
				Class parameterType = parameterDescriptor.getType();
				String parameterValue = m_baseModelPrivates.getPrivate(parameterDescriptorName).getValue();

				if(parameterType == int.class || parameterType == Integer.class){
					module.setValue(parameterDescriptorName, new Integer(parameterValue));
					continue;
				}
				if(parameterType == double.class || parameterType == Double.class){
					module.setValue(parameterDescriptorName, new Double(parameterValue));
					continue;
				}
				if(parameterType == java.lang.String.class){
					module.setValueString(parameterDescriptorName, parameterValue);
					continue;
				}
				// Both the primitive and the boxed form are accepted here, as they are for int and
				// double above.
				if(parameterType == boolean.class || parameterType == Boolean.class){
					// Booleans may be serialized either as 1/0 or as true/false
					if("1".equals(parameterValue) || "0".equals(parameterValue)){
						if("1".equals(parameterValue)){
							module.setValue(parameterDescriptorName, true);
						}else{
							module.setValue(parameterDescriptorName, false);
						}
					}else{
						// Boolean's string constructor yields true only for "true" in any letter
						// case, so any other text, e.g. "yes", sets false.
						module.setValue(parameterDescriptorName, new Boolean(parameterValue));
					}
					continue;
				}

				if(parameterDescriptor.getType().isEnum()){
					// Enum.valueOf needs the exact constant name; a value in another case throws
					// and is then logged by the catch below.
					module.setValue(parameterDescriptorName, Enum.valueOf(parameterDescriptor.getType(), parameterValue));
					continue;
				}

				// Reached only when no branch above matched. It is thrown inside the try, so the
				// catch below catches it and prints the not-found message.
				throw new RuntimeException("Cannot deserialize private: " + parameterDescriptorName + " as it had unknown type " + parameterType.toString());
			}catch(Exception e){
				System.out.println(parameterDescriptorName + " not found in Privates");
			}
		}
	}

	@Override
	protected void createDerivedPrivates() {

		// Privates must reach the module before listeners are notified; onNotifyListener is empty
		// in this class.
		deserializePrivates();

		onNotifyListener();
	}


	public IModule getModule()
	{
		return module;
	}

	@Override
	protected void onNotifyListener() {
	}

	/**
	 * Requires the base privates object to implement the writable interface; otherwise the cast
	 * throws ClassCastException.
	 */
	@Override
	protected void addModifyPrivate(NetlistPrivate net) {
		((NetlistWriteablePrivateInterface) m_baseModelPrivates).addModifyPrivate(net);
	}
	/**
	 * Builds the name from the flow manager's netlist top, e.g. top "ddr_ctl" gives
	 * "ddr_ctl_controller_phy". If reading the top throws, the trace is printed and null is
	 * returned.
	 */
	public String getModuleName()
	{
		String result = null;
		try{
			String top = super.OBJBASE().getFlowManager().getNetlistTop();
			result = top + "_controller_phy";
		}
		catch(Exception jj_e)
		{
			jj_e.printStackTrace();
		}
		return result;
	}
	/**
	 * Rejects a null or empty name before building the full port list with getPorts, then scans
	 * that list in order and returns the first entry that equals the given name. If getPorts
	 * returns null or nothing matches, EntryNotFoundException is thrown.
	 */
	public NetlistPort getPort(String portname) throws NullPointerException, EntryNotFoundException {

		if ((portname == null) || (portname.length() < 1))
			throw new NullPointerException("Null or Empty Port Name");

		NetlistPort[] netlistPorts = getPorts();

		if(netlistPorts != null)
		{
			for (int i = 0; i < netlistPorts.length; i++) {
				if (netlistPorts[i].equals(portname))
					return netlistPorts[i];
			}
		}

		throw new EntryNotFoundException("Port " + portname + " not found");
	}


	/**
	 * Converts every smart port of the module into a NetlistPort, keeping the module's port order.
	 * Any exception, including the class-name check below, is caught and printed, and the method
	 * then returns null instead of throwing.
	 */
	public NetlistPort[] getPorts()
	{

		try{

			String mwizardFullName = module.getElementClass().getName();

			// The check ignores letter case, so a class named "AltMemDDR..." also passes; any
			// other class raises the exception that the catch at the end turns into a null result.
			if(mwizardFullName.toLowerCase().startsWith("altmemddr") == false){
				throw new RuntimeException("Incorrect MVCModel class loaded for wizard " + mwizardFullName);
			}

			NewDDRModel newDDR = (NewDDRModel) module;
			Collection<SmartPort> ports = newDDR.getSmartPorts();
			Vector<NetlistPort> netlistPorts = new Vector<NetlistPort>();
			for(SmartPort port : ports){
				NetlistPort netlistPort = null;
				// A port the current settings leave out is still listed, tied to a fixed signal:
				// inputs to "gnd", outputs and bidirectional ports to "open".
				if(!port.isPresent()){
					String signal = null;

					if(port.getDirection().equals(IPort.Direction.Input))
					{
						signal = "gnd";
					}
					else if(port.getDirection().equals(IPort.Direction.Output) ||
							port.getDirection().equals(IPort.Direction.Bidir))
					{
						signal = "open";
					}
					else
					{
						throw new RuntimeException("Unknown direction " + port.getDirection().toString() + " of port " + port.getName());
					}

					// A one-bit STD_LOGIC_VECTOR port uses the bounded constructor with width - 1
					// and 0, i.e. 0 and 0, while every other port uses the width-only form.
					if(port.getWidth() == 1 && port.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)){
						 netlistPort = new NetlistPort(port.getName(),
								getNetlistDirection(port.getDirection()),
								port.getWidth() - 1, 0, signal);
					}else{
						 netlistPort = new NetlistPort(port.getName(),
								getNetlistDirection(port.getDirection()),
								port.getWidth(), signal);
					}

				}else{
					if(port.getWidth() == 1 && port.getVhdlType().equals(IPort.VhdlType.STD_LOGIC_VECTOR)){
						 netlistPort = new NetlistPort(port.getName(),
								getNetlistDirection(port.getDirection()),
								port.getWidth() - 1, 0);
					}else{
						 netlistPort = new NetlistPort(port.getName(),
								getNetlistDirection(port.getDirection()),
								port.getWidth());
					}
				}
				netlistPorts.add(netlistPort);
			}

			System.out.println("DDR_HP Returning list of Ports to IPTB");
			System.out.println(netlistPorts.toString());
			// When there is exactly one port the length-1 seed array is filled and returned; for
			// more ports toArray allocates an array of the exact size.
			NetlistPort[] ret = netlistPorts.toArray(new NetlistPort[1]);
			return ret;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps Input to 1, Output to 2 and Bidir to 3; any other direction gives 0.
	 */
	private int getNetlistDirection(IPort.Direction direction){
		switch(direction){
		case Input:
			return 1;
		case Output:
			return 2;
		case Bidir:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * Same null/empty check and ordered linear search as getPort, but over getConstants.
	 */
	public NetlistConstant getConstant(String constantname) throws NullPointerException, EntryNotFoundException {
		if ((constantname == null) || (constantname.length() < 1))
			throw new NullPointerException("Null or Empty Constant Name");

		NetlistConstant[] constants = getConstants();

		if(constants != null)
		{
			for (int i = 0; i < constants.length; i++) {
				if (constants[i].equals(constantname))
					return constants[i];
			}
		}

		throw new EntryNotFoundException("Constant " + constantname + " not found");
	}

	/**
	 * No constants are exposed, so getConstant always ends in EntryNotFoundException for a
	 * non-empty name.
	 */
	public NetlistConstant[] getConstants() {
		return new NetlistConstant[] { };
	}


	/**
	 * Unlike getPort, names are compared case-insensitively through each NetlistFile's getName,
	 * and getFiles runs again on every call, so each lookup repeats the file copies and
	 * registrations.
	 */
	public NetlistFile getFile(final String filename) throws EntryNotFoundException, NullPointerException {

		if ((filename == null) || (filename.length() < 1))
			throw new NullPointerException("Null or Empty string for NetlistFile name");

		NetlistFile[] netlistFiles = getFiles();

		if(netlistFiles != null)
		{
			for (int i = 0; i < netlistFiles.length; i++) {
				if (netlistFiles[i].getName().equalsIgnoreCase(filename))
					return netlistFiles[i];
			}
		}

		throw new EntryNotFoundException("Entry " + filename + " not found in NetlistFile list");
	}

	/**
	 * Sources are read from the output directory (rtlDir) and copied into the project directory
	 * (targetDirForSynthFiles). The branch is chosen by isDDRxMode; inside the non-DDRx branch the
	 * memory type and the ctl_ecc_en flag pick the file names. After the copies, the generate-time
	 * files are registered and the ordered NetlistFile array is returned.
	 */
	public NetlistFile[] getFiles() {
		String top = super.OBJBASE().getFlowManager().getNetlistTop();
		String designDir = super.OBJBASE().getFlowManager().getProjectDirectory();
		File targetDirForSynthFiles = new File(designDir);


		String outputDir = super.OBJBASE().getFlowManager().getOutputDirectory();
		File rtlDir = new File(outputDir);

		// The memory type string decides between DDR/DDR2 and DDR3 names in the non-DDRx branch,
		// and onCompletion repeats this lookup.
		EMemoryType memType = EMemoryType.fromString(module.getValueString("mem_if_memtype"));

		File controllerWrapperVerilogFile = null;
		File controllerVhdlFile = null;
		File controllerVerilogFile = null;
		File eccVhdlFile = null;
		NetlistFile hpcNetlistFile = null;
		NetlistFile wrapperNetlistFile = null;
		NetlistFile eccNetlistFile = null;
		NetlistFile[] rtlFiles = null;

		Boolean isDDRx = LocalInterfaceSettings.isDDRxMode(module);

		if(isDDRx){

			// Twenty-three support module names, copied as .v files and listed in this same order
			// after the wrapper and controller in the returned array.
			List<String> rtlFileNames = new ArrayList<String>();
			//alt_ddrx needs a top & wrapper manually added + some more simgen files!

			File verilogWrapperFile = new File(rtlDir,
					top + "_alt_ddrx_controller_wrapper" + ".v");
			controllerVerilogFile = new File(rtlDir, "alt_ddrx_controller" + ".v");

			rtlFileNames.add("alt_ddrx_addr_cmd");
			rtlFileNames.add("alt_ddrx_afi_block");
			rtlFileNames.add("alt_ddrx_avalon_if");
			rtlFileNames.add("alt_ddrx_bank_tracking");
			rtlFileNames.add("alt_ddrx_clock_and_reset");
			rtlFileNames.add("alt_ddrx_cmd_queue");
			rtlFileNames.add("alt_ddrx_csr");
			rtlFileNames.add("alt_ddrx_ddr2_odt_gen");
			rtlFileNames.add("alt_ddrx_ddr3_odt_gen");
			rtlFileNames.add("alt_ddrx_decoder");
			rtlFileNames.add("alt_ddrx_decoder_72");
			rtlFileNames.add("alt_ddrx_decoder_40");
			rtlFileNames.add("alt_ddrx_ecc");
			rtlFileNames.add("alt_ddrx_encoder");
			rtlFileNames.add("alt_ddrx_encoder_40");
			rtlFileNames.add("alt_ddrx_encoder_72");
			rtlFileNames.add("alt_ddrx_input_if");
			rtlFileNames.add("alt_ddrx_odt_gen");
			rtlFileNames.add("alt_ddrx_state_machine");
			rtlFileNames.add("alt_ddrx_timers");
			rtlFileNames.add("alt_ddrx_timers_fsm");
			rtlFileNames.add("alt_ddrx_wdata_fifo");
			rtlFileNames.add("altera_avalon_half_rate_bridge");

			try {
				// Copy failures are wrapped in a RuntimeException, so a missing source file stops
				// getFiles instead of returning a partial list.
				Utils.copyFile(controllerVerilogFile, new File(targetDirForSynthFiles, controllerVerilogFile.getName()));

				Utils.copyFile(verilogWrapperFile, new File(targetDirForSynthFiles, verilogWrapperFile.getName()));

				for(String fileName : rtlFileNames){
					File f = new File(rtlDir,
							fileName + ".v");
					Utils.copyFile(f,  new File(targetDirForSynthFiles, f.getName()));
				}
			} catch (IOException ioe) {
				throw new RuntimeException("Failed to copy design files to the simgen folder",ioe);
			}


			try {
				// Entries made from the "verilog" design names here take the arguments 2, 1, 2,
				// while the "vhd" controller and ECC entries in the other branch take 2, 1, 1.
				hpcNetlistFile = new NetlistFile(StaticValues.getDesignFileName("alt_ddrx_controller", "verilog"),
						2, 1, 2);
				wrapperNetlistFile = new NetlistFile(StaticValues.getDesignFileName(top +
						"_alt_ddrx_controller_wrapper", "verilog"), 2,
						1, 2);

				//here we add the extra simgen files. This doesn't occur in auk mode
				rtlFiles = new NetlistFile[rtlFileNames.size()];

				for(int i = 0;i<(rtlFileNames.size());i++){
					rtlFiles[i] = new NetlistFile(StaticValues.getDesignFileName(rtlFileNames.get(i), "verilog"),
							2,
							1, 2);
				}


			} catch (NetlistInvalidTypeException e) {
				e.printStackTrace();
			}
		}else{
		// Add the controller file
		if(memType.equals(EMemoryType.DDR3))
		{
			controllerVhdlFile = new File(
					rtlDir, "auk_ddr3_hp_controller" + ".vhd");

		}
		else
		{
			controllerVhdlFile = new File(
					rtlDir, "auk_ddr_hp_controller" + ".vhd");
		}

		switch (memType){
		case DDR:
		case DDR2:
				// For DDR and DDR2, ctl_ecc_en chooses the ECC wrapper and also adds the altmemecc
				// VHDL file to the copy list.
				if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
					controllerWrapperVerilogFile = new File(
							rtlDir, top +
							"_auk_ddr_hp_controller_ecc_wrapper" + ".v");
					eccVhdlFile = new File(rtlDir,
							"altmemecc" + ".vhd");
				}else{
					controllerWrapperVerilogFile = new File(
							rtlDir, top +
							"_auk_ddr_hp_controller_wrapper" + ".v");
				}
		break;
			case DDR3:
				if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
					controllerWrapperVerilogFile = new File(
							rtlDir, top +
							"_auk_ddr3_hp_controller_ecc_wrapper" + ".v");
					eccVhdlFile = new File(rtlDir,
							"altmemecc" + ".vhd");
				}else{
					controllerWrapperVerilogFile = new File(
							rtlDir, top +
							"_auk_ddr3_hp_controller_wrapper" + ".v");
				}
		break;
			default:
		break;
		}

		try {
			// Logs the source and destination paths of the controller copy before copying.
			System.out.println("######## " + controllerVhdlFile.getAbsolutePath() + " to " + (new File(targetDirForSynthFiles, controllerVhdlFile.getName())).getAbsolutePath());
			Utils.copyFile(controllerVhdlFile, new File(targetDirForSynthFiles, controllerVhdlFile.getName()));
			switch(memType){
			case DDR:
			case DDR2:
				// With fast simulation on, the fast-mode wrapper is moved by renameTo into the
				// project directory under the normal wrapper name, so onCompletion later finds and
				// deletes it under that name. With fast simulation off, the normal wrapper is
				// copied instead. renameTo's boolean result is not checked.
				if(module.getValue("fast_simulation_en", FastSimulation.class) !=FastSimulation.DISABLED){
					if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
						(new File(rtlDir, top + "_auk_ddr_hp_controller_ecc_wrapper_fast_mode" + ".v")).renameTo(new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
					}else{
						(new File(rtlDir, top + "_auk_ddr_hp_controller_wrapper_fast_mode" + ".v")).renameTo(new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
					}
				}else{
					Utils.copyFile(controllerWrapperVerilogFile, new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
				}
				break;
			case DDR3:
				if(module.getValue("fast_simulation_en", FastSimulation.class) !=FastSimulation.DISABLED){
					if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
						(new File(rtlDir, top + "_auk_ddr3_hp_controller_ecc_wrapper_fast_mode" + ".v")).renameTo(new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
					}else{
						(new File(rtlDir, top + "_auk_ddr3_hp_controller_wrapper_fast_mode" + ".v")).renameTo(new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
					}
				}else{
					Utils.copyFile(controllerWrapperVerilogFile, new File(targetDirForSynthFiles, controllerWrapperVerilogFile.getName()));
				}
				break;
			default:
				break;
			}
			// Set only when ctl_ecc_en was true for a DDR, DDR2 or DDR3 type.
			if(eccVhdlFile != null){
				Utils.copyFile(eccVhdlFile,new File(targetDirForSynthFiles, eccVhdlFile.getName()));
			}
		} catch (IOException ioe) {
			throw new RuntimeException("Failed to copy design files to the simgen folder",ioe);
		}

		// Add controller, controller wrapper and ECC files to files list
		try {

			switch(memType){
			case DDR:
			case DDR2:
				hpcNetlistFile = new NetlistFile(StaticValues.getDesignFileName("auk_ddr_hp_controller", "vhd"),
						2, 1, 1);
				if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
					eccNetlistFile = new NetlistFile(StaticValues.getDesignFileName("altmemecc", "vhd"),
							2, 1, 1);
					wrapperNetlistFile = new NetlistFile(StaticValues.getDesignFileName(top +
							"_auk_ddr_hp_controller_ecc_wrapper", "verilog"), 2,
							1, 2);
				}else{
					wrapperNetlistFile = new NetlistFile(StaticValues.getDesignFileName(top +
							"_auk_ddr_hp_controller_wrapper", "verilog"), 2,
							1, 2);
				}
		break;

			case DDR3:
				hpcNetlistFile = new NetlistFile(StaticValues.getDesignFileName("auk_ddr3_hp_controller", "vhd"),
						2, 1, 1);
				if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
					eccNetlistFile = new NetlistFile(StaticValues.getDesignFileName("altmemecc", "vhd"),
							2, 1, 1);
					wrapperNetlistFile = new NetlistFile(StaticValues.getDesignFileName(top +
							"_auk_ddr3_hp_controller_ecc_wrapper", "verilog"), 2,
							1, 2);
				}else{
					wrapperNetlistFile = new NetlistFile(StaticValues.getDesignFileName(top +
							"_auk_ddr3_hp_controller_wrapper", "verilog"), 2,
							1, 2);
				}
		break;
			default:
		break;
	}
		}catch (NullPointerException npe){
			throw npe;
		} catch (NetlistInvalidTypeException nite) {
			nite.printStackTrace();
		}
	}

	// Example-file extensions default to "v" and become "vhdl" only when the flow's HDL type is
	// "vhdl" in any letter case.
	String hdlType = "v";

	if (OBJBASE().getFlowManager().getHdlType().equalsIgnoreCase("vhdl")) {
		hdlType = "vhdl";
	}

	 if(isDDRx){
		// The half-rate bridge constraints file is registered only in DDRx mode with ctl_hrb_en
		// set.
		if((Boolean) module.getValue("ctl_hrb_en", Boolean.class)){
			super.OBJBASE().getPluginManager().
			addGenerateTimeFile("altera_avalon_half_rate_bridge_constraints.sdc",
					"Example Synopsys Design Constraints file for paths in the half rate bridge module.");
		}
	}else{

		 // In the non-DDRx branch the controller's .ocp and .vhd files are registered under the
		 // name matching the memory type; other types register neither.
		 switch(memType){
		 case DDR:
		 case DDR2:
			 super.OBJBASE().getPluginManager().addGenerateTimeFile
			 ("auk_ddr_hp_controller.ocp","An OpenCore Plus file, for time limited or tethered hardware evaluation.");
			 super.OBJBASE().getPluginManager().addGenerateTimeFile
			 ("auk_ddr_hp_controller.vhd","Encrypted source code for the controller.");
			 break;
		 case DDR3:
			 super.OBJBASE().getPluginManager().addGenerateTimeFile
			 ("auk_ddr3_hp_controller.ocp","An OpenCore Plus file, for time limited or tethered hardware evaluation.");
			 super.OBJBASE().getPluginManager().addGenerateTimeFile
			 ("auk_ddr3_hp_controller.vhd","Encrypted source code for the controller.");
			 break;
		 default:
			 break;
		 }
	 }

	 // These registrations run on both branches, with names built from the netlist top and the
	 // chosen extension; e.g. top "ddr_ctl" with HDL "vhdl" gives "ddr_ctl_example_driver.vhdl".
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_example_driver."+ hdlType, "Example self-checking test generator that matches your variation.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_example_top."+ hdlType, "Example top level design file that you should set as your Quartus II project top level. Instantiates the example driver and the controller.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_example_top.sdc", "Example Synopsys Design Constraints file for paths in the example top level.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_ex_lfsr8."+ hdlType, "Example linear feedback shift register that is used to generate the pseudo-random test data for the example driver.");
	 // The testbench files keep the literal "testbench | " prefix before the file name.
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 ("testbench | " + top + "_example_top_tb." + hdlType, "Example testbench that instantiates the example top level design file and the example memory model.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 ("testbench | " + top + "_mem_model."+ hdlType, "A simple example memory model that matches your variation.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 ("testbench | " + top + "_full_mem_model."+ hdlType, "Memory model that allocates memory for all available addresses.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_pin_assignments.tcl", "TCL script");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_advisor.ipa", "IP Advisor file that matches your variation. Used by the IP Advisor feature in the Quartus II software.");
	 super.OBJBASE().getPluginManager().addGenerateTimeFile
	 (top + "_phy.qip", "Generated ALTMEMPHY QIP file.");


		// The returned array always starts with the wrapper and then the controller. In DDRx mode
		// the 23 support files follow at indexes 2 to 24, giving 25 entries. Otherwise the ECC
		// entry is appended third only when ctl_ecc_en is set.
		if ( isDDRx ) {
			// The next two files are the top level "controller wrapper"
			// and the actual controller.  Make sure the wrapper is first.
			NetlistFile[] returnfiles = new NetlistFile[ rtlFiles.length+2 ];
			returnfiles[0] = wrapperNetlistFile;
			returnfiles[1] =  hpcNetlistFile;
			for ( int i=2; i < returnfiles.length; i++ ) {
				returnfiles[i] = rtlFiles[i-2];
			}
			return returnfiles;
		} else {
			// ctl_ecc_en is read again here, so it should match the value used when the ECC entry
			// was built.
			if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
				NetlistFile [] netlistFile = {wrapperNetlistFile, hpcNetlistFile, eccNetlistFile};
				return netlistFile;
			}else{
			return new NetlistFile[] {wrapperNetlistFile, hpcNetlistFile};
			}
		}
	}

	/**
	 * Deletes the wrapper copy in the project directory using the same DDR3-or-other and ECC
	 * choice as getFiles; it only builds the auk wrapper names.
	 */
	public void onCompletion(){
		String designDir = super.OBJBASE().getFlowManager().getProjectDirectory();
		File targetDirForSynthFiles = new File(designDir);
		String top = super.OBJBASE().getFlowManager().getNetlistTop();

		File controllerWrapperVerilogFile = null;
		EMemoryType memType = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
		if(memType.equals(EMemoryType.DDR3))
		{
			if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
				controllerWrapperVerilogFile = new File(targetDirForSynthFiles, top +
				"_auk_ddr3_hp_controller_ecc_wrapper" + ".v");
			}else{
				controllerWrapperVerilogFile = new File(targetDirForSynthFiles, top +
				"_auk_ddr3_hp_controller_wrapper" + ".v");
			}
		}
		else
		{
			if((Boolean) module.getValue("ctl_ecc_en", Boolean.class)){
				controllerWrapperVerilogFile = new File(targetDirForSynthFiles, top +
				"_auk_ddr_hp_controller_ecc_wrapper" + ".v");
			}else{
				controllerWrapperVerilogFile = new File(targetDirForSynthFiles, top +
				"_auk_ddr_hp_controller_wrapper" + ".v");
			}
		}

		// A missing wrapper is skipped without error; only a file that exists but cannot be
		// deleted raises an exception.
		if (controllerWrapperVerilogFile.isFile() && !controllerWrapperVerilogFile.delete()){
			throw new RuntimeException("Failed to delete controller wrapper used for simgen");
		}

	}
}
