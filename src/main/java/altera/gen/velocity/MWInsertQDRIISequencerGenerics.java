/*
 * Velocity block directive that writes the parameter list for a QDRII sequencer instance into the
 * generated HDL. render picks the syntax from the "Hdl" context value: VHDL gets a generic clause,
 * and every other value, null included, gets Verilog parameter statements. The widths and the
 * calibration switch come from the "IModule" context entry, while the remaining entries are fixed
 * numbers written straight into the text. The directive's body and arguments are never read or
 * rendered.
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

public class MWInsertQDRIISequencerGenerics extends Directive {

	public String getName() {
		return "mw_insert_qdrii_sequencer_generics";
	}
	
	public int getType() {
		// Declared as a block, so template uses need a matching #end even though render ignores
		// the body.
		return BLOCK;
	}
	
	public boolean render(InternalContextAdapter context, Writer sw,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		
		
		final IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		final IModule module = (IModule) context.get("IModule");
		String param_def = "";
		
		if(hdl == IModuleGenerateHDL.HDLLanguage.VHDL)
		{
			param_def += "generic (\n";

			// ADDR_WIDTH takes its value from the LOCAL_IF_AWIDTH parameter; the other
			// module-backed entries are read under their own names.
			param_def += "DWIDTH_RATIO                            : natural   :=  " + Utils.paramI(module, "DWIDTH_RATIO") + ";\n";
			param_def += "ADDR_WIDTH                             : integer   :=  " + Utils.paramI(module, "LOCAL_IF_AWIDTH") + ";\n";
			param_def += "MEM_IF_CS_WIDTH                         : integer   :=  " + Utils.paramI(module, "MEM_IF_CS_WIDTH") + ";\n";
			param_def += "MEM_IF_DWIDTH                           : integer   :=  " + Utils.paramI(module, "MEM_IF_DWIDTH") + ";\n";
			param_def += "MEM_IF_DQ_PER_DQS                       : integer   :=  " + Utils.paramI(module, "MEM_IF_DQ_PER_DQS")+ ";\n";
			param_def += "MEM_IF_DM_WIDTH                         : integer   :=  " + Utils.paramI(module, "MEM_IF_DM_WIDTH")+ ";\n";
			param_def += "TRAINING_DATA_WIDTH                     : integer   :=  " + "16"+ ";\n";
			// The module holds a boolean, but the generic is an integer, so boolToInt writes 1 or
			// 0.
			param_def += "ENABLE_CALIBRATION                      : integer   :=  " + boolToInt(Utils.paramB(module, "RESYNC_CALIBRATION_AND_SETUP_EN")) + ";\n";
			param_def += "NUM_CLOCK_CYCLES_MEM_DLL                : integer   :=  1024;\n";
			param_def += "NUM_CLOCK_CYCLES_FPGA_DLL               : integer   :=  1280;\n";
			param_def += "CAL_ADDRESS_INDEX                       : integer   :=  0;\n";
			
			param_def += "SCAN_PIN_INDEX                          : integer   :=  23;\n";
			// The last generic has no trailing ';' because VHDL separates list entries with ';'
			// and the list is closed by ');' next.
			param_def += "SCAN_CLK_DIVIDE_BY                      : integer   :=  8\n";
			
			param_def += ");";
		} 
		else 
		{
				
				// Each Verilog parameter is its own statement, so every line, the last included,
				// ends with ';'. The Verilog and VHDL branches list the same entries and must be
				// changed together.
				param_def += "parameter DWIDTH_RATIO                 =  " + Utils.paramI(module,  "DWIDTH_RATIO") + ";\n";
				param_def += "parameter ADDR_WIDTH                 =  " + Utils.paramI(module,  "LOCAL_IF_AWIDTH") + ";\n";
				param_def += "parameter MEM_IF_CS_WIDTH             =  " + Utils.paramI(module,  "MEM_IF_CS_WIDTH") + ";\n";
				param_def += "parameter MEM_IF_DWIDTH               =  " + Utils.paramI(module,  "MEM_IF_DWIDTH") + ";\n";
				param_def += "parameter MEM_IF_DQ_PER_DQS           =  " + Utils.paramI(module,  "MEM_IF_DQ_PER_DQS") + ";\n";
				param_def += "parameter MEM_IF_DM_WIDTH             =  " + Utils.paramI(module,  "MEM_IF_DM_WIDTH") + ";\n";
				param_def += "parameter TRAINING_DATA_WIDTH         =  " + "16" + ";\n";
				param_def += "parameter ENABLE_CALIBRATION          =  " + boolToInt(Utils.paramB(module, "RESYNC_CALIBRATION_AND_SETUP_EN")) + ";\n";
				
				param_def += "parameter NUM_CLOCK_CYCLES_MEM_DLL    =  1024;\n";
				param_def += "parameter NUM_CLOCK_CYCLES_FPGA_DLL   =  1280;\n";

				param_def += "parameter CAL_ADDRESS_INDEX           =  0;\n";
				
				param_def += "parameter SCAN_PIN_INDEX              =  23;\n";
				param_def += "parameter SCAN_CLK_DIVIDE_BY          =  8;\n";
				
				
		}
		// The leading newline starts the generated list on a fresh line after whatever the
		// template wrote before the directive.
		sw.write("\n" + param_def);
		return true;
	}
	
	/**
	 * Maps true to 1 and false to 0, the integer form the HDL parameters expect.
	 */
	private int boolToInt(boolean cond) {
		if(cond == true)
			return 1;
		return 0;
	}
}
