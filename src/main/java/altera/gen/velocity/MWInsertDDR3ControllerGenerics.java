/*
 * Velocity block directive that writes the generic or parameter list for a memory-controller
 * instance from the IModule in the template context. It uses a VHDL generic clause when Hdl is
 * VHDL and Verilog parameter declarations otherwise. Both branches emit the same names in the same
 * order. Module values supply the data width, memory type, chip selects, address widths,
 * registered-DIMM flag, device family and user refresh setting, and the other entries are fixed
 * constants. The text is built in one string and written once with a leading newline.
 */
package altera.gen.velocity;

import static altera.util.Utils.log2;
import static altera.util.Utils.paramB;
import static altera.util.Utils.paramI;
import static altera.util.Utils.paramS;
import static altera.util.Utils.quartusDeviceNameFromAnything;

import altera.util.EMemoryType;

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

public class MWInsertDDR3ControllerGenerics extends Directive {

	@Override
	public String getName() {
		// render never reads node, so any template text inside the block is discarded.
		return "mw_insert_ddr3_controller_generics";
	}

	@Override
	public int getType() {
		return BLOCK;
	}

	@Override
	public boolean render(InternalContextAdapter context, Writer writer,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		final IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		final IModule m = (IModule) context.get("IModule");
		
		String ret;
		// Any Hdl value other than VHDL, including a missing one, takes the Verilog branch.
		if (hdl == IModuleGenerateHDL.HDLLanguage.VHDL) {
			// The VHDL clause opens with "generic (", separates entries with semicolons and ends
			// with an entry without one, followed by ");".
			ret = "generic (\n"
				+ "gLOCAL_DATA_BITS      : integer := " + paramI(m, "local_if_dwidth") + ";\n"
				+ "gLOCAL_BURST_LEN      : integer := 4;\n"
				+ "gLOCAL_BURST_LEN_BITS : integer := 3;\n"
				+ "gLOCAL_AVALON_IF      : string  := \"" + paramB(m, "local_if_type_avalon") + "\";\n"
				;
			
			// Maps the memory type to the controller's type string, for example DDR2 to
			// "ddr2_sdram"; any other type throws before anything is written.
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "mem_if_memtype"));
			String memtypeStr = "";
			if (memtype.equals(EMemoryType.DDR)) {
				memtypeStr = "ddr_sdram";
			} else if (memtype.equals(EMemoryType.DDR2)) {
				memtypeStr = "ddr2_sdram";
			} else if (memtype.equals(EMemoryType.DDR3)) {
				memtypeStr = "ddr3_sdram";
			} else {
				throw new RuntimeException("Invalid memory type " + paramS(m, "mem_if_memtype"));
			}
			// gMEM_CHIP_BITS is 1 when mem_if_cs_width is 1 or less, otherwise the log2 of it;
			// gMEM_ODT_RANKS reuses the chip-select count.
			ret += "gMEM_TYPE             : string  := \"" + memtypeStr + "\";\n"
				+ "gMEM_CHIPSELS         : integer := " + paramI(m, "mem_if_cs_width") + ";\n"
				+ "gMEM_CHIP_BITS        : integer := " + (paramI(m, "mem_if_cs_width") > 1 ? log2(paramI(m, "mem_if_cs_width")) : 1) + ";\n"
				+ "gMEM_ROW_BITS         : integer := " + paramI(m, "mem_if_rowaddr_width") + ";\n"
				+ "gMEM_BANK_BITS        : integer := " + paramI(m, "mem_if_bankaddr_width") + ";\n"
				+ "gMEM_COL_BITS         : integer := " + paramI(m, "mem_if_coladdr_width") + ";\n"
				+ "gMEM_DQ_PER_DQS       : integer := " + paramI(m, "mem_if_dq_per_dqs") + ";\n"
				+ "gMEM_PCH_BIT          : integer := " + paramI(m, "mem_if_pchaddr_bit") + ";\n"
				+ "gMEM_ODT_RANKS        : integer := " + paramI(m, "mem_if_cs_width") + ";\n"
				;
			// reg_dimm is read directly as a Boolean; toString gives "true" or "false", and a null
			// value would throw NullPointerException.
			Boolean regDimm = (Boolean) m.getValue("reg_dimm", Boolean.class);
			// The family setting goes through quartusDeviceNameFromAnything, while user_refresh_en
			// is quoted as its raw string.
			ret += "gREG_DIMM             : string  := \"" + regDimm.toString() + "\";\n"
				+ "gPIPELINE_COMMANDS    : string  := \"true\";\n"
				+ "gEXTRA_PIPELINE_REGS  : string  := \"false\";\n"
				+ "gADDR_CMD_NEGEDGE     : string  := \"false\";\n"
				+ "gFAMILY               : string  := \"" + quartusDeviceNameFromAnything(paramS(m, "family")) + "\";\n"
				+ "gRESYNCH_CYCLE        : integer := 1;\n"
				+ "gINTER_RESYNCH        : string  := \"false\";\n"
				
				+ "gUSER_REFRESH         : string  := \"" + paramS(m, "user_refresh_en") + "\";\n"
				+ "gPIPELINE_READDATA    : string  := \"false\";\n"
				
				+ "gSTRATIX_DLL_CONTROL  : string  := \"false\"\n"
				+ ");\n";
		} else {
			// Verilog output is a series of separate parameter statements, each ending in a
			// semicolon, with no enclosing clause.
			ret = "parameter gLOCAL_DATA_BITS      = " + paramI(m, "local_if_dwidth") + ";\n"
				+ "parameter gLOCAL_BURST_LEN      = 1;\n"
				+ "parameter gLOCAL_BURST_LEN_BITS = 1;\n"
				+ "parameter gLOCAL_AVALON_IF      = \"" + paramB(m, "local_if_type_avalon") + "\";\n"
				;
			
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "mem_if_memtype"));
			String memtypeStr = "";
			if (memtype.equals(EMemoryType.DDR)) {
				memtypeStr = "ddr_sdram";
			} else if (memtype.equals(EMemoryType.DDR2)) {
				memtypeStr = "ddr2_sdram";
			} else if (memtype.equals(EMemoryType.DDR3)) {
				memtypeStr = "ddr3_sdram";
			} else {
				throw new RuntimeException("Invalid memory type " + paramS(m, "mem_if_memtype"));
			}
			ret += "parameter gMEM_TYPE             = \"" + memtypeStr + "\";\n"
					+ "parameter gMEM_CHIPSELS         = " + paramI(m, "mem_if_cs_width") + ";\n"
					+ "parameter gMEM_CHIP_BITS        = " + (paramI(m, "mem_if_cs_width") > 1 ? log2(paramI(m, "MEM_IF_CS_WIDTH")) : 1) + ";\n"
					+ "parameter gMEM_ROW_BITS         = " + paramI(m, "mem_if_rowaddr_width") + ";\n"
					+ "parameter gMEM_BANK_BITS        = " + paramI(m, "mem_if_bankaddr_width") + ";\n"
					+ "parameter gMEM_COL_BITS         = " + paramI(m, "mem_if_coladdr_width") + ";\n"
					+ "parameter gMEM_DQ_PER_DQS       = " + paramI(m, "mem_if_dq_per_dqs") + ";\n"
					+ "parameter gMEM_PCH_BIT          = " + paramI(m, "mem_if_pchaddr_bit") + ";\n"
					+ "parameter gMEM_ODT_RANKS        = " + paramI(m, "mem_if_cs_width") + ";\n"
					;
			// The same registered-DIMM lookup as the VHDL branch, with the same null behaviour.
			Boolean regDimm = (Boolean) m.getValue("reg_dimm", Boolean.class);
			ret += "parameter gREG_DIMM             = \"" + regDimm.toString() + "\";\n"
					+ "parameter gPIPELINE_COMMANDS    = \"true\";\n"
					+ "parameter gEXTRA_PIPELINE_REGS  = \"false\";\n"
					+ "parameter gADDR_CMD_NEGEDGE     = \"false\";\n"
					+ "parameter gFAMILY               = \"" + quartusDeviceNameFromAnything(paramS(m, "family")) + "\";\n"
					+ "parameter gRESYNCH_CYCLE        = 1;\n"
					+ "parameter gINTER_RESYNCH        = \"false\";\n"
					
					+ "parameter gUSER_REFRESH         = \"" + paramS(m, "user_refresh_en") + "\";\n"
					+ "parameter gPIPELINE_READDATA    = \"false\";\n"
					
					+ "parameter gSTRATIX_DLL_CONTROL  = \"false\";\n";
		}
		
		// Written in one call only after both branches have finished building the text, so an
		// exception leaves the writer untouched.
		writer.write("\n" + ret);
		
		return true;
	}
}
