/*
 * Velocity block directive that reads memory-controller settings from the module in the template
 * context (Hdl, IModule, fastSim) and writes one constant assignment per controller field, in VHDL
 * or Verilog syntax. render turns each setting into a bit string. It does this either through
 * fixed per-memory-type tables or by zero-padding an integer to a fixed width through pad, and
 * then formats each line with hdlAssignment. Unrecognized values or memory types throw
 * RuntimeException. All lines are gathered in one string and written once at the end, so a failure
 * part way through writes nothing.
 */
package altera.gen.velocity;

import static altera.util.Utils.paramD;
import static altera.util.Utils.paramI;
import static altera.util.Utils.paramS;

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

public class MWInsertControllerParameters extends Directive {

	@Override
	public String getName() {
		// Templates invoke this as a block directive; render never reads node, so any template
		// text inside the block is dropped and only the generated assignments appear.
		return "mw_insert_controller_parameters";
	}

	@Override
	public int getType() {
		return BLOCK;
	}
	
	/**
	 * Turns fastSim into 1 or 0 for the simulation check in the mem_tinit_time step.
	 */
	private int btoI(boolean b) {
		return b ? 1 : 0;
	}

	@Override
	public boolean render(InternalContextAdapter context, Writer writer,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		final IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		final IModule m = (IModule) context.get("IModule");
		// Unboxing to boolean throws NullPointerException if the context has no fastSim entry.
		final boolean fastSim = (Boolean) context.get("fastSim");
		
		// Accumulates every generated line; the mem_tcl step assigns it and each later step
		// appends.
		String ret = "";

		// MEM_TCL
		{
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			final Double memTcl = paramD(m, "MEM_TCL");
			
			String bin = "";
			if (memtype.equals(EMemoryType.DDR)){
				// memTcl is a Double, so == unboxes and compares numerically; for example DDR with
				// MEM_TCL 2.5 yields "110" and the VHDL line mem_tcl <= "110";.
				if (memTcl == 2.0) {
					bin = "010";
				} else if (memTcl == 2.5) {
					bin = "110";
				} else if (memTcl == 3.0) {
					bin = "011";
				}else {
					throw new RuntimeException("Unrecognized mem_tcl value " + memTcl + " for memory type DDR");
				}
			} else if (memtype.equals(EMemoryType.DDR2)) {
				if (memTcl == 3.0) {
					bin = "011";
				} else if (memTcl == 4.0) {
					bin = "100";
				} else if (memTcl == 5.0) {
					bin = "101";
				} else if (memTcl == 6.0) {
					bin = "110";
				} else {
					throw new RuntimeException("Unrecognized mem_tcl value " + memTcl + " for memory type DDR2");
				}
			} else if (memtype.equals(EMemoryType.DDR3)) {
				if (memTcl == 5.0) {
					bin = "001";
				} else if (memTcl == 6.0) {
					bin = "010";
				} else if (memTcl == 7.0) {
					bin = "011";
				} else if (memTcl == 8.0) {
					bin = "100";
				} else if (memTcl == 9.0) {
					bin = "101";
				} else if (memTcl == 10.0) {
					bin = "110";
				} else {
					throw new RuntimeException("Unrecognized mem_tcl value " + memTcl + " for memory type DDR3");
				}
			} else {
				throw new RuntimeException("Unrecognized memory type " + paramS(m, "MEM_IF_MEMTYPE"));
			}
			
			// Plain assignment rather than +=, because this is the first line of the output.
			ret = hdlAssignment("mem_tcl", bin, hdl);
		}
		
		
		//MEM_BL		
		{
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			final String memBl = paramS(m, "MEM_BL");
			
			String bin = "";
			if (memtype.equals(EMemoryType.DDR)){
				if (memBl.equals("2")) {
					bin = "001";
				} else if (memBl.equals("4")) {
					bin = "010";
				} else if (memBl.equals("8")) {
					bin = "011";
				}else {
					throw new RuntimeException("Unrecognized mem_bl value " + memBl + " for memory type DDR");
				}
			} else if (memtype.equals(EMemoryType.DDR2)) {
				if (memBl.equals("4")) {
					bin = "010";
				} else if (memBl.equals("8")) {
					bin = "011";
				} else {
					throw new RuntimeException("Unrecognized mem_bl value " + memBl + " for memory type DDR2");
				}
			} else if (memtype.equals(EMemoryType.DDR3)) {
				// DDR3 codes are two bits while DDR and DDR2 use three; hdlAssignment takes the
				// Verilog width from the string length, so "10" becomes 2'b10.
				if (memBl.equals("4")) {
					bin = "10";
				} else if (memBl.equals("8")) {
					bin = "00";
				} else if (memBl.equals("On the fly")) {
					bin = "01";
				} else {
					throw new RuntimeException("Unrecognized mem_bl value " + memBl + " for memory type DDR3");
				}
			} else {
				throw new RuntimeException("Unrecognized memory type " + paramS(m, "MEM_IF_MEMTYPE"));
			}
			
			ret += hdlAssignment("mem_bl", bin, hdl);
		}
		
		
		//MEM_BTYPE
		{
			final String memBtype = paramS(m, "MEM_BTYPE");
			
			String bin = "";
			// equalsIgnoreCase lets "Sequential" or "SEQUENTIAL" match as well.
			if (memBtype.equalsIgnoreCase("sequential")) {
				bin = "0";
			} else if (memBtype.equalsIgnoreCase("interleaved")) {
				bin = "1";
			} else {
				throw new RuntimeException("Unrecognized mem_btype value " + memBtype);
			}
			
			ret += hdlAssignment("mem_btype", bin, hdl);
		}
		
		
		//MEM_DLL_EN
		{
			final String memDllEn = paramS(m, "MEM_DLL_EN");
			
			String bin = "";
			// The mapping is inverted relative to the setting: "no" produces 1 and "yes" produces
			// 0.
			if (memDllEn.equalsIgnoreCase("no")) {
				bin = "1";
			} else if (memDllEn.equalsIgnoreCase("yes")) {
				bin = "0";
			} else {
				throw new RuntimeException("Unrecognized mem_dll_en value " + memDllEn);
			}
			
			ret += hdlAssignment("mem_dll_en", bin, hdl);
		}
		
		
		//MEM_DQSN_EN
		{
			final String memDqsnEn = paramS(m, "MEM_IF_DQSN_EN");
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			
			// For DDR3 no mem_dqsn_en line is emitted at all.
			if (memtype.equals(EMemoryType.DDR) || memtype.equals(EMemoryType.DDR2)) {
				String bin = "";
				if (memDqsnEn.equalsIgnoreCase("false")) {
					bin = "1";
				} else if (memDqsnEn.equalsIgnoreCase("true")) {
					bin = "0";
				} else {
					throw new RuntimeException("Unrecognized mem_dqsn_en value " + memDqsnEn);
				}
				
				ret += hdlAssignment("mem_dqsn_en", bin, hdl);
			}
		}
		
		
		//MEM_DRV_STR
		{
			final String memDrvStr = paramS(m, "MEM_DRV_STR");
			final String memDrvImpedance = paramS(m, "MEM_DRV_IMPEDANCE");
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			
			String bin = "";
			// DDR and DDR2 use MEM_DRV_STR while DDR3 uses MEM_DRV_IMPEDANCE; both are fetched up
			// front whichever is used.
			if (memtype.equals(EMemoryType.DDR) || memtype.equals(EMemoryType.DDR2)) {
				if (memDrvStr.equalsIgnoreCase("normal")) {
					bin = "0";
				} else if (memDrvStr.equalsIgnoreCase("reduced")) {
					bin = "1";
				} else {
					throw new RuntimeException("Unrecognized mem_drv_str_ value " + memDrvStr);
				}
			} else if (memtype.equals(EMemoryType.DDR3)) {
				if (memDrvImpedance.equalsIgnoreCase("RZQ/6 (Reserved)")) {
					bin = "000";
				} else if (memDrvImpedance.equalsIgnoreCase("RZQ/7")) {
					bin = "001";
				} else {
					throw new RuntimeException("Unrecognized mem_drv_str_ value " + memDrvImpedance);
				}
			}
			
			ret += hdlAssignment("mem_drv_str", bin, hdl);
		}
		
		
		//MEM_ODT
		{
			final String memOdt = paramS(m, "mem_odt");
			final String memRttNom = paramS(m, "mem_rtt_nom");
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			
			String bin = "";
			// DDR and DDR2 share one table keyed on mem_odt, and DDR3 uses mem_rtt_nom; for
			// example DDR2 with "75" gives "01".
			switch (memtype) {
				case DDR:
				case DDR2:
					if (memOdt.equalsIgnoreCase("disabled")) {
						bin = "00";
					} else if (memOdt.equalsIgnoreCase("50")) {
						bin = "11";
					} else if (memOdt.equalsIgnoreCase("75")) {
						bin = "01";
					} else if (memOdt.equalsIgnoreCase("150")) {
						bin = "10";
					} else {
						throw new RuntimeException("Unrecognized mem_odt_ value " + memOdt);
					}
					
					break;
				case DDR3:
					if (memRttNom.equalsIgnoreCase("ODT Disabled")) {
						bin = "000";
					} else if (memRttNom.equalsIgnoreCase("RZQ/4")) {
						bin = "001";
					} else if (memRttNom.equalsIgnoreCase("RZQ/2")) {
						bin = "010";
					} else if (memRttNom.equalsIgnoreCase("RZQ/6")) {
						bin = "011";
					} else {
						throw new RuntimeException("Unrecognized mem_odt_ value " + memRttNom);
					}
					
					break;
			}

			ret += hdlAssignment("mem_odt", bin, hdl);
		}
		
		
		//MEM_TWTR
		{
			final Integer memIfTwuCk = paramI(m, "MEM_IF_TWTR_CK");
			
			String bin = "";
			// Half rate halves the resolution: 1 or 2 clocks give "01", 3 or 4 give "10", and
			// anything else, including 0 or values above 4, gives "11".
			if (m.getValueString("local_if_drate").equalsIgnoreCase("HALF")) {
				if (memIfTwuCk == 1 || memIfTwuCk == 2) {
					bin = "01";
				} else if (memIfTwuCk == 3 || memIfTwuCk == 4) {
					bin = "10";
				} else {
					bin = "11";
				}
			} else if (m.getValueString("local_if_drate").equalsIgnoreCase("FULL")) {
				// Full rate maps 1, 2 and 3 directly to "01", "10" and "11"; any other count also
				// gives "11".
				if (memIfTwuCk == 1) {
					bin = "01";
				} else if (memIfTwuCk == 2) {
					bin = "10";
				} else if (memIfTwuCk == 3) {
					bin = "11";
				} else {
					bin = "11";
				}
			}
			
			ret += hdlAssignment("mem_twtr", bin, hdl);
		}
		
		
		//MEM_TINIT_TIME
		{
			final Integer sim = btoI(fastSim);
			EMemoryType memtype = EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"));
			
			 // mem_tinit_time is emitted only for DDR and DDR2.
			 if (memtype.equals(EMemoryType.DDR) || memtype.equals(EMemoryType.DDR2)) {
				if (sim == 1 ) {
					// Fast simulation replaces the configured init time with a fixed 16-bit
					// pattern.
					ret += hdlAssignment("mem_tinit_time", "0000000000100000", hdl);
				} else 	{
						// Checks whether the value needs more than 16 binary digits;
						// Integer.toBinaryString of a negative int is 32 characters long, so
						// negative values also take this branch.
						if ( Integer.toBinaryString(paramI(m, "mem_if_tinit_ck")).length() > 16 ) {
							System.out.println("WARNING: For DDR1 and DDR2, if the binary value of mem_tinit_time is greater than 16 bit, we write the maximum allowed instead (65535).\nNote that mem_if_tinit_ck = mem_if_tinit_us * local_if_clk_mhz");
							ret += hdlAssignment("mem_tinit_time", 65534, 16, hdl);
						} else {
							// Fits in 16 bits, so pad adds leading zeros up to width 16.
							ret += hdlAssignment("mem_tinit_time", paramI(m, "mem_if_tinit_ck"), 16, hdl);
						}
				} 
			 }
		}
		
		
		//MEM_TRCD & MEM_TWR	
		switch (EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"))) {
				// DDR and DDR2 use 3-bit fields and DDR3 uses 4-bit fields. pad throws if the
				// value does not fit; for example tRCD 9 is "1001", which is too wide for 3 bits.
				case DDR:
					ret += hdlAssignment("mem_trcd", paramI(m, "MEM_IF_TRCD_CK"), 3, hdl);
					ret += hdlAssignment("mem_twr", paramI(m, "mem_if_twr_ck"), 3, hdl);
					break;
				case DDR2:
					ret += hdlAssignment("mem_trcd", paramI(m, "MEM_IF_TRCD_CK"), 3, hdl);
					ret += hdlAssignment("mem_twr", paramI(m, "mem_if_twr_ck"), 3, hdl);
					break;
				case DDR3:
					ret += hdlAssignment("mem_trcd", paramI(m, "MEM_IF_TRCD_CK"), 4, hdl);
					ret += hdlAssignment("mem_twr", paramI(m, "mem_if_twr_ck"), 4, hdl);
					break;
		}
		
		
		//MEM_TRAS
		ret += hdlAssignment("mem_tras", paramI(m, "MEM_IF_TRAS_CK"), 4, hdl);
		
		//MEM_TRP
		ret += hdlAssignment("mem_trp", paramI(m, "MEM_IF_TRP_CK"), 3, hdl);
		
		//MEM_TRFC
		ret += hdlAssignment("mem_trfc", paramI(m, "MEM_IF_TRFC_CK"), 7, hdl);
		
		//MEM_TMRD
		if ((EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"))).equals(EMemoryType.DDR) || (EMemoryType.fromString(paramS(m, "MEM_IF_MEMTYPE"))).equals(EMemoryType.DDR2)) {
			// mem_tmrd is a 2-bit field written only for DDR and DDR2.
			ret += hdlAssignment("mem_tmrd", paramI(m, "MEM_IF_TMRD_CK"), 2, hdl);
		}
		
		// MEM_TREFI
		ret += hdlAssignment("mem_trefi", paramI(m, "MEM_IF_TREFI_CK"), 16, hdl);
		
		// The leading newline separates the generated block from the directive's position in the
		// template.
		writer.write("\n" + ret);
		
		return true;
	}
	
	/**
	 * Pads the name so the operator lines up at column 30: offset is 30 minus the name length, so
	 * "mem_tcl" (7 characters) gets 23 spaces. Names longer than 30 get one space, and a name of
	 * exactly 30 gets none.
	 */
	private String hdlAssignment(final String leftOperand, final String dataBinStr,
			final IModuleGenerateHDL.HDLLanguage hdl) {
		
		final int len = leftOperand.length();
		int offset = len > 30 ? 1 : 30 - len;
		String spaces = "";
		for (int i = 0; i < offset; ++i) spaces += " ";
		
		if (hdl == IModuleGenerateHDL.HDLLanguage.VHDL) {
			// In VHDL a multi-bit value is written as a double-quoted vector literal, and a single
			// bit as a single-quoted character literal.
			if (dataBinStr.length() > 1)
				return leftOperand + spaces + "<= \"" + dataBinStr + "\";\n";
			else
				return leftOperand + spaces + "<= '" + dataBinStr + "';\n";
		} else if(hdl == IModuleGenerateHDL.HDLLanguage.VERILOG) {
			// The Verilog width comes from the string length, for example "011" becomes assign
			// mem_tcl ... = 3'b011;.
			return "assign " + leftOperand + spaces + "= " + dataBinStr.length() + "'b" + dataBinStr + ";\n";
		} else {
			throw new RuntimeException("Unrecognized HDL " + hdl);
		}
	}
	
	private String hdlAssignment(final String portName, final int value, int width, 
			final IModuleGenerateHDL.HDLLanguage hdl) {
		
		// Negative values yield a 32-character binary string, which pad rejects for any smaller
		// width.
		return hdlAssignment(portName, pad(Integer.toBinaryString(value), width), hdl);
	}
	
	/**
	 * Left-pads with zeros to exactly width characters; for example 5 with width 4 goes from "101"
	 * to "0101". A string longer than width throws rather than being truncated.
	 */
	private String pad(final String valueToPad, int width) {
		if (valueToPad.length() == width) {
			return valueToPad;
		} else if (valueToPad.length() > width) {
			throw new RuntimeException("Width of " + valueToPad + " is already "
					+ "greater than " + width + ". Unable to pad zeroes");
		} else {
			String ret = valueToPad;
			// The bound uses the unpadded length, so the loop runs exactly width minus that length
			// times.
			for (int i = 0; i < width - valueToPad.length(); ++i)
				ret = "0" + ret;
			
			return ret;
		}
	}
}
