/*
 * Velocity block directive that writes the generic or parameter list for a memory sequencer
 * instance. render first requires a quoted "fast" or "normal" argument. It then reads module
 * parameters under lower-case names, plus the fast-simulation flag stored in the context under
 * KEY_FASTSIM. VHDL output is a generic clause, and any other Hdl value produces Verilog parameter
 * statements; both list the same entries in the same order. Booleans are written as 1 or 0 through
 * boolToInt, and LOCAL_BURST_LEN_BITS is derived from the burst length instead of being read.
 */
package altera.gen.velocity;

import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWInsertSequencerGenerics extends Directive {

	public String getName() {
		return "mw_insert_sequencer_generics";
	}

	public int getType() {
		return BLOCK;
	}

	public boolean render(InternalContextAdapter context, Writer sw, Node node)
			throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		final IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		final IModule module = (IModule) context.get("IModule");
		// The context must hold a Boolean under KEY_FASTSIM; a missing entry unboxes to a
		// NullPointerException before the argument is even checked.
		final boolean fastsim = (Boolean) context.get(KEY_FASTSIM);
		String param_def = "";
		
		// Without an argument node there is no mode to check, so rendering stops with a usage
		// message.
		if (node.jjtGetNumChildren() <= 0)
		{
			throw new ParseErrorException("Incorrect usage of the #mw_insert_sequencer_generics directive. Usage: \n"
					+ "#mw_insert_sequencer_generics (\"<fast or normal>\")\n<line of code>\n#end");
		}

		// The argument's first token is the string literal as written, quotes included.
		String fastsim_token = node.jjtGetChild(0).getFirstToken().toString();
		
		// Cutting the first and last characters drops the quotes, so a quoted normal becomes
		// normal.
		String fastSimType = fastsim_token.substring(1, fastsim_token.length() - 1);
		// The comparison ignores case, so FAST also passes. This only validates the argument; the
		// value written below comes from the context flag.
		if (!fastSimType.equalsIgnoreCase("fast") && !fastSimType.equalsIgnoreCase("normal")) {
			throw new ParseErrorException("Argument of the directive should be set to either fast or normal");
		}
		
		if(hdl == IModuleGenerateHDL.HDLLanguage.VHDL)
		{
			param_def += "generic (\n";
	
			param_def += "CLOCK_INDEX_WIDTH                       : natural   :=  " + Utils.paramI(module, "clock_index_width") + ";\n";
			param_def += "DWIDTH_RATIO                            : natural   :=  " + Utils.paramI(module, "dwidth_ratio") + ";\n";
			param_def += "LOCAL_IF_BURST_LENGTH                   : natural   :=  " + Utils.paramI(module, "local_if_burst_length") + ";\n";
			// Burst lengths of 1 or less keep LOCAL_BURST_LEN_BITS at 1, so log2safe is only
			// called for lengths above 1.
			int localBurstLenBit = 1;
			if (Utils.paramI(module, "local_if_burst_length") > 1)
				localBurstLenBit = Utils.log2safe(Utils.paramI(module, "local_if_burst_length"));
			param_def += "LOCAL_BURST_LEN_BITS                    : natural   :=  " + localBurstLenBit + ";\n";
			param_def += "LOCAL_IF_DWIDTH                         : natural   :=  " + Utils.paramI(module, "local_if_dwidth") + ";\n";
			param_def += "LOCAL_IF_AWIDTH                         : natural   :=  " + Utils.paramI(module, "local_if_awidth") + ";\n";
			// Read as a raw String from the module instead of through Utils, then wrapped in
			// double quotes to form an HDL string literal.
			param_def += "LOCAL_IF_TYPE_AVALON_STR                : string    :=  \"" + (String) module.getValue("local_if_type_avalon_str", String.class) + "\";\n";
			param_def += "PLL_STEPS_PER_CYCLE                     : natural   :=  " + Utils.paramI(module, "pll_steps_per_cycle") + ";\n";
			param_def += "READ_LAT_WIDTH                          : natural   :=  " + Utils.paramI(module, "read_lat_width") + ";\n";
			param_def += "TRAINING_DATA_WIDTH                     : natural   :=  " + Utils.paramI(module, "training_data_width") + ";\n";
			param_def += "RESYNC_CALIBRATION_AND_SETUP_EN         : natural   :=  " + boolToInt(Utils.paramB(module, "resync_calibration_and_setup_en")) + ";\n";
			param_def += "POSTAMBLE_CALIBRATION_AND_SETUP_EN      : natural   :=  " + boolToInt(Utils.paramB(module, "postamble_calibration_and_setup_en")) + ";\n";
			
			param_def += "MIMIC_PATH_TRACKING_EN                  : natural   :=  " + boolToInt(Utils.paramB(module, "mimic_path_tracking_en")) + ";\n";

			// Driven by the context fast-simulation flag: true gives 1, false gives 0.
			param_def += "RESYNC_CALIBRATE_ONLY_ONE_BIT_EN        : natural   :=  " + boolToInt(fastsim) + ";\n";              
			// Last generic, so there is no ';' before the closing ');'.
			param_def += "ENABLE_DEBUG                            : natural   :=  0\n";
	
			param_def += ");";
		} 
		else 
		{
				param_def += "parameter CLOCK_INDEX_WIDTH                              =  " + Utils.paramI(module, "clock_index_width")  + ";\n";
				param_def += "parameter DWIDTH_RATIO                                  =  " + Utils.paramI(module, "dwidth_ratio") + ";\n";
				param_def += "parameter LOCAL_IF_BURST_LENGTH                         =  " + Utils.paramI(module, "local_if_burst_length") + ";\n";
				// Same derivation as the VHDL branch; both branches must keep it identical so the
				// two languages emit equal values.
				int localBurstLenBit = 1;
				if (Utils.paramI(module, "local_if_burst_length") > 1)
					localBurstLenBit = Utils.log2safe(Utils.paramI(module, "local_if_burst_length"));
				param_def += "parameter LOCAL_BURST_LEN_BITS                          =  " + localBurstLenBit + ";\n";
				param_def += "parameter LOCAL_IF_DWIDTH                               =  " + Utils.paramI(module, "local_if_dwidth") + ";\n";
				param_def += "parameter LOCAL_IF_AWIDTH                               =  " + Utils.paramI(module, "local_if_awidth") + ";\n";
				// The [39:0] range is 40 bits, which at 8 bits per Verilog string character fits a
				// five-character value.
				param_def += "parameter [39:0] LOCAL_IF_TYPE_AVALON_STR               =  \"" + (String) module.getValue("local_if_type_avalon_str", String.class) + "\";\n";
				
				param_def += "parameter PLL_STEPS_PER_CYCLE                           =  " + Utils.paramI(module, "pll_steps_per_cycle") + ";\n";
				param_def += "parameter READ_LAT_WIDTH                                =  " + Utils.paramI(module, "read_lat_width") + ";\n";
				param_def += "parameter TRAINING_DATA_WIDTH                           =  " + Utils.paramI(module, "training_data_width") + ";\n";
				param_def += "parameter RESYNC_CALIBRATION_AND_SETUP_EN               =  " + boolToInt(Utils.paramB(module, "resync_calibration_and_setup_en")) + ";\n";
				param_def += "parameter POSTAMBLE_CALIBRATION_AND_SETUP_EN            =  " + boolToInt(Utils.paramB(module, "postamble_calibration_and_setup_en")) + ";\n";
				
				param_def += "parameter MIMIC_PATH_TRACKING_EN                        =  " + boolToInt(Utils.paramB(module, "mimic_path_tracking_en")) + ";\n";

				param_def += "parameter RESYNC_CALIBRATE_ONLY_ONE_BIT_EN              =  " + boolToInt(fastsim) + ";\n";  
				
				// Unlike the VHDL list, every Verilog statement, the last included, ends with ';'.
				param_def += "parameter ENABLE_DEBUG                                  =  0;\n"; 
		}
		// The leading newline starts the list on its own line after the directive's position.
		sw.write("\n" + param_def);
		return true;
	}

	/**
	 * Maps true to 1 and false to 0 for the integer-valued HDL entries.
	 */
	private int boolToInt(boolean cond) {
		if (cond == true)
			return 1;
		return 0;
	}

	/**
	 * Context key under which the caller must store the fast-simulation Boolean before rendering,
	 * since render unboxes it unconditionally.
	 */
	public static final String KEY_FASTSIM = "fastSim";
}
