/*
 * Declares a module's miscellaneous memory-interface parameters and checks them against each
 * other. The constructor registers each parameter on the group. Many are anonymous subclasses
 * whose isEnabled, getDefaultValue or getLegalRanges read the module's family, memory type and
 * data rate on every call, and a few of them write back to the module. validate first checks the
 * CAS latency against the per-latency fmax parameters. It then forces dependent settings to values
 * the family and memory type allow, and reports errors, warnings and info through the message
 * logger, using a FmaxValidator built once in the constructor for frequency limits.
 */
package com.torrazo.parameters;

import altera.gen.GenUtils;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.FmaxMissingException;
import altera.util.FmaxValidator;
import altera.util.FminMissingException;
import altera.util.UnsupportedDeviceFamily;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.parameters.types.FastSimulation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OtherSettings extends ParameterGroup
{

	/**
	 * Built once in the constructor and used only by validate, to look up minimum and maximum
	 * memory clock frequencies for a family, speed grade and memory type.
	 */
	private FmaxValidator fmaxValidator;
	
	public OtherSettings(IModule module)
	{
		super(module);
		
		// The FmaxValidator constructor can throw IOException. It is rethrown unchecked, so a
		// group never exists without a validator, and validate dereferences it without a null
		// check.
		try
		{
			fmaxValidator = new FmaxValidator();
		}
		catch(IOException e)
		{
			throw new RuntimeException("Creation of FmaxValidator failed.");
		}
		
		// Off by default. isEnabled recomputes from the current family and memory type on every
		// call, so changing either on the module changes whether the option is offered.
		this.addParameter(new Parameter<Boolean>("mem_if_oct_en", "", false)
		{
			@Override
			public boolean isEnabled()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				altera.util.EMemoryType memtype = altera.util.EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				
				// QDR2 and QDR2P are both treated as QDRII. On families where
				// GenUtils.hasStratixIIITypeIOR is true, every other memory type enables the
				// option: DDR3 gives true and QDR2P gives false.
				boolean isQDRII = (memtype == altera.util.EMemoryType.QDR2) || (memtype == altera.util.EMemoryType.QDR2P);
				
				if (GenUtils.hasStratixIIITypeIOR(family))
				{
					if (isQDRII)
						return false;
					else
						return true;
				}
				else
					return false;
			}
		});
		
		this.addParameter(new Parameter<Integer>("input_period","Clock Input Period",0));
		
		// Kept as a String because validate compares it with the texts "2", "4", "8" and "on the
		// fly".
		this.addParameter(new Parameter<String>("mem_bl","Memory Burst Length","4"));
		
		this.addParameter(new DiscreteRangeParameter<String>("mem_btype", "Memory Burst Type", "Sequential", new String[] {"Sequential","Interleaved"}));
		
		this.addParameter(new DiscreteRangeParameter<String>("mem_dll_en", "DLL Enable", "Yes",new String[] {"Yes", "No"}));
		
		this.addParameter(new DiscreteRangeParameter<String>("mem_drv_str", "Memory Drive Strength", "Normal", new String[] { "Normal", "Reduced" }));
		
		this.addParameter(new DiscreteRangeParameter<String>("mem_odt", "Memory On-Die Termination", "Disabled", new String[] { "Disabled", "Enabled" }));                
		// The default depends on the current values. DDR3 gives 5.0 and every other type gives
		// 3.0. A missing mem_if_memtype entry throws on toString, the exception is swallowed, and
		// the result stays 3.0.
		this.addParameter(new DiscreteRangeParameter<Double>("mem_tcl","CAS Latency", Double.class) {
			public Double getDefaultValue(Map<String, Object> values) {
                		Double def = 3.0;
                		try {
                        		altera.util.EMemoryType memType = altera.util.EMemoryType.fromString(values.get("mem_if_memtype").toString());
                        		if (memType == altera.util.EMemoryType.DDR3) {
                                		def = 5.0;
                        		}
                		} catch (Exception e) {
                		}
                		return def;
        		}
		});
		
		// One maximum clock per CAS latency, named by the latency with its decimal point removed.
		// isCASLatencyValid builds the name from mem_tcl, so 2.5 reads mem_tcl_25_fmax and 3.0
		// reads mem_tcl_30_fmax. All seven start at 533.0.
		this.addParameter(new Parameter<Double>("mem_tcl_15_fmax", "CAS Latency", 533.0));
		this.addParameter(new Parameter<Double>("mem_tcl_20_fmax", "CAS Latency", 533.0));
		this.addParameter(new Parameter<Double>("mem_tcl_25_fmax", "CAS Latency", 533.0));
		this.addParameter(new Parameter<Double>("mem_tcl_30_fmax", "CAS Latency", 533.0));   
		this.addParameter(new Parameter<Double>("mem_tcl_40_fmax", "CAS Latency", 533.0));  
		this.addParameter(new Parameter<Double>("mem_tcl_50_fmax", "CAS Latency", 533.0));   
		this.addParameter(new Parameter<Double>("mem_tcl_60_fmax", "CAS Latency", 533.0));         
		
		this.addParameter(new Parameter<Boolean>("mem_if_dqsn_en", "Enabled Differential DQS", true)
		{
			@Override
			public boolean isEnabled()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				EMemoryType memtype = EMemoryType.fromString(getModule().getValue("mem_if_memtype", String.class));
				
				// The outer switch picks the family and the inner one the memory type. Only DDR2
				// on the second family group enables the choice, because validate forces the value
				// for DDR, DDR3 and the QDR types. Any family or memory type not listed falls
				// through to the throw below.
				switch (family)
				{
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
						return false;
					
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
					case ARRIAII:
						switch(memtype)
						{
							case DDR:
								return false;
							
							case DDR2:
								return true;
							
							case DDR3:
								return false;
							case QDR2:
							case QDR2P:
								return false;
						}
				}
			
				throw new RuntimeException("Unsupported family " + family.toString());
			}
		});
		
		// Address/command clock selection. It is a numeric phase string on most families and the
		// single value "dedicated" on STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV. validate
		// rewrites it to match the family and copies the number into ac_phase.
		this.addParameter(new Parameter<String>("ac_clk_select","jdjdjd", "90")
		{
			@Override
			public boolean isEnabled()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				
				// Offered only where GenUtils.hasStratixIIITypeIOR is false; on those other
				// families ac_phase is edited instead.
				if (GenUtils.hasStratixIIITypeIOR(family))
					return false;
				else
					return true;
			}
			
			@Override
			public String getDefaultValue()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				
				switch(family)
				{
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
					case ARRIAII:
						return "90";
					
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
						return "dedicated";
				}
				
				// Families not listed above fall back to "90", whereas getLegalRanges throws for
				// them.
				return "90";
			}
			
			@Override
			public List<IParameterDescriptor.Range<String>> getLegalRanges()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
								
				// A new list is built on every call, so the legal values follow the family
				// currently set on the module.
				List<IParameterDescriptor.Range<String>> range = new ArrayList<IParameterDescriptor.Range<String>>();
				
				switch(family)
				{
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
					case ARRIAII:
						range.add(new ArbitraryRange("0",""));
						range.add(new ArbitraryRange("90",""));
						range.add(new ArbitraryRange("180",""));
						range.add(new ArbitraryRange("270",""));
						break;
					
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
						range.add(new ArbitraryRange("dedicated",""));
						break;
					
					default:
						throw new RuntimeException("Invalid device family: " + family.toString());
				}
				
				return range;
			}
		});
		
		// Phase in degrees. It is editable where GenUtils.hasStratixIIITypeIOR is true; on other
		// families validate overwrites it from ac_clk_select.
		this.addParameter(new ContinuousRangeParameter<Integer>("ac_phase","ddd", Integer.class)
		{	
			@Override
			public Integer getDefaultValue()
			{
				// The parameterless default is null; the overload that takes the current values
				// computes the real default.
				return null;
			}
			
			// Derives the phase from family, memory type and local_if_drate. Traces: a III-type
			// I/O family at half rate with DDR2 gives 240; full-rate DDR2 on STRATIXIII or
			// HARDCOPYIII gives 255; full-rate DDR2 on STRATIXIV gives 270; half-rate QDR2 gives
			// 270. Other families parse ac_clk_select, so "180" gives 180.
			@Override 
			public Integer getDefaultValue(Map<String, Object> values) {
				IDeviceFamily.EDeviceFamily family = null;
				Integer def = 90;
				 
				try {
					family = DeviceFamilyTool.valueOf(values.get("family"));
					EMemoryType memType = altera.util.EMemoryType.fromString(values.get("mem_if_memtype").toString());
					
					if (GenUtils.hasStratixIIITypeIOR(family)) {
						String drate = values.get("local_if_drate").toString();

						if (drate.equalsIgnoreCase("half") && !memType.equals(altera.util.EMemoryType.QDR2) && !memType.equals(altera.util.EMemoryType.QDR2P)) {
							def = 240;
						} else if (drate.equalsIgnoreCase("full")) {
							if (memType.equals(altera.util.EMemoryType.DDR2) && (family == IDeviceFamily.EDeviceFamily.STRATIXIII || family == IDeviceFamily.EDeviceFamily.HARDCOPYIII)) {
								def = 255;
							} else def = 270;
						} else def = 270;
						
					} else {
						def = Integer.valueOf(values.get("ac_clk_select").toString());
					}
	
				} catch (Exception e) {
				}
				// Every assignment to def is the last step of its branch. Any exception, such as a
				// missing key or an ac_clk_select of "dedicated" that Integer.valueOf cannot
				// parse, therefore leaves the initial 90.
				return def;

			}

			@Override
			public boolean isEnabled()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				
				if (GenUtils.hasStratixIIITypeIOR(family))
					return true;
				else
					return false;
			}

		});
		
		// isEnabled has a side effect. On CYCLONEIII, TARPON and STINGRAY it writes false into the
		// module before reporting the option disabled, so any earlier value is cleared whenever
		// enablement is queried. Unlisted families throw UnsupportedDeviceFamily.
		this.addParameter(new Parameter<Boolean>("dll_external","ddd",false) 
		{
			@Override
			public boolean isEnabled()
			{
				
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
				
				switch(family)
				{
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:	
						getModule().setValue("dll_external",false);
						return false;
					
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
					case ARRIAII:
						return true;
						
					default:
						throw new UnsupportedDeviceFamily(family);
				}
			}
		});
		
		// Same pattern as dll_external, with ARRIAII also in the cleared group. Unlisted families
		// fall out of the switch to the RuntimeException. validate applies the same clearing, so
		// the value is correct even if isEnabled is never called.
		this.addParameter(new Parameter<Boolean>("pll_reconfig_ports_en","ss",false)
		{
			@Override
			public boolean isEnabled()
			{
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
			
				switch(family)
				{
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case ARRIAII:
						getModule().setValue("pll_reconfig_ports_en", false);
						return false;
					
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
						return true;
				}
				
				throw new RuntimeException("Unsupported family " + family.toString());
			}
		});
		
		// Offered only when new_timing_analysis_flow is true. Each mp_*_percent parameter below
		// additionally requires this option to be on.
		this.addParameter(new Parameter<Boolean>("enable_mp_calibration", "Enable Memory Chip Calibration in Timing Analysis",true)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class);
			}
		});
		
		// Every mp_*_percent parameter shares this enable rule and differs only in name, label and
		// default (0.6 here); all pass the same trailing 0.0 and 1.0. Both casts are unboxed by
		// &&, so a null from either getValue would throw NullPointerException.
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DSS_percent", "DQS falling edge to CK setup time (tDSS)", 0.6, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DSH_percent", "DQS falling edge hold time from CK (tDSH)", 0.6, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DQSS_percent", "First latching edge of DQS to associated clock edge, + or - (tDQSS)", 0.5, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_QH_percent", "DQ output hold time (tQH)", 0.5, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_QHS_percent", "DQ hold skew factor (tQHS)", 0.5, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DS_percent", "DQ and DM input setup time relative to DQS (tDS)", 0.6, 0.0, 1.0)
		{
			public boolean isEnabled() {	
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DH_percent", "DQ and DM input hold time relative to DQS (tDH)", 0.5, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
	
		this.addParameter(new ContinuousRangeParameter<Double>("mp_IS_percent", "Address and command input setup time (tIS)", 0.7, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_IH_percent", "Address and command input hold time (tIH)", 0.6, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
				
		this.addParameter(new ContinuousRangeParameter<Double>("mp_WLH_percent", "Write leveling hold time from rising DQS to rising CK (tWLH)", 0.6, 0.0, 1.0)
		{
			public boolean isEnabled() {	
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_WLS_percent", "Write leveling setup time from rising CK to rising DQS (tWLS)", 0.7, 0.0, 1.0)
		{ 
			public boolean isEnabled() {	
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});
		
		this.addParameter(new ContinuousRangeParameter<Double>("mp_DQSQ_percent", "DQS-DQ skew for DQS and associated DQ signals (tDQSQ)", 0.65, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});

		this.addParameter(new ContinuousRangeParameter<Double>("mp_DQSCK_percent", "DQS output access time from CK/CK# (tDQSCK)", 0.5, 0.0, 1.0)
		{
			public boolean isEnabled() {
				return (Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class) && (Boolean)getModule().getValue("enable_mp_calibration", Boolean.class);
			}
		});

		// A plain flag with no enable rule or default logic.
		this.addParameter(new Parameter<Boolean>("export_bank_info","",false));
	}
	
	/**
	 * Looks up the fmax for the chosen CAS latency and compares it with mem_if_clk_mhz. Example:
	 * mem_tcl 4.0 reads mem_tcl_40_fmax, 533.0 by default. A 600 MHz clock then warns and returns
	 * false, while 400 MHz returns true.
	 */
	private boolean isCASLatencyValid(IMessageLogger messageLogger)
	{
		String clString = module.getValue("mem_tcl", Double.class).toString().replace(".", "");
		Double maxClock = module.getValue("mem_tcl_" + clString + "_fmax", Double.class);
		Double clockInput = module.getValue("mem_if_clk_mhz", Double.class);
		EMemoryType memtype = EMemoryType.fromString(module.getValue("mem_if_memtype", String.class));
		
		// The warning is skipped for QDR2 and QDR2P, but the return value uses only the clock
		// comparison, so those types can still return false without a message.
		if (clockInput > maxClock && !(memtype.equals(EMemoryType.QDR2P) || memtype.equals(EMemoryType.QDR2)))
		{
			Utils.warning(messageLogger, module, "This memory device supports a maximum memory clock frequency of " + maxClock + "MHz" + " for a CAS latency of " + module.getValue("mem_tcl", Double.class));
		}
		
		return (clockInput <= maxClock);
	}
	
	/**
	 * Runs its steps in a fixed order because earlier steps rewrite module values that later ones
	 * read: ac_clk_select is normalized before ac_phase is derived from it, and ac_phase is read
	 * only after that. Only some checks assign false to isValid; the rest report through the
	 * logger alone.
	 */
	@Override
	public boolean validate(IMessageLogger messageLogger)
	{
		boolean isValid = isCASLatencyValid(messageLogger);
		
		// The family is read twice: as an enum for the switches and as the raw string for message
		// text.
		IDeviceFamily.EDeviceFamily device_family = Utils.deviceFamilyFromAnything(module.getValue("family", String.class));
		String family = module.getValue("family", String.class);
		EMemoryType memtype = EMemoryType.fromString(module.getValue("mem_if_memtype", String.class));
		Double clockInput = module.getValue("mem_if_clk_mhz", Double.class);
		IDeviceFamily.ESpeedGrade speedGrade = Utils.speedGradeFromString(module.getValue("speed_grade", String.class));

		// Add a warning early on if the differential DQS setting is
		// set in a way that could cause the design to fail to
		// fit.
		switch(device_family)
		{
			case CYCLONEIII:
			case TARPON:
			case STINGRAY:
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case HARDCOPYII:
				module.setValue("mem_if_dqsn_en", false);
			break;
			
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
			case ARRIAII:
				// Mirrors the isEnabled rule of mem_if_dqsn_en. DDR is forced off, DDR3 and the
				// QDR types are forced on, and DDR2 is left to the user with a warning when it is
				// off at high clock rates.
				switch (memtype)
				{
					case DDR:
						module.setValue("mem_if_dqsn_en", false);
						break;
					
					case DDR2:
						Double mem_if_clk_mhz = module.getValue("mem_if_clk_mhz", Double.class);
						Boolean dqsn_en = module.getValue("mem_if_dqsn_en", Boolean.class);

						// The test is >= 340.0, so 333 MHz gives no warning and 340 MHz does.
						if ((mem_if_clk_mhz >= 340.0) && !dqsn_en)
						{
							Utils.warning(messageLogger, module, "Differential DQS is recommended for frequencies above 333MHz");
						}
						break;
						
					case DDR3:
						module.setValue("mem_if_dqsn_en", true);
						break;
					case QDR2:
					case QDR2P:
						module.setValue("mem_if_dqsn_en", true);
						break;
						
						
				}
				break;
			// Families outside both groups stop validation here with an exception; the later
			// family switches have matching default branches.
			default:
				throw new RuntimeException("Unsupported family " + device_family.toString());
		}
		
		// QDR2 and QDR2P never keep on-chip termination, matching the isEnabled rule of
		// mem_if_oct_en.
		switch (memtype)
		{
			case QDR2:
			case QDR2P:
				module.setValue("mem_if_oct_en", false);
				break;
		}
		
		
		
		// The same clearing as the pll_reconfig_ports_en isEnabled override, applied here so it
		// holds even when the enable state is never queried.
		switch(device_family)
		{
			case CYCLONEIII:
			case TARPON:
			case STINGRAY:
			case ARRIAII:
				module.setValue("pll_reconfig_ports_en", false);
				break;
			
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case HARDCOPYII:
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				break;
			
			default:
				throw new RuntimeException("Unsupported family " + device_family.toString());
		}
		

		
		
		// Keeps ac_clk_select inside its parameter's legal ranges: "dedicated" becomes "90" on the
		// phase families, and any phase becomes "dedicated" on the four families that allow only
		// that. This must come before the Integer.valueOf below, which would fail on "dedicated".
		switch(device_family)
		{
			case CYCLONEIII:
			case TARPON:
			case STINGRAY:
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case HARDCOPYII:
			case ARRIAII:
				if (module.getValueString("ac_clk_select").equals("dedicated"))
				{
					module.setValue("ac_clk_select", "90");
				}
				break;
			
			
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				if (!module.getValueString("ac_clk_select").equals("dedicated"))
				{
					module.setValueString("ac_clk_select", "dedicated");
				}
				break;
			
			default:
				throw new RuntimeException("Invalid device family: " + device_family.toString());
		}
		
		switch(device_family)
		{
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				break;
			
			default:
				// Outside the four dedicated families, ac_phase is tied to ac_clk_select, so "180"
				// sets ac_phase to 180. setValue is issued only when the two differ.
				int ac_clk_select_num = Integer.valueOf(module.getValue("ac_clk_select", String.class));
				if (ac_clk_select_num != module.getValue("ac_phase",Integer.class))
					module.setValue("ac_phase", ac_clk_select_num);
				
				break;
		}
		
		// Read after the sync above, so on the phase families it equals the parsed ac_clk_select.
		Integer ac_clk_num = module.getValue("ac_phase",Integer.class);
		
		switch(device_family)
		{
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				// The dedicated families need a phase from 180 to 359. Outside that range, an
				// error names a recommended phase: 240 at half rate for non-QDR types, otherwise
				// 270. Example: ac_phase 90 with DDR3 at full rate recommends 270.
				if (180 <= ac_clk_num && ac_clk_num < 360)
					break;
				else
				{
					Integer recPhase = 0;
					String drate = module.getValue("local_if_drate",String.class);
					if (drate.equalsIgnoreCase("half"))
					{
						if (!memtype.equals(altera.util.EMemoryType.QDR2) && !memtype.equals(altera.util.EMemoryType.QDR2P))
						{
							recPhase = 240;
						}
						else
						{
							recPhase = 270;
						}
					}
					else
					{
						recPhase = 270;
					}
					Utils.error(messageLogger, module, "Address/command clock phase must be between 180 and 359 on " +
							family + " devices.  Recommended phase is " + recPhase + " degrees.");
				}
				break;
			
			default:
				if (ac_clk_num > 359 || ac_clk_num < 0)
				{
					Utils.error(messageLogger, module, "Address/Command clock phase must be between 0 and 359 degrees");
				}
				break;
		}
		
		
		// pipeline_commands is always rewritten. Both branches pipeline DDR2 at CAS 3 when ODT is
		// not Disabled, and DDRx mode also pipelines DDR at half rate. Example: half-rate DDR
		// gives true in DDRx mode and false otherwise.
		double cas = module.getValue("mem_tcl",Double.class);
		String useDTDS = module.getValueString("mem_odt");
		String drate = module.getValueString("local_if_drate");
		if (LocalInterfaceSettings.isDDRxMode(module)) {
			if ((memtype == EMemoryType.DDR2 && cas == 3 && !useDTDS.equalsIgnoreCase("Disabled")) || (memtype == EMemoryType.DDR && drate.equalsIgnoreCase("half"))) {
				module.setValue("pipeline_commands",true);
			} else {
				module.setValue("pipeline_commands",false);
			}
		} else if ((memtype == EMemoryType.DDR2 && cas == 3 && !useDTDS.equalsIgnoreCase("Disabled"))) {
			module.setValue("pipeline_commands",true);
		} else {
			module.setValue("pipeline_commands",false);
		}
		
		// Only STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV keep mem_if_oct_en; every other
		// family is cleared here, whatever the isEnabled rule says.
		switch(device_family)
		{
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				break;
			default:
				module.setValue("mem_if_oct_en",false);
				break;
		}
		
		// If the fast_simulation_en variable is SUPERFAST and mem_tcl,
		// mem_wtcl, mem_atcl, or mem_if_clk_mhz is not within the
		// ranges required, print a warning
		if (memtype == EMemoryType.DDR3)
		{
			if (module.getValue("fast_simulation_en",FastSimulation.class) == FastSimulation.SUPERFAST)
			{
				// For DDR3 under SUPERFAST, the conditions are CL 6.0, CWL 5.0, mem_atcl Disabled
				// and a clock of at most 400 MHz. Any single mismatch emits both warnings, with
				// the condition line logged first.
				if (((module.getValue("mem_tcl", Double.class) != 6.0) ||
					 (module.getValue("mem_wtcl", Double.class) != 5.0) ||
					 (!module.getValue("mem_atcl", String.class).equalsIgnoreCase("Disabled")) ||
					 (module.getValue("mem_if_clk_mhz", Double.class) > 400.0)))
				{
					Utils.warning(messageLogger, module, "CAS latency = 6, CAS write latency = 5, no additive latency, frequency <= 400 MHz.");
					Utils.warning(messageLogger, module, "DDR3 SDRAM simulation option \"Skip Calibration\" is only supported under these specific conditions:");
				}
			}
		}
		else if (memtype == EMemoryType.DDR2)
		{
			if (module.getValue("fast_simulation_en",FastSimulation.class) == FastSimulation.SUPERFAST)
			{
				// For DDR2 any CAS latency from 3.0 to 6.0 inclusive passes, so 2.5 or 6.5 warns,
				// as does any additive latency.
				if (module.getValue("mem_tcl", Double.class) < 3.0 ||
					module.getValue("mem_tcl", Double.class) > 6.0 ||
					!module.getValue("mem_atcl", String.class).equalsIgnoreCase("Disabled"))
				{
					Utils.warning(messageLogger, module, "CAS latency = 3-6, no additive latency.");
					Utils.warning(messageLogger, module, "DDR2 SDRAM simulation option \"Skip Calibration\" is only supported under these specific conditions:");
				}
			}
		}
		else if (memtype == EMemoryType.DDR)
		{
			if (module.getValue("fast_simulation_en",FastSimulation.class) == FastSimulation.SUPERFAST)
			{
				// DDR passes only at exactly 3.0.
				if (module.getValue("mem_tcl", Double.class) != 3.0)
				{
					Utils.warning(messageLogger, module, "CAS latency = 3.");
					Utils.warning(messageLogger, module, "DDR SDRAM simulation option \"Skip Calibration\" is only supported under these specific conditions:");
				}
			}
		}
		
		if (GenUtils.hasStratixIIITypeIOR(device_family))
		{
			if ((memtype == altera.util.EMemoryType.QDR2 || memtype == altera.util.EMemoryType.QDR2P))
			{
				// Pseudo-x36 QDRII needs 18 DQ per DQS and one clock pair per 36 data pins, so an
				// mem_if_dwidth of 72 requires 2 pairs.
				boolean x36mode = module.getValue("mem_if_pseudo_x36", String.class).equalsIgnoreCase("Enabled");
				int dqPerDqs = module.getValue("mem_if_dq_per_dqs", Integer.class);
				int outputClockPairs = module.getValue("mem_if_clk_pair_count", Integer.class);
				int dwidth = module.getValue("mem_if_dwidth", Integer.class);
				
				if (x36mode && dqPerDqs != 18)
				{
					Utils.warning(messageLogger, module, "For QDRII SRAM x36 emulation mode, set the number of DQ pins per chip to 18 in the preset editor.");
				}
				
				if (x36mode && dwidth != outputClockPairs*36)
				{
					Utils.warning(messageLogger, module, "For QDRII SRAM x36 emulation mode set the number of output clock pairs in the preset editor such that there is one pair for every 36 DQ pins.");
				}
			}
		}
		
		// The error fires for 32 DQ per DQS unless the memory is DDR and the family is CYCLONEIII,
		// TARPON or STINGRAY. It is reported only and does not change isValid.
		if (module.getValue("mem_if_dq_per_dqs", Integer.class) == 32 &&
				(memtype != EMemoryType.DDR ||
				 !(device_family == IDeviceFamily.EDeviceFamily.CYCLONEIII ||
				   device_family == IDeviceFamily.EDeviceFamily.TARPON ||
				   device_family == IDeviceFamily.EDeviceFamily.STINGRAY)))
		{
			Utils.error(messageLogger, module, "DDR SDRAM is only supported with \"DQ bits per DQS bit\" setting of 32 on Cyclone III, Cyclone III LS and Cyclone IV GX devices. "
					+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"DQ bits per DQS bit\" setting.");
		}
		
		IDeviceFamily.EDeviceFamily deviceFamily = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
		
		/* Determine the family as a String from the device. */
		String devFam = Utils.paramS(module, "family");
		
		/* Obtain the selected CAS latency */
		String casLatency = module.getValueString("mem_tcl");
		
		/* Check if there is a proper match in which CAS latency can only be set to 3. */
		if (memtype.equals(EMemoryType.DDR) && !casLatency.equalsIgnoreCase("3.0") && !GenUtils.isCycloneIIISeries(device_family))
		{
			// The latency is compared as text, so getValueString must yield "3.0" (case ignored)
			// to pass on families where GenUtils.isCycloneIIISeries is false.
			Utils.error(messageLogger, module, "DDR SDRAM does not support CAS latency of " + casLatency + " with " + devFam + ". Click \"Modify Parameters\" in \"Memory Settings\" page to change the CAS latency setting.");
		}
		
		String dqPerDqs = Utils.paramS(module, "mem_if_dq_per_dqs");
		Utils.paramS(module, "mem_if_dm_pins_en");
		String useDedClk = Utils.paramS(module, "dedicated_memory_clk_en");
		
		// memClk is parsed from the string form of mem_if_clk_mhz and feeds the fmin, fmax and
		// leveling checks below.
		double memClk = Double.parseDouble(Utils.paramS(module, "mem_if_clk_mhz"));
		
		/* If Cyclone III family is selected and 4 DQ pins are selected, an error is shown.
		 * Cyclone III family does not support 4 DQ pins per DQS group. */
		if ((deviceFamily.equals(IDeviceFamily.EDeviceFamily.CYCLONEIII) ||
			deviceFamily.equals(IDeviceFamily.EDeviceFamily.TARPON) ||
			deviceFamily.equals(IDeviceFamily.EDeviceFamily.STINGRAY))
			&& dqPerDqs.equals("4"))
		{
			Utils.error(messageLogger, module, devFam + " does not support \"DQ bits per DQS bit\" setting of 4. Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"DQ bits per DQS bit\" setting.");
			isValid = false;
		}
		
		/* If "Use dedicated PLL outputs to drive memory clocks" option is selected for
		 * families other than Stratix II, error is shown since this option is not supported
		 * for those families */
		if (!deviceFamily.equals(IDeviceFamily.EDeviceFamily.STRATIXII) &&
			!deviceFamily.equals(IDeviceFamily.EDeviceFamily.STRATIXIIGX) &&
				!deviceFamily.equals(IDeviceFamily.EDeviceFamily.STRATIXIIGXLITE) &&
					!deviceFamily.equals(IDeviceFamily.EDeviceFamily.HARDCOPYII) &&
						useDedClk.equals("true"))
		{
			Utils.error(messageLogger, module, "The \"Use dedicated PLL outputs to drive memory clocks\" option is not " +
					"supported by " + devFam + " devices.");
			isValid = false;
		}
		
		// Grab the name of the MegaCore
		String megacoreName = module.getElementClass().getName();
		
		/* Either the burst length can be 2 for DDR SDRAM or it can be a value of 4
		 * for DDR SDRAM or both DDR2 SDRAM and DDR SDRAM. Any burst length of 2
		 * not in full-rate DDR mode is illegal. */
		
		// Grab the desired burst length
		String desiredBurst = module.getValueString("mem_bl");
		
		// The element class names altmemddr, altmemddr2 and altmemddr3 select the controller burst
		// rules. Any other class name gets only the burst-of-2 check in the else branch.
		if (megacoreName.equalsIgnoreCase("altmemddr") ||
				megacoreName.equalsIgnoreCase("altmemddr2") ||
					megacoreName.equalsIgnoreCase("altmemddr3"))
		{
			if (LocalInterfaceSettings.isDDRxMode(module))
			{
				// In DDRx mode, DDR and DDR2 need burst 8 at half rate and 4 at full rate, and
				// DDR3 needs "on the fly". Any other memory type, such as QDR2, throws instead of
				// logging.
				switch (memtype)
				{
					case DDR:
					case DDR2:
						// Ensure that the desired burst length is 8 for
						// half-rate and 4 for full-rate.
						if (module.getValueString("local_if_drate").equalsIgnoreCase("HALF") && !desiredBurst.equals("8"))
						{
							Utils.error(messageLogger, module, "DDR and DDR2 SDRAM controllers in High Performance Controller II architecture only support \"Memory burst length\" setting of 8 at half rate. "
									+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"Memory burst length\" or change the controller data rate.");
							isValid = false;
						}
						else if (module.getValueString("local_if_drate").equalsIgnoreCase("FULL") && !desiredBurst.equals("4"))
						{
							Utils.error(messageLogger, module, "DDR and DDR2 SDRAM controllers in High Performance Controller II architecture only support \"Memory burst length\" setting of 4 at full rate. "
									+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"Memory burst length\" or change the controller data rate.");
							isValid = false;
						}
						break;
					case DDR3:
						// Check to make sure that the desired burst length
						// setting is "On the Fly"
						if (!desiredBurst.equalsIgnoreCase("on the fly"))
						{
							Utils.error(messageLogger, module, "DDR3 SDRAM controller in High Performance Controller II architecture only supports "
									+ "\"Memory burst length\" setting of \"On the fly\". "
									+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"Memory burst length\".");
							isValid = false;
						}
						break;
					default:
						throw new RuntimeException("Invalid memory type: " + memtype.toString());
				}
			}
			else
			{
				// Check if the desired burst length is 2, and that
				// the chosen memory technology does not support bursts of 2
				if (desiredBurst.equals("2")
						&& !(memtype == EMemoryType.DDR
						&& module.getValueString("local_if_drate").equalsIgnoreCase("full")))
				{
					// Burst 2 is allowed only for DDR at full rate; DDR2 with burst 2, for
					// example, errors at either rate.
					Utils.error(messageLogger, module, "DDR SDRAM High Performance Controller architecture only supports \"Memory burst length\" setting of 2 in full-rate mode. "
							+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"Memory burst length\" "
							+ "or change the controller data rate.");
					isValid = false;
				}
			}
		}
		else
		{
			// Legacy PHY: check if the desired burst length is 2, and that
			// the chosen memory technology does not support bursts of 2
			if (desiredBurst.equals("2")
					&& !(memtype == EMemoryType.DDR
					&& module.getValueString("local_if_drate").equalsIgnoreCase("full")))
			{
				Utils.error(messageLogger, module, "DDR SDRAM ALTMEMPHY only supports \"Memory burst length\" setting of 2 in full-rate mode. "
						+ "Click \"Modify Parameters\" in \"Memory Settings\" page to change the \"Memory burst length\" "
						+ "or change the controller data rate.");
				isValid = false;
			}
		}
		
		// Make sure that the desired memory frequency is over the minimum specified
		// frequency.
		IMessage message = null;

		// When memClk is below the validator's minimum for the family and memory type, the error
		// quotes that fmin. An FminMissingException means no minimum is known, and the check is
		// skipped.
		try {
			if (!fmaxValidator.satisfiesMinimumFrequency(device_family, memtype, memClk))
			{
				Double fmin = fmaxValidator.getFmin(device_family, memtype);
				Utils.error(messageLogger, module, "The minimum recommended frequency of operation for " +
						memtype + " on " + Utils.quartusDeviceName(device_family) + " is " + fmin);
			}
		} catch (FminMissingException e) {}
		
		try {
			// Both limits are fetched first so the messages can quote them. If any lookup or check
			// throws FmaxMissingException, the catch reports the memory type as unsupported for
			// this speed grade.
			Double fmaxTopBottom = fmaxValidator.getFmaxTopBottom(device_family, speedGrade, memtype);
			Double fmaxLeftRight = fmaxValidator.getFmaxLeftRight(device_family, speedGrade, memtype);
			
			if (!fmaxValidator.isValidOnTopBottom(device_family, speedGrade, memtype, memClk) &&
				!fmaxValidator.isValidOnLeftRight(device_family, speedGrade, memtype, memClk))
			{
				// Failing both bank sides warns with the larger limit: top/bottom 400, left/right
				// 333 and a 450 MHz clock warns about 400. Failing only one side gives an info
				// message pointing to the other side.
				Double fmax = fmaxTopBottom > fmaxLeftRight ? fmaxTopBottom : fmaxLeftRight;
				Utils.warning(messageLogger, module, Utils.quartusDeviceName(device_family) + " speed grade " +
						Utils.speedGradeToString(speedGrade) + " does not support " + memtype + " " +
						"operation above " + fmax + "MHz.");
			}
			else if (!fmaxValidator.isValidOnTopBottom(device_family, speedGrade, memtype, memClk))
			{
				Utils.info(messageLogger, module, Utils.quartusDeviceName(device_family) + " speed grade " +
						Utils.speedGradeToString(speedGrade) + " does not support " + memtype + " operation above  " +
						fmaxTopBottom + "MHz on the top or bottom I/O banks.  This design should be placed on the left " +
						"or right I/O banks.");
			}
			else if (!fmaxValidator.isValidOnLeftRight(device_family, speedGrade, memtype, memClk))
			{
				Utils.info(messageLogger, module, Utils.quartusDeviceName(device_family) + " speed grade " +
						Utils.speedGradeToString(speedGrade) + " does not support " + memtype + " operation above " +
						fmaxLeftRight + "MHz on the left or right I/O banks.  This design must be placed on the top or " +
						"bottom I/O banks.");
			}
		} catch (FmaxMissingException e)
		{
			Utils.warning(messageLogger, module, Utils.quartusDeviceName(device_family) + " speed grade " +
					Utils.speedGradeToString(speedGrade) + " does not support " + memtype + ".");
		}
		
		// The leveling warning covers speed grade SG_2 above 400 MHz and is independent of the
		// fmax results above.
		boolean levelling = module.getValue("levelling", Boolean.class);
		
		if (speedGrade == IDeviceFamily.ESpeedGrade.SG_2 && !levelling && memClk > 400.0)
		{
			Utils.warning(messageLogger, module, Utils.quartusDeviceName(device_family) + " speed grade " +
					Utils.speedGradeToString(speedGrade) + " does not support " + memtype + " without leveling " +
					"operation above 400MHz.");
		}
		
		if (message != null)
			messageLogger.receiveMessage(message);
		
		// The result reflects isCASLatencyValid and the checks that assigned false, not every
		// error that was logged.
		return isValid;
	}
}
