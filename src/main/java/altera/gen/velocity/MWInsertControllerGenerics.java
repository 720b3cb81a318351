/*
 * Velocity block directive mw_insert_controller_generics that writes the controller's generic
 * declarations, reading its values from the "IModule" entry in the template context. The "Hdl"
 * value picks the syntax. VHDL produces a single generic (...) clause, while any other value, null
 * included, produces one Verilog parameter statement per line. Both branches emit the same names
 * in the same order, mixing module parameters with fixed constants. The result is written after a
 * leading newline, and the directive body is not rendered.
 */
package altera.gen.velocity;

import altera.util.EMemoryType;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWInsertControllerGenerics extends Directive {

   public String getName() {
      return "mw_insert_controller_generics";
   }

   public int getType() {
      return BLOCK;
   }

   @Override
   public boolean render(InternalContextAdapter context, Writer writer, Node node)
           throws IOException, ResourceNotFoundException, ParseErrorException,
                  MethodInvocationException
   {
      HDLLanguage hdl = (HDLLanguage)context.get("Hdl");
      IModule module = (IModule)context.get("IModule");
      // The text is built by repeated concatenation and written in one call at the end, so an
      // exception partway through writes nothing.
      String genericsString = "";

      if (hdl == HDLLanguage.VHDL)
      {
         genericsString = genericsString + "generic (\n";
         genericsString = genericsString + "gLOCAL_DATA_BITS      : integer := " + Utils.paramI(module, "local_if_dwidth") + ";\n";
         genericsString = genericsString + "gLOCAL_BURST_LEN      : integer := 1;\n";
         genericsString = genericsString + "gLOCAL_BURST_LEN_BITS : integer := 1;\n";
         // Whatever paramB returns is placed between double quotes, which makes gLOCAL_AVALON_IF a
         // string generic.
         genericsString = genericsString + "gLOCAL_AVALON_IF      : string  := " + "\"" + Utils.paramB(module, "local_if_type_avalon") + "\"" + ";\n";
         String gMEM_TYPE = Utils.paramS(module, "mem_if_memtype");
         // The mem_if_memtype text is mapped to an EMemoryType and then to the controller's
         // memory-type string. Only DDR, DDR2 and DDR3 are accepted; any other EMemoryType aborts
         // rendering with a RuntimeException that names the raw parameter value.
         EMemoryType memType = EMemoryType.fromString(gMEM_TYPE);
         String temp = "";

         if(memType.equals(EMemoryType.DDR))
         {
                 temp = "ddr_sdram";
         }
         else if (memType.equals(EMemoryType.DDR2))
         {
                 temp = "ddr2_sdram";
         }
         else if (memType.equals(EMemoryType.DDR3))
         {
                 temp = "ddr3_sdram";
         }
         else
         {
                 throw new RuntimeException("Invalid memory type " + Utils.paramS(module, "mem_if_memtype"));
         }
         genericsString = genericsString + "gMEM_TYPE             : string  := " + "\"" + temp + "\"" + ";\n";
         genericsString = genericsString + "gMEM_CHIPSELS         : integer := " + Utils.paramI(module, "mem_if_cs_width") + ";\n";
         // The chip-select bit count is 1 when mem_if_cs_width is 1 or less, so Utils.log2 is only
         // called for two or more chip selects; for example, a width of 1 yields 1 without calling
         // it.
         genericsString = genericsString + "gMEM_CHIP_BITS        : integer := " + ((Utils.paramI(module, "mem_if_cs_width") > 1) ? Utils.log2(Utils.paramI(module, "MEM_IF_CS_WIDTH")) : 1) + ";\n";
         genericsString = genericsString + "gMEM_ROW_BITS         : integer := " + Utils.paramI(module, "mem_if_rowaddr_width") + ";\n";
         genericsString = genericsString + "gMEM_BANK_BITS        : integer := " + Utils.paramI(module, "mem_if_bankaddr_width") + ";\n";
         genericsString = genericsString + "gMEM_COL_BITS         : integer := " + Utils.paramI(module, "mem_if_coladdr_width") + ";\n";
         genericsString = genericsString + "gMEM_DQ_PER_DQS       : integer := " + Utils.paramI(module, "mem_if_dq_per_dqs") + ";\n";
         genericsString = genericsString + "gMEM_PCH_BIT          : integer := " + Utils.paramI(module, "mem_if_pchaddr_bit") + ";\n";
         // ODT ranks reuse the chip-select width, so gMEM_ODT_RANKS and gMEM_CHIPSELS carry the
         // same value.
         genericsString = genericsString + "gMEM_ODT_RANKS        : integer := " + Utils.paramI(module, "mem_if_cs_width") + ";\n";
         // reg_dimm is read directly from the module as a Boolean and printed as "true" or
         // "false"; if getValue returns null, toString throws NullPointerException.
         Boolean tempReg = (Boolean)module.getValue("reg_dimm", Boolean.class);
         genericsString = genericsString + "gREG_DIMM             : string  := \"" + tempReg.toString() + "\";\n";
         // These generics are fixed constants rather than module parameters, so changing them here
         // affects every generated controller.
         genericsString = genericsString + "gPIPELINE_COMMANDS    : string  := \"true\";\n";
         genericsString = genericsString + "gEXTRA_PIPELINE_REGS  : string  := \"false\";\n";
         genericsString = genericsString + "gADDR_CMD_NEGEDGE     : string  := \"false\";\n";
         // FAMILY goes through quartusDeviceNameFromAnything before being quoted, so the generic
         // carries the converted name rather than the raw parameter text.
         genericsString = genericsString + "gFAMILY               : string  := " + "\"" + Utils.quartusDeviceNameFromAnything(Utils.paramS(module, "FAMILY")) + "\"" + ";\n";
         genericsString = genericsString + "gRESYNCH_CYCLE        : integer := 1;\n";
         genericsString = genericsString + "gINTER_RESYNCH        : string  := \"false\";\n";
         genericsString = genericsString + "gUSER_REFRESH         : string  := " + "\"" + Utils.paramS(module, "USER_REFRESH_EN") + "\""+ ";\n";
         genericsString = genericsString + "gPIPELINE_READDATA    : string  := \"false\";\n";
         // The last entry has no semicolon, because VHDL separates generic entries rather than
         // terminating them; the clause closes with ");" on the next line.
         genericsString = genericsString + "gSTRATIX_DLL_CONTROL  : string  := \"false\"\n";
         genericsString = genericsString + ");\n";
      }
      else
      {
         // Each Verilog parameter is its own statement, so every line, including the last, ends
         // with ";" and no enclosing clause is written.
         genericsString = genericsString + "parameter gLOCAL_DATA_BITS      = " + Utils.paramI(module, "LOCAL_IF_DWIDTH") +";\n";
         genericsString = genericsString + "parameter gLOCAL_BURST_LEN      = 1;\n";
         genericsString = genericsString + "parameter gLOCAL_BURST_LEN_BITS = 1;\n";
         genericsString = genericsString + "parameter gLOCAL_AVALON_IF      = "  + "\"" + Utils.paramB(module, "LOCAL_IF_TYPE_AVALON") + "\"" + ";\n";
         String MEM_IF_MEMTYPE = Utils.paramS(module, "MEM_IF_MEMTYPE");
         EMemoryType memType = EMemoryType.fromString(MEM_IF_MEMTYPE);

         String temp = "";

         // This uses the same DDR/DDR2/DDR3 mapping as the VHDL branch, but an unsupported type
         // raises UnsupportedMemoryType carrying the enum value instead of a RuntimeException with
         // the raw text.
         if(memType.equals(EMemoryType.DDR))
         {
                 temp = "ddr_sdram";
         }
         else if (memType.equals(EMemoryType.DDR2))
         {
                 temp = "ddr2_sdram";
         }
         else if (memType.equals(EMemoryType.DDR3))
         {
                 temp = "ddr3_sdram";
         }
         else
         {
                 throw new UnsupportedMemoryType(memType);
         }

         genericsString = genericsString + "parameter gMEM_TYPE             = " + "\"" + temp + "\"" + ";\n";
         genericsString = genericsString + "parameter gMEM_CHIPSELS         = " + Utils.paramI(module, "mem_if_cs_width") + ";\n";
         genericsString = genericsString + "parameter gMEM_CHIP_BITS        = " + ((Utils.paramI(module, "mem_if_cs_width") > 1) ? Utils.log2(Utils.paramI(module, "MEM_IF_CS_WIDTH")) : 1) + ";\n";
         genericsString = genericsString + "parameter gMEM_ROW_BITS         = " + Utils.paramI(module, "mem_if_rowaddr_width") + ";\n";
         genericsString = genericsString + "parameter gMEM_BANK_BITS        = " + Utils.paramI(module, "mem_if_bankaddr_width") + ";\n";
         genericsString = genericsString + "parameter gMEM_COL_BITS         = " + Utils.paramI(module, "mem_if_coladdr_width") + ";\n";
         genericsString = genericsString + "parameter gMEM_DQ_PER_DQS       = " + Utils.paramI(module, "mem_if_dq_per_dqs") + ";\n";
         genericsString = genericsString + "parameter gMEM_PCH_BIT          = " + Utils.paramI(module, "mem_if_pchaddr_bit") + ";\n";
         genericsString = genericsString + "parameter gMEM_ODT_RANKS        = " + Utils.paramI(module, "mem_if_cs_width") + ";\n";
         Boolean tempReg = (Boolean)module.getValue("reg_dimm", Boolean.class);
         genericsString = genericsString + "parameter gREG_DIMM             = " + "\"" + tempReg.toString() + "\"" + ";\n";

         genericsString = genericsString + "parameter gPIPELINE_COMMANDS    = " + "\"true\""  + ";\n";

         genericsString = genericsString + "parameter gEXTRA_PIPELINE_REGS  = " + "\"false\""  + ";\n";
         genericsString = genericsString + "parameter gADDR_CMD_NEGEDGE     = " + "\"false\""  + ";\n";
         genericsString = genericsString + "parameter gFAMILY               = " + "\"" + Utils.quartusDeviceNameFromAnything(Utils.paramS(module, "family")) + "\""  + ";\n";
         genericsString = genericsString + "parameter gRESYNCH_CYCLE        = " + "1"  + ";\n";
         genericsString = genericsString + "parameter gINTER_RESYNCH        = " + "\"false\""  + ";\n";
         genericsString = genericsString + "parameter gUSER_REFRESH         = " + "\"" + Utils.paramS(module, "user_refresh_en") + "\""  + ";\n";
         genericsString = genericsString + "parameter gPIPELINE_READDATA    = " + "\"false\""  + ";\n";
         genericsString = genericsString + "parameter gSTRATIX_DLL_CONTROL  = " + "\"false\""  + ";\n";
      }
      // The leading newline puts the first declaration on its own line after the directive's
      // position in the template.
      writer.write("\n" + genericsString);
      return true;
   }
}
