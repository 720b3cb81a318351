/*
 * Velocity line directive that writes DQS and DQ group pin assignments for a memory interface as
 * one HDL attribute. render reads the device family from the "IModule" context entry and passes
 * the three supported families to renderC3; any other family raises UnsupportedDeviceFamily.
 * renderC3 reads the width, grouping, clock and data-mask parameters from the same module and
 * splits the data bus into DQS stripes. It then builds a VHDL architecture attribute or a Verilog
 * attribute prefix, printed after a header line.
 */
package altera.gen.velocity;

import altera.util.UnsupportedDeviceFamily;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWInsertDQGroupAssignments extends Directive {

	public String getName() {
		return "mw_insert_dq_group_assignments";
	}

	public int getType() {
		// A LINE directive takes no #end body, so the template gives it arguments only.
		return LINE;
	}

	public boolean render(InternalContextAdapter context, Writer sw,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {

		IModule module = (IModule) context.get("IModule");
		// The family is read as a string parameter and converted to the enum before the switch.
		IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
		
		switch(family)
		{
		case CYCLONEIII:
		case TARPON:
		case STINGRAY:
			renderC3(context,sw, node); 
			return true; 
		default:
			throw new UnsupportedDeviceFamily (family);
		}
	}
	public boolean renderC3(InternalContextAdapter context, Writer sw, Node node) throws IOException, ResourceNotFoundException, ParseErrorException, MethodInvocationException 
	{
		PrintWriter writer = new PrintWriter(sw);
		IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		IModule module = (IModule) context.get("IModule");
		
		int dwidth = Utils.paramI(module, "mem_if_dwidth");
		int dq_per_dqs = Utils.paramI(module, "mem_if_dq_per_dqs");
		Double mem_clk_freq = Utils.paramD(module, "mem_if_clk_mhz");
		
		String dmEn = Utils.paramS (module, "MEM_IF_DM_PINS_EN");
		boolean dm_en = false;
		if (dmEn.equalsIgnoreCase("yes"))
			dm_en = true;
		
		// Integer division: 72 data bits with 8 DQ per DQS gives 9 stripes.
		int num_stripes = dwidth/dq_per_dqs;
		
		writer.println("DQS pin assignments");
		
		// A width smaller than one group gives zero stripes. Clamping to one keeps at least one
		// entry ending in ';', so the trailing-semicolon removal below always has one to delete.
		if (num_stripes <= 0)
			num_stripes = 1;
		
		// Groups of 32 DQ use group size 36 and four data-mask pins per DQS; every other grouping
		// uses 9 and one mask pin.
		int group_count = 9;
		int no_of_dm = 1;
		if (dq_per_dqs == 32)
		{
			group_count = 36;
			no_of_dm = 4;
		}
	
		StringBuffer buff = new StringBuffer();
		if (hdl == IModuleGenerateHDL.HDLLanguage.VHDL) {
			
			writer.println("attribute altera_attribute : string;");
			
			buff.append("attribute altera_attribute OF rtl : ARCHITECTURE IS \"");
			for ( int i = 0; i < num_stripes; i++)
			{
				buff.append(" -name DQS_FREQUENCY " + mem_clk_freq + "MHz" + " -to dqs:"+i+":dqs_obuf;");
				for (int j = 0; j < dq_per_dqs; j++)
				{
					// This only takes effect when num_stripes was clamped up to 1. For example,
					// width 4 with 8 per DQS emits dq 0 to 3 and stops there.
					if ( (i * dq_per_dqs  + j) < dwidth)
					{
						buff.append(" -name DQ_GROUP " + group_count + " -to dqs_group:"+i+":dq:"+j+":dq_ibuf -from dqs:"+i+":dqs_obuf;");
					}
				}

				if (dm_en)
				{
					for (int j = 0; j < no_of_dm; j++)
					{
						// Mask pins are numbered across stripes: with four per DQS, stripe 1 gets
						// dm 4 to 7.
						buff.append(" -name DQ_GROUP " + group_count + " -to dm:"+(i * no_of_dm + j)+":dm_obuf -from dqs:"+i+":dqs_obuf;");
					}
				}
			}
			//delete last ;
			buff.deleteCharAt(buff.length()-1); 
			// Closes the quoted attribute text and the VHDL attribute statement.
			buff.append("\";");
			
			
		} else if (hdl == IModuleGenerateHDL.HDLLanguage.VERILOG) {
			
			boolean addedSc = false;
			int actDwidth = 50;
			buff.append("(* altera_attribute = \"");
			for ( int i = 0; i < num_stripes; i++)
			{
				// Set inside the loop so the trailing ';' is removed only if at least one entry
				// was appended.
				addedSc = true;
				buff.append(" -name DQS_FREQUENCY " + mem_clk_freq + "MHz" + " -to dqs["+i+"].dqs_obuf;");
				for (int j = 0; j < dq_per_dqs; j++)
				{
					if ( (i * dq_per_dqs  + j) < dwidth)
					{
						buff.append(" -name DQ_GROUP " + group_count + " -to dqs_group["+i+"].dq["+j+"].dq_ibuf -from dqs["+i+"].dqs_obuf;");
					}
				}
				
				if (dm_en)
				{
					for (int j = 0; j < no_of_dm; j++)
					{
						buff.append(" -name DQ_GROUP " + group_count + " -to dm["+(i * no_of_dm + j)+"].dm_obuf -from dqs["+i+"].dqs_obuf;");
					}
				}

			}
			//delete last ;
			if (addedSc)
				buff.deleteCharAt(buff.length()-1); 
			// Closes the Verilog attribute; the HDL item it applies to comes from the template
			// text that follows.
			buff.append("\" *)");
		} else {
			// Null or any other language value ends here, after the header line has already been
			// printed.
			throw new RuntimeException("Unsupported HDL \"" + hdl + "\"");
		}

		writer.println(buff.toString());
		
		return true;
	}
}
