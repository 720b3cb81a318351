/*
 * Defines the general memory-interface parameters (device family, memory type, clock frequencies,
 * speed grade, data rate and display labels) and validates how they combine. Several parameters
 * compute their default, legal ranges or enabled state from the module's current family and memory
 * type on each call, so they follow later changes. validate reads many values, including ones
 * registered outside this group, and logs errors, warnings and info. It also replaces an illegal
 * speed grade and rewrites the three label parameters from the clock values. setValue refuses
 * unsupported families and keeps desired_family in a field rather than in the module.
 */
package com.torrazo.parameters;

import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.UnsupportedDeviceFamily;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.imodule.NewXModel;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class GeneralSettings extends ParameterGroup {
	private static final String DEFAULT_FAMILY = "Stratix II";
	/**
	 * Held here instead of in the module. validate requires it to resolve to the same family as
	 * the family parameter, and getValue and setValue route the name desired_family to this field.
	 */
	private String desired_family = DEFAULT_FAMILY;
	
	public GeneralSettings(IModule module) {
		super(module);

		addParameter(new Parameter<Boolean>("new_variant", "new_variant", true));

		// Device family
		addParameter(new Parameter<String>("family", "Device Family",
				DEFAULT_FAMILY));

		addParameter(new Parameter<String>("project_family",
				"Device Family", ""));

		addParameter(new Parameter<String>("quartus_project_exists","quartus_project_exists", "false"));

		// memory interface clock frequency
		addParameter(new Parameter<Double>("mem_if_clk_mhz",
				"Memory Interface Frequency", 200.0) {
			@Override
			public Double getDefaultValue() {
				// The element class name is compared case-insensitively, so one specific class
				// gets 300.0 and every other class gets 200.0, whatever value was passed to the
				// constructor.
				if (getModule().getElementClass().getName().equalsIgnoreCase(
						"altmemddr3"))
					return 300.0;
				else
					return 200.0;
			}
		});

		// memory technology
		addParameter(new DiscreteRangeParameter<String>("mem_if_memtype",
				"Memory Type", "DDR SDRAM", new String[] { "DDR SDRAM",
						"DDR2 SDRAM", "DDR3 SDRAM", "QDRII SRAM" }));

		// Default 100.0 with bounds 10.0 and 1000.0; validate turns the stored value into a
		// picosecond label.
		addParameter(new ContinuousRangeParameter<Double>("pll_ref_clk_mhz",
				"PLL Reference Clock Frequency", 100.0, 10.0, 1000.0));

		addParameter(new Parameter<String>("speed_grade",
				"Device Speed Grade", "4") {
			@Override
			public List<IParameterDescriptor.Range<String>> getLegalRanges() {
				// Recomputed from the current family on each call, giving one entry per legal
				// speed grade in the order the utility returns them.
				IDeviceFamily.EDeviceFamily deviceFamily = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));

				List<IParameterDescriptor.Range<String>> result = new ArrayList<IParameterDescriptor.Range<String>>();

				for (IDeviceFamily.ESpeedGrade grade : Utils
						.legalSpeedGradesForFamily(deviceFamily)) {
					result.add(new ArbitraryRange<String>(
							Utils.speedGradeToString(grade), ""));
				}

				return result;
			}
		});
        
        addParameter( new Parameter<Boolean>   ( "enable_v72_rsu",
        		 "Enable generation of the 7.2 RSU.",
        		 false )
        {
           @Override
           public boolean isVisible()
           {
                // not visible in the GUI
              return false;
           }
        });

		// These three label values are overwritten by validate, so their empty defaults only last
		// until the first validation.
		addParameter(new Parameter<String>("pll_ref_clk_ps_label", null, ""));

		addParameter(new Parameter<String>("local_if_clk_mhz_label", null, ""));

		addParameter(new Parameter<String>("mem_if_clk_ps_label", null, ""));

        // half/full-rate
		addParameter(new Parameter<String>("local_if_drate", null, "HALF") {
			// The stored default "HALF" is upper case while the choices offered are "Half" and
			// "Full"; validate compares the rate case-insensitively, so both forms work there.
			@Override
			public List<IParameterDescriptor.Range<String>> getLegalRanges() {
				IDeviceFamily.EDeviceFamily deviceFamily = Utils.deviceFamilyFromAnything(getModule().getValue(
						"family", String.class));
				EMemoryType memif_memtype = EMemoryType.fromString(getModule().getValue(
						"mem_if_memtype", String.class));

				List<IParameterDescriptor.Range<String>> result = new ArrayList<IParameterDescriptor.Range<String>>();

				switch (memif_memtype) {
				case DDR:
				case DDR2:
					// For DDR and DDR2 only the listed families get Half and Full; any other
					// family gets an empty list.
					switch (deviceFamily) {
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case ARRIAII:
					case HARDCOPYII:
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
						result.add(new ArbitraryRange<String>("Half", "Half"));
						result.add(new ArbitraryRange<String>("Full", "Full"));
						return result;
					default:
						return result;
					}
				// DDR3 and both QDR types offer both rates whatever the family.
				case DDR3:
				case QDR2:
				case QDR2P:
					result.add(new ArbitraryRange<String>("Half", "Half"));
					result.add(new ArbitraryRange<String>("Full", "Full"));
					break;
				}

				return result;
			}
		});

		// Range 0 to 359 with default 0, editable only while dedicated_memory_clk_en, a parameter
		// registered outside this group, is true.
		addParameter(new ContinuousRangeParameter<Integer>("dedicated_memory_clk_phase", "dedicated memory clock phase", 0, 0, 359){
			@Override
			public boolean isEnabled() {
				return getModule().getValue("dedicated_memory_clk_en", Boolean.class);
			}
		});
		
		addParameter(new Parameter<String>("dedicated_memory_clk_phase_label", "dedicated_memory_clk_phase_label", "Dedicated memory clock phase:"){
			@Override
			public boolean isEnabled() {
				return getModule().getValue("dedicated_memory_clk_en", Boolean.class);
			}
		});
	}

	@Override
	public boolean validate(IMessageLogger logger) {
        if ( WorkArounds.warnCurrentDeviceFamily() ) {
   
            Utils.warning(logger, "Current device family is {0}", module.getValue("family", String.class));
        }
		String device_family = module.getValue("family", String.class);
		String project_family = module.getValue("project_family", String.class);
		IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(device_family);
		String memoryTypeStr = module.getValue("mem_if_memtype", String.class);
		EMemoryType memoryType = EMemoryType.fromString(memoryTypeStr);

		// Read as a string so the rate checks below can compare it case-insensitively; a value
		// that is neither half nor full skips the tWTR check.
		String halfFull = module.getValueString("local_if_drate");

		// Get Quartus project variables
		String quartusProjectExists = module.getValue("quartus_project_exists", String.class);
		
		// Get the desired family
		try {
			// Any UnsupportedDeviceFamily raised in this block, including the one for a mismatch
			// between desired_family and the selected family, is caught and logged as an error.
			// Validation then continues and still returns true.
			if (DeviceFamilyTool.valueOf(desired_family) != family) {
				throw new UnsupportedDeviceFamily("Desired device family "+desired_family);
			}
		}
		catch (UnsupportedDeviceFamily e) {
			Utils.error(logger, module, "Device family "+desired_family+" is unsupported.  "
										+"Choose a supported device family.");
		}
		
		/*
		forward warnings (if needed) about the device family.
		*/
		   
		if(project_family.equals(null) || project_family.equals("") || project_family.equals(device_family) || DeviceFamilyTool.areCompanionDevices(Utils.deviceFamilyFromAnything(project_family), family));
		else
		{
			// Reached only when the project family is non-empty, differs from the wizard family
			// and is not a companion device of it. The warning is then issued only if the
			// project-exists parameter holds the string "true".
			if (quartusProjectExists.equals("true"))
			{
				Utils.warning(logger, module,
					"The device family selected in this wizard (" + device_family + ") is not the same as the device family used in your project (" + project_family + ").");
			}
		}
		
		/*
		 Display info message if the device family is a fpga device we build a harcopy device 
		 for except stratix2 gx device
		 */
		if (DeviceFamilyTool.hasHardcopyCompanionDevice(family) && family!=IDeviceFamily.EDeviceFamily.STRATIXIIGX && family!=IDeviceFamily.EDeviceFamily.STRATIXIIGXLITE)
		{
			// Sent for families that have a companion device, except the two families excluded in
			// the condition, and names the companion the user should select.
			Utils.info(logger, module, "If you intend to Migrate this design to HardCopy, you must select " 
					+Utils.quartusDeviceName(DeviceFamilyTool.getHardcopyCompanionDevice(family)) +
					" from the Device family pull down above.");
		}
		
		// These parameters are not registered in this group, so validate relies on the module
		// providing them.
		boolean levelling = module.getValue("levelling", Boolean.class);
		// Parsed from the string form, so anything other than "true" in any case counts as false.
		boolean afiPhy = Boolean.parseBoolean(module
				.getValueString("phy_if_type_afi"));
		int memif_DWIDTH = module.getValue("mem_if_dwidth", Integer.class);
		int memif_CS_WIDTH = module.getValue("mem_if_cs_width", Integer.class);
		int memif_DRCNT = module.getValue("mem_if_clk_pair_count", Integer.class);
		EMemoryType memif_memtype = EMemoryType.fromString(memoryTypeStr);
		// Example: a DDR3 interface 96 bits wide with levelling on gets the critical warning,
		// while a 72-bit interface, or one with levelling off, gets none.
		if (memif_memtype == EMemoryType.DDR3 && memif_DWIDTH > 80) {
			if (levelling) {
				Utils
						.criticalWarning(

								logger,
								module,
								"DDR3 SDRAM is only supported with \"Total Memory interface DQ width\" settings of 80 bits or fewer");
			}
		}

		if (memif_memtype == EMemoryType.DDR
				|| memif_memtype == EMemoryType.DDR2
				|| memif_memtype == EMemoryType.DDR3) {
			// Multiple chip selects on DDR, DDR2 or DDR3 warn unless both the new timing analysis
			// flow and flexible timing are on; the message text depends on phy_if_type_afi.
			if (memif_CS_WIDTH != 1) {
				if (!(module.getValue("new_timing_analysis_flow",
						Boolean.class) && module.getValue("flexible_timing",
						Boolean.class))) {
					if (afiPhy) {
						Utils
								.warning(
										logger,
										"Calibration performed on all chip selects; timing analysis only performed on first chip select. Manual timing derating is required.");
					} else {
						Utils
								.warning(
										logger,
										"Calibration and timing analysis only performed on the first chip select. Manual timing derating is required.");
					}
				}
			}
		}

		// Only warns for families for which isStratix3Family holds.
		if (module.getValue("pll_reconfig_ports_en", Boolean.class)) {
			if (DeviceFamilyTool.isStratix3Family(family)) {
				Utils
						.warning(
								logger,
								"If you want to place your memory interface on one side of the FPGA (left or right I/Os), you must edit the generated PLL using the ALTPLL MegaWizard Plug-In to change the PLL type to left right PLL.");
			}
		}

		/* PROTOCOL VERIFICATION */

		// check the twtr value
		int twtr = module.getValue("mem_if_twtr_ck", Integer.class);

		// tWTR must lie in 1 to 6 clock cycles at half rate and 1 to 3 at full rate. For example,
		// 4 passes at half rate but logs an error at full rate. QDR types are not checked.
		switch (memoryType) {
		case DDR:
		case DDR2:
		case DDR3:
			if (halfFull.equalsIgnoreCase("HALF")) {
				if ((twtr < 1) || (twtr > 6)) {
					Utils.error(logger, module, "Write to read period (tWTR) of "
							+ twtr + " tCK is not supported by " + memoryTypeStr
							+ " at " + halfFull.toLowerCase() + " rate.");
				}
			} else if (halfFull.equalsIgnoreCase("FULL")) {
				if ((twtr < 1) || (twtr > 3)) {
					Utils.error(logger, module, "Write to read period (tWTR) of "
							+ twtr + " tCK is not supported by " + memoryTypeStr
							+ " at " + halfFull.toLowerCase() + " rate.");
				}
			}
			break;
		}

		// Called with the logger and module so it reports its own errors; the boolean it returns
		// is not used here.
		isMemTypeAllowedWithCurrentFamilyAndRate(device_family, halfFull,
				memoryTypeStr, logger, module);

		// Make sure that the speed grade entered is an allowable grade
		String speedGrade = module.getValue("speed_grade", String.class);

		// An illegal grade is replaced with the first grade the family allows, without any
		// message.
		if (!Utils.legalSpeedGradesForFamily(family).contains(
				Utils.speedGradeFromString(speedGrade))) {
			// If it's not an allowable grade, then just change it
			// to the default
			module.setValue("speed_grade", Utils
					.speedGradeToString(Utils
							.legalSpeedGradesForFamily(family).get(0)));
		}

		if (family == IDeviceFamily.EDeviceFamily.STRATIXIII && Utils.speedGradeFromString(speedGrade) == IDeviceFamily.ESpeedGrade.SG_4L) {
											
			Utils.info(logger, "For 4L speed grade devices please refer to the "
							+"External Memory Interfaces in "
							+ Utils.quartusDeviceName(family)
							+"  Devices chapter in the " 
							+ Utils.quartusDeviceName(family) 
							+ " Handbook to ensure that your specific target device supports the memory clock " 
							+ "frequency chosen.");
		}

		// update picosecond Labels
		module.setValue("pll_ref_clk_ps_label", getPicoSeconds(module.getValue(
				"pll_ref_clk_mhz", Double.class)));
		// The local clock label is formatted to one decimal place. With ctl_hrb_en set the rate is
		// halved first, so 200.0 MHz is shown as "100.0".
		StringBuffer sb = new StringBuffer();
		Formatter formatter = new Formatter(sb);

        // Display the halved rate when ctl_hrb_en is set
        Double   rate = module.getValue   ( "local_if_clk_mhz", Double.class );
        boolean    hr = module.getValue   ( "ctl_hrb_en",       Boolean.class);

        if ( hr )
        {
            rate = rate / 2.0;
        }
        
		formatter.format("%.1f", rate);
		module.setValue("local_if_clk_mhz_label", sb.toString());
		
		// The memory clock label takes the same form as the reference clock label; a 200.0 MHz
		// memory clock gives "(5000 ps)".
		module.setValue("mem_if_clk_ps_label", getPicoSeconds(module.getValue(
				"mem_if_clk_mhz", Double.class)));

		return true;
	}

	/* PROTOCOL VERIFICATION */
	public static boolean isMemTypeAllowedWithCurrentFamilyAndRate(
			String device_family, String memtype) {
		// Passes no rate, logger or module, so only the boolean result matters and no full-rate
		// check or message happens.
		return isMemTypeAllowedWithCurrentFamilyAndRate(device_family, null,
				memtype, null, null);
	}


	/**
	 * Returns false only in two cases: DDR3 or QDR on a family rejected for that type, or QDR when
	 * neither the INI nor the user enables it. Full-rate problems are logged as errors but still
	 * return true. Families not named in an inner switch also pass.
	 */
	public static boolean isMemTypeAllowedWithCurrentFamilyAndRate(
			String selectedDeviceFamilyStr, String rate, String memtype,
			IMessageLogger logger, IModule module) {
		IDeviceFamily.EDeviceFamily selectedDeviceFamily = Utils
				.deviceFamilyFromAnything(selectedDeviceFamilyStr);

		EMemoryType memoryType = EMemoryType.fromString(memtype);

		switch (memoryType) {

		case DDR:
		case DDR2:
			break;

		case DDR3:
			// the full rate check is only done when a rate is passed
			switch (selectedDeviceFamily) {
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case HARDCOPYII:
			case CYCLONEIII:
			case TARPON:
			case STINGRAY:
				// The error is logged only when a logger is given, but the false result does not
				// depend on it.
				if (logger != null) {
					Utils
							.error(logger, module, "DDR3 SDRAM is not supported by "
									+ selectedDeviceFamilyStr + " devices.");
				}
				return false;
			case ARRIAII:
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				if (logger != null && rate != null && rate.equalsIgnoreCase("FULL")) {
					Utils
							.error(logger, module, "DDR3 SDRAM is not supported at full rate by "
									+ selectedDeviceFamilyStr + " devices.");
				}
				break;
			}
			break;

		case QDR2:
		case QDR2P: {
			boolean iniHidden = false;
			// Without an INI reader, QDR counts as not enabled in the INI, which leaves the user
			// flag to decide.
			if (NewXModel.readINI != null) {
				iniHidden = NewXModel.readINI.isQDREnabled();
			}

			// reject iff:
			// 1. QDR is not enabled in the INI and
			// 2. user does not want to see QDR memory as its memory type
			if (!iniHidden && !LocalInterfaceSettings.user_wants_qdr) {
				return false;
			}

			// Unlike the DDR3 case, ARRIAII is rejected for QDR.
			switch (selectedDeviceFamily) {
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case ARRIAII:
			case HARDCOPYII:
			case CYCLONEIII:
			case TARPON:
			case STINGRAY:
				if (logger != null) {
					Utils.error(logger, module, "" + memtype
							+ " is not supported by "
							+ selectedDeviceFamilyStr + " devices.");
				}
				return false;
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
			 
				if (logger != null && rate != null && rate.equalsIgnoreCase("FULL")) {
					Utils.error(logger, module, "" + memtype
							+ " is not supported at full rate by "
							+ selectedDeviceFamilyStr + " devices.");
				}
				break;
			}
		}
			break;
		}

		return true;
	}

	/**
	 * Accepts the same twelve families that get half and full rate choices for DDR and DDR2; any
	 * other family, including unknown ones, is rejected.
	 */
	public boolean isFamilySupported(IDeviceFamily.EDeviceFamily family) {
		switch (family) {
		// currently supported device families
		case STRATIXII:
		case STRATIXIIGX:
		case STRATIXIIGXLITE:
		case ARRIAII:
		case HARDCOPYII:
		case CYCLONEIII:
		case TARPON:
		case STINGRAY:
		case STRATIXIII:
		case STRATIXIV:
		case HARDCOPYIII:
		case HARDCOPYIV:
			return true;

			// Unknown or unsupported or not yet specified
		default:
			return false;
		}
	}

/* desired_family is kept internally in this group rather than as a
 * module parameter
 */
	@Override
	public <T> T getValue(String name, Class<T> type) {
		if (name.equals( "desired_family" )) {
			// Unchecked cast: the caller gets the string field whatever type was requested.
			return (T)this.desired_family;
		}			
		return super.getValue(name, type);
	}

	@Override
	public void setValue(String name, Object value) {
		if (name != null && name.equals("desired_family")) {
			desired_family = value.toString();
		}
		else if (name != null && name.equals("family")) {
			if (value == null) {
				value = "";
			}
			// The family is stored only when it maps to a supported family. An unsupported one is
			// dropped without a message, and the previous value remains.
			try {
				IDeviceFamily.EDeviceFamily deviceFamily = DeviceFamilyTool.valueOf(value.toString());
				if (!isFamilySupported(deviceFamily)) {
					throw new UnsupportedDeviceFamily("Device family is not supported: "+value.toString());
				}	
				super.setValue(name, value);
			}
			catch (UnsupportedDeviceFamily e) {
			}	
		}
		else {
			super.setValue(name, value);
		}
	} 

	@Override
	public void setValueString(String name, String value) {
		// Family strings go through setValue so they pass the same supported-family filter.
		if (name != null && name.equals("family")) {
			setValue(name, value);
		}
		else {
			super.setValueString(name, value);
		}
	}


	private String getPicoSeconds(double x) {
		// Turns a frequency in MHz into its period in picoseconds, rounded to the nearest whole
		// number. For example, 1 / 266.0 * 1E6 is about 3759.4, giving "(3759 ps)". A zero input
		// gives infinity, which Math.round turns into Long.MAX_VALUE.
		long pico = Math.round((1 / x) * (1E6));
		return "(" + pico + " ps)";
	}

}
