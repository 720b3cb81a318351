/*
 * Supplies parameters whose values are computed from other settings of the module. The constructor
 * registers each one in a name-keyed map. Most are anonymous DerivedParameter subclasses whose
 * getValue reads other parameters through getModule() at the moment it is called; the rest are
 * plain constructor values. Derived values chain through the module: a request for mem_if_mr_0
 * pulls in mem_if_twr_ck, and default_t_IS pulls in tIS_base_ps, delta_tIS_ps and the table
 * interpolation helpers at the end. calcPLLSetup runs the shared PllManager for mem_if_tinit_ck,
 * pll_steps_per_cycle and validate, and three DLL-based parameters share one DllConfigSelector.
 * validate logs errors for registered-DIMM and PLL settings that cannot be built, while setValue
 * and setValueString only check that the name exists.
 */
package com.torrazo.parameters;

import altera.gen.GenUtils;
import altera.pll.PllManager;
import altera.pll.PllSetup;
import altera.pll.PllSynthesisError;
import altera.util.DllConfig;
import altera.util.DllConfigSelector;
import altera.util.EMemoryType;
import altera.util.LookupException;
import altera.util.QuartusExecutables;
import altera.util.ReadINI;
import altera.util.UnsupportedDeviceFamily;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.imodule.NewXModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** 
 * <p>Collection of Parameters whose values are based on the 
 * values of other parameters.</p>
 * As instances of Parameter, these are computed and/or validated on request.
 */

public class DerivedParameters extends ParameterGroup {
   /**
    * Keyed by parameter name, so adding a second parameter with an existing name replaces the
    * first in the map. Every accessor in this class looks names up here, and a name that was never
    * registered makes it throw IllegalArgumentException.
    */
   protected Map<String, DerivedParameter> parameters = new HashMap<String, DerivedParameter>();
   /**
    * INI reader built from the default executables with a null second argument. Within this class
    * only validate consults it, to ask whether DDR3 registered DIMMs are allowed; the INI flags
    * read by the derived parameters come from the module's own readINI field instead.
    */
   ReadINI ini = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), 
                             null);
   /**
    * One PLL manager per group, used only by calcPLLSetup. Each call to calcPLLSetup calls
    * getSetup on it, so mem_if_tinit_ck, pll_steps_per_cycle and validate each issue their own PLL
    * request.
    */
   private PllManager pllManager = new PllManager(QuartusExecutables.getDefaultQuartusExecutables());
   /**
    * Shared DLL configuration selector for dqs_phase_shift, dll_delay_buffer_mode and
    * dqs_out_mode; dll_delay_chain_length creates a separate selector of its own. All four check
    * DllConfigSelector.supportsFamily first, so select is called only for families reported as
    * supported.
    */
   private DllConfigSelector dllConfigSelector = new DllConfigSelector();

   /**
    * Registers the parameter under its own name and makes this group its parent. The constructor
    * registers parameters in an order unrelated to their dependencies; that works because the
    * constructor's own code calls no getValue, and every cross-reference is resolved by name only
    * when a value is requested.
    */
   public void addParameter(DerivedParameter parameter) {
      parameters.put(parameter.getName(), parameter);
      parameter.setParent(this);
   }

   /**
    * Returns the registered parameter typed as Parameter. When the name is absent the exception
    * message names it, unlike the other accessors here, whose exceptions carry no message.
    */
   public Parameter getParameter(String name) {
	   	Parameter p = (Parameter)parameters.get(name);
	   	if (p == null)
	   		throw new IllegalArgumentException("Parameter " + name + " was not found in derived parameters");
	   	return p;
   }
   
   /**
    * Clamps v into the closed range: within(17, 4, 15) gives 15, within(0, 1, 3) gives 1 and
    * within(8, 4, 15) gives 8. The lower bound is tested first. mem_if_twr_ck relies on both
    * bounds being 0 for memory types it does not list, which forces its result to 0.
    */
   private int within(int v, int lowerBound, int upperBound) {
      if (v < lowerBound)
         return lowerBound;
      if (v > upperBound)
         return upperBound;
      return v;
   }

 /**
   * <p>Gets the value of the named parameter and
   *    stores in a value of the specified type.
   */

   @Override
   public <T> T getValue(String name, Class<T> t) {
      // The computed value is cast to T without using the class argument, so the cast is
      // unchecked. A caller asking for the wrong type gets a ClassCastException where it uses the
      // result, not inside this method.
      DerivedParameter p = (DerivedParameter)parameters.get(name);
      if (p == null)
         throw new IllegalArgumentException();
      return (T)p.getValue();
   }


	@Override
	public String getValueString(String name) {
		// The value is recomputed through getValue and turned into text with toString; a getValue
		// that returned null would make this throw NullPointerException.
		DerivedParameter p = parameters.get(name);
		if (p == null)
			throw new IllegalArgumentException();
		return p.getValue().toString();
	}

	@Override
	public void setValue(String name, Object value) {
		// Only verifies that the name is registered. The supplied value is not stored anywhere, so
		// derived values cannot be overridden through this group, and the next read still computes
		// from the other parameters.
		DerivedParameter p = parameters.get(name);
		if (p==null) 
			throw new IllegalArgumentException();
	}

	@Override
	public void setValueString(String name, String value) {
		// Like setValue, this checks the name and discards the string.
		DerivedParameter p = parameters.get(name);
		if (p==null) 
			throw new IllegalArgumentException();		
	}

	@Override
	public Collection<IParameterDescriptor> getParameterDescriptors() {
		// Each call returns a new empty list, so this group contributes no descriptors to callers
		// that enumerate parameters.
		return new ArrayList<IParameterDescriptor>();
	}

	public DerivedParameters(final IModule module) {
		// The base class receives the module first. validate and minPLLStepsPerCycle later read it
		// through the inherited module field, while the anonymous parameters below reach it
		// through getModule().
		super(module);
		// Address width is the widest of a base width and the row and column address widths. DDR2
		// with 14 row and 10 column bits gives 14, while DDR with 12 row and 9 column bits stays
		// at the base of 12.
		addParameter(new DerivedParameter<Integer>("mem_if_addr_width", Integer.class){
			@Override
			public Integer getValue() {
				int rowWidth = (Integer)getModule().getValue("mem_if_rowaddr_width",Integer.class);
				int colWidth = (Integer)getModule().getValue("mem_if_coladdr_width",Integer.class);

				int w = 12;
				// DDR2 and DDR3 raise the base to 13; every other memory type, including DDR and
				// the QDR types, gets 12 from the default branch.
				switch (EMemoryType.fromString(getModule().getValueString("mem_if_memtype"))) {
				case DDR2: case DDR3:
					 w=13; break;
				default:
					 w=12;
				}
				if (rowWidth > w) w = rowWidth;
				if (colWidth > w) w = colWidth;
				return w;
			}
		});
	
		// Integer division of data width by DQ pins per strobe: 72 and 8 give 9, while 20 and 8
		// truncate to 2. A zero mem_if_dq_per_dqs would throw ArithmeticException.
		addParameter(new DerivedParameter<Integer>("mem_if_dqs_width", Integer.class){
			@Override
			public Integer getValue() {
				return (Integer)getModule().getValue("mem_if_dwidth",Integer.class) / (Integer)getModule().getValue("mem_if_dq_per_dqs", Integer.class);
			}
		});
		// Converts MHz to a period in ps and rounds to the nearest integer: 400 MHz gives 2500,
		// and 333.333 MHz gives 3000.003, rounded to 3000.
		addParameter(new DerivedParameter<Integer>("mem_if_clk_ps", Integer.class){
			@Override
			public Integer getValue() {
				return (int)Math.round(1e6 / (Double)getModule().getValue("mem_if_clk_mhz", Double.class));
			}
		});
		// Text form of mem_if_clk_ps, for example 2500 ps. It reads the derived value through the
		// module, so it follows the same rounding.
		addParameter(new DerivedParameter<String>("mem_if_clk_ps_str", String.class){
			@Override
			public String getValue() {
				return ((Integer)getModule().getValue("mem_if_clk_ps", Integer.class)).toString() + " ps";
			}
		});
		// Converts the reference clock to ps but truncates with an int cast instead of rounding,
		// so 150 MHz gives 6666 where Math.round would give 6667. calcPLLSetup does not use this
		// value; it computes its own double period from pll_ref_clk_mhz.
		addParameter(new DerivedParameter<Integer>("pll_ref_clk_ps", Integer.class){
			@Override
			public Integer getValue() {
				return (int)(1e6/(Double)getModule().getValue("pll_ref_clk_mhz", Double.class));
			}
		});

		// Rounded ps period of the local interface clock, which local_if_clk_mhz derives from the
		// memory clock and the rate. A 400 MHz memory clock at HALF rate gives 200 MHz and 5000
		// ps. The tras, trcd, trefi, trfc and trp cycle counts divide by this period.
		addParameter(new DerivedParameter<Integer>("local_if_clk_ps", Integer.class){
			@Override
			public Integer getValue() {
	            return (int)Math.round(1e6 / (Double)getModule().getValue("local_if_clk_mhz", Double.class));
	        }
		});

		// Counts the initialization delay in controller clock cycles, basing the period on what
		// the PLL can produce rather than on the requested frequency.
		addParameter(new DerivedParameter<Integer>("mem_if_tinit_ck", Integer.class){
			@Override
			public Integer getValue() {
				PllSetup pllSetup = calcPLLSetup();
				// calcPLLSetup returns null when the PLL cannot be synthesized, so the nominal
				// rounded memory period is used as a fallback instead of failing.
				int memClkPeriodInPs = pllSetup != null ? pllSetup.outputPeriod : (Integer)getModule().getValue("mem_if_clk_ps", Integer.class);
				int controllerClkPeriodInPs = memClkPeriodInPs;
				if (((String)getModule().getValueString("local_if_drate")).equalsIgnoreCase("HALF")) {
					// tinit is counted in controller clock cycles, which are twice as long at half rate
					controllerClkPeriodInPs *= 2;
				}

				// Microseconds times 1e6 give picoseconds, and dividing by the period and rounding
				// up gives whole cycles. 200 us with a 2500 ps memory period at HALF rate (a 5000
				// ps controller period) gives 40000 cycles.
				return (int)Math.ceil((Double)getModule().getValue("mem_if_tinit_us", Double.class)*1e6 / controllerClkPeriodInPs);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_tmrd_ck", Integer.class){
			@Override
			public Integer getValue() {
				// ns times MHz divided by 1000 is a cycle count, rounded up and clamped to 1..3;
				// 12 ns with a 200 MHz local clock gives 2.4, rounded up to 3. This one uses the
				// local clock frequency, while the following timings divide by local_if_clk_ps.
				return within((int)Math.ceil((Double)getModule().getValue("mem_if_tmrd_ns", Double.class) * (Double)getModule().getValue("local_if_clk_mhz",Double.class) / 1000) , 1,3);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_tras_ck", Integer.class){
			@Override
			public Integer getValue() {
				// ns divided by ps, times 1e3, gives local clock cycles, rounded up and clamped to
				// 4..15. 42 ns at 5000 ps is 8.4 and becomes 9, while 100 ns would compute 20 and
				// be clamped to 15.
				return within((int)Math.ceil((Double)getModule().getValue("mem_if_tras_ns", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e3), 4, 15);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_trcd_ck", Integer.class){
			@Override
			public Integer getValue() {
				// The clamp depends on memory type: DDR and DDR2 allow 2..5 cycles and every other
				// type 2..15. For 13.125 ns at 2500 ps the raw count is 5.25, rounded up to 6,
				// which DDR2 clamps to 5 and DDR3 keeps at 6.
				switch (EMemoryType.fromString(getModule().getValueString("mem_if_memtype"))) {
				case DDR2: case DDR:
					return within((int)Math.ceil((Double)getModule().getValue("mem_if_trcd_ns", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e3), 2, 5);
				default:
					return within((int)Math.ceil((Double)getModule().getValue("mem_if_trcd_ns", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e3), 2, 15);
				}
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_trefi_ck", Integer.class){
			@Override
			public Integer getValue() {
				// The refresh interval is given in microseconds, so the ratio to ps is scaled by
				// 1e6 instead of 1e3. 7.8 us at 7000 ps is about 1114.3 and becomes 1115; the
				// result is clamped to 1..65534.
				return within((int)Math.ceil((Double)getModule().getValue("mem_if_trefi_us", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e6), 1, 65534);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_trfc_ck", Integer.class){
			@Override
			public Integer getValue() {
				// Rounded-up local clock cycles clamped to 7..127; 127.5 ns at 5000 ps is 25.5 and
				// becomes 26.
				return within((int)Math.ceil((Double)getModule().getValue("mem_if_trfc_ns", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e3), 7, 127);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_trp_ck", Integer.class){
			@Override
			public Integer getValue() {
				// Same conversion as tras with a 2..5 clamp for every memory type, unlike trcd,
				// whose upper bound widens for types other than DDR and DDR2.
				return within((int)Math.ceil((Double)getModule().getValue("mem_if_trp_ns", Double.class) / (Integer)getModule().getValue("local_if_clk_ps", Integer.class) * 1e3), 2, 5);
			}
		});

		// Write recovery is converted with the memory clock frequency rather than the local clock
		// period, and its clamp depends on the memory type. mem_if_mr_0 encodes the result and
		// throws for values outside its own table.
		addParameter(new DerivedParameter<Integer>("mem_if_twr_ck", Integer.class){
			@Override
			public Integer getValue() {
					final double memIfTwrNs = (Double)getModule().getValue("mem_if_twr_ns", Double.class);
					final double memIfClkMhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);

					// Both bounds start at 0 and the switch has no default, so QDR and any other
					// unlisted type end with within(x, 0, 0), which yields 0.
					int lowerWrBound = 0, upperWrBound = 0;
					EMemoryType memoryType = EMemoryType.fromString( getModule().getValueString("mem_if_memtype") );
					switch (memoryType) {
						case DDR2:
							lowerWrBound = 2;
							upperWrBound = 6;
							break;
						case DDR3:
							lowerWrBound = 5;
							upperWrBound = 12;
							break;
						case DDR:
							lowerWrBound = 2;
							upperWrBound = 5;
					}
					
					// ns times MHz over 1e3 gives memory clock cycles, rounded up and then
					// clamped. DDR3 with 15 ns at 533.333 MHz gives 7.999995, rounded to 8; at
					// 666.667 MHz it gives 10.000005, rounded up to 11.
					int wrCycles = within( (int) Math.ceil(memIfTwrNs * memIfClkMhz / 1e3), lowerWrBound, upperWrBound );
					// Raising 9 to 10 and 11 to 12 stays inside the DDR3 clamp, since 12 is its
					// upper bound. It leaves only values the DDR3 write recovery table in
					// mem_if_mr_0 accepts: 5, 6, 7, 8, 10 or 12. The 666.667 MHz case above
					// therefore ends at 12.
					if (memoryType == EMemoryType.DDR3 && (wrCycles == 9 || wrCycles == 11)) {
							// MR0 does not support these two values,
							// so use the next supported value instead
							wrCycles = wrCycles + 1;
					}
					return wrCycles;
			}
		});
		
		addParameter(new DerivedParameter<Integer>("mem_if_trc_ck", Integer.class){
			@Override
			public Integer getValue() {
				// FIXME: hardcoded constraints!
				Double trasNs = (Double)getModule().getValue("mem_if_tras_ns", Double.class);
				Double trpNs = (Double)getModule().getValue("mem_if_trp_ns", Double.class);
				// The row cycle time is tras plus trp in ns, converted with the memory clock
				// period rather than the local one, then clamped to 8..40. 40 ns plus 15 ns at
				// 3000 ps is 18.33, rounded up to 19.
				Double trcNs = trasNs + trpNs;
				Integer clkPs = (Integer)getModule().getValue("mem_if_clk_ps", Integer.class);
				return within((int)Math.ceil(trcNs / clkPs.intValue() * 1e3), 8, 40);
			}
		});
		// Like trrd and trtp below, this reads an ns input named with the mem_ prefix, divides by
		// the memory clock period and rounds up with no clamp; 50 ns at 3000 ps gives 16.67, which
		// becomes 17.
		addParameter(new DerivedParameter<Integer>("mem_if_tfaw_ck", Integer.class){
			@Override
			public Integer getValue() {
				Integer clkPs = (Integer)getModule().getValue("mem_if_clk_ps", Integer.class);
				return (int)Math.ceil((Double)getModule().getValue("mem_tfaw_ns", Double.class) / clkPs * 1e3);
			}
		});
		// Unclamped conversion like tfaw; 7.5 ns at 3000 ps gives 2.5, rounded up to 3.
		addParameter(new DerivedParameter<Integer>("mem_if_trrd_ck", Integer.class){
			@Override
			public Integer getValue() {
				Integer clkPs = (Integer)getModule().getValue("mem_if_clk_ps", Integer.class);
				return (int)Math.ceil((Double)getModule().getValue("mem_trrd_ns", Double.class) / clkPs * 1e3);
			}
		});
		// Also unclamped, so there is no lower bound either, and a zero input gives 0 cycles.
		addParameter(new DerivedParameter<Integer>("mem_if_trtp_ck", Integer.class){
			@Override
			public Integer getValue() {
				Integer clkPs = (Integer)getModule().getValue("mem_if_clk_ps", Integer.class);
				return (int)Math.ceil((Double)getModule().getValue("mem_trtp_ns", Double.class) / clkPs * 1e3);
			}
		});
		addParameter(new DerivedParameter<Integer>("mem_atcl_ck", Integer.class){
			@Override
			public Integer getValue() {
				Integer atclck = 0;
				String memAtcl = getModule().getValueString("mem_atcl");
				// mem_tcl is read as a Double and truncated to int, so a fractional latency such
				// as 2.5 counts as 2 here; CL - 1 with a latency of 6 gives 5.
				int memCl = (int)(double)(Double)getModule().getValue("mem_tcl",Double.class);


				// Only the three labels disabled, CL - 1 and CL - 2 are recognized, compared
				// ignoring case. Any other string leaves the initial 0 without raising an error.
				if (memAtcl.equalsIgnoreCase("disabled")) atclck = 0;
				else if (memAtcl.equalsIgnoreCase("CL - 1")) atclck = memCl - 1;
				else if (memAtcl.equalsIgnoreCase("CL - 2")) atclck = memCl - 2;
				return atclck;

			}
		});
		// The third constructor argument, true, matches what this override returns for every type
		// except QDR2 and QDR2P.
		addParameter(new DerivedParameter<Boolean>("addr_cmd_2t_en", Boolean.class, true) {
			@Override
			public Boolean getValue() {
				switch (EMemoryType.fromString( getModule().getValueString("mem_if_memtype") ))
				{
					case QDR2:
					case QDR2P:	return false;
					default:
						return true;
				}
			}
		});
		addParameter(new DerivedParameter<String>("addr_cmd_add_1t", String.class){
			@Override
			public String getValue() {


				// CAS latency, rate and memory type are read up front. The QDR types return TRUE
				// before the rate is checked, so an unexpected local_if_drate raises no error for
				// them.
				Double memTcl = (Double)getModule().getValue("mem_tcl",Double.class);
				String drate = getModule().getValueString("local_if_drate");
				EMemoryType memoryType = EMemoryType.fromString( getModule().getValueString("mem_if_memtype") );
				if (memoryType==EMemoryType.QDR2 || memoryType==EMemoryType.QDR2P) return "TRUE";

				// At HALF rate the answer depends on the DDR2 label, reg_dimm and the parity of
				// the CAS latency. At FULL rate it is FALSE, and any other rate text throws.
				if (drate.equalsIgnoreCase("HALF")) {
					// The DDR2 test compares the raw mem_if_memtype text with DDR2 SDRAM, ignoring
					// case, instead of going through EMemoryType, so only that exact label takes
					// the latency path.
					if (((String)getModule().getValue("mem_if_memtype",String.class)).equalsIgnoreCase("DDR2 SDRAM")) {
						if ((Boolean)getModule().getValue("reg_dimm",Boolean.class)) {
							// The Double is unboxed and compared exactly with whole numbers, so
							// only latencies 3, 4, 5 and 6 are accepted and a value like 4.5
							// throws. With reg_dimm true, odd latencies give FALSE and even ones
							// TRUE; the unregistered branch below reverses this, so CL 5 gives
							// FALSE here and TRUE there.
							if (memTcl == 3 || memTcl == 5) return "FALSE";
							else if (memTcl == 4 || memTcl==6) return "TRUE";
							else
								throw new RuntimeException("Invalid cas latency: " + Double.toString(memTcl));
						}
						else {
							if (memTcl == 3 || memTcl == 5) return "TRUE";
							else if (memTcl == 4 || memTcl==6) return "FALSE";
							else
								throw new RuntimeException("Invalid cas latency: " + Double.toString(memTcl));
						}
					}
					else {
						// Types other than the DDR2 label at HALF rate follow reg_dimm alone: TRUE
						// for a registered DIMM, FALSE otherwise.
						if ((Boolean)getModule().getValue("reg_dimm",Boolean.class)) return "TRUE";
						else return "FALSE";
					}
				}
				else if (drate.equalsIgnoreCase("FULL"))
					return "FALSE";
				else
					throw new RuntimeException("Unknown value for local_if_drate");
			}
		});

		addParameter(new DerivedParameter<String>("addr_cmd_negedge_en", String.class){
			@Override
			public String getValue() {
				/*
				 * AC phase being at 90 or 180 means the addr_cmd logic is clocked 
				 * by the mem clock, mimicking the write clock
				 */
				Integer ac_phase = (Integer)getModule().getValue("ac_phase", Integer.class);
				// Only 90 and 180 give TRUE; 0, 270 and any other phase give FALSE.
				// use_mem_clk_for_addr_cmd_clk is true for 0 and 180, so a phase of 180 sets both,
				// 90 only this one, 0 only the other and 270 neither.
				if (ac_phase.equals(90) || ac_phase.equals(180)) {
					return "TRUE";
				} else {
					return "FALSE";
				}
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_addr_cmd_phase", Integer.class) {
			@Override
			public Integer getValue() {
				/* Expose the address/command phase as a read-only parameter */
				return (Integer)getModule().getValue("ac_phase", Integer.class);
			}
		});

		// Parameters built from a type and a third constructor argument, with no getValue
		// override, take their value from DerivedParameter itself; the others registered this way
		// below follow the same pattern.
		addParameter(new DerivedParameter("addr_count_width", Integer.class, 4));
		addParameter(new DerivedParameter("bidir_pins", Boolean.class, true));
		addParameter(new DerivedParameter("capture_mimic_path", Boolean.class, false));
		addParameter(new DerivedParameter<Integer>("clock_index_width", Integer.class) {
			@Override
			public Integer getValue() {
				int width = 3;
				IDeviceFamily.EDeviceFamily	family     = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				// The width depends only on the device family: 4 for STRATIXIII, STRATIXIV,
				// HARDCOPYIII and HARDCOPYIV, 3 for the other listed families. Any unlisted family
				// throws a RuntimeException naming it.
				switch (family) {
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
					case HARDCOPYII:
					case ARRIAII:  width = 3; break;
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
					case HARDCOPYIV:
						width = 4; break;
					default:
						throw new RuntimeException("Invalid device family: " + family.toString() );
				}
				return width;
			}
		});
		addParameter(new DerivedParameter<Integer>("ctl_awidth", Integer.class) {
			@Override
			public Integer getValue() {
				
				int cs_bits = 0;
				// cs_bits comes from Utils.log2safe of the chip-select width. The row, bank and
				// column widths are added and half of dwidth_ratio subtracted, so at HALF rate
				// with 14 row, 3 bank and 10 column bits this gives cs_bits + 14 + 3 + 10 - 2,
				// that is cs_bits + 25.
				cs_bits = Utils.log2safe((Integer)getModule().getValue("mem_if_cs_width", Integer.class));

				// the low column address bits covered by one controller word are dropped
				return ( 	cs_bits +
							(Integer)getModule().getValue("mem_if_rowaddr_width", Integer.class) +
							(Integer)getModule().getValue("mem_if_bankaddr_width", Integer.class) +
							(Integer)getModule().getValue("mem_if_coladdr_width", Integer.class) -
							(Integer)getModule().getValue("dwidth_ratio", Integer.class) / 2 
						);
			}
		});

		addParameter(new DerivedParameter<String>("dll_export_import", String.class) {
			@Override
			public String getValue() {
				String result = "EXPORT";
				// The Boolean is unboxed for the comparison, so IMPORT is returned exactly when
				// dll_external is true, and EXPORT otherwise.
				if((Boolean)getModule().getValue("dll_external", Boolean.class) == true) {
					result = "IMPORT";
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<String>("pll_export_import", String.class) {
			@Override
			public String getValue() {
				// Constant result, independent of every other parameter.
				return "NONE";
			}
		});
		addParameter(new DerivedParameter<Integer>("local_if_burst_length", Integer.class, 1) {
			@Override
			public Integer getValue() {
				// In DDRx mode the local burst length comes straight from max_local_size;
				// otherwise it is the memory burst length divided by dwidth_ratio.
				if (LocalInterfaceSettings.isDDRxMode( getModule() )) {
					return (Integer)getModule().getValue("max_local_size", Integer.class);
				}
				else {
                    int value = 8;
					try {
						 // The cast and Integer.valueOf accept only numeric text. mem_bl 8 gives 8
						 // / 4 = 2 at HALF rate and 8 / 2 = 4 at FULL rate.
						 value = Integer.valueOf((String)getModule().getValue("mem_bl", String.class));
					} catch (NumberFormatException e) {
						// in local mode, we can have mem_bl equal to "on the fly".
						 value = 8;
					}
					// Integer division: a memory burst of 4 at HALF rate gives 1. The non-numeric
					// case is treated as a burst of 8, so at HALF rate it gives 2.
					return ( value / (Integer)getModule().getValue("dwidth_ratio",Integer.class) );
				}
			}
		});
		addParameter(new DerivedParameter<Integer>("local_burst_len_bits", Integer.class, 1) {
			@Override
			public Integer getValue() {
				// log2(local_if_burst_length) + 1
				// +1 because if max_local_size = 1 && dwidth_ratio = 4, then the local burst len should be 1
				// in this case the last de-assert of avl_rdata_valid should be valid as well.
				// so  we should mark this as burst of two
				return Utils.log2safe( (Integer)getModule().getValue("local_if_burst_length",Integer.class ) ) + 1;
			}
		});
		addParameter(new DerivedParameter("ddr_mimic_path_en", Boolean.class, true));
		addParameter(new DerivedParameter<Double>("dqs_phase_shift", Double.class) {
			@Override
			public Double getValue() {
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				EMemoryType memoryType = EMemoryType.fromString( (String)getModule().getValue("mem_if_memtype", String.class) );

				// The phase stays at 90 unless DllConfigSelector supports the family. In that case
				// the shared selector picks a configuration by family, memory type and memory
				// clock, and its phase is used.
				Double phase = 90D;
                if (DllConfigSelector.supportsFamily(family)) {
                	Double mem_if_clk_mhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
                    DllConfig dllConfig = dllConfigSelector.select(family, memoryType, mem_if_clk_mhz);
                    phase = dllConfig.getPhase();
                }
				return phase;
			}
		});
		addParameter(new DerivedParameter<String>("dll_delay_buffer_mode", String.class) {
			@Override
			public String getValue() {
				// HIGH is the starting value. A supported family takes the mode from the selected
				// DLL configuration, and a mode other than HIGH or LOW throws LookupException. For
				// unsupported families DDR3 stays HIGH and other types switch to LOW below 167
				// MHz, so DDR2 at 133 MHz gives LOW and at 200 MHz keeps HIGH.
				String result = "HIGH";
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
                EMemoryType memoryType = EMemoryType.fromString( (String)getModule().getValue("mem_if_memtype", String.class) );
                if (DllConfigSelector.supportsFamily(family)) {
                	Double mem_if_clk_mhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
                    DllConfig dllConfig = dllConfigSelector.select(family, memoryType, mem_if_clk_mhz);
                    switch (dllConfig.getDelayBufferMode()) {
                        case HIGH: result = "HIGH"; break;
                        case LOW : result = "LOW"; break;
                        default: throw new LookupException("Unsupported delay buffer mode.");
                    }
                } else if (memoryType.equals(EMemoryType.DDR3)) {
                	result = "HIGH";
                } else {
                	if ((Double)getModule().getValue("mem_if_clk_mhz", Double.class) < 167.0) {
                		result = "LOW";
                	}
                }
				return result;
			}
		});
		addParameter(new DerivedParameter<Integer>("dll_delay_chain_length", Integer.class) {
			@Override
			public Integer getValue() {
				Double mem_if_clk_mhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
				IDeviceFamily.EDeviceFamily family =  Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
		        EMemoryType memoryType = EMemoryType.fromString( Utils.paramS(getModule(), "mem_if_memtype") );
				// Twelve is the default. A supported family uses the chain length from a newly
				// created selector's configuration. Families for which GenUtils.isStratixIISeries
				// is true use 16 from 167 MHz up to but not including 215 MHz and 12 at every
				// other frequency, so 200 MHz gives 16 and 250 MHz gives 12. Everything else keeps
				// 12.
				int result = 12;
                if (DllConfigSelector.supportsFamily(family)) {
                    DllConfig dllConfig = new DllConfigSelector().select(family, memoryType, mem_if_clk_mhz);
                    result = dllConfig.getChainLength();
                } else if (GenUtils.isStratixIISeries(family)) {
					if (((mem_if_clk_mhz >= 167.0) && (mem_if_clk_mhz < 215.0))) {
						result = 16;
					} else if (((mem_if_clk_mhz >= 100.0) && (mem_if_clk_mhz < 167.0))
							|| ((mem_if_clk_mhz >= 215.0) && (mem_if_clk_mhz < 267.0))) {
						result = 12;
					} else {
						result = 12;
					}
				} else {
					result = 12;
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<String>("dqs_out_mode", String.class) {
			@Override
			public String getValue() {
				String dqs_out_mode = null;
				Double mem_if_clk_mhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
				IDeviceFamily.EDeviceFamily family =  Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
		        EMemoryType memoryType = EMemoryType.fromString( Utils.paramS(getModule(), "mem_if_memtype") );

                // A supported family appends its DLL configuration's tap to DELAY_CHAIN. Otherwise
                // DELAY_CHAIN3 is used from 167 MHz upward and DELAY_CHAIN2 below that, including
                // below 100 MHz. dqs_phase and dqs_phase_setting parse the final character of this
                // string as a digit.
                if (DllConfigSelector.supportsFamily(family)) {
                    DllConfig dllConfig = dllConfigSelector.select(family, memoryType, mem_if_clk_mhz);
                    dqs_out_mode="DELAY_CHAIN" + dllConfig.getTap();
                } else if ((mem_if_clk_mhz >= 100.0) && (mem_if_clk_mhz < 167.0)) {
					dqs_out_mode = "DELAY_CHAIN2" ;
				} else if (mem_if_clk_mhz >= 167.0) {
					dqs_out_mode = "DELAY_CHAIN3" ;
				} else {
					dqs_out_mode = "DELAY_CHAIN2";
				}
				return dqs_out_mode;
			}
		});
		addParameter(new DerivedParameter<Integer>("dqs_phase", Integer.class) {
			@Override
			public Integer getValue() {
				String phase_s = getModule().getValueString("dqs_out_mode");
				// The final character of dqs_out_mode is parsed as the phase increment, so
				// DELAY_CHAIN3 gives 3. A final character that is not a digit makes
				// Integer.valueOf throw NumberFormatException.
				Integer phase_inc = Integer.valueOf(phase_s.substring(phase_s.length()-1, phase_s.length()));
				Integer dll_chain_len = (Integer)getModule().getValue("dll_delay_chain_length",Integer.class);
				// 360 times 100 is divided by the chain length before multiplying, all in integer
				// arithmetic. A 12-tap chain with increment 3 gives 36000 / 12 * 3 = 9000, and a
				// 16-tap chain with increment 2 gives 2250 * 2 = 4500; a chain length of 0 would
				// throw ArithmeticException.
				return new Integer((360 * 100)/(dll_chain_len) * (phase_inc));
			}
		});
		addParameter(new DerivedParameter<Integer>("dqs_phase_setting", Integer.class) {
			@Override
			public Integer getValue() {
				String phase_s = getModule().getValueString("dqs_out_mode");
				// Returns the increment digit parsed from dqs_out_mode, the same value dqs_phase
				// multiplies by.
				Integer phase_inc = Integer.valueOf(phase_s.substring(phase_s.length()-1, phase_s.length()));
				return phase_inc;
			}
		});
		addParameter(new DerivedParameter<Integer>("dwidth_ratio", Integer.class) {
			@Override
			public Integer getValue() {
				// HALF maps to 4 and FULL to 2, ignoring case; any other text throws. Many width
				// and address parameters multiply or divide by this ratio, so an unknown rate
				// surfaces as this exception in them too.
				String lif_idr = (String)getModule().getValue("local_if_drate", String.class);
				if (lif_idr.equalsIgnoreCase("HALF")) {
					return 4;
				} else if (lif_idr.equalsIgnoreCase("FULL")) {
					return 2;
				} else {
					throw new RuntimeException("Unknown local_if_drate value " + lif_idr);
				}
			}
		});
		addParameter(new DerivedParameter<Integer>("rank_has_addr_swap", Integer.class) {
			@Override
			public Integer getValue() {
				String mirrorAddressing = (String)getModule().getValue("mirror_addressing", String.class);
				int val = 0;

				// The string is read as binary with its rightmost character as bit 0, and only the
				// character 1 sets a bit, so 0110 gives 6 and an empty string gives 0. The
				// compound assignment converts the double from Math.pow back to int.
				for (int i=0 ; i< mirrorAddressing.length(); ++i) {
					if (mirrorAddressing.charAt(mirrorAddressing.length()-1-i) == '1') {
						val += Math.pow(2.0,i);
					}
				}
				return val;
			}
		});
		addParameter(new DerivedParameter("generate_write_dqs",   Boolean.class, true));
		addParameter(new DerivedParameter<Integer>("mem_if_num_ranks", Integer.class) {
			@Override
			public Integer getValue() {
				Integer mem_if_cs_width = (Integer)getModule().getValue("mem_if_cs_width", Integer.class);
				Integer mem_if_cs_per_rank = (Integer)getModule().getValue("mem_if_cs_per_rank", Integer.class);
				// Integer division of chip selects by chip selects per rank: 4 and 2 give 2, while
				// 3 and 2 truncate to 1. A zero per-rank count throws ArithmeticException.
				return (mem_if_cs_width / mem_if_cs_per_rank);
			}
		});
		addParameter(new DerivedParameter<Integer>("local_if_awidth", Integer.class) {
			@Override
			public Integer getValue() {
				int local_if_awidth = 0;
				int dwidth_ratio_ = (Integer)getModule().getValue("dwidth_ratio",Integer.class);
				// addr_offset is subtracted from the summed address widths below. With ctl_hrb_en
				// it is 2 at FULL rate and 3 at HALF rate; otherwise it is half of dwidth_ratio,
				// giving 1 at FULL and 2 at HALF.
				int addr_offset = 0;

				// special addressing mode when the half rate bridge is enabled.
				if ( (Boolean)getModule().getValue("ctl_hrb_en",Boolean.class) && (dwidth_ratio_ == 2)) {
					addr_offset = 2;
				} else if ( (Boolean)getModule().getValue("ctl_hrb_en",Boolean.class) && (dwidth_ratio_ == 4)) {
					addr_offset = 3;
				} else {
					addr_offset = dwidth_ratio_ / 2;
				}

				EMemoryType memoryType = EMemoryType.fromString(
						(String)getModule().getValue("mem_if_memtype", String.class) );

				switch (memoryType) {
				case DDR2: case DDR3: case DDR:
					// Registered DDR3 DIMMs size the first term from mem_if_num_ranks, while every
					// other DDR, DDR2 or DDR3 case uses the chip-select width. DDR2 at HALF rate
					// without ctl_hrb_en, with 14 row, 3 bank and 10 column bits, gives the
					// log2safe term plus 14 + 3 + 10 - 2, that is plus 25.
					if (memoryType == EMemoryType.DDR3 && ((String)getModule().getValue("chip_or_dimm",String.class)).equalsIgnoreCase("Registered DIMM")) {
						local_if_awidth = Utils.log2safe((Integer)getModule().getValue("mem_if_num_ranks",Integer.class)) +
						(Integer)getModule().getValue("mem_if_rowaddr_width",Integer.class) +
						(Integer)getModule().getValue("mem_if_bankaddr_width",Integer.class) +
						(Integer)getModule().getValue("mem_if_coladdr_width",Integer.class) -
						addr_offset;
					} else {
						local_if_awidth = Utils.log2safe((Integer)getModule().getValue("mem_if_cs_width",Integer.class)) +
							(Integer)getModule().getValue("mem_if_rowaddr_width",Integer.class) +
							(Integer)getModule().getValue("mem_if_bankaddr_width",Integer.class) +
							(Integer)getModule().getValue("mem_if_coladdr_width",Integer.class) -
							addr_offset;
					}
					break;
				case QDR2:
				case QDR2P:
					// QDR2 and QDR2P use the row address width alone, with no offset or
					// chip-select term.
					local_if_awidth = (Integer)getModule().getValue("mem_if_rowaddr_width",Integer.class);
					break;
				default:
					throw new RuntimeException("Unknown memory type " + (String)getModule().getValue("mem_if_memtype",String.class));
				}
				return local_if_awidth;
			}
		});
		addParameter(new DerivedParameter<Integer>("local_if_dwidth", Integer.class) {
			@Override
			public Integer getValue() {
				// Local data width is memory width times dwidth_ratio, doubled when ctl_hrb_en is
				// set: 72 bits at HALF rate gives 288, or 576 with ctl_hrb_en.
				if ((Boolean)getModule().getValue("ctl_hrb_en",Boolean.class)) {
					return 2 * (Integer)getModule().getValue("mem_if_dwidth",Integer.class) * (Integer)getModule().getValue("dwidth_ratio",Integer.class);
				} else {
					return (Integer)getModule().getValue("mem_if_dwidth",Integer.class) * (Integer)getModule().getValue("dwidth_ratio",Integer.class);
				}
			}
		});
		addParameter(new DerivedParameter<Integer>("local_if_dwidth_after_ecc", Integer.class) {
			@Override
			public Integer getValue() {
				// Without ECC the result equals local_if_dwidth, computed inline from the same
				// inputs.
				if (!((Boolean)getModule().getValue("ctl_ecc_en",Boolean.class))) {
					if ((Boolean)getModule().getValue("ctl_hrb_en",Boolean.class)) {
						return 2 * (Integer)getModule().getValue("mem_if_dwidth",Integer.class) * (Integer)getModule().getValue("dwidth_ratio",Integer.class);
					} else {
						return (Integer)getModule().getValue("mem_if_dwidth",Integer.class) * (Integer)getModule().getValue("dwidth_ratio",Integer.class);
					}
				}
				Integer localIfDwidthAfterEcc = 0;
				Integer mem_if_dwidth = (Integer)getModule().getValue("mem_if_dwidth",Integer.class);
				Integer dwidth_ratio_ = (Integer)getModule().getValue("dwidth_ratio",Integer.class);
				Integer hrb_factor = ((Boolean)getModule().getValue("ctl_hrb_en",Boolean.class)) ? 2 : 1;
				
				// ECC is supported for only 64+8 and 32+8 cases; other widths give 0.
				int mod40  = (mem_if_dwidth % 40);
				int mod72  = (mem_if_dwidth % 72);
					
				// The multiple-of-40 test runs first, so a width divisible by both, such as 360,
				// removes 8 bits per 40 (72 in all) rather than per 72. With ECC at HALF rate, 72
				// bits gives (72 - 8) * 4 = 256, and 80 bits gives (80 - 16) * 4 = 256.
				if (mod40 == 0) {
					localIfDwidthAfterEcc = (mem_if_dwidth - 8*(mem_if_dwidth/40)) * dwidth_ratio_ * hrb_factor;
				} else if (mod72 == 0) {
					localIfDwidthAfterEcc = (mem_if_dwidth - 8*(mem_if_dwidth/72)) * dwidth_ratio_ * hrb_factor;
				}

				return localIfDwidthAfterEcc;
			}
		});
		addParameter(new DerivedParameter<Double>("local_if_clk_mhz", Double.class) {
			@Override
			public Double getValue() {
				String localIfDrate = (String)getModule().getValue("local_if_drate", String.class);
				Double memIfClkMhz = 0.0;
				// HALF halves the memory clock and FULL keeps it, ignoring case; any other rate
				// throws. A 333.333 MHz memory clock at HALF rate gives about 166.67 MHz.
				if (localIfDrate.equalsIgnoreCase("HALF")) {
					memIfClkMhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class) / 2;
				} else if (localIfDrate.equalsIgnoreCase("FULL")) {
					memIfClkMhz = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
				} else {
					throw new RuntimeException("Unknown interface rate " + localIfDrate);
				}
				return memIfClkMhz;
			}
		});

		addParameter(new DerivedParameter<String>("local_if_type_avalon_str", String.class){
			@Override
			public String getValue() {
				// Produces lowercase true or false text, unlike the uppercase TRUE and FALSE
				// strings returned by other parameters here.
				return ( ((Boolean)getModule().getValue("local_if_type_avalon",Boolean.class)) ? "true" : "false" );
			}
		});
		
		addParameter(new DerivedParameter<Integer>("mem_if_dm_width", Integer.class){
			@Override
			public Integer getValue() {
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				int memIfDqsWidth = (Integer)getModule().getValue("mem_if_dqs_width",Integer.class);
				int memIfDqPerDqs = (Integer)getModule().getValue("mem_if_dq_per_dqs",Integer.class);
				int dWidth = (Integer)getModule().getValue("mem_if_dwidth",Integer.class);

				// DDR types divide the data width by 4 when there are 4 DQ per strobe, which must
				// divide evenly, and by 8 otherwise, so 72 bits with 8 per strobe gives 9. QDR
				// types multiply the strobe group count by 2, 1, 2 or 4 for 8, 9, 18 or 36 DQ per
				// strobe; 36 bits with 18 per strobe has 2 groups and gives 4.
				switch (memoryType) {
					case DDR2: case DDR3: case DDR:
						if (memIfDqPerDqs == 4) {
							if (dWidth % 4 != 0)
								throw new RuntimeException("ASSERT: dWidth != 0 (mod 4) dWidth:" + dWidth);
							return dWidth / 4;
						}
						else
							return dWidth / 8;
					case QDR2: case QDR2P:
						switch (memIfDqPerDqs) {
							case 8:  return 2*memIfDqsWidth;
							case 9:  return 1*memIfDqsWidth;
							case 18: return 2*memIfDqsWidth;
							case 36: return 4*memIfDqsWidth;
						}
				}
				// Reached when a QDR type has a DQ-per-strobe count other than 8, 9, 18 or 36,
				// because the inner switch falls out of the last case, or when the memory type is
				// not listed.
				throw new UnsupportedMemoryType(memoryType);
			}
		});

		addParameter(new DerivedParameter<Boolean>("mem_if_dqs_capture_en", Boolean.class){
			@Override
			public Boolean getValue() {
				IDeviceFamily.EDeviceFamily	family     = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				// Nine families return true and CYCLONEIII, TARPON and STINGRAY return false.
				// Unlisted families throw UnsupportedDeviceFamily, so this parameter also acts as
				// a family check.
				switch( family )
				{
					// Families that support read-capture
					case STRATIXII:
					case STRATIXIIGX:
					case STRATIXIIGXLITE:
					case HARDCOPYII:
					case ARRIAII:
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
	            	case HARDCOPYIV:
						return true;
					// Families that do not support read-capture
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
						return false;
					default:
						throw new UnsupportedDeviceFamily(family);
				}
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_postamble_en_width", Integer.class){
			@Override
			public Integer getValue() {
				// Same integer division as mem_if_dqs_width, computed separately from the same two
				// inputs.
				return (Integer)getModule().getValue("mem_if_dwidth",Integer.class) /  (Integer)getModule().getValue("mem_if_dq_per_dqs",Integer.class);
			}
		});

		// The fixed-value parameters from here through postamble_awidth carry only their
		// constructor value; odt_add_1t and pll_type are text, the others Boolean or Integer.
		addParameter(new DerivedParameter("mimic_debug_en", Boolean.class, false));
		addParameter(new DerivedParameter("mimic_path_tracking_en", Boolean.class, true));
		addParameter(new DerivedParameter("num_debug_samples_to_store", Integer.class, 4096));
		addParameter(new DerivedParameter("num_mimic_sample_cycles", Integer.class, 6));
		addParameter(new DerivedParameter("odt_add_1t", String.class, "FALSE"));
		addParameter(new DerivedParameter("pll_type", String.class, "ENHANCED"));
		addParameter(new DerivedParameter("postamble_awidth", Integer.class, 6));
		addParameter(new DerivedParameter<Boolean>("postamble_calibration_and_setup_en", Boolean.class, true){
			@Override
			public Boolean getValue() {
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				// Only CYCLONEIII, TARPON and STINGRAY turn this off; every other family, listed
				// or not, returns true without throwing.
				switch (family) {
					case CYCLONEIII:
					case TARPON:
					case STINGRAY:
						return false;
					default:
						return true;
				}
			}
		});

		addParameter(new DerivedParameter("postamble_halft_en",  Boolean.class, false));
		addParameter(new DerivedParameter<Integer>("postamble_initial_lat", Integer.class, 16){
			@Override
			public Integer getValue() {
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				Integer postamble_initial_lat;
				// The STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV group gets 13, and any
				// other family 16, matching the constructor's third argument.
				switch (family) {
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
	            	case HARDCOPYIV:
						postamble_initial_lat = 13;
						break;
					default:
						postamble_initial_lat = 16;
				}
				return postamble_initial_lat;
			}
		});
		addParameter(new DerivedParameter("postamble_resync_lat_ctl_en", Boolean.class, false));
		addParameter(new DerivedParameter<Integer>("rdp_initial_lat", Integer.class, 6)   {
			@Override
			public Integer getValue() {
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				String memIfDrate  = getModule().getValueString("local_if_drate");
				EMemoryType memIfMemtype = EMemoryType.fromString( getModule().getValueString("mem_if_memtype") );
				// Families not named in the switch keep this 6. The first group uses 5 at FULL
				// rate and 6 otherwise. The second uses 4 only for DDR2 at HALF rate, so DDR3 at
				// HALF rate gives 6. The remaining listed families set 6 explicitly.
				Integer result = 6; // Fallback/default value
				switch (family) {
				case STRATIXII:
				case CYCLONEIII:
				case TARPON:
				case STINGRAY:				
						if(memIfDrate.equalsIgnoreCase("FULL"))
							result = 5;
						else
							result = 6;
						break;
				case STRATIXIII:
				case STRATIXIV:
				case HARDCOPYIII:
                case HARDCOPYIV:
						if ((memIfDrate.equalsIgnoreCase("HALF")) && (memIfMemtype.equals(EMemoryType.DDR2)))
							result = 4;
						else
							result = 6;
						break;
				case STRATIXIIGX:
				case STRATIXIIGXLITE:
						result =6;
						break;
				case HARDCOPYII:
						result = 6;
						break;
				case ARRIAII:
                                                result = 6;
                                                break;
				}
				return result;
			}
		});
		addParameter(new DerivedParameter("rdp_resync_lat_ctl_en", Boolean.class, false));

		addParameter(new DerivedParameter<Integer>("read_lat_width", Integer.class, 5) {
			@Override
			public Integer getValue() {
				String localIfDrate = getModule().getValueString("local_if_drate");
				Integer result;
				// 5 at HALF rate and 6 at FULL rate, ignoring case; any other rate throws.
				if(localIfDrate.equalsIgnoreCase("HALF")) {
					result = 5;
				} else if(localIfDrate.equalsIgnoreCase("FULL")) {
					result = 6;
				} else {
					throw new RuntimeException("Unknown value for local_if_drate");
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<Boolean>("reg_dimm", Boolean.class) {
			@Override
			public Boolean getValue() {
				String val = (String)getModule().getValue("chip_or_dimm", String.class);
		        // Discrete devices and unbuffered DIMMs give false and registered DIMMs true, with
		        // labels compared ignoring case; an unrecognized label throws. addr_cmd_add_1t,
		        // ctl_regdimm_enabled and validate read this value.
		        if(val.equalsIgnoreCase("Discrete Device")) {
		            return false;
		        } else if(val.equalsIgnoreCase("Unbuffered DIMM")) {
		            return false;
		        } else if(val.equalsIgnoreCase("Registered DIMM")) {
		            return true;
		        } else {
		            throw new RuntimeException("Unrecognized chip or dimm value: " + val);
				}
			}
		});

		addParameter(new DerivedParameter<Boolean>("ctl_regdimm_enabled", Boolean.class) {
			@Override
			public Boolean getValue() {
				// True only when reg_dimm is true and the interface is in DDRx mode. reg_dimm is
				// evaluated first, so an unrecognized chip_or_dimm label throws even outside DDRx
				// mode.
				if ((Boolean)getModule().getValue("reg_dimm",Boolean.class) && (LocalInterfaceSettings.isDDRxMode( getModule() )))
					return true;
				else
					return false;
			}
		});

		addParameter(new DerivedParameter("resync_calibrate_only_one_bit_en", Boolean.class, false));
		addParameter(new DerivedParameter("resync_calibration_and_setup_en",  Boolean.class, true ));
		addParameter(new DerivedParameter<Integer>("resync_pipeline_depth", Integer.class) {
			@Override
			public Integer getValue() {
				int result;
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				// Every listed family returns 0 and any other family throws
				// UnsupportedDeviceFamily, so the only variation is whether the family is known.
				switch(family) {
				case STRATIXII:
				case STRATIXIIGX:
				case STRATIXIIGXLITE:
				case CYCLONEIII:
				case TARPON:
				case STINGRAY:
				case HARDCOPYII:
				case ARRIAII:
				case STRATIXIII:
				case STRATIXIV:
				case HARDCOPYIII:
                case HARDCOPYIV:
					result = 0;
					break;
				default:
					throw new UnsupportedDeviceFamily(family);
				}
				return result;
			}
		});

		addParameter(new DerivedParameter<Integer>("scan_clk_divide_by", Integer.class) {
			@Override
			public Integer getValue() {
				int result;
				Double calDesiredMHz;
				// The family is read with getValueString here, where most parameters use
				// Utils.paramS; the divider is derived from the local interface clock.
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( getModule().getValueString("family") );
				Double clockFrequencyMHz = (Double)getModule().getValue("local_if_clk_mhz", Double.class);
				double scan_clk_div;
				switch(family) {
				case STRATIXIII:
				case STRATIXIV:
				case HARDCOPYIII:
                case HARDCOPYIV:
					calDesiredMHz = 60.0;
					// This group targets 60 MHz and rounds the ratio up with no further shaping: a
					// 200 MHz local clock gives 3.33, which becomes 4.
					scan_clk_div = clockFrequencyMHz / calDesiredMHz;
					
					result = (int)(Math.ceil(scan_clk_div));
					break;
				default:
					calDesiredMHz = 100.0;
					scan_clk_div = clockFrequencyMHz / calDesiredMHz;
					
					// Other families target 100 MHz, raise the ratio to at least 2 and then round
					// it up to a power of two. 100 MHz gives 1, raised to 2; 200 MHz gives exactly
					// 2; 250 MHz gives 2.5, whose log2 of about 1.32 rounds up to 2 and yields 4.
					scan_clk_div = Math.max(scan_clk_div,2.0);
					// want M in 2^M to be next power of 2
					// eg: if divide by is 2x - 3x, we want the result to be 4.
					scan_clk_div = (Math.ceil(Math.log(scan_clk_div)/Math.log(2))); // M in 2^M
					scan_clk_div = Math.pow(2.0,scan_clk_div); // 2^M
					
					result = (int)(scan_clk_div);
				}
				return result;
			}
		});
		
		addParameter(new DerivedParameter("training_data_read_latency_index_width", Integer.class, 5));
		addParameter(new DerivedParameter("training_data_width", Integer.class, 32));
		
		addParameter(new DerivedParameter<Boolean>("use_mem_clk_for_addr_cmd_clk", Boolean.class, true) {
			@Override
			public Boolean getValue() {
				/*
				 * AC phase being at 0 or 180 means the addr_cmd logic is clocked 
				 * by the mem clock instead of the write clock
				 */
				Integer ac_phase = (Integer)getModule().getValue("ac_phase", Integer.class);
				// 0 and 180 give true; 90, 270 and any other phase give false.
				if (ac_phase.equals(0) || ac_phase.equals(180)) {
					return true;
				} else {
					return false;
				}
			}
		});
		addParameter(new DerivedParameter<Integer>( "pll_steps_per_cycle", Integer.class ) {
			@Override
			public Integer getValue() {
				PllSetup pllSetup = calcPLLSetup();
				// validate reports the synthesis error when this is 0, and checks any other value
				// against minPLLStepsPerCycle.
				if (pllSetup == null) {
					return 0; // pll cannot be synthesized
				} else {
					return pllSetup.phaseStepsPerCycle;
				}
			}
		});
		
		addParameter(new DerivedParameter<Integer>( "dqs_delay_ctl_width", Integer.class ) {
			@Override
			public Integer getValue() {
				return 6;
			}
		});

		addParameter(new DerivedParameter<Integer>( "pll_reconfig_data_size", Integer.class ) {
			@Override
			public Integer getValue() {
				int dataSize;
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( (String)getModule().getValue("family", String.class) );
				// 1 for families GenUtils.hasStratixIIITypeIOR accepts and 9 for all others; the
				// family is read with getValue and a String cast.
				if (GenUtils.hasStratixIIITypeIOR(family)) {
					dataSize = 1;
				} else {
					dataSize = 9;
				}
				return dataSize;
			}
		});


		addParameter(new DerivedParameter<String>("addr_cmd_add_intermediate_regs", String.class) {
			@Override
			public String getValue() {
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything( getModule().getValueString("family") );
				String add_reg = "FALSE";
				Integer acPhase = (Integer)getModule().getValue("ac_phase", Integer.class);

				// The STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV group returns FALSE
				// whatever ac_phase is, while a STRATIXII design at phase 270 returns TRUE.
				switch(family) {
					case STRATIXIII:
					case STRATIXIV:
					case HARDCOPYIII:
                    case HARDCOPYIV:
						add_reg = "FALSE";
						break;
					// other families need an extra register stage unless ac_phase is 0, 90 or 180
					default:
						if(acPhase == 0 || acPhase == 90 || acPhase == 180)
							add_reg = "FALSE";
						else
							add_reg = "TRUE";
						break;
				}
				return add_reg;
			}
		});

		addParameter(new DerivedParameter<String>("addr_cmd_alterate_ac_clk_txfer", String.class) {
			@Override
			public String getValue() {
				// Constant result, independent of the module.
				return "FALSE";
			}
		});
		addParameter(new DerivedParameter<Integer>("qdrii_mem_dll_num_clk_cycles", Integer.class) {
			@Override
			public Integer getValue() {
				// Constant result, independent of the module.
				return 2048;
			}
		});
		addParameter(new DerivedParameter<Integer>("mem_if_be_width", Integer.class) {
			@Override
			public Integer getValue() {
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// QDR types multiply the derived mem_if_dm_width by dwidth_ratio. Other types
				// divide local_if_dwidth by 8, so 288 local bits give 36.
				switch (memoryType) {
				case QDR2: case QDR2P:
					return ((Integer)getModule().getValue("mem_if_dm_width",Integer.class) *  (Integer)getModule().getValue("dwidth_ratio",Integer.class));

				default:
					return ((Integer)getModule().getValue("local_if_dwidth", Integer.class) / 8);
				}
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_mr_0", Integer.class) {
			@Override
			public Integer getValue() {
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				String memBl    = getModule().getValueString("mem_bl");
				String memBtype = getModule().getValueString("mem_btype");
				Double memTcl = (Double)getModule().getValue("mem_tcl", Double.class);
				Integer memTwrCk = (Integer)getModule().getValue("mem_if_twr_ck", Integer.class);
				String memDllPch = getModule().getValueString("mem_dll_pch");

				// The 17-character buffer holds one register bit per character, with index 0 as
				// bit 0. Fields are written with replace and setCharAt, and the buffer is reversed
				// before parsing so that index 0 becomes the least significant binary digit; each
				// field string therefore lists its bits from lowest to highest.
				StringBuffer str = new StringBuffer("00000000000000000");
				switch (memoryType) {
					case DDR: case DDR2:
						// Burst length 2 is accepted only for DDR; DDR2 with 2, or any length
						// other than 4 or 8, throws. Length 8 writes 110 into indexes 0 to 2,
						// which sets bits 0 and 1 and contributes 3.
						if(memBl.equalsIgnoreCase("2") && memoryType == EMemoryType.DDR)
							str.replace(0,3,"100");
						else if(memBl.equalsIgnoreCase("4"))
							str.replace(0,3,"010");
						else if(memBl.equalsIgnoreCase("8"))
							str.replace(0,3,"110");
						else
							throw new RuntimeException("unknown burst length " + memBl);

						// Only the label interleaved, ignoring case, sets bit 3; any other burst
						// type leaves it clear without error.
						if (memBtype.equalsIgnoreCase("interleaved"))
							str.setCharAt(3,'1');

						// For DDR2 with burst 8, sequential, CAS latency 5, write recovery 6 and
						// fast exit, the fields contribute 3, 80 (bits 4 and 6) and 2560 (bits 9
						// and 11) with bit 12 clear, giving 2643. Latencies are matched with
						// Utils.closeTo rather than exact equality.
						if(memoryType == EMemoryType.DDR2) {
							// DDR2
							if (Utils.closeTo(memTcl, 2.0))
								str.replace(4,7,"010");
							else if (Utils.closeTo(memTcl, 3.0))
								str.replace(4,7,"110");
							else if (Utils.closeTo(memTcl, 4.0))
								str.replace(4,7,"001");
							else if (Utils.closeTo(memTcl, 5.0))
								str.replace(4,7,"101");
							else if (Utils.closeTo(memTcl, 6.0))
								str.replace(4,7,"011");
							else
								throw new RuntimeException("Unknown latency " + memTcl);

							// DDR2 encodes write recovery values 2 to 6, the same range
							// mem_if_twr_ck clamps DDR2 to.
							switch(memTwrCk) {
								case 2: str.replace(9,12,"100"); break;
								case 3: str.replace(9,12,"010"); break;
								case 4: str.replace(9,12,"110"); break;
								case 5: str.replace(9,12,"001"); break;
								case 6:	str.replace(9,12,"101");break;
								default:
									throw new RuntimeException("Unsupported value of MEM_IF_TWR_CK : " + memTwrCk);
							}

							// DDR2 sets bit 12 for any mem_dll_pch other than fast exit; the DDR3
							// branch uses the opposite test and sets it only for fast exit.
							if (!(memDllPch.equalsIgnoreCase("fast exit")))
								str.setCharAt(12,'1');
						}
						else {
							// DDR
							if (Utils.closeTo(memTcl, 2.0))
								str.replace(4,7,"010");
							else if (Utils.closeTo(memTcl, 3.0))
								str.replace(4,7,"110");
							else if (Utils.closeTo(memTcl, 1.5))
								str.replace(4,7,"101");
							else if (Utils.closeTo(memTcl, 2.5))
								str.replace(4,7,"011");
							else
								throw new RuntimeException("Unknown latency " + memTcl);
						}
						// Plain DDR writes only burst length, burst type and CAS latency (2, 3,
						// 1.5 or 2.5); its write recovery field and bit 12 stay 0.
						break;
					case DDR3:
						// DDR3 uses only indexes 0 and 1 for burst length: 8, 4 or on the fly.
						// Latencies 5 to 10 and write recovery 5, 6, 7, 8, 10 and 12 follow. DDR3
						// with burst 8, sequential, latency 7, write recovery 8 and mem_dll_pch
						// other than fast exit gives 48 + 2048 = 2096.
						if(memBl.equalsIgnoreCase("8"))
							str.replace(0,2,"00");
						else if(memBl.equalsIgnoreCase("4"))
							str.replace(0,2,"01");
						else if(memBl.equalsIgnoreCase("on the fly"))
							str.replace(0,2,"10");
						else
							throw new RuntimeException("unknown burst length " + memBl);

						if (memBtype.equalsIgnoreCase("interleaved"))
							str.setCharAt(3,'1');

						if (Utils.closeTo(memTcl, 5.0))
							str.replace(4,7,"100");
						else if (Utils.closeTo(memTcl, 6.0))
							str.replace(4,7,"010");
						else if (Utils.closeTo(memTcl, 7.0))
							str.replace(4,7,"110");
						else if (Utils.closeTo(memTcl, 8.0))
							str.replace(4,7,"001");
						else if (Utils.closeTo(memTcl, 9.0))
							str.replace(4,7,"101");
						else if (Utils.closeTo(memTcl, 10.0))
							str.replace(4,7,"011");
						else
							throw new RuntimeException("Unknown latency " + memTcl);

						switch(memTwrCk) {
							case 5: 	str.replace(9,12,"100"); break;
							case 6: 	str.replace(9,12,"010");break;
							case 7: 	str.replace(9,12,"110"); break;
							case 8: 	str.replace(9,12,"001"); break;
							case 10: 	str.replace(9,12,"101");break;
							case 12:	str.replace(9,12,"011");break;
							default:
								throw new RuntimeException("Unsupported value of MEM_IF_TWR_CK : " + memTwrCk);
						}

						if (memDllPch.equalsIgnoreCase("fast exit"))
							str.setCharAt(12,'1');
						break;
					default:
						// other memory types leave the register at zero
						break;
				}
				// Every replace writes as many characters as it removes, so the buffer keeps 17
				// characters and the parsed value is at most 131071, which always fits in an int.
				return Integer.parseInt(str.reverse().toString(), 2);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_mr_1", Integer.class) {
			@Override
			public Integer getValue() {
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				String memDllEn = (String)getModule().getValue("mem_dll_en", String.class);
				String memAtcl = getModule().getValueString("mem_atcl");
				boolean memIfDqsnEn = (Boolean)getModule().getValue("mem_if_dqsn_en", Boolean.class);
				String memRttNom = getModule().getValueString("mem_rtt_nom");
				String memDrvImpedance = (String)getModule().getValue("mem_drv_impedance", String.class);
				String memOdt = getModule().getValueString("mem_odt");
				String memDrvStr = getModule().getValueString("mem_drv_str");

				StringBuffer str = new StringBuffer("00000000000000000");

				switch(memoryType) {
					case DDR2: case DDR:
						// common setting
						if(memDllEn.equalsIgnoreCase("no")) str.setCharAt(0,'1');
						if(memDrvStr.equalsIgnoreCase("normal")) str.setCharAt(1,'0');
						else if(memDrvStr.equalsIgnoreCase("reduced")) str.setCharAt(1,'1');
						else throw new RuntimeException("Unrecognized mem_drv_str_ value " + memDrvStr);

						// Only DDR2 goes on to ODT in bits 2 and 6, bit 10 and the additive
						// latency in bits 3 to 5; plain DDR stops after bits 0 and 1.
						if (memoryType == EMemoryType.DDR2) {
							// DDR2
							if(memOdt.equalsIgnoreCase("disabled")) {
								// The ODT labels map to bit pairs: disabled sets neither, 50 both,
								// 75 only bit 2 and 150 only bit 6. DDR2 with mem_dll_en yes,
								// normal drive, ODT 50, mem_if_dqsn_en true and additive latency
								// disabled gives 4 + 64 = 68.
								str.setCharAt(2,'0'); str.setCharAt(6,'0');
							}
							else if(memOdt.equalsIgnoreCase("50")) {
								str.setCharAt(2,'1'); str.setCharAt(6,'1');
							}
							else if(memOdt.equalsIgnoreCase("75")) {
								str.setCharAt(2,'1'); str.setCharAt(6,'0');
							}
							else if(memOdt.equalsIgnoreCase("150")) {
								str.setCharAt(2,'0'); str.setCharAt(6,'1');
							}
							else throw new RuntimeException("Unrecognized mem_odt_ value " + memOdt);

							// bit 10 disables the complementary strobe
							if(!memIfDqsnEn) str.setCharAt(10,'1');

							// For DDR2 the additive latency is matched as disabled or the plain
							// numbers 1 to 6, written lowest bit first into indexes 3 to 5, so 3
							// writes 110 and contributes 8 + 16 = 24; other text throws.
							if (memAtcl.equalsIgnoreCase("disabled"))
								str.replace(3,6,"000");
							else if (memAtcl.equalsIgnoreCase("1"))
								str.replace(3,6,"100");
							else if (memAtcl.equalsIgnoreCase("2"))
								str.replace(3,6,"010");
							else if (memAtcl.equalsIgnoreCase("3"))
								str.replace(3,6,"110");
							else if (memAtcl.equalsIgnoreCase("4"))
								str.replace(3,6,"001");
							else if (memAtcl.equalsIgnoreCase("5"))
								str.replace(3,6,"101");
							else if (memAtcl.equalsIgnoreCase("6"))
								str.replace(3,6,"011");
							else
								throw new RuntimeException("Unsupported value of mem_atcl : " + memAtcl);
						}
						break;
					case DDR3:
						// DDR3 bit 0 follows mem_dll_en as for DDR2. Drive impedance is compared
						// exactly and case-sensitively: RZQ/7 sets bit 1, the reserved RZQ/6 label
						// leaves it clear, and anything else throws.
						if (memDllEn.equalsIgnoreCase("no"))
							str.setCharAt(0,'1');
						if (memDrvImpedance.equals("RZQ/6 (Reserved)")) {
							// Reserved for future use
						} else if (memDrvImpedance.equals("RZQ/7")) {
							str.setCharAt(1,'1');
						} else {
							throw new RuntimeException("Unexpected value of mem_drv_impedance : \"" + memDrvImpedance + "\"");
						}

						// DDR3 additive latency uses indexes 3 and 4 with the labels disabled, CL
						// - 1 and CL - 2, the same labels mem_atcl_ck accepts; CL - 1 sets bit 3
						// (8) and CL - 2 sets bit 4 (16).
						if (memAtcl.equalsIgnoreCase("disabled"))
							str.replace(3,5,"00");
						else if (memAtcl.equalsIgnoreCase("CL - 1"))
							str.replace(3,5,"10");
						else if (memAtcl.equalsIgnoreCase("CL - 2"))
							str.replace(3,5,"01");
						else
							throw new RuntimeException("Unsupported value of mem_atcl : " + memAtcl);

						// rtt_nom is spread over bits 2, 6 and 9: RZQ/4 sets bit 2, RZQ/2 bit 6,
						// RZQ/6 bits 2 and 6, RZQ/12 bit 9 and RZQ/8 bits 2 and 9. ODT Disabled
						// clears all three, and any other label throws.
						if(memRttNom.equalsIgnoreCase("ODT Disabled")) {
							str.setCharAt(2,'0');
							str.setCharAt(6,'0');
							str.setCharAt(9,'0');
						}
						else if(memRttNom.equalsIgnoreCase("RZQ/4")) {
							str.setCharAt(2,'1');
							str.setCharAt(6,'0');
							str.setCharAt(9,'0');
						}
						else if(memRttNom.equalsIgnoreCase("RZQ/2")) {
							str.setCharAt(2,'0');
							str.setCharAt(6,'1');
							str.setCharAt(9,'0');
						}
						else if(memRttNom.equalsIgnoreCase("RZQ/6")) {
							str.setCharAt(2,'1');
							str.setCharAt(6,'1');
							str.setCharAt(9,'0');
						}
						else if(memRttNom.equalsIgnoreCase("RZQ/12")) {
							str.setCharAt(2,'0');
							str.setCharAt(6,'0');
							str.setCharAt(9,'1');
						}
						else if(memRttNom.equalsIgnoreCase("RZQ/8")) {
							str.setCharAt(2,'1');
							str.setCharAt(6,'0');
							str.setCharAt(9,'1');
						}
						else
							throw new RuntimeException("Unsupported value of rtt_nom " + memRttNom);
						break;
					default:
						// other memory types leave the register at zero
						break;
				}

				// QDR and other types fall through with every character still 0, so this returns 0
				// for them.
				return Integer.parseInt(str.reverse().toString(), 2);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_mr_2", Integer.class) {
			@Override
			public Integer getValue() {
				// Only DDR3 fills this register; every other memory type returns 0.
				StringBuffer str = new StringBuffer("00000000000000000");
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				if (memoryType == EMemoryType.DDR3)
				{
					Double memWtcl = (Double)getModule().getValue("mem_wtcl", Double.class);
					// mem_wtcl 5 to 8 go into indexes 3 to 5, so 6 sets bit 3 and contributes 8.
					// Values are matched with Utils.closeTo, and anything else throws.
					if (Utils.closeTo(memWtcl, 5.0))
						str.replace(3,6,"000");
					else if (Utils.closeTo(memWtcl, 6.0))
						str.replace(3,6,"100");
					else if (Utils.closeTo(memWtcl, 7.0))
						str.replace(3,6,"010");
					else if (Utils.closeTo(memWtcl, 8.0))
						str.replace(3,6,"110");
					else
						throw new RuntimeException("Unsupported value of mem_wtcl : " + memWtcl);


					String memPasr = getModule().getValueString("mem_pasr");
					// mem_pasr is matched against eight exact labels, ignoring case but not
					// spacing, so the space before a brace counts. Full Array leaves bits 0 to 2
					// clear and Eighth Array{BA[2:0]=111} sets all three.
					if (memPasr.equalsIgnoreCase("Full Array"))
						str.replace(0,3,"000");
					else if (memPasr.equalsIgnoreCase("Half array {BA[2:0]=000,001,010,011}"))
						str.replace(0,3,"100");
					else if (memPasr.equalsIgnoreCase("Quarter Array {BA[2:0]=000,001}"))
						str.replace(0,3,"010");
					else if (memPasr.equalsIgnoreCase("Eighth array {BA[2:0]=000}"))
						str.replace(0,3,"110");
					else if (memPasr.equalsIgnoreCase("Three Quarters Array {BA[2:0]=010,011,100,101,110,111}"))
						str.replace(0,3,"001");
					else if (memPasr.equalsIgnoreCase("Half Array {BA[2:0]=100,101,110,111}"))
						str.replace(0,3,"101");
					else if (memPasr.equalsIgnoreCase("Quarter Array{BA[2:0]=110,111}"))
						str.replace(0,3,"011");
					else if (memPasr.equalsIgnoreCase("Eighth Array{BA[2:0]=111}"))
						str.replace(0,3,"111");
					else
						throw new RuntimeException("Unsupported value of mem_pasr : " + memPasr);

					// Only extended sets bit 7; any other mem_srtr value leaves it clear without
					// error.
					if (getModule().getValueString("mem_srtr").equalsIgnoreCase("extended"))
						str.setCharAt(7,'1');


					String memAsrm = getModule().getValueString("mem_asrm");
					// Manual SR Reference (SRT) clears bit 6 and ASR enable (Optional) sets it;
					// other text throws.
					if (memAsrm.equalsIgnoreCase("Manual SR Reference (SRT)"))
						str.setCharAt(6,'0');
					else if (memAsrm.equalsIgnoreCase("ASR enable (Optional)"))
						str.setCharAt(6,'1');
					else
						throw new RuntimeException("Unsupported value of mem_asrm : " + memAsrm);

					String memRttWr = getModule().getValueString("mem_rtt_wr");
					// Dynamic ODT off, RZQ/4 and RZQ/2 give 0, 512 and 1024 through indexes 9 and
					// 10. DDR3 with mem_wtcl 6, Full Array, mem_srtr not extended, manual SR and
					// dynamic ODT off yields 8.
					if (memRttWr.equalsIgnoreCase("Dynamic ODT off"))
						str.replace(9,11,"00");
					else if (memRttWr.equalsIgnoreCase("RZQ/4"))
						str.replace(9,11,"10");
					else if (memRttWr.equalsIgnoreCase("RZQ/2"))
						str.replace(9,11,"01");
					else
						throw new RuntimeException("Unsupported value of mem_rtt_wr : " + memRttWr);
				}
				return Integer.parseInt(str.reverse().toString(), 2);
			}
		});

		addParameter(new DerivedParameter<Integer>("mem_if_mr_3", Integer.class) {
			@Override
			public Integer getValue() {
				StringBuffer str = new StringBuffer("00000000000000000");
				EMemoryType memoryType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				if (memoryType == EMemoryType.DDR3)
				{
					String memMprLoc = getModule().getValueString("mem_mpr_loc");
					// DDR3 mem_mpr_loc fills bits 0 and 1: predefined pattern gives 0, ODTS
					// readout gives 3, and anything else throws.
					if (memMprLoc.equalsIgnoreCase("predefined pattern"))
						str.replace(0,2,"00");
					else if (memMprLoc.equalsIgnoreCase("ODTS readout"))
						str.replace(0,2,"11");
					else
						throw new RuntimeException("Unsupported value of mem_mpr_loc : " + memMprLoc);

					String memMprOper = getModule().getValueString("mem_mpr_oper");
					// mem_mpr_oper sets bit 2 only for Dataflow from MPR, and unlike the location
					// an unknown value is ignored instead of throwing. ODTS readout with dataflow
					// gives 3 + 4 = 7.
					if (memMprOper.equalsIgnoreCase("Normal DRAM Operations"))
						str.setCharAt(2,'0');
					else if (memMprOper.equalsIgnoreCase("Dataflow from MPR"))
						str.setCharAt(2,'1');
				}
				return Integer.parseInt(str.reverse().toString(), 2);
			}
		});
		addParameter(new DerivedParameter<Boolean>("levelling", Boolean.class) {
			@Override
			public Boolean getValue() {
				String chipOrDimm = (String)getModule().getValue("chip_or_dimm", String.class);
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( (String)getModule().getValue("family", String.class) );
				// True only for DDR3 whose chip_or_dimm label contains DIMM, on any family except
				// ARRIAII. The substring test is case-sensitive and both Unbuffered DIMM and
				// Registered DIMM pass it, while Discrete Device gives false.
				if (EMemoryType.fromString(getModule().getValueString("mem_if_memtype")).equals(EMemoryType.DDR3)
						 && (chipOrDimm.indexOf("DIMM") != -1)
						 && (family != IDeviceFamily.EDeviceFamily.ARRIAII))
					return true;
				else
					return false;
			}
		});
		addParameter(new DerivedParameter<Boolean>("invert_postamble_clk", Boolean.class) {
			@Override
			public Boolean getValue() {
				boolean invert = false;
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );

				// The STRATIXIII group sets true and the other listed families false. There is no
				// default, so an unlisted family also returns false instead of throwing.
				switch (family) {
				case STRATIXIII:
				case STRATIXIV:
				case HARDCOPYIII:
                case HARDCOPYIV:
					invert = true;
					break;
				case STRATIXII:
				case CYCLONEIII:
				case TARPON:
				case STINGRAY:
				case STRATIXIIGX:
				case STRATIXIIGXLITE:
				case HARDCOPYII:
					invert = false;
					break;
				case ARRIAII:
					invert = false;
					break;

				}
				return invert;
			}
		});
		addParameter(new DerivedParameter<Boolean>("invert_addr_cmd_txfr_clk", Boolean.class) {
			@Override
			public Boolean getValue() {
				Integer ac_phase = (Integer)getModule().getValue("ac_phase", Integer.class);
				boolean invert = false;
				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );

				switch (family) {
				case STRATIXIII:
				case STRATIXIV:
				case HARDCOPYIII:
                case HARDCOPYIV:
					// For the STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV group the clock is
					// inverted for phases below 270, so 0, 90 and 180 give true and 270 gives
					// false; other families keep false.
					invert = (ac_phase < 270);
					break;
				default:
					break;
				}
				return invert;
			}
		});
		addParameter(new DerivedParameter<Integer>("familygroup_id", Integer.class) {
			@Override
			public Integer getValue() {
				int familygroup_id = 0;

				IDeviceFamily.EDeviceFamily	family = Utils.deviceFamilyFromAnything( Utils.paramS(getModule(), "family") );
				
				// The ids are not in listing order: the STRATIXII group is 1, CYCLONEIII, TARPON
				// and STINGRAY are 2, STRATIXIII and HARDCOPYIII 3, ARRIAII 4, and STRATIXIV and
				// HARDCOPYIV 5. Any other family throws.
				switch (family)
				{
	             	case STRATIXII:
	            	case STRATIXIIGX:
	            	case STRATIXIIGXLITE:
	            	case HARDCOPYII:
	            		familygroup_id = 1; break;
	            	case CYCLONEIII:
	            	case TARPON:
	            	case STINGRAY:
	            		familygroup_id = 2; break;
	            	case ARRIAII:
	            		familygroup_id = 4; break;
	            	case STRATIXIII:
	            	case HARDCOPYIII:
	            		familygroup_id = 3; break;
	            	case STRATIXIV:
	            	case HARDCOPYIV:
	            		familygroup_id = 5; break;
	                default:
	                    throw new RuntimeException("Invalid device family: " + family.toString());
	            }
				return familygroup_id;
			}});
		// The dss_ values here are constants except dss_tinit_tck and dss_tinit_rst, which follow
		// other parameters.
		addParameter(new DerivedParameter("dss_reduce_sim_time", Integer.class, 1));
		addParameter(new DerivedParameter("dss_capabilities", Integer.class, 0));
		addParameter(new DerivedParameter<Integer>("dss_tinit_tck", Integer.class) {
			@Override
			public Integer getValue() {
				// Mirrors mem_if_tinit_ck, so reading it also runs the PLL setup calculation
				// behind that value.
				return (Integer)getModule().getValue("mem_if_tinit_ck",Integer.class);
			}
		});
		addParameter(new DerivedParameter<Integer>("dss_tinit_rst", Integer.class) {
			@Override
			public Integer getValue() {
				// Microseconds times 1e-6 give seconds and MHz times 1e6 give hertz, so the
				// product is a cycle count at the local clock, rounded up: 0.25 us at 166.666 MHz
				// is about 41.67 and becomes 42.
				return ((int) Math.ceil(((Double)getModule().getValue("dss_tinit_rst_us", Double.class) * 1.0E-6) *
						(Double)getModule().getValue("local_if_clk_mhz", Double.class) *
						1.0E6));

			}
		});
		addParameter(new DerivedParameter("dss_cal_base_addr", Integer.class, 0));
		addParameter(new DerivedParameter("dbg_a_width", Integer.class, 13));
		addParameter(new DerivedParameter<String>("write_deskew_mode", String.class) {
			@Override
			public String getValue() {
				// variables
				String result = "none";
				
				// get current params
				IDeviceFamily.ESpeedGrade grade = Utils.speedGradeFromString( Utils.paramS(getModule(), "speed_grade") );
				double mem_fmax = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
				
				// check ddr type
				EMemoryType tmp = EMemoryType.fromString((getModule().getValueString("mem_if_memtype")));
				// Non-DDR3 types return none before the speed grade is used. For DDR3, SG_2 above
				// 400 MHz gives dynamic and SG_2 at or below 400 MHz static; SG_3, SG_4 and SG_4L
				// give static and other grades none.
				if(tmp.equals(EMemoryType.DDR3) == false)
				{
					return "none";
				}

				// compute
				switch(grade)
				{
				case SG_2:
					if(mem_fmax > 400)
					{	result = "dynamic"; }
					else
					{ result = "static"; }
					break;
				case SG_3:
					result = "static";
					break;
				case SG_4:
					result = "static";
					break;
				case SG_4L:
					result = "static";
					break;
				default:
					result = "none";
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<String>("read_deskew_mode", String.class) {
			@Override
			public String getValue() {
				// variables
				String result = "none";
				
				// get current params
				IDeviceFamily.ESpeedGrade grade = Utils.speedGradeFromString( Utils.paramS(getModule(), "speed_grade") );
				double mem_fmax = (Double)getModule().getValue("mem_if_clk_mhz", Double.class);
				
				// check ddr type
				EMemoryType tmp = EMemoryType.fromString((getModule().getValueString("mem_if_memtype")));
				// The only result other than none is dynamic, for DDR3 at SG_2 above 400 MHz;
				// exactly 400 MHz, or any other grade, gives none.
				if(tmp.equals(EMemoryType.DDR3) == false)
				{
					return "none";
				}

				// compute
				switch(grade)
				{
				case SG_2:
					if(mem_fmax > 400)
					{
						result = "dynamic";
					}
					else
					{
						result = "none";
					}
					break;
				case SG_3:
					result = "none";
					break;
				case SG_4:
					result = "none";
					break;
				case SG_4L:
					result = "none";
					break;
				default:
					result = "none";
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_t10", Integer.class) {
			@Override
			public Integer getValue() {
				// Each of these seven parameters calls Utils.calcWriteDeskewConfiguration
				// separately and keeps one field, so reading all seven computes the configuration
				// seven times.
				return Utils.calcWriteDeskewConfiguration( getModule() ).T10;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_hc_t10", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).HC_T10;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_t9ni", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).T9NI;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_hc_t9ni", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).HC_T9NI;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_t9i", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).T9I;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_hc_t9i", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).HC_T9I;
			}
		});
		addParameter(new DerivedParameter<Integer>("write_deskew_range", Integer.class) {
			@Override
			public Integer getValue() {
				return Utils.calcWriteDeskewConfiguration( getModule() ).WDSK_RANGE;
			}
		});
		addParameter(new DerivedParameter<Boolean>("enable_extra_reporting", Boolean.class) {
			@Override
			public Boolean getValue() {
				// The module is cast to NewXModel to reach its readINI, so a module of another
				// class would make the cast throw ClassCastException. Every INI-backed parameter
				// below uses the same cast.
				NewXModel xmodel = (NewXModel)getModule();
				return xmodel.readINI.isEnableExtraReporting();
			}
		});
		addParameter(new DerivedParameter<Boolean>("new_timing_analysis_flow_in_gui", Boolean.class) {
			@Override
			public Boolean getValue() {
				NewXModel xmodel = (NewXModel)getModule();
				// Passes the INI flag through unchanged, without the family and memory-type
				// conditions that new_timing_analysis_flow adds.
				if (xmodel.readINI.isNewTimingAnalysisFlow())
					return true;
				else
					return false;
			}
		});
		addParameter(new DerivedParameter<Boolean>("new_timing_analysis_flow", Boolean.class) {
			@Override
			public Boolean getValue() {
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// The flow is on in two cases: STRATIXIV, ARRIAII or HARDCOPYIV with DDR2 or DDR3
				// when the general INI flag is set, or STINGRAY with DDR or DDR2 when its own INI
				// flag is set. Every other combination returns false, and most default timing and
				// board values below then stay at fixed numbers.
				if ((family == IDeviceFamily.EDeviceFamily.STRATIXIV || family == IDeviceFamily.EDeviceFamily.ARRIAII ||
						family == IDeviceFamily.EDeviceFamily.HARDCOPYIV) &&
						(type.equals(EMemoryType.DDR2) || type.equals(EMemoryType.DDR3))) {
					NewXModel xmodel = (NewXModel)getModule();
					if (xmodel.readINI.isNewTimingAnalysisFlow()) {
						return true;
					}
				}
				if (family == IDeviceFamily.EDeviceFamily.STINGRAY) {
					NewXModel xmodel = (NewXModel)getModule();
					if (xmodel.readINI.isNewTimingAnalysisFlowStingray() &&
							(type.equals(EMemoryType.DDR) || type.equals(EMemoryType.DDR2))) {
						return true;
					}
				}
				return false;
			}
		});
		// flexible timing requires the new timing analysis flow, a family other than HardCopy IV and the INI flag
		addParameter(new DerivedParameter<Boolean>("flexible_timing", Boolean.class) {
			@Override
			public Boolean getValue() {
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
				// new_timing_analysis_flow can be true for HARDCOPYIV, so that family is excluded
				// explicitly before the INI flag is consulted.
				if (((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class)) && (family != IDeviceFamily.EDeviceFamily.HARDCOPYIV)) {
					NewXModel xmodel = (NewXModel)getModule();
					if (xmodel.readINI.isFlexibleTiming()) {
						return true;
					}
				}
				return false;
			}
		});

		addParameter(new DerivedParameter<Boolean>("memory_pessimism_removal", Boolean.class) {
			@Override
			public Boolean getValue() {
				// Requires both the new timing analysis flow and the module's pessimism-removal
				// INI flag; either one false gives false.
				if ((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class)) {
					NewXModel xmodel = (NewXModel)getModule();
					if (xmodel.readINI.isMemoryPessimismRemovalEnabled()) {
						return true;
					}
				}
				return false;
			}
		});
		
		// board settings tab is enabled only with the new timing analysis flow
		// on families other than HardCopy IV
		addParameter(new DerivedParameter<Boolean>("board_settings_tab_enabled", Boolean.class) {
			@Override
			public Boolean getValue() {
				IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
				// Computed as a single boolean expression; unlike flexible_timing it consults no
				// INI flag beyond the ones inside new_timing_analysis_flow.
				return (((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class)) && (family != IDeviceFamily.EDeviceFamily.HARDCOPYIV));
			}
		});
		
		addParameter(new DerivedParameter<String>("rank_configuration", String.class) {
			@Override
			public String getValue() {
				String result;
				boolean isRegisteredDimm = getModule().getValueString("chip_or_dimm").equalsIgnoreCase("Registered DIMM");
				int csWidth = (Integer)getModule().getValue("mem_if_cs_width", Integer.class);
				// One chip select is Single. Two chip selects on a registered DIMM give Single
				// when each rank has more than one chip select and Dual - 1 slot otherwise; other
				// parts use num_slots_or_devices. Any other width, including 4, gives Dual - 1
				// slot for registered DIMMs and Quad - 2 slot otherwise.
				if (csWidth == 1) {
				    result = "Single";
				} else if (csWidth == 2) {
				    if (isRegisteredDimm) {
				        if ((Integer)getModule().getValue("mem_if_cs_per_rank", Integer.class) > 1) {
				            result = "Single";
				        } else {
				            result = "Dual - 1 slot";
				        }
				    } else {
				        // The slot count is compared as the exact string 1, not as a number, so
				        // any other text gives Dual - 2 slot.
				        if (((String)getModule().getValue("num_slots_or_devices", String.class)).equals("1")) {
				            result = "Dual - 1 slot";
				        } else {
				            result = "Dual - 2 slot";
				        }
				    }
				} else {
					if (isRegisteredDimm) {
						result = "Dual - 1 slot";
					} else {
						result = "Quad - 2 slot";
					}
				}
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Double>("default_ck_ckn_slew_rate", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 2;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Without the new flow the result stays 2. With it, family and memory type
					// select one of five groups: STRATIXIV or HARDCOPYIV DDR3 split by registered
					// DIMM, STRATIXIV or HARDCOPYIV DDR2, and ARRIAII DDR3 or DDR2.
					// rank_configuration then picks the entry, and any other family or type, such
					// as STINGRAY, keeps 2.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
														 ) &&
														 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
							 					       || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
							 					       ) &&
							 						   type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
		 						         || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
		 						     	 ) &&
		 								 type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII)  && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 1.28; }
						else if(isDual1Slot) 	{ result = 1.38; }
						else if(isDual2Slot) 	{ result = 1.28; }
						else if(isQuad2Slot) 	{ result = 1.38; }
					}
					else if(isStratixDDR3Registered)
					{
						// rank_configuration gives registered DIMMs only Single or Dual - 1 slot,
						// so those two entries cover the registered DDR3 group.
						if(isSingle) 	{ result = 1.42; }
						else if(isDual1Slot)	{ result = 1.42; }
					}
					else if(isStratixDDR2)
					{
						// The DDR2 group does not split on registered DIMMs, so a registered DDR2
						// design uses the same four entries.
						if(isSingle)  	{ result = 2; }
						else if(isDual1Slot)	{ result = 2.27; }
						else if(isDual2Slot)	{ result = 2.27; }
						else if(isQuad2Slot)	{ result = 2.27; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle) 	{ result = 4.8526; }
						else if(isDual1Slot)	{ result = 4.95; }
						else if(isDual2Slot)	{ result = 4.85; }
						else if(isQuad2Slot)	{ result = 4.95; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  { result = 2; }
						else if(isDual1Slot)	{ result = 2.07; }
						else if(isDual2Slot)	{ result = 2.0; }
						else if(isQuad2Slot)	{ result = 2.37; }
					}
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_addr_cmd_slew_rate", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 1.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Same classification as default_ck_ckn_slew_rate, starting from 1.0;
					// combinations outside the five groups, or a rank configuration with no entry,
					// keep 1.0.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 3.51; }
						else if(isDual1Slot) 	{ result = 2.98; }
						else if(isDual2Slot) 	{ result = 2.97; }
						else if(isQuad2Slot) 	{ result = 2.49; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 2.34; }
						else if(isDual1Slot)	{ result = 1.6; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 1; }
						else if(isDual1Slot)	{ result = 1; }
						else if(isDual2Slot)	{ result = 0.89; }
						else if(isQuad2Slot)	{ result = 0.7; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 3.47014; }
						else if(isDual1Slot)	{ result = 2.94; }
						else if(isDual2Slot)	{ result = 2.93; }
						else if(isQuad2Slot)	{ result = 2.45; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 1; }
						else if(isDual1Slot)  	{ result = 0.87; }
						else if(isDual2Slot)  	{ result = 0.81; }
						else if(isQuad2Slot)  	{ result = 0.65; }
					}
					
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_dqs_dqsn_slew_rate", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 2.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Same five-group classification, starting from 2.0.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 3.87; }
						else if(isDual1Slot) 	{ result = 2.99; }
						else if(isDual2Slot) 	{ result = 3.24; }
						else if(isQuad2Slot) 	{ result = 2.36; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 3.87; }
						else if(isDual1Slot)	{ result = 2.99; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 4.35; }
						else if(isDual1Slot)	{ result = 1.89; }
						else if(isDual2Slot)	{ result = 4.24; }
						else if(isQuad2Slot)	{ result = 0.93; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle) 	{ result = 4.10276; }
						else if(isDual1Slot)	{ result = 3.22; }
						else if(isDual2Slot)	{ result = 3.47; }
						else if(isQuad2Slot)	{ result = 2.59; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 4.23; }
						else if(isDual1Slot)  	{ result = 1.9; }
						else if(isDual2Slot)  	{ result = 2.83; }
						else if(isQuad2Slot)  	{ result = 1.19; }
					}
					
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_dq_slew_rate", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 1.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Same classification, starting from 1.0. These are defaults; delta_tDS_ps and
					// delta_tDH_ps read dq_slew_rate and dqs_dqsn_slew_rate instead.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
													  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
													  ) &&
													  type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
														   || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
														   ) &&
														   type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 1.56; }
						else if(isDual1Slot) 	{ result = 1.18; }
						else if(isDual2Slot) 	{ result = 1.18; }
						else if(isQuad2Slot) 	{ result = 0.93; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 1.56; }
						else if(isDual1Slot)	{ result = 1.18; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle)  	{ result = 1.39; }
						else if(isDual1Slot)  	{ result = 1.41; }
						else if(isDual2Slot)  	{ result = 1.6; }
						else if(isQuad2Slot)  	{ result = 0.74; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 1.75041; }
						else if(isDual1Slot)  	{ result = 1.37; }
						else if(isDual2Slot)  	{ result = 1.37; }
						else if(isQuad2Slot)  	{ result = 1.11; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 1.63; }
						else if(isDual1Slot)  	{ result = 1.19; }
						else if(isDual2Slot)  	{ result = 1.33; }
						else if(isQuad2Slot)  	{ result = 0.86; }
					}
					
				}
				
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Double>("default_isi_addresscmd_setup", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// The ISI defaults start at 0.0 and use the same five groups. A Single rank
					// configuration gives 0.0 in every group, so only multi-rank setups add a
					// nonzero amount.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						// The ARRIAII DDR3 and DDR2 rows below hold identical values.
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot) 	{ result = 0.713; }
						else if(isDual2Slot) 	{ result = 1.773; }
						else if(isQuad2Slot) 	{ result = 1.7; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.046; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.0; }
						else if(isDual2Slot)	{ result = 0.1; }
						else if(isQuad2Slot)	{ result = 0.154; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.028; }
						else if(isDual2Slot)	{ result = 0.064; }
						else if(isQuad2Slot)	{ result = 0.093; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)  	{ result = 0.028; }
						else if(isDual2Slot)  	{ result = 0.064; }
						else if(isQuad2Slot)  	{ result = 0.093; }
					}
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_isi_addresscmd_hold", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Differs from the setup defaults only in the unregistered STRATIXIV or
					// HARDCOPYIV DDR3 row; the registered DDR3, DDR2 and ARRIAII rows repeat the
					// setup values.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
									  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
									  ) &&
									  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot) 	{ result = 0.013; }
						else if(isDual2Slot) 	{ result = 0.008; }
						else if(isQuad2Slot) 	{ result = 0.254; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.046; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.0; }
						else if(isDual2Slot)	{ result = 0.1; }
						else if(isQuad2Slot)	{ result = 0.154; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.028; }
						else if(isDual2Slot)	{ result = 0.064; }
						else if(isQuad2Slot)	{ result = 0.093; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)  	{ result = 0.028; }
						else if(isDual2Slot)  	{ result = 0.064; }
						else if(isQuad2Slot)  	{ result = 0.093; }
					}
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_isi_DQ", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// Same structure as the address and command defaults; the two ARRIAII rows
					// again share their values.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot) 	{ result = 0.049; }
						else if(isDual2Slot) 	{ result = 0.029; }
						else if(isQuad2Slot) 	{ result = 0.08; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.049; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.006; }
						else if(isDual2Slot)	{ result = 0.0; }
						else if(isQuad2Slot)	{ result = 0.003; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.038; }
						else if(isDual2Slot)	{ result = 0.082; }
						else if(isQuad2Slot)	{ result = 0.105; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)  	{ result = 0.038; }
						else if(isDual2Slot)  	{ result = 0.082; }
						else if(isQuad2Slot)  	{ result = 0.105; }
					}
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_isi_DQS", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// For ARRIAII every rank configuration gives 0.0, as does a Single
					// configuration in any group.
					IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String)getModule().getValue("family", String.class));
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					String dimmType = getModule().getValueString("chip_or_dimm");
					String rankConfig = getModule().getValueString("rank_configuration");
					
					// cases
					boolean isRegisteredDimm = dimmType.equalsIgnoreCase("Registered DIMM");
					boolean isSingle = rankConfig.equalsIgnoreCase("Single");
					boolean isDual1Slot = rankConfig.equalsIgnoreCase("Dual - 1 slot");
					boolean isDual2Slot = rankConfig.equalsIgnoreCase("Dual - 2 slot");
					boolean isQuad2Slot = rankConfig.equalsIgnoreCase("Quad - 2 slot");
					
					boolean isStratixDDR3Unregistered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
								  						 || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
								  						 ) &&
								  						 type.equals(EMemoryType.DDR3) && !isRegisteredDimm;
					boolean isStratixDDR3Registered = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										               || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										               ) &&
										               type.equals(EMemoryType.DDR3) && isRegisteredDimm;
					boolean isStratixDDR2 = (   family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV)
										  || family.equals(IDeviceFamily.EDeviceFamily.HARDCOPYIV)
										  ) &&
										  type.equals(EMemoryType.DDR2);
					boolean isArriaDDR3 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR3);
					boolean isArriaDDR2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && type.equals(EMemoryType.DDR2);
					
					if(isStratixDDR3Unregistered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot) 	{ result = 0.003; }
						else if(isDual2Slot) 	{ result = 0.0; }
						else if(isQuad2Slot) 	{ result = 0.006; }
					}
					else if(isStratixDDR3Registered)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.003; }
					}
					else if(isStratixDDR2)
					{
						if(isSingle) 	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.007; }
						else if(isDual2Slot)	{ result = 0.001; }
						else if(isQuad2Slot)	{ result = 0.127; }
					}
					else if(isArriaDDR3)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)	{ result = 0.0; }
						else if(isDual2Slot)	{ result = 0.0; }
						else if(isQuad2Slot)	{ result = 0.0; }
					}
					else if(isArriaDDR2)
					{
						if(isSingle)  	{ result = 0.0; }
						else if(isDual1Slot)  	{ result = 0.0; }
						else if(isDual2Slot)  	{ result = 0.0; }
						else if(isQuad2Slot)  	{ result = 0.0; }
					}
				}
				
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Integer>("tIS_base_ps", Integer.class) {
			@Override
			public Integer getValue() {
				// initialize
				int result = 0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// Reads mem_fmax rather than mem_if_clk_mhz, and matches it within 1 MHz against
				// 400, 533.333, 666.667 and 800 for DDR3 and 200, 266.667, 333.333 and 400 for
				// DDR2. Any other frequency or type, including DDR, leaves 0; default_t_IS uses
				// mem_tisa_ps for DDR instead.
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 200;
					}
					else if(mem_fmax_are_equal(mem_fmax, 533.333))
					{
						result = 125;
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667))
					{
						result = 65;
					}
					else if(mem_fmax_are_equal(mem_fmax, 800))
					{
						result = 45;
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200))
					{
						result = 350;
					}
					else if(mem_fmax_are_equal(mem_fmax, 266.667))
					{
						result = 250;
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333))
					{
						result = 200;
					}
					else if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 175;
					}
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<Integer>("tIH_base_ps", Integer.class) {
			@Override
			public Integer getValue() {
				// initialize
				int result = 0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// Same frequency matching as tIS_base_ps, with 0 for unmatched frequencies and
				// types.
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 275;
					}
					else if(mem_fmax_are_equal(mem_fmax, 533.333))
					{
						result = 200;
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667))
					{
						result = 140;
					}
					else if(mem_fmax_are_equal(mem_fmax, 800))
					{
						result = 120;
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200))
					{
						result = 475;
					}
					else if(mem_fmax_are_equal(mem_fmax, 266.667))
					{
						result = 375;
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333))
					{
						result = 275;
					}
					else if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 250;
					}
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<Integer>("tDS_base_ps", Integer.class) {
			@Override
			public Integer getValue() {
				// initialize
				int result = 0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// Same frequency matching as tIS_base_ps, with 0 for unmatched frequencies and
				// types.
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 75;
					}
					else if(mem_fmax_are_equal(mem_fmax, 533.333))
					{
						result = 25;
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667))
					{
						result = 30;
					}
					else if(mem_fmax_are_equal(mem_fmax, 800))
					{
						result = 10;
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200))
					{
						result = 150;
					}
					else if(mem_fmax_are_equal(mem_fmax, 266.667))
					{
						result = 100;
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333))
					{
						result = 100;
					}
					else if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 50;
					}
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<Integer>("tDH_base_ps", Integer.class) {
			@Override
			public Integer getValue() {
				// initialize
				int result = 0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// Same frequency matching as tIS_base_ps, with 0 for unmatched frequencies and
				// types.
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 150;
					}
					else if(mem_fmax_are_equal(mem_fmax, 533.333))
					{
						result = 100;
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667))
					{
						result = 65;
					}
					else if(mem_fmax_are_equal(mem_fmax, 800))
					{
						result = 45;
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200))
					{
						result = 275;
					}
					else if(mem_fmax_are_equal(mem_fmax, 266.667))
					{
						result = 225;
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333))
					{
						result = 175;
					}
					else if(mem_fmax_are_equal(mem_fmax, 400))
					{
						result = 125;
					}
				}
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Double>("delta_tIS_ps", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				// These read the user-set ck_ckn_slew_rate and addr_cmd_slew_rate, not the
				// default_ values above. Each table's rows follow x_axis, the address and command
				// slew rate, and its columns follow y_axis, the clock slew rate, both in
				// descending order as lookup_from_table expects.
				double ck_ckn_slew_rate = (Double)getModule().getValue("ck_ckn_slew_rate", Double.class);
				double addr_cmd_slew_rate = (Double)getModule().getValue("addr_cmd_slew_rate", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
					double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
					double[][] table =	  {{88.0,		88.0,		88.0,		96.0,		104.0,		112.0,		120.0,		128.0},
							   			   {59.0,		59.0,		59.0,		67.0,		75.0,		83.0,		91.0,		99.0},
							   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		32.0,		40.0},
							   			   {-2.0,		-2.0,		-2.0,		6.0,		14.0,		22.0,		30.0,		38.0},
							   			   {-6.0,		-6.0,		-6.0,		2.0,		10.0,		18.0,		26.0,		34.0},
							   			   {-11.0,		-11.0,		-11.0,		-3.0,		5.0,		13.0,		21.0,		29.0},
							   			   {-17.0,		-17.0,		-17.0,		-9.0,		-1.0,		7.0,		15.0,		23.0},
							   			   {-35.0,		-35.0,		-35.0,		-27.0,		-19.0,		-11.0,		-2.0,		5.0},
							   			   {-62.0,		-62.0,		-62.0,		-54.0,		-46.0,		-38.0,		-30.0,		-22.0}
							   			   };
					// An address and command slew of 1.0 with a clock slew of 2.0 lies on the grid
					// and gives 0.0; at 0.95 and 2.0 the point falls halfway between the 0.0 and
					// -2.0 entries and interpolates to -1.0.
					result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					// DDR2 picks one of two tables by speed bin, matched within 1 MHz; a DDR2
					// mem_fmax outside 200, 266.667, 333.333 and 400 leaves the result at 0.0.
					if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
					{
						double[] x_axis = { 4.0, 3.5, 3.0, 2.5, 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.25, 0.2, 0.15, 0.1 };
						double[] y_axis = { 2.0, 1.5, 1.0 };
						double[][] table =	  {{187.0,		217.0,		247.0},
								   			   {179.0,		209.0,		239.0},
								   			   {167.0,		197.0,		227.0},
								   			   {150.0,		180.0,		210.0},
								   			   {125.0,		155.0,		185.0},
								   			   {83.0,		113.0,		143.0},
								   			   {0.0,		30.0,		60.0},
								   			   {-11.0,		19.0,		49.0},
								   			   {-25.0,		5.0,		35.0},
								   			   {-43.0,	 	-13.0,		17.0},
								   			   {-67.0,	 	-37.0,		-7.0},
								   			   {-110.0,  	-80.0,		-50.0},
								   			   {-175.0,		-145.0,		-115.0},
								   			   {-285.0,		-255.0,		-225.0},
								   			   {-350.0,		-320.0,		-290.0},
								   			   {-525.0,		-495.0,		-465.0},
								   			   {-800.0,		-770.0,		-740.0},
								   			   {-1450.0,	-1420.0,	-1390.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
					{
						double[] x_axis = { 4.0, 3.5, 3.0, 2.5, 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.25, 0.2, 0.15, 0.1 };
						double[] y_axis = { 2.0, 1.5, 1.0 };
						double[][] table =	  {{150.0,		180.0,		210.0},
								   			   {143.0,		173.0,		203.0},
								   			   {133.0,		163.0,		193.0},
								   			   {120.0,		150.0,		180.0},
								   			   {100.0,		130.0,		160.0},
								   			   {67.0,		97.0,		127.0},
								   			   {0.0,		30.0,		60.0},
								   			   {-5.0,		25.0,		55.0},
								   			   {-13.0,		17.0,		47.0},
								   			   {-22.0,	 	8.0,		38.0},
								   			   {-34.0,		-4.0,		26.0},
								   			   {-60.0,  	-30.0,		0.0},
								   			   {-100.0,		-70.0,		-40.0},
								   			   {-168.0,		-138.0,		-108.0},
								   			   {-200.0,		-170.0,		-140.0},
								   			   {-325.0,		-295.0,		-265.0},
								   			   {-517.0,		-487.0,		-457.0},
								   			   {-1000.0,	-970.0,		-940.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
					}
				
				}
				else if(type.equals(EMemoryType.DDR))
				{
					// DDR has one small table whose two clock columns are equal, so only the
					// address and command slew rate changes the result; 0.45 interpolates between
					// 0.0 and 50.0 to 25.0.
					double[] x_axis = { 0.5, 0.4, 0.3 };
					double[] y_axis = { 1.0, 0.5 };
					double[][] table =	  {{0.0,		0.0},
							   			   {50.0,		50.0},
							   			   {100.0,		100.0}
							   			  };
					result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
				}
				
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Double>("delta_tIH_ps", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				// Same inputs and axes as delta_tIS_ps. The two DDR2 speed-bin tables hold
				// identical values, and the DDR table is all zeros, so DDR gives 0.0 at any slew
				// rate.
				double ck_ckn_slew_rate = (Double)getModule().getValue("ck_ckn_slew_rate", Double.class);
				double addr_cmd_slew_rate = (Double)getModule().getValue("addr_cmd_slew_rate", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
					double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
					double[][] table =	  {{50.0,		50.0,		50.0,		58.0,		66.0,		74.0,		84.0,		100.0},
							   			   {34.0,		34.0,		34.0,		42.0,		50.0,		58.0,		68.0,		84.0},
							   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		34.0,		50.0},
							   			   {-4.0,		-4.0,		-4.0,		4.0,		12.0,		20.0,		30.0,		46.0},
							   			   {-10.0,		-10.0,		-10.0,		-2.0,		6.0,		14.0,		24.0,		40.0},
							   			   {-16.0,		-16.0,		-16.0,		-8.0,		0.0,		8.0,		18.0,		34.0},
							   			   {-26.0,		-26.0,		-26.0,		-18.0,		-10.0,		-2.0,		8.0,		24.0},
							   			   {-40.0,		-40.0,		-40.0,		-32.0,		-24.0,		-16.0,		-6.0,		10.0},
							   			   {-60.0,		-60.0,		-60.0,		-52.0,		-44.0,		-36.0,		-26.0,		-10.0}
							   			   };
					result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
					{
						double[] x_axis = { 4.0, 3.5, 3.0, 2.5, 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.25, 0.2, 0.15, 0.1 };
						double[] y_axis = { 2.0, 1.5, 1.0 };
						
						double[][] table =	  {{94.0,		124.0,		154.0},
								   			   {89.0,		119.0,		149.0},
								   			   {83.0,		113.0,		143.0},
								   			   {75.0,		105.0,		135.0},
								   			   {45.0,		75.0,		105.0},
								   			   {21.0,		51.0,		81.0},
								   			   {0.0,		30.0,		60.0},
								   			   {-14.0,		16.0,		46.0},
								   			   {-31.0,		-1.0,		29.0},
								   			   {-54.0,	 	-24.0,		6.0},
								   			   {-83.0,		-53.0,		-23.0},
								   			   {-125.0,  	-95.0,		-65.0},
								   			   {-188.0,		-158.0,		-128.0},
								   			   {-292.0,		-262.0,		-232.0},
								   			   {-375.0,		-345.0,		-315.0},
								   			   {-500.0,		-470.0,		-440.0},
								   			   {-708.0,		-678.0,		-648.0},
								   			   {-1125.0,	-1095.0,	-1065.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
					{
						double[] x_axis = { 4.0, 3.5, 3.0, 2.5, 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.25, 0.2, 0.15, 0.1 };
						double[] y_axis = { 2.0, 1.5, 1.0 };
						
						double[][] table =	  {{94.0,		124.0,		154.0},
								   			   {89.0,		119.0,		149.0},
								   			   {83.0,		113.0,		143.0},
								   			   {75.0,		105.0,		135.0},
								   			   {45.0,		75.0,		105.0},
								   			   {21.0,		51.0,		81.0},
								   			   {0.0,		30.0,		60.0},
								   			   {-14.0,		16.0,		46.0},
								   			   {-31.0,		-1.0,		29.0},
								   			   {-54.0,	 	-24.0,		6.0},
								   			   {-83.0,		-53.0,		-23.0},
								   			   {-125.0,		-95.0,		-65.0},
								   			   {-188.0,		-158.0,		-128.0},
								   			   {-292.0,		-262.0,		-232.0},
								   			   {-375.0,		-345.0,		-315.0},
								   			   {-500.0,		-470.0,		-440.0},
								   			   {-708.0,		-678.0,		-648.0},
								   			   {-1125.0,	-1095.0,	-1065.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
						
					}
				}
				else if(type.equals(EMemoryType.DDR))
				{
					double[] x_axis = { 0.5, 0.4, 0.3 };
					double[] y_axis = { 1.0, 0.5 };
					double[][] table =	  {{0.0,		0.0},
							   			   {0.0,		0.0},
							   			   {0.0,		0.0}
							   			  };
					result = lookup_from_table(x_axis, y_axis, table, addr_cmd_slew_rate, ck_ckn_slew_rate);
				}
				
				return result;
			}
		});
		
		addParameter(new DerivedParameter<Double>("delta_tDS_ps", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				// These read the user-set DQ and DQS slew rates, with DQ as the row axis and DQS
				// as the column axis. DDR3 and DDR2 each have two speed-bin tables, and a
				// frequency matching no bin leaves 0.0.
				double dqs_dqsn_slew_rate = (Double)getModule().getValue("dqs_dqsn_slew_rate", Double.class);
				double dq_slew_rate = (Double)getModule().getValue("dq_slew_rate", Double.class);
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400) || mem_fmax_are_equal(mem_fmax, 533.333))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
						double[][] table =	  {{88.0,		88.0,		88.0,		88.0,		88.0,		88.0,		88.0,		88.0},
								   			   {59.0,		59.0,		59.0,		67.0,		67.0,		67.0,		67.0,		67.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		22.0,		26.0,		29.0},
								   			   {-2.0,		-2.0,		-2.0,		6.0,		14.0,		22.0,		26.0,		29.0},
								   			   {-6.0,		-6.0,		-6.0,		2.0,		10.0,		18.0,		26.0,		29.0},
								   			   {-6.0,		-6.0,		-6.0,		-3.0,		5.0,		13.0,		21.0,		29.0},
								   			   {-6.0,		-6.0,		-6.0,		-3.0,		-1.0,		7.0,		15.0,		23.0},
								   			   {-11.0,		-11.0,		-11.0,		-11.0,		-11.0,		-11.0,		-2.0,		5.0},
								   			   {-30.0,		-30.0,		-30.0,		-30.0,		-30.0,		-30.0,		-30.0,		-22.0}
								   			   };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667) || mem_fmax_are_equal(mem_fmax, 800))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
						double[][] table =	  {{75.0,		75.0,		75.0,		75.0,		75.0,		75.0,		75.0,		75.0},
								   			   {50.0,		50.0,		50.0,		58.0,		58.0,		58.0,		58.0,		58.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		32.0,		40.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		32.0,		40.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		32.0,		40.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		24.0,		32.0,		40.0},
								   			   {0.0,		0.0,		0.0,		8.0,		15.0,		23.0,		31.0,		39.0},
								   			   {0.0,		0.0,		0.0,		8.0,		14.0,		14.0,		22.0,		30.0},
								   			   {0.0,		0.0,		0.0,		7.0,		7.0,		7.0,		7.0,		15.0}
								   			   };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						// The DDR2 tables have nine DQS columns down to 0.8, one more than DDR3,
						// so lookup_from_table clamps the DQS slew rate to 0.8 rather than 1.0 at
						// the low end.
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0, 0.8 };
						double[][] table =	  {{125.0,		125.0,		125.0,		125.0,		125.0,		125.0,		125.0,		125.0,		125.0},
								   			   {83.0,		83.0,		83.0,		95.0,		95.0,		95.0,		95.0,		95.0,		95.0},
								   			   {0.0,		0.0,		0.0,		12.0,		24.0,		25.0,		25.0,		25.0,		25.0},
								   			   {-11.0,		-11.0,		-11.0,		1.0,		13.0,		25.0,		25.0,		25.0,		25.0},
								   			   {-25.0,		-25.0,		-25.0,		-13.0,		-1.0,		11.0,		23.0,		23.0,		23.0},
								   			   {-31.0,		-31.0,		-31.0,		-31.0,		-19.0,		-7.0,		5.0,		17.0,		17.0},
								   			   {-43.0,		-43.0,		-43.0,		-43.0,		-43.0,		-31.0,		-19.0,		-7.0,		5.0},
								   			   {-74.0,		-74.0,		-74.0,		-74.0,		-74.0,		-74.0,		-62.0,		-50.0,		-38.0},
								   			   {-127.0,		-127.0,		-127.0,		-127.0,		-127.0,		-127.0,		-127.0,		-115.0,		-103.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0, 0.8 };
						double[][] table =	  {{100.0,		100.0,		100.0,		100.0,		100.0,		100.0,		100.0,		100.0,		100.0},
								   			   {67.0,		67.0,		67.0,		79.0,		79.0,		79.0,		79.0,		79.0,		79.0},
								   			   {0.0,		0.0,		0.0,		12.0,		24.0,		31.0,		35.0,		38.0,		38.0},
								   			   {-5.0,		-5.0,		-5.0,		7.0,		19.0,		31.0,		35.0,		38.0,		38.0},
								   			   {-13.0,		-13.0,		-13.0,		-1.0,		11.0,		23.0,		35.0,		38.0,		38.0},
								   			   {-13.0,		-13.0,		-13.0,		-10.0,		2.0,		14.0,		26.0,		38.0,		38.0},
								   			   {-13.0,		-13.0,		-13.0,		-10.0,		-10.0,		2.0,		14.0,		26.0,		38.0},
								   			   {-24.0,		-24.0,		-24.0,		-24.0,		-24.0,		-24.0,		-12.0,		0.0,		12.0},
								   			   {-52.0,		-52.0,		-52.0,		-52.0,		-52.0,		-52.0,		-52.0,		-40.0,		-28.0}
								   			   };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
				}
				else if(type.equals(EMemoryType.DDR))
				{
					double[] x_axis = { 0.5, 0.4, 0.3 };
					double[] y_axis = { 1.0, 0.5 };
					double[][] table =	  {{0.0,		0.0},
							   			   {75.0,		75.0},
							   			   {150.0,		150.0}
							   			  };
					result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
				}
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("delta_tDH_ps", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// get params
				EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
				// Within each of DDR3 and DDR2 both speed-bin tables hold the same values, so once
				// mem_fmax matches a bin only the memory type and the slew rates decide the
				// result.
				double dqs_dqsn_slew_rate = (Double)getModule().getValue("dqs_dqsn_slew_rate", Double.class);
				double dq_slew_rate = (Double)getModule().getValue("dq_slew_rate", Double.class);
				
				
				if(type.equals(EMemoryType.DDR3))
				{
					if(mem_fmax_are_equal(mem_fmax, 400) || mem_fmax_are_equal(mem_fmax, 533.333))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
						double[][] table =	  {{50.0,		50.0,		50.0,		50.0,		50.0,		50.0,		50.0,		50.0},
								   			   {34.0,		34.0,		34.0,		42.0,		42.0,		42.0,		42.0,		42.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		20.0,		24.0,		34.0},
								   			   {-4.0,		-4.0,		-4.0,		4.0,		12.0,		20.0,		24.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-2.0,		6.0,		14.0,		24.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-8.0,		0.0,		8.0,		18.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-10.0,		-10.0,		-2.0,		8.0,		24.0},
								   			   {-16.0,		-16.0,		-16.0,		-16.0,		-16.0,		-16.0,		-6.0,		10.0},
								   			   {-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-10.0}
								   			   };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 666.667) || mem_fmax_are_equal(mem_fmax, 800))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0 };
						double[][] table =	  {{50.0,		50.0,		50.0,		50.0,		50.0,		50.0,		50.0,		50.0},
								   			   {34.0,		34.0,		34.0,		42.0,		42.0,		42.0,		42.0,		42.0},
								   			   {0.0,		0.0,		0.0,		8.0,		16.0,		20.0,		24.0,		34.0},
								   			   {-4.0,		-4.0,		-4.0,		4.0,		12.0,		20.0,		24.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-2.0,		6.0,		14.0,		24.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-8.0,		0.0,		8.0,		18.0,		34.0},
								   			   {-10.0,		-10.0,		-10.0,		-10.0,		-10.0,		-2.0,		8.0,		24.0},
								   			   {-16.0,		-16.0,		-16.0,		-16.0,		-16.0,		-16.0,		-6.0,		10.0},
								   			   {-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-26.0,		-10.0}
								   			   };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
				}
				else if(type.equals(EMemoryType.DDR2))
				{
					if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0, 0.8 };
						double[][] table =	  {{45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0},
								   			   {21.0,		21.0,		21.0,		33.0,		33.0,		33.0,		33.0,		33.0,		33.0},
								   			   {0.0,		0.0,		0.0,		12.0,		24.0,		24.0,		24.0,		24.0,		24.0},
								   			   {-14.0,		-14.0,		-14.0,		-2.0,		10.0,		22.0,		22.0,		22.0,		22.0},
								   			   {-31.0,		-31.0,		-31.0,		-19.0,		-7.0,		5.0,		17.0,		17.0,		17.0},
								   			   {-42.0,		-42.0,		-42.0,		-42.0,		-30.0,		-18.0,		-6.0,		6.0,		6.0},
								   			   {-59.0,		-59.0,		-59.0,		-59.0,		-59.0,		-47.0,		-35.0,		-23.0,		-11.0},
								   			   {-89.0,		-89.0,		-89.0,		-89.0,		-89.0,		-89.0,		-77.0,		-65.0,		-53.0},
								   			   {-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-128.0,		-116.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
					}
					else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
					{
						double[] x_axis = { 2.0, 1.5, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4 };
						double[] y_axis = { 4.0, 3.0, 2.0, 1.8, 1.6, 1.4, 1.2, 1.0, 0.8 };
						double[][] table =	  {{45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0,		45.0},
								   			   {21.0,		21.0,		21.0,		33.0,		33.0,		33.0,		33.0,		33.0,		33.0},
								   			   {0.0,		0.0,		0.0,		12.0,		24.0,		24.0,		24.0,		24.0,		24.0},
								   			   {-14.0,		-14.0,		-14.0,		-2.0,		10.0,		22.0,		22.0,		22.0,		22.0},
								   			   {-31.0,		-31.0,		-31.0,		-19.0,		-7.0,		5.0,		17.0,		17.0,		17.0},
								   			   {-42.0,		-42.0,		-42.0,		-42.0,		-30.0,		-18.0,		-6.0,		6.0,		6.0},
								   			   {-59.0,		-59.0,		-59.0,		-59.0,		-59.0,		-47.0,		-35.0,		-23.0,		-11.0},
								   			   {-89.0,		-89.0,		-89.0,		-89.0,		-89.0,		-89.0,		-77.0,		-65.0,		-53.0},
								   			   {-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-140.0,		-128.0,		-116.0}
								   			 };
						result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
						
					}
				}
				else if(type.equals(EMemoryType.DDR))
				{
					double[] x_axis = { 0.5, 0.4, 0.3 };
					double[] y_axis = { 1.0, 0.5 };
					double[][] table =	  {{0.0,		0.0},
							   			   {75.0,		75.0},
							   			   {150.0,		150.0}
							   			  };
					result = lookup_from_table(x_axis, y_axis, table, dq_slew_rate, dqs_dqsn_slew_rate);
				}
				return result;
			}
		});		
		
		addParameter(new DerivedParameter<Double>("default_t_IS", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// With the new flow the result adds the base time in ps divided by 1e3, the
				// slew-rate delta in ps divided by 1e3, and a per-type sigma divided by the
				// address and command slew rate. DDR3 at 400 MHz with slews of 1.0 and 2.0 gives
				// 0.2 + 0.0 + 0.175 = 0.375. Without the new flow it is mem_tisa_ps / 1e3.
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// get params
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
					
					double t_IS_sigma = 0.0;
					
					if(type.equals(EMemoryType.DDR3))
					{
						t_IS_sigma = 0.175;
					}
					else if(type.equals(EMemoryType.DDR2))
					{
						// DDR2 sigma depends on the speed bin and stays 0.0 for other DDR2
						// frequencies; DDR keeps 0.0 as well.
						if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
						{
							t_IS_sigma = 0.25;
						}
						else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
						{
							t_IS_sigma = 0.2;
						}
					}
					
					double base_value = 0;
					// DDR has no tIS_base_ps entry, so its base comes from mem_tisa_ps even in the
					// new flow.
					if(type.equals(EMemoryType.DDR))
					{
						base_value = (Integer)getModule().getValue("mem_tisa_ps", Integer.class);
					}
					else
					{
						base_value = (Integer)getModule().getValue("tIS_base_ps", Integer.class);
					}
					
					result = 	(
								 (base_value / 1e3) + ((Double)getModule().getValue("delta_tIS_ps", Double.class) / 1e3) +
								 (t_IS_sigma / (Double)getModule().getValue("addr_cmd_slew_rate", Double.class))
								);
				}
				else
				{
					result = ((Integer)getModule().getValue("mem_tisa_ps", Integer.class) / 1e3);
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_t_IH", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// Same structure as default_t_IS with hold values; the DDR2 sigma here is 0.125 at
				// any frequency, and DDR again uses mem_tiha_ps as its base.
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// get params
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
					
					double t_IH_sigma = 0.0;
					
					if(type.equals(EMemoryType.DDR3))
					{
						t_IH_sigma = 0.1;
					}
					else if(type.equals(EMemoryType.DDR2))
					{
						t_IH_sigma = 0.125;
					}
							
					double base_value = 0;
					if(type.equals(EMemoryType.DDR))
					{
						base_value = (Integer)getModule().getValue("mem_tiha_ps", Integer.class);
					}
					else
					{
						base_value = (Integer)getModule().getValue("tIH_base_ps", Integer.class);
					}
					
					result = 	(
								 (base_value / 1e3) + ((Double)getModule().getValue("delta_tIH_ps", Double.class) / 1e3) +
								 (t_IH_sigma / (Double)getModule().getValue("addr_cmd_slew_rate", Double.class))
								);
				}
				else
				{
					result = ((Integer)getModule().getValue("mem_tiha_ps", Integer.class) / 1e3);
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_t_DS", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// The data setup default divides its sigma by dq_slew_rate rather than the address
				// and command slew rate, and DDR uses mem_tdsa_ps as its base.
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// get params
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
					
					double t_DS_sigma = 0.0;
					
					if(type.equals(EMemoryType.DDR3))
					{
						t_DS_sigma = 0.175;
					}
					else if(type.equals(EMemoryType.DDR2))
					{
						if(mem_fmax_are_equal(mem_fmax, 200) || mem_fmax_are_equal(mem_fmax, 266.667))
						{
							t_DS_sigma = 0.25;
						}
						else if(mem_fmax_are_equal(mem_fmax, 333.333) || mem_fmax_are_equal(mem_fmax, 400))
						{
							t_DS_sigma = 0.2;
						}
					}
							
					double base_value = 0;
					if(type.equals(EMemoryType.DDR))
					{
						base_value = (Integer)getModule().getValue("mem_tdsa_ps", Integer.class);
					}
					else
					{
						base_value = (Integer)getModule().getValue("tDS_base_ps", Integer.class);
					}
					
					result = 	(
								 (base_value / 1e3) + ((Double)getModule().getValue("delta_tDS_ps", Double.class) / 1e3) +
								 (t_DS_sigma / (Double)getModule().getValue("dq_slew_rate", Double.class))
								);
				}
				else
				{
					result = ((Integer)getModule().getValue("mem_tdsa_ps", Integer.class) / 1e3);
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Double>("default_t_DH", Double.class) {
			@Override
			public Double getValue() {
				// initialize
				double result = 0.0;
				
				// Data hold mirrors default_t_IH with tDH_base_ps, delta_tDH_ps and dq_slew_rate;
				// DDR uses mem_tdha_ps.
				if((Boolean)getModule().getValue("new_timing_analysis_flow", Boolean.class))
				{
					// get params
					EMemoryType type = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
					double mem_fmax = (Double)getModule().getValue("mem_fmax", Double.class);
					
					double t_DH_sigma = 0.0;
					
					if(type.equals(EMemoryType.DDR3))
					{
						t_DH_sigma = 0.1;
					}
					else if(type.equals(EMemoryType.DDR2))
					{
						t_DH_sigma = 0.125;
					}
							
					double base_value = 0;
					if(type.equals(EMemoryType.DDR))
					{
						base_value = (Integer)getModule().getValue("mem_tdha_ps", Integer.class);
					}
					else
					{
						base_value = (Integer)getModule().getValue("tDH_base_ps", Integer.class);
					}
					
					result = 	(
								 (base_value / 1e3) + ((Double)getModule().getValue("delta_tDH_ps", Double.class) / 1e3) +
								 (t_DH_sigma / (Double)getModule().getValue("dq_slew_rate", Double.class))
								);
				}
				else
				{
					result = ((Integer)getModule().getValue("mem_tdha_ps", Integer.class) / 1e3);
				}
				
				return result;
			}
		});
		addParameter(new DerivedParameter<Boolean>("force_postamble_report", Boolean.class) {
			@Override
			public Boolean getValue() {
				NewXModel xmodel = (NewXModel)getModule();
				// Passes the module's INI flag through as a Boolean.
				if (xmodel.readINI.isForcePostambleReport())
					return true;
				else
					return false;
			}
		});

		addParameter(new DerivedParameter<String>("rdimm_config_bits", String.class) {
			@Override
			public String getValue() {
				// DDR3 concatenates the 16 register control words, the last one leftmost
				String rcw = "";
				EMemoryType memoryType = EMemoryType.fromString( getModule().getValueString("mem_if_memtype") );
				// Prepending puts register_control_word_0 rightmost. The result's length is
				// whatever the sixteen strings add up to; no padding or length check is applied.
				if (memoryType.equals(EMemoryType.DDR3))
				{
					for (int i=0; i<16; i++)
						rcw = getModule().getValueString("register_control_word_"+i) + rcw;
				}
				else
				{
					// Other memory types get a fixed string of 64 zero characters.
					rcw = "0000000000000000000000000000000000000000000000000000000000000000";
				}
				return rcw;
			}
		});

		addParameter(new DerivedParameter<Integer>("bank_info_width", Integer.class) {

			@Override
			public Integer getValue() {
				Integer csWidth = (Integer)getModule().getValue("mem_if_cs_width",Integer.class);
				Integer memIfBankaddrWidth = (Integer)getModule().getValue("mem_if_bankaddr_width",Integer.class);
				Integer memIfRowaddrWidth = (Integer)getModule().getValue("mem_if_rowaddr_width",Integer.class);
				
				// Chip selects times 2 to the bank-address width times the row-address width: 1
				// chip select, 3 bank bits and 14 row bits give 8 * 14 = 112. Math.pow returns a
				// double, so the product is cast back to int.
				return (int) (csWidth * (Math.pow(2, memIfBankaddrWidth) * memIfRowaddrWidth));
			}});
		addParameter(new DerivedParameter<Integer>("bank_open_width", Integer.class) {

			@Override
			public Integer getValue() {
				Integer csWidth = (Integer)getModule().getValue("mem_if_cs_width",Integer.class);
				Integer memIfBankaddrWidth = (Integer)getModule().getValue("mem_if_bankaddr_width",Integer.class);
				
				// Chip selects times the bank count: 2 chip selects with 3 bank bits give 16.
				return (int) (csWidth * Math.pow(2, memIfBankaddrWidth));
			}});
		addParameter(new DerivedParameter<Integer>("mem_if_rd_to_wr_turnaround_oct", Integer.class) {
			@Override
			public Integer getValue() {
				Integer result = 0;
				EMemoryType memType = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
				// Outside DDRx mode the result stays 0; in DDRx mode DDR and DDR2 give 3, DDR3
				// gives 2 and other types 0.
				if(LocalInterfaceSettings.isDDRxMode( getModule() )) {
					switch (memType) {
						case DDR2	: result = 3; break;
						case DDR	: result = 3; break;
						case DDR3	: result = 2; break;
						default		: result = 0; break;
					}
				}
				return result;
			}
		});
	}
	
	/** Calculates the PLL setup for the current parameters.
	 * @return the setup, or null if the PLL cannot be synthesized
	 */
	private PllSetup calcPLLSetup() {
		// Gathers family, speed grade and the two clock periods, then asks the shared PllManager
		// for a setup. The speed grade is the first character of the speed_grade text parsed as a
		// number, so text starting with 6 gives 6, while a non-digit first character throws
		// NumberFormatException, which is not caught here.
		IDeviceFamily.EDeviceFamily	family     = Utils.deviceFamilyFromAnything( Utils.paramS(getIModule(), "family") );
		int speedGrade = Integer.valueOf(String.valueOf(Utils.paramS(getIModule(), "speed_grade").charAt(0)));
		// 1e6 divided by MHz gives the period in ps as an unrounded double, unlike mem_if_clk_ps:
		// 400 MHz gives 2500.0 and 333.333 MHz about 3000.003.
		double pllRefPeriod = 1e6 / Utils.paramD(getIModule(), "pll_ref_clk_mhz");
		double memClockPeriod = 1e6 / Utils.paramD(getIModule(), "mem_if_clk_mhz");
		PllManager.PllType pllType = GenUtils.getPLLTypeFromFamily(family);
		// When WorkArounds reports this condition, grades below 6 on CYCLONEIII, TARPON or
		// STINGRAY are raised by 3 before the PLL lookup, so a grade of 3 is passed as 6.
		if (WorkArounds.speedGradeParameterRangeWrongForC3()) {
			if (speedGrade < 6 && (   family == IDeviceFamily.EDeviceFamily.CYCLONEIII
					|| family == IDeviceFamily.EDeviceFamily.TARPON
					|| family == IDeviceFamily.EDeviceFamily.STINGRAY	
					)) {
				// adjust the speed grade to be in range
				speedGrade = speedGrade + 3;
			}
		}
		try {
			long startTime = -System.currentTimeMillis();
			// Only PllSynthesisError is turned into null. Callers treat null as a PLL that cannot
			// be built: mem_if_tinit_ck falls back to the nominal period and pll_steps_per_cycle
			// returns 0. Any other exception propagates.
			PllSetup setup = pllManager.getSetup(
					family,
					speedGrade,
					pllType,
					pllRefPeriod,
					memClockPeriod);
			startTime = startTime + System.currentTimeMillis();
			return setup;
		} catch (PllSynthesisError e) {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.torrazo.entityinterfaces.IElementParameters#validate(com.torrazo.entityinterfaces.message.IMessageLogger)
	 */
	@Override
	public boolean validate(IMessageLogger log) {
		// Checks run in sequence; each failure logs its own error and clears ret, so one call can
		// report several problems. The registered-DIMM checks apply only when the element class is
		// not named altmemphy, a registered DIMM is in use and the interface is not in DDRx mode.
		boolean ret = true;
		boolean ddrxMode = LocalInterfaceSettings.isDDRxMode(module);
		EMemoryType memoryType = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
		// The INI permission is tested first; when it is false reg_dimm is not read, so an
		// unrecognized chip_or_dimm label cannot throw from here.
		boolean registeredDimm = ini.isDDR3RDIMMAllowed() && ((Boolean)module.getValue("reg_dimm",Boolean.class)).booleanValue();
		String mem_odt = module.getValueString("mem_odt");
		if (!module.getElementClass().getName().equals("altmemphy") && registeredDimm && !ddrxMode) {
			if (memoryType==EMemoryType.DDR3) {
				Utils.error(log,module, "Registered DIMM interface is not supported in DDR3 High Performance controller architecture.");
				ret = false;
			}
			// ODT must be Disabled for registered DIMMs in this mode for any memory type, while
			// the DDR3 error above fires whatever the ODT setting.
			if (!mem_odt.equalsIgnoreCase("Disabled")) {
				Utils.error(log,module, "Memory On-die Termination is not supported for Registered DIMM interfaces. Click \"Modify Parameters\" in \"Memory Settings\" page to change the parameter accordingly.");
				ret = false;
			}
		}
		// Reading pll_steps_per_cycle runs calcPLLSetup once, and the success branch calls it
		// again to report the achieved frequency, so a passing validation performs two PLL
		// lookups.
		int pllStepsPerCycle = ((Integer)module.getValue("pll_steps_per_cycle", Integer.class)).intValue();
		if (pllStepsPerCycle == 0) {
			Utils.error(log,module,"The given combination of PLL input and output cannot be synthesized.");
			ret = false;
		} else if (pllStepsPerCycle < minPLLStepsPerCycle()) {
			Utils.error(log,module,"The given combination of PLL input and output frequencies result in an unsuitable PLL setup with only " + pllStepsPerCycle + " phase steps in a cycle. The minimum required phase steps in a cycle is " + minPLLStepsPerCycle() + ".");
			ret = false;
		} else {
			PllSetup setup = calcPLLSetup();
			if (setup != null) {
				// The formatter prints exactly one decimal place with no grouping, using the
				// default locale's decimal separator.
				NumberFormat format = NumberFormat.getInstance();
				format.setMinimumFractionDigits(1);
				format.setMaximumFractionDigits(1);
				format.setMaximumIntegerDigits(Integer.MAX_VALUE);
				format.setMinimumIntegerDigits(1);
				format.setGroupingUsed(false);
				// outputPeriod is in ps, so 1e6 divided by it is MHz: 2500 ps gives 400.0 and 3003
				// ps gives 333.0 once formatted.
				double achievableClockFrequency = 1000000d / setup.outputPeriod;
				Utils.info(log,module,"The PLL will be generated with Memory clock frequency " + format.format(achievableClockFrequency) + " MHz and " + pllStepsPerCycle + " phase steps per cycle");
			}
		}
		
		return ret;
	}

	/**
	 * 48 for CYCLONEIII, TARPON and STINGRAY, 16 for the other listed families, and a
	 * RuntimeException naming any unlisted family. validate compares pll_steps_per_cycle against
	 * this and calls it a second time to build its error message.
	 */
	public int minPLLStepsPerCycle() {
		IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
        switch (family) {
            case CYCLONEIII:
            case TARPON:
            case STINGRAY:
            	return 48;
            case STRATIXIII:
            case STRATIXIV:
            case HARDCOPYIII:
            case HARDCOPYIV:
            	return 16;
            case ARRIAII:
                                return 16;
            case STRATIXII:
            case STRATIXIIGX:
            case STRATIXIIGXLITE:
            case HARDCOPYII:
            	return 16;
            default:
                throw new RuntimeException("unknown device family:" + family);
        }
	}
	
	/**
	 * Bilinear lookup in a table indexed as table[x index][y index]. Both axes must be descending,
	 * with at least two entries each. x and y are first clamped into the axis range, so slew rates
	 * beyond either end take the edge values instead of extrapolating. The result is exact at grid
	 * points and linear between them along each axis.
	 */
	protected double lookup_from_table(double[] x_axis, double[] y_axis, double[][] table, double x, double y)
	{
		double result = 0.0;
		
		// adjust
		if(x > x_axis[0])
		{
			x = x_axis[0];
		}
		else if(x < x_axis[x_axis.length - 1])
		{
			x = x_axis[x_axis.length - 1];
		}
		
		if(y > y_axis[0])
		{
			y = y_axis[0];
		}
		else if(y < y_axis[y_axis.length - 1])
		{
			y = y_axis[y_axis.length - 1];
		}
		
		// find index x1, y1
		int x1 = 1;
		// The search starts at index 1 and stops at the first axis value below x, or at the last
		// index, so x lies between x_axis[x1 - 1] and x_axis[x1]. On the DDR3 address axis x =
		// 0.95 stops at index 3 (0.9), and x = 1.0 also stops at 3 because it is not greater than
		// the 1.0 at index 2.
		while(x1 < (x_axis.length - 1))
		{
			if(x > x_axis[x1])
			{
				break;
			}
			++x1;
		}
		
		int y1 = 1;
		// The same search on the y axis; a y clamped to the lower edge runs to the last index,
		// pairing the final two columns.
		while(y1 < (y_axis.length - 1))
		{
			if(y > y_axis[y1])
			{
				break;
			}
			++y1;
		}
		
		// find indicies
		// x1 = x1
		// x0 = x1 - 1
		// y1 = y1
		// y0 = y1 - 1
		int x0 = x1 - 1;
		int y0 = y1 - 1;
		
		// find result with bilinear interpolation
		double r1 = bilinear_interpolate(x_axis[x1], x_axis[x0], y_axis[y1], y_axis[y0], table[x1][y1], table[x1][y0], table[x0][y1], table[x0][y0], x, y);
		
		result = r1;
		
		return result;
	}
	
	/**
	 * The argument order puts x1 before x0, and the corner values are named by their axis indexes,
	 * matching the call in lookup_from_table; the x pass yields one value per y column and the y
	 * pass blends them.
	 */
	private double bilinear_interpolate(double x1, double x0, double y1, double y0, double x1y1, double x1y0, double x0y1, double x0y0, double x, double y)
	{
		// interpolate along x axis for each of the two y values
		double x_interp_y1 = linear_interpolate(x1, x0, x1y1, x0y1, x);
		double x_interp_y0 = linear_interpolate(x1, x0, x1y0, x0y0, x);
		
		// interpolate along y axis between the two x interpolations
		return linear_interpolate(y1, y0, x_interp_y1, x_interp_y0, y);
	}
	
	/**
	 * Straight-line interpolation through (x1, y1) and (x0, y0): with x1 = 0.9, x0 = 1.0, y1 = -2
	 * and y0 = 0, x = 0.95 gives -1. Equal x1 and x0 would divide by zero and give NaN or infinity
	 * rather than an exception; the strictly descending axes in this class keep them apart.
	 */
	private double linear_interpolate(double x1, double x0, double y1, double y0, double x)
	{
		// y = y1 + (x - x1) * slope
		return y1 + (x - x1) * (y0 - y1) / (x0 - x1);
	}
	
	/**
	 * Treats frequencies within 1 MHz as equal, so a setting of 533 matches the 533.333 table
	 * entry and 534.3 still does, while 532 is 1.333 away and does not.
	 */
	protected boolean mem_fmax_are_equal(double a, double b)
	{
		double few_mhz = Math.abs(a - b);
		return ( few_mhz <= 1 );
	}
}
