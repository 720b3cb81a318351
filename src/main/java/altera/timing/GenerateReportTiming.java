/*
 * Generates the Tcl timing-report script for one memory-interface core, named from corename, that
 * reports setup, hold, recovery and removal margins. writeFile picks one of two layouts from the
 * new_timing_analysis_flow parameter. writeBody writes every analysis inline, while
 * writeNewFlowHeader and writeNewFlowBody set global Tcl data and call analysis procedures by
 * name. Both layouts open a Tcl loop over interface instances and an inner loop over operating
 * conditions, and collect margins into a Tcl list named summary through writeLappendSummary.
 * writeSummaryPanel then prints the sorted rows and closes the instance loop. Parameter values
 * come from priv; the datasheet and the two uncertainty lists feed the family-specific analyses.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.gen.GenerateFailed;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Term;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Generator for Report Driver TCL Timing File
 *
 * Generates the '_report_timing.tcl' script for a memory interface instance.
 */
public class GenerateReportTiming extends FileGenerator {

	/**
	 * Selects which analyses a report panel runs. SETUPHOLD and RECOVERY_REMOVAL each emit two
	 * report_timing calls. SETUPONLY emits one and fills the second result slot with an empty
	 * placeholder so the summary row keeps its shape.
	 */
	public static enum ReportPanelTypes {
		SETUPHOLD,
		RECOVERY_REMOVAL,
		SETUPONLY
	}

    /**
     * The private data class variant we're generating for.
     */
	private final IModule priv;
    /**
     * corename is the name of the ALTMEMPHY megafunction, and the basis for all
     * of the file names associated with the IP.
     */
	private final String corename;
	/**
	 * Name of the Tcl variable the generated script tests to choose between register-level
	 * reporting and the high-performance (macro) model. For example, corename "phy0" gives
	 * "phy0_use_high_performance_timing". The script only reads the variable, so it must exist
	 * when a test on it runs.
	 */
	private final String USE_MACRO_TIMING_VAR;
	/**
	 * Used instead of USE_MACRO_TIMING_VAR in the new flow, where its meaning is inverted: a true
	 * value selects the flexible, non-macro path (see tcl_cond_use_macro_timing).
	 */
	private final String USE_FLEXIBLE_TIMING_VAR;
	/**
	 * Device data for the family, speed grade and DQS delay-buffer count. It is only read for the
	 * tDCD value written when is_ciii or CycloneIII holds, and for the datasheet terms of the two
	 * uncertainty lists.
	 */
	private final Datasheet datasheet;
	
	/**
	 * Uncertainty terms for the resync and postamble checks. Both stay null until
	 * initStratixIIResyncPostamble fills them, which writeStratixIIResyncPostamble does before
	 * writing them. writeHardcopyTimingPanel iterates over both, so it must run after that call.
	 */
	private ArrayList<Term> resync_uncertainty = null;
	private ArrayList<Term> postamble_uncertainty = null;

	/**
	 * Writes fixed help-text blocks, selected by Help.ETimingHelp, into the script.
	 */
	private final Help help = new Help();

    /**
     * Whether the new timing analysis flow is in use; selects the
     * flow-specific commands and indentation of the generated script.
     */
	private final boolean is_new_timing_analysis_flow;

	/**
	 * Read from enable_extra_reporting. When true, both flows also report the controller registers
	 * found next to the PHY instance.
	 */
	private final boolean is_extra_reporting_enabled;

	/**
	 * Reads the fixed configuration from priv once. The family, speed_grade,
	 * new_timing_analysis_flow and enable_extra_reporting parameters must be present, and the two
	 * flags must be Booleans because they are cast and unboxed. The language argument is accepted
	 * but not stored.
	 */
	public GenerateReportTiming(String corename,
			IModuleGenerateHDL.HDLLanguage language,
			IModule priv) {
		this.corename = corename;
		this.priv = priv;		
		// The datasheet is chosen from the parsed family, the parsed speed grade and the DQS
		// delay-buffer count, so those three parameters fix every datasheet value used later.
		this.datasheet = Datasheet.newDatasheet(Utils.deviceFamilyFromAnything(priv.getValueString("family")),
				Utils.speedGradeFromString(this.priv.getValueString("speed_grade")),
				Utils.getNumberofDQSDelayBuffers(this.priv));
		this.USE_MACRO_TIMING_VAR = corename + "_use_high_performance_timing";
		this.USE_FLEXIBLE_TIMING_VAR = corename + "_use_flexible_timing";

		this.is_new_timing_analysis_flow = (Boolean) this.priv.getValue("new_timing_analysis_flow",Boolean.class);

		this.is_extra_reporting_enabled = (Boolean) this.priv.getValue("enable_extra_reporting",Boolean.class);
	}
	
	/**
	 * The "_report_timing.tcl" suffix must match the regular expression that the generated script
	 * applies to its own path in writeSetupEnvironment. If the two differ, the script stops with
	 * "Couldn't determine corename".
	 */
	@Override
	public String getFileName() {
		return corename + "_report_timing.tcl";
	}
	
	/**
	 * Returns a Tcl condition that is true when macro timing is selected (positive) or not
	 * selected (negative). In the old flow, positive gives
	 * "$<corename>_use_high_performance_timing" and negative adds a leading "!". In the new flow
	 * the flexible variable has the opposite sense, so positive gives
	 * "!$<corename>_use_flexible_timing" and negative gives it without "!".
	 */
	private String tcl_cond_use_macro_timing(boolean positive) {
		String text = "";

		String cond;
		if (this.is_new_timing_analysis_flow) {
			cond = (positive ? "!"  : "") + "$" + this.USE_FLEXIBLE_TIMING_VAR;
		} else {
			cond = (positive ? "" : "!") + "$" + this.USE_MACRO_TIMING_VAR;		
		}
		
		return cond;
	}
	
	/**
	 * Returns the bare name of the selector variable that tcl_cond_use_macro_timing tests, with no
	 * "$" or negation, following the same flow choice.
	 */
	private String use_macro_timing_var() {
		String text = "";

		String varName;
		if (this.is_new_timing_analysis_flow) {
			varName = USE_FLEXIBLE_TIMING_VAR;
		} else {
			varName = USE_MACRO_TIMING_VAR;		
		}
		
		return varName;
	}
	
	/**
	 * Delegates to GenUtils.writeParamNsPs with priv. Callers pass the Tcl variable to set and the
	 * name of the priv parameter that supplies its value.
	 */
	private void writeParamNsPs(PrintWriter writer, String paramName, String paramValue) {
		GenUtils.writeParamNsPs(priv,writer,paramName,paramValue);

	}
	
	/**
	 * Emits one "set res_N [report_timing ...]" per analysis type, each asking for 100 paths with
	 * a panel named "$instname <panelName> (<type>)". It then appends a summary row built from the
	 * second element of res_0 and res_1. commandPrefix must be a full report_timing command
	 * without -npaths, -panel_name or the analysis flag, because those are appended here. Example:
	 * panel "Phy" with SETUPHOLD yields panels "... Phy (setup)" and "... Phy (hold)".
	 */
	public void writeReportPanel(PrintWriter writer, String panelName, String commandPrefix, ReportPanelTypes types) {
		writer.println("# " + panelName);
		// Pick the analyses to report for this panel
		String[] panelTypes;
		switch (types) {
		case SETUPHOLD:
			panelTypes = new String[] { "setup", "hold" };
			break;
		case RECOVERY_REMOVAL:
			panelTypes = new String[] { "recovery", "removal" };
			break;
		case SETUPONLY:
			panelTypes = new String[] { "setup" };
			// fake an output for second one
			writer.println("set res_1 [list xxx \"\"]");
			break;
		default:
			// Any value added to ReportPanelTypes without a case here aborts generation with this
			// exception.
			throw new RuntimeException("assert:" + types);
		}
		// The counter gives res_0 to the first analysis and res_1 to the second; the
		// writeLappendSummary call below reads exactly these two names.
		int i = 0;
		for (String panelType : panelTypes) {
			// Only the label passes through TclEncoder.encode before going between the double
			// quotes. $instname stays outside it, so Tcl substitutes the instance name at run
			// time.
			String label = panelName + " (" + panelType + ")";
			String command = commandPrefix
				+ " -npaths 100 -panel_name \"$instname "+ TclEncoder.encode(label) + "\""
				+ " -" + panelType;
			writer.println("set res_" + (i++) + " [" + command + "]");
		}
		// The order key is 0 here, so sort_proc orders these rows by panel name and then by
		// operating condition.
		writeLappendSummary(writer, 0, panelName, "[lindex $res_0 1]", "[lindex $res_1 1]");
		writer.println("");
	}

	/**
	 * Shorthand for the common setup/hold panel.
	 */
	public void writeReportPanel(PrintWriter writer, String panelName, String commandPrefix) {
		writeReportPanel(writer, panelName, commandPrefix, ReportPanelTypes.SETUPHOLD);
	}

	/**
	 * Decides whether the script defines and calls the assumption-verification procedures. The
	 * result depends only on GenUtils.dqIsMacro(priv); the family argument is not consulted.
	 */
	public boolean familyHasAssumptions(IDeviceFamily.EDeviceFamily family) {
		return GenUtils.dqIsMacro(priv);
	}
	
	/**
	 * True for exactly the five families whose scripts include the DLL lookup procedures.
	 * writeVerifyAssumptions checks the same five, and its DLL branch throws for any family
	 * accepted here that has no matching case there.
	 */
	public boolean familyHasDLL(IDeviceFamily.EDeviceFamily family) {
		return (
			   family == IDeviceFamily.EDeviceFamily.STRATIXIII
			|| family == IDeviceFamily.EDeviceFamily.STRATIXIV
			|| family == IDeviceFamily.EDeviceFamily.HARDCOPYIII
			|| family == IDeviceFamily.EDeviceFamily.HARDCOPYIV
			|| family == IDeviceFamily.EDeviceFamily.ARRIAII
		);
	}

	/**
	 * Emits the Tcl procedure traverse_atom_path, which walks the atom netlist from a start atom
	 * along a path description and returns the {atom oport} pairs it reaches. The atoms package
	 * and the atom netlist are loaded first, because every query in the procedure needs them. This
	 * output must appear before any line that calls the procedures written by
	 * writeGetStratixIIIDLL or writeGetDDIOOutClock.
	 */
	public void writeTraverseAtomPath(PrintWriter writer) {
		writer.println("load_package atoms");
		writer.println("read_atom_netlist");
		writer.println("");
		// Each path step is {atom_type direction port_type ?-optional?}. If the current atom has
		// the step's type: "end" accepts it when the arriving output port has port_type; "fanin"
		// follows the single driver of the named input port; "fanout" follows every sink of the
		// named output port. On a type mismatch, an -optional step is skipped with the same atom,
		// while a required step yields an empty list. Each recursive call drops the first step.
		writer.println("proc traverse_atom_path {atom_id atom_oport_id path} {");
		writer.println("\t# Return list of {atom oterm_id} pairs by tracing the atom netlist starting from the given atom_id through the given path");
		writer.println("\t# Path consists of list of {atom_type fanin|fanout|end <port_type> <-optional>}");
		writer.println("\tset result [list]");
		writer.println("\tif {[llength $path] > 0} {");
		writer.println("\t\tset path_point [lindex $path 0]");
		writer.println("\t\tset atom_type [lindex $path_point 0]");
		writer.println("\t\tset next_direction [lindex $path_point 1]");
		writer.println("\t\tset port_type [lindex $path_point 2]");
		writer.println("\t\tset atom_optional [lindex $path_point 3]");
		writer.println("\t\tif {[get_atom_node_info -key type -node $atom_id] == $atom_type} {");
		writer.println("\t\t\tif {$next_direction == \"end\"} {");
		writer.println("\t\t\t\tif {[get_atom_port_info -key type -node $atom_id -port_id $atom_oport_id -type oport] == $port_type} {");
		writer.println("\t\t\t\t\tlappend result [list $atom_id $atom_oport_id]");
		writer.println("\t\t\t\t}");
		writer.println("\t\t\t} elseif {$next_direction == \"fanin\"} {");
		writer.println("\t\t\t\tset atom_iport [get_atom_iport_by_type -node $atom_id -type $port_type]");
		writer.println("\t\t\t\tif {$atom_iport != -1} {");
		writer.println("\t\t\t\t\tset iport_fanin [get_atom_port_info -key fanin -node $atom_id -port_id $atom_iport -type iport]");
		writer.println("\t\t\t\t\tset source_atom [lindex $iport_fanin 0]");
		writer.println("\t\t\t\t\tset source_oterm [lindex $iport_fanin 1]");
		writer.println("\t\t\t\t\tset result [traverse_atom_path $source_atom $source_oterm [lrange $path 1 end]]");
		writer.println("\t\t\t\t}");
		writer.println("\t\t\t} elseif {$next_direction == \"fanout\"} {");
		writer.println("\t\t\t\tset atom_oport [get_atom_oport_by_type -node $atom_id -type $port_type]");
		writer.println("\t\t\t\tif {$atom_oport != -1} {");
		writer.println("\t\t\t\t\tset oport_fanout [get_atom_port_info -key fanout -node $atom_id -port_id $atom_oport -type oport]");
		// Fanout results are merged through lsearch, so an atom reached through several sinks is
		// listed once. Each sink atom is visited with oport -1.
		writer.println("\t\t\t\t\tforeach dest $oport_fanout {");
		writer.println("\t\t\t\t\t\tset dest_atom [lindex $dest 0]");
		writer.println("\t\t\t\t\t\tset dest_iterm [lindex $dest 1]");
		writer.println("\t\t\t\t\t\tset fanout_result_list [traverse_atom_path $dest_atom -1 [lrange $path 1 end]]");
		writer.println("\t\t\t\t\t\tforeach fanout_result $fanout_result_list {");
		writer.println("\t\t\t\t\t\t\tif {[lsearch $result $fanout_result] == -1} {");
		writer.println("\t\t\t\t\t\t\t\tlappend result $fanout_result");
		writer.println("\t\t\t\t\t\t\t}");
		writer.println("\t\t\t\t\t\t}");
		writer.println("\t\t\t\t\t}");
		writer.println("\t\t\t\t}");
		writer.println("\t\t\t} else {");
		writer.println("\t\t\t\terror \"Unexpected path\"");
		writer.println("\t\t\t}");
		writer.println("\t\t} elseif {$atom_optional == \"-optional\"} {");
		writer.println("\t\t\tset result [traverse_atom_path $atom_id $atom_oport_id [lrange $path 1 end]]");
		writer.println("\t\t}");
		writer.println("\t}");
		writer.println("\treturn $result");
		writer.println("}");
		writer.println("");
	}

	/**
	 * Emits traverse_to_dll_id and traverse_to_dll. Both take a DQS pin name and the name of the
	 * caller's message list, which they append to through upvar. They call traverse_atom_path, so
	 * that procedure must be defined before they run.
	 */
	public void writeGetStratixIIIDLL(PrintWriter writer) {
		writer.println("proc traverse_to_dll_id {dqs_pin msg_list_name} {");
		writer.println("\tupvar 1 $msg_list_name msg_list");
		writer.println("\tset dqs_pin_id [get_atom_node_by_name -name $dqs_pin]");
		// The route goes from the DQS pad's output, through the input buffer's output, then back
		// from the delay chain's control input to the DLL whose DELAYCTRLOUT drives it.
		writer.println("\tset dqs_to_dll_path [list {IO_PAD fanout PADOUT} {IO_IBUF fanout O} {DQS_DELAY_CHAIN fanin DELAYCTRLIN} {DLL end DELAYCTRLOUT}]");
		writer.println("\tset dll_id_list [traverse_atom_path $dqs_pin_id -1 $dqs_to_dll_path]");
		writer.println("\tset dll_id -1");
		// Exactly one match gives the DLL atom id. No match or several matches append an "Error:"
		// message and leave the result at -1.
		writer.println("\tif {[llength $dll_id_list] == 1} {");
		writer.println("\t\tset dll_atom_oterm_pair [lindex $dll_id_list 0]");
		writer.println("\t\tset dll_id [lindex $dll_atom_oterm_pair 0]");
		writer.println("\t} elseif {[llength $dll_id_list] > 1} {");
		writer.println("\t\tlappend msg_list \"Error: Found more than 1 DLL\"");
		writer.println("\t} else {");
		writer.println("\t\tlappend msg_list \"Error: DLL not found\"");
		writer.println("\t}");
		writer.println("\treturn $dll_id");
		writer.println("}");
		writer.println("");
		// Returns the DLL atom name, or "" when the lookup failed; the error text is already in
		// the caller's list by then.
		writer.println("proc traverse_to_dll {dqs_pin msg_list_name} {");
		writer.println("\tupvar 1 $msg_list_name msg_list");
		writer.println("\tset dll_id [traverse_to_dll_id $dqs_pin msg_list]");
		writer.println("\tif {$dll_id != -1} {");
		writer.println("\t\tset result [get_atom_node_info -key name -node $dll_id]");
		writer.println("\t} else {");
		writer.println("\t\tset result \"\"");
		writer.println("\t}");
		writer.println("\treturn $result");
		writer.println("}");
		writer.println("");
	}

	/**
	 * Emits traverse_to_ddio_out_pll_clock, which traces an output pin back to the PLL output that
	 * drives it and returns that port's name. The family chooses the path description, and
	 * families not listed in the switch abort generation.
	 */
	public void writeGetDDIOOutClock(PrintWriter writer, IDeviceFamily.EDeviceFamily family) {
		writer.println("# Get the fitter name of the PLL output driving the given pin");
		writer.println("proc traverse_to_ddio_out_pll_clock {pin msg_list_name} {");
		writer.println("\tupvar 1 $msg_list_name msg_list");
		writer.println("\tset result \"\"");
		writer.println("\tif {$pin != \"\"} {");
		writer.println("\t\tset pin_id [get_atom_node_by_name -name $pin]");
		switch (family) {
		case STRATIXIII:
		case STRATIXIV:
		case HARDCOPYIII:
		case HARDCOPYIV:
			// Every step after the output buffer is optional. This lets one description cover pins
			// driven directly or through the pseudo-differential, delay-chain, DDIO,
			// phase-alignment and clock-buffer atoms. DELAY_CHAIN appears twice, so up to two
			// chained delays are passed.
			writer.println("\t\tset pin_to_pll_path [list {IO_PAD fanin PADIN} {IO_OBUF fanin I} {PSEUDO_DIFF_OUT fanin I -optional} {DELAY_CHAIN fanin DATAIN -optional} {DELAY_CHAIN fanin DATAIN -optional} {DDIO_OUT fanin CLKHI -optional} {OUTPUT_PHASE_ALIGNMENT fanin CLK -optional} {CLKBUF fanin INCLK -optional} {PLL end CLK}]");
			break;
		case CYCLONEIII:
		case TARPON:
		case ARRIAII:
		case STINGRAY:
			// This shorter description has no delay-chain or output-phase-alignment steps.
			writer.println("\t\tset pin_to_pll_path [list {IO_PAD fanin PADIN} {IO_OBUF fanin I} {PSEUDO_DIFF_OUT fanin I -optional} {DDIO_OUT fanin CLKHI -optional} {CLKBUF fanin INCLK -optional} {PLL end CLK}]");
			break;
		default:
			throw new RuntimeException("assert");
		}
		writer.println("\t\tset pll_id_list [traverse_atom_path $pin_id -1 $pin_to_pll_path]");
		// The port name is returned only when the trace yields exactly one {atom oport} pair;
		// otherwise an error naming the pin is appended. An empty pin returns "" with no message.
		writer.println("\t\tif {[llength $pll_id_list] == 1} {");
		writer.println("\t\t\tset atom_oterm_pair [lindex $pll_id_list 0]");
		writer.println("\t\t\tset result [get_atom_port_info -key name -node [lindex $atom_oterm_pair 0] -port_id [lindex $atom_oterm_pair 1] -type oport]");
		writer.println("\t\t} else {");
		writer.println("\t\t\tlappend msg_list \"Error: PLL clock not found for $pin\"");
		writer.println("\t\t}");
		writer.println("\t}");
		writer.println("\treturn $result");
		writer.println("}");
		writer.println("");
	}

	/**
	 * Writes the DDR3 deskew settings from priv as top-level Tcl variables: the two modes as
	 * strings and seven values that must be Integers. The script later reads $write_deskew_t10,
	 * $write_deskew_mode and $read_deskew_mode, so writeBody calls this before those uses.
	 */
	public void writeDdr3DeskewTimingParameters(PrintWriter writer) {
		for (String param : new String[] { "write_deskew_mode", "read_deskew_mode" }) {
			TclEncoder.writeSet(writer,param,priv.getValueString(param));
		}
		for (String param : new String[] { "write_deskew_t10", "write_deskew_hc_t10", "write_deskew_t9i", "write_deskew_hc_t9i", "write_deskew_t9ni", "write_deskew_hc_t9ni", "write_deskew_range" }) {
			TclEncoder.writeSet(writer,param,((Integer)priv.getValue(param, Integer.class)).intValue());
		}
		writer.println("");
	}
	
    // Writes the Tcl procedure that collects the interface pins and clocks and
    // passes them, together with the memory type, to the "verify_assumptions"
    // TimeQuest command, reporting any violated assumptions.
    public void writeVerifyAssumptions (PrintWriter pw, IDeviceFamily.EDeviceFamily df) {
        // mem_type fixes the -memory_type keyword and, in the second switch, how the read and
        // write pin groups are formed. Any memory type outside the five cases aborts generation.
        EMemoryType mem_type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));

        String verify_assumptions_memory_type;
        String verify_assumptions_deskew_options;
        String verify_assumptions_var_options;
        String verify_assumptions_dll;
        // All five cases leave the DLL, variable and deskew option strings empty. The DLL and
        // variable options are filled later, and only when a DLL exists or DQSn pairs are emitted.
        switch (mem_type) {
            case QDR2:
                verify_assumptions_memory_type = "qdr2";
                verify_assumptions_dll = "";
                verify_assumptions_var_options = "";
                verify_assumptions_deskew_options = "";
                break;
            case QDR2P:
                verify_assumptions_memory_type = "qdr2p";
                verify_assumptions_dll = "";
                verify_assumptions_var_options = "";
                verify_assumptions_deskew_options = "";
                break;
            case DDR:
                verify_assumptions_memory_type = "ddr";
                verify_assumptions_dll = "";
                verify_assumptions_var_options = "";
                verify_assumptions_deskew_options = "";
                break;
            case DDR2:
                verify_assumptions_memory_type = "ddr2";
                verify_assumptions_dll = "";
                verify_assumptions_var_options = "";
                verify_assumptions_deskew_options = "";
                break;
            case DDR3:
                verify_assumptions_memory_type = "ddr3";
                verify_assumptions_dll = "";
                verify_assumptions_var_options = "";
                verify_assumptions_deskew_options = "";
                break;
            default:
                throw new RuntimeException("assert");
        }
        // The helper procedures are written at top level, ahead of the procedure that calls them.
        writeTraverseAtomPath(pw);
        // Every branch writes the same procedures. The chain repeats the family test of
        // familyHasDLL, so its final else is reached only if that method accepts a family not
        // listed here.
        if (familyHasDLL(df)) {
            if (df == IDeviceFamily.EDeviceFamily.STRATIXIII) {
                writeGetStratixIIIDLL(pw);
            } else if (df == IDeviceFamily.EDeviceFamily.STRATIXIV) {
                writeGetStratixIIIDLL(pw);
            } else if (df == IDeviceFamily.EDeviceFamily.HARDCOPYIII) {
                writeGetStratixIIIDLL(pw);
            } else if (df == IDeviceFamily.EDeviceFamily.HARDCOPYIV) {
                writeGetStratixIIIDLL(pw);
            } else if (df == IDeviceFamily.EDeviceFamily.ARRIAII) {
	        writeGetStratixIIIDLL(pw);
            } else {
                throw new RuntimeException("assert");
            }
        }
        writeGetDDIOOutClock(pw, df);

        // The generated procedure takes the instance name, the name of the caller's pins array
        // (reached through upvar) and the deskew value used in -mem_var. It counts problems in
        // num_errors and returns 1 only when none were found.
        pw.println("proc verify_high_performance_timing_assumptions {instname pin_array_name write_deskew_t10} {");
        pw.println("\tupvar 1 $pin_array_name pins");
        pw.println("\tset num_errors 0");
        pw.println("\tload_package verify_ddr");
        // Both lists are sorted so the n-th CK pin pairs with the n-th CK# pin in name order.
        // Pairing is skipped and an error recorded unless both lists are non-empty and the same
        // length; for example, 2 CK pins with 1 CK# pin is an error.
        pw.println("\tset ck_pins [lsort $pins(ck_p)]");
        pw.println("\tset ckn_pins [lsort $pins(ck_n)]");
        pw.println("\tset ck_ckn_pairs [list]");
        pw.println("\tset failed_assumptions [list]");
        pw.println("");
        pw.println("\tif {[llength $ck_pins] > 0 && [llength $ck_pins] == [llength $ckn_pins]} {");
        pw.println("  \t\tfor {set ck_index 0} {$ck_index != [llength $ck_pins]} {incr ck_index} {");
        pw.println("    \t\tlappend ck_ckn_pairs [list [lindex $ck_pins $ck_index] [lindex $ckn_pins $ck_index]]");
        pw.println("\t\t}");
        pw.println("\t} else {");
        pw.println("\t\tincr num_errors");
        pw.println("\t\tlappend failed_assumptions \"Error: Could not locate same number of CK pins as CK# pins\"");
        pw.println("\t}");
        pw.println("");
        pw.println("\tset read_pins_list [list]");
        pw.println("\tset write_pins_list [list]");

        boolean emit_dqsn;
        String verify_assumptions_ddr_clocks_options;
        // Builds read_pins_list and write_pins_list as {clock {data pins}} entries. QDR types read
        // from dqsgroup, write from dgroup with K/K# pairs, and always emit clock pairs. DDR types
        // take both lists from dqsgroup and emit DQSn pairs only when mem_if_dqsn_en is "true".
        switch (mem_type) {
            case QDR2:
            case QDR2P:
                emit_dqsn = true;
                verify_assumptions_ddr_clocks_options = "";
                pw.println("  set read_clock_pairs [list]");
                pw.println("  set write_clock_pairs [list]");
                // Group layout as used here: index 0 is the clock pin, 2 holds the data pins and 3
                // the complementary clock. In dgroup, index 1 holds the DM pins, which are
                // appended to the write data.
                pw.println("  foreach dqsgroup $pins(dqsgroup) {");
                pw.println("    set dqs [lindex $dqsgroup 0]");
                pw.println("    set dq_list [lindex $dqsgroup 2]");
                pw.println("    lappend read_pins_list [list $dqs $dq_list]");
                pw.println("    set dqsn [lindex $dqsgroup 3]");
                pw.println("    lappend read_clock_pairs [list $dqs $dqsn]");
                pw.println("  }");
                pw.println("  foreach dgroup $pins(dgroup) {");
                pw.println("    set k [lindex $dgroup 0]");
                pw.println("    set dm_list [lindex $dgroup 1]");
                pw.println("    set d_list [lindex $dgroup 2]");
                pw.println("    set kn [lindex $dgroup 3]");
                pw.println("    lappend write_pins_list [list $k [concat $d_list $dm_list]]");
                pw.println("    lappend write_clock_pairs [list $k $kn]");
                pw.println("  }");
                pw.println("  set all_write_dqs_list [get_all_dqs_pins $pins(dgroup)]");
                pw.println("  set all_d_list [get_all_dq_pins $pins(dgroup)]");
                break;
            case DDR:
            case DDR2:
            case DDR3:
                // Any chip-select count above 1 posts a warning and increments num_errors. For
                // such configurations the verify_assumptions call below is never reached, and the
                // procedure returns 0.
                Integer cs_per_dimm = (Integer)priv.getValue("mem_if_cs_per_dimm", Integer.class);
                Integer cs_width = (Integer)priv.getValue("mem_if_cs_width", Integer.class);
                if (cs_per_dimm > 1)  {
                    pw.println("\tpost_message -type warning \"Timing Analysis for multiple chip select DDR/DDR2/DDR3-SDRAM configurations is preliminary (memory interface is configured with " + cs_per_dimm + " chip selects per DIMM)\"");
                    pw.println("\tincr num_errors");
                }
                if (cs_width > 1) {
                    pw.println("\tpost_message -type warning \"Timing Analysis for multiple chip select DDR/DDR2/DDR3-SDRAM configurations is preliminary (memory interface has a chip select width of " + cs_width + ")\"");
                    pw.println("\tincr num_errors");
                }
                // Any value other than "true" (compared case-insensitively) leaves DQSn pairs out.
                // The mimic option names the first CK pin of the sorted list.
                emit_dqsn = priv.getValueString("mem_if_dqsn_en").equalsIgnoreCase("true");
                verify_assumptions_ddr_clocks_options = "-mimic_pin [lindex $ck_pins 0]";
                if (emit_dqsn) {
                    pw.println("\tset read_clock_pairs [list]");
                    pw.println("\tset write_clock_pairs [list]");
                }
                pw.println("\tforeach dqsgroup $pins(dqsgroup) {");
                pw.println("\t\tset dqs [lindex $dqsgroup 0]");
                pw.println("\t\tset dq_list [lindex $dqsgroup 2]");
                pw.println("\t\tlappend read_pins_list [list $dqs $dq_list]");
                pw.println("\t\tset dm_list [lindex $dqsgroup 1]");
                // Writes use the same DQS pin as reads, with the DM pins appended after the DQ
                // pins.
                pw.println("\t\tlappend write_pins_list [list $dqs [concat $dq_list $dm_list]]");
                if (emit_dqsn) {
                    pw.println("\t\tset dqsn [lindex $dqsgroup 3]");
                    pw.println("\t\tlappend read_clock_pairs [list $dqs $dqsn]");
                }
                pw.println("\t}");
                if (emit_dqsn) {
                    // DDR types reuse the DQS/DQSn read pairs for writes.
                    pw.println("\tset write_clock_pairs $read_clock_pairs");
                }
                pw.println("\tset all_write_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
                pw.println("\tset all_d_list [get_all_dq_pins $pins(dqsgroup)]");
                break;
            default:
                throw new RuntimeException("assert");
        }
        // An interface with no DQS groups counts as an error. This also ensures that $dqs, which
        // is set only inside the group loop, is never read unset below.
        pw.println("\tif {[llength $pins(dqsgroup)] == 0} {");
        pw.println("\t\tincr num_errors");
        pw.println("\t\tlappend failed_assumptions \"Error: Could not locate DQS pins\"");
        pw.println("\t}");
        pw.println("");
        pw.println("\tif {$num_errors == 0} {");
        pw.println("\t\tset msg_list [list]");
        if (familyHasDLL(df)) {
            // $dqs is the clock pin of the last group handled by the loop above, so only that
            // pin's DLL is looked up. Assigning verify_assumptions_dll here, before the command
            // string is built, is what adds -dll to the command.
            pw.println("\t\tset dll_name [traverse_to_dll $dqs msg_list]");
            verify_assumptions_dll = "-dll $dll_name";
        }
        // Each trace starts from the first pin of its list, and failures add messages to msg_list.
        // The loop below turns each message into an error and sets verify_assumptions_exception,
        // so the later test on that variable always finds it defined.
        pw.println("\t\tset clk_to_write_d [traverse_to_ddio_out_pll_clock [lindex $all_d_list 0] msg_list]");
        pw.println("\t\tset clk_to_write_clock [traverse_to_ddio_out_pll_clock [lindex $all_write_dqs_list 0] msg_list]");
        pw.println("\t\tset clk_to_ck_ckn [traverse_to_ddio_out_pll_clock [lindex $ck_pins 0] msg_list]");
        pw.println("");
        pw.println("\t\tforeach msg $msg_list {");
        pw.println("\t\t\tset verify_assumptions_exception 1");
        pw.println("\t\t\tincr num_errors");
        pw.println("\t\t\tlappend failed_assumptions $msg");
        pw.println("\t\t}");
        pw.println("");
        pw.println("\t\tif {$num_errors == 0} {");
        // This must be assigned before the command string is built. The text goes in literally, so
        // $read_clock_pairs and $write_clock_pairs are expanded by Tcl at run time.
        if (emit_dqsn) {
            verify_assumptions_var_options = "-read_clock_pairs $read_clock_pairs -write_clock_pairs $write_clock_pairs";
        }
        // Collects {name value} pairs for -mem_var. For example, DDR3 with chip_or_dimm "Discrete
        // Device" gives " {write_deskew_t10 $write_deskew_t10} {leveled 0}", which is written
        // inside double quotes so the procedure argument is substituted. An empty result leaves
        // -mem_var out entirely.
        String mem_var = "";
        if ((mem_type == EMemoryType.QDR2 || mem_type == EMemoryType.QDR2P) && ((String)priv.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled")) {
            mem_var = mem_var + " {pseudo_x36 1}";
        }
        if ((mem_type == EMemoryType.DDR3)) {
            mem_var = mem_var + " {write_deskew_t10 $write_deskew_t10}";
        }

        if ((mem_type == EMemoryType.DDR3) && (priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device"))) {
            mem_var = mem_var + " {leveled 0}";
        }

        if (mem_var.length() > 0) {
            pw.println("\t\t\tset mem_var \"" + mem_var + "\"");
            mem_var = " -mem_var $mem_var";
        }

        // The option fragments are joined with single spaces even when empty, which Tcl ignores.
        // The commented-out puts line written next carries the same command text.
        String verify_assumptions_command = "verify_assumptions -memory_type " + verify_assumptions_memory_type + mem_var + " -read_pins_list $read_pins_list -write_pins_list $write_pins_list -ck_ckn_pairs $ck_ckn_pairs -clk_to_write_d $clk_to_write_d -clk_to_write_clock $clk_to_write_clock -clk_to_ck_ckn $clk_to_ck_ckn " + verify_assumptions_ddr_clocks_options + " " + verify_assumptions_dll + " " + verify_assumptions_var_options;
        pw.println("\t\t\t#puts \"calling " + verify_assumptions_command + "\"");
        pw.println("\t\t\tset verify_assumptions_exception 0");
        pw.println("\t\t\tset verify_assumptions_result {0}");
        // catch keeps a failing verify_assumptions call from ending the script. On success, the
        // code treats the first element of the result as an error count and the remaining elements
        // as messages.
        pw.println("\t\t\tset verify_assumptions_exception [catch {" + verify_assumptions_command + "} verify_assumptions_result]");
        pw.println("\t\t\tif {$verify_assumptions_exception == 0} {");
        pw.println("\t\t\t\tincr num_errors [lindex $verify_assumptions_result 0]");
        pw.println("\t\t\t\tset failed_assumptions [concat $failed_assumptions [lrange $verify_assumptions_result 1 end]]");
        pw.println("\t\t\t}");
        pw.println("\t\t}");
        // A nonzero flag means either the call raised an error or a helper trace reported a
        // message; both cases add the generic failure line.
        pw.println("\t\tif {$verify_assumptions_exception != 0} {");
        pw.println("\t\t\tlappend failed_assumptions \"Error: Macro timing assumptions could not be verified\"");
        pw.println("\t\t\tincr num_errors");
        pw.println("\t\t}");
        pw.println("\t}");
        pw.println("");
        pw.println("\tif {$num_errors != 0} {");
        pw.println("\t\tfor {set i 0} {$i != [llength $failed_assumptions]} {incr i} {");
        pw.println("\t\t\tset raw_msg [lindex $failed_assumptions $i]");
        // Messages of the form "Type: text" are posted with that type after the first space is
        // replaced by "_", so "Critical Warning" becomes "Critical_Warning". "Error" is downgraded
        // to critical_warning, and messages without a type prefix are posted as info.
        pw.println("\t\t\tif {[regexp {^\\W*(Info|Extra Info|Warning|Critical Warning|Error): (.*)$} $raw_msg -- msg_type msg]} {");
        pw.println("\t\t\t\tregsub \" \" $msg_type _ msg_type");
        pw.println("\t\t\t\tif {$msg_type == \"Error\"} {");
        pw.println("\t\t\t\t\tset msg_type \"critical_warning\"");
        pw.println("\t\t\t\t}");
        pw.println("\t\t\t\tpost_message -type $msg_type $msg");
        pw.println("\t\t\t} else {");
        pw.println("\t\t\t\tpost_message -type info $raw_msg");
        pw.println("\t\t\t}");
        pw.println("\t\t}");
        pw.println("\t\tpost_message -type critical_warning \"Read Capture and Write timing analyses may not be valid due to violated timing model assumptions\"");
        pw.println("\t}");
        // Returns 1 when no error was counted and 0 otherwise; the caller stores it in
        // assumptions_valid.
        pw.println("\treturn [expr $num_errors == 0]");
        pw.println("}");
        pw.println("");
    }

    /**
     * Appends the row {opcname hash "name (opcname)" setup hold} to the Tcl list summary. prefix
     * and target_entry are inserted verbatim as Tcl words, such as "$su" or "[lindex $res_0 1]".
     * writeSummaryPanel unpacks rows in this five-field order, and sort_proc sorts by hash, then
     * name, then opcname, so all three must change together.
     */
    public void writeLappendSummary (PrintWriter pw, int hash, String name, String prefix, String target_entry) {
        pw.println("lappend summary [list $opcname " + hash + " \"" + TclEncoder.encode(name)  + " ($opcname)\" " + prefix + " " + target_entry + "]");
    }

    /**
     * Writes the complete script. The new flow writes a header and global data, then the shared
     * environment setup, then the per-instance body; the old flow writes the environment setup and
     * body directly. In both, the body leaves the per-instance Tcl loop open, and
     * writeSummaryPanel closes it.
     */
    @Override
    public void writeFile (PrintWriter pw) throws IOException, GenerateFailed {
        // The family is parsed once here and passed to every family-dependent writer.
        IDeviceFamily.EDeviceFamily df = Utils.deviceFamilyFromAnything(priv.getValueString("family"));
        if (is_new_timing_analysis_flow) {
          Utils.writeLegalNotice("##", pw);
          pw.println("");
          writeNewFlowHeader(pw);
          pw.println("##############################################################");
          pw.println("## Initialize the runtime environment");
          pw.println("##############################################################");
          pw.println("");
          writeSetupEnvironment(pw);
          writeNewFlowBody(pw, df);
          pw.println("\t########################################");
          pw.println("\t## Print out the Summary Panel for this instance");
          pw.println("");
          writeSummaryPanel(pw, df);
        } else {
          Utils.writeLegalNotice("##", pw);
          pw.println("");
          writeSetupEnvironment(pw);
          writeBody(pw, df);
          // The qualified call is equivalent to a plain writeSummaryPanel call on this object.
          GenerateReportTiming.this.writeSummaryPanel(pw, df);
        }
    }

    /**
     * Writes the top-level setup shared by both flows. In the old flow it first adds a block that
     * checks whether the script runs in the timing-analysis executable named in the test. If not,
     * it re-runs the script there with the argument "batch", relays every output line and returns.
     */
    public void writeSetupEnvironment (PrintWriter pw) {
        if (!is_new_timing_analysis_flow) {
        pw.println("if { ![info exists quartus(nameofexecutable)] || $quartus(nameofexecutable) != \"quartus_sta\" } {");
        pw.println("\tputs \"Restarting in quartus_sta...\"");
        pw.println("");
        pw.println("\tset cmd quartus_sta");
        pw.println("\tif { [info exists quartus(binpath)] } {");
        pw.println("\t\tset cmd [file join $quartus(binpath) $cmd]");
        pw.println("\t}");
        pw.println("");
        // exec waits for the child run to finish. catch keeps a failing run from raising an error
        // here, and the output text is relayed either way.
        pw.println("\tset res [catch { exec $cmd -t [info script] batch } output]");
        pw.println("");
        pw.println("\t# This procedure is 'clever' in that it will write a message using");
        pw.println("\t# post_message if available and refert to puts otherwise.");
        pw.println("\t# if post_message fails, this procedure changes itself into one that");
        pw.println("\t# uses a simple 'puts' and continues.");
        // out posts each relayed line with the type parsed from a leading "Type:" prefix,
        // defaulting to info. If post_message fails, out redefines itself to a plain puts, so
        // later lines go straight to puts.
        pw.println("\tproc out { msg } {");
        pw.println("\t\tset type info");
        pw.println("\t\tregexp {^\\W*(Info|Extra Info|Warning|Critical Warning|Error): (.*)$} $msg x type msg");
        pw.println("\t\tregsub \" \" $type _ type");
        pw.println("\t\tif { [catch { post_message -type $type $msg } res] } {");
        pw.println("\t\t\tproc out { msg } {puts $msg}");
        pw.println("\t\t\tout $msg");
        pw.println("\t\t}");
        pw.println("\t}");
        pw.println("");
        pw.println("\tforeach line [split $output \\n] {");
        pw.println("\t\tout $line");
        pw.println("\t}");
        pw.println("\treturn 0");
        pw.println("}");
        pw.println("");
        }

        // The core name is recovered from the script path; for example,
        // "/proj/phy0_report_timing.tcl" gives "/proj/phy0". The directory part is removed later
        // with file tail.
        pw.println("set scriptname [info script]");
        pw.println("if { ! [regexp (.*)_report_timing.tcl $scriptname _ corename] } {");
        pw.println("\terror \"Couldn't determine corename from $scriptname\"");
        pw.println("}");
        pw.println("");
        // Batch mode is selected by the "batch" argument that the relaunch passes. It opens the
        // .qpf project found in the working directory if none is open, rebuilds the timing netlist
        // and lists every available operating condition in opcs.
        pw.println("if {[namespace which -variable ::argv] != \"\" && [lindex $::argv 0] == \"batch\" } {");
        pw.println("\tpost_message -type info \"Running in batch mode\"");
        pw.println("");
        pw.println("\tset batch_mode_en 1");
        pw.println("\tset proj_name [glob *.qpf]");
        pw.println("\tif { ! [is_project_open] } {");
        pw.println("\t\tproject_open -revision [get_current_revision $proj_name] $proj_name");
        pw.println("\t}");
        pw.println("");
        pw.println("\tcatch {delete_timing_netlist }");
        pw.println("\tcreate_timing_netlist");
        pw.println("\tread_sdc");
        pw.println("");
        pw.println("\tset opcs [list]");
        pw.println("\tforeach_in_collection op [get_available_operating_conditions] {");
        pw.println("\t\tlappend opcs $op");
        pw.println("\t}");
        pw.println("");
        pw.println("\tupdate_timing_netlist");
        pw.println("} else {");
        // Interactive runs use the one-element list {""}, so the operating-condition loop runs
        // once, skips set_operating_conditions and analyses the condition already active.
        // batch_mode_en also tells writeSummaryPanel whether to delete the netlist at the end.
        pw.println("\tset batch_mode_en 0");
        pw.println("\tset opcs [list \"\"]");
        pw.println("}");
        pw.println("");
    }

	/**
	 * Writes the old-flow analysis: fixed parameters and helper procedures at top level, then a
	 * loop over instances containing an inner loop over operating conditions. The inner loop emits
	 * report_timing panels. After it closes, the macro-model margins are computed once under the
	 * name "All Conditions". The instance loop is left open for writeSummaryPanel to close.
	 */
	public void writeBody(PrintWriter writer, IDeviceFamily.EDeviceFamily family)
	{
		boolean is_sii          = GenUtils.isStratixIISeries(family);
		boolean is_siii         = GenUtils.isStratixIIISeries(family);
		boolean is_ciii         = GenUtils.isCycloneIIISeries(family);
		boolean is_az           = GenUtils.isArriaIISeries(family);
		// Families with a resync register have read capture reported against the DQS input clocks
		// instead of against all registers.
		boolean resync_reg      = is_sii  ||  is_siii || is_az;
		EMemoryType type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
		
		GenUtils.writeHCIIClockUncertainty(writer, family);
		writeDdr3DeskewTimingParameters(writer);

		double pll_ref_clk_mhz = (Double) priv.getValue("pll_ref_clk_mhz", Double.class);
		double mem_if_clk_mhz  = (Double) priv.getValue("mem_if_clk_mhz" , Double.class);
		
		// For example, if the rounding helper returns 2500.0, $period is written as 2.5 with three
		// decimals. clockPeriod is also reused for -config_period and the DDR3 tQH value.
		double clockPeriod     = Utils.memClockPeriodRoundedLikeTQ(pll_ref_clk_mhz, mem_if_clk_mhz) / 1000.0;
		TclEncoder.writeSet(writer, "period", clockPeriod, 3);
		
		writer.println("");
		// The procedure definitions must come before the call that the loop emits under the same
		// condition.
		if (familyHasAssumptions(family))
		{
			writeVerifyAssumptions(writer, family);
		}
		
		// Appends pin to element n of the caller's pins array through upvar.
		writer.println("proc ddr_pin {n pin pin_array_name} {");
		writer.println("\tupvar 1 $pin_array_name pins");
		writer.println("\tlappend pins($n) $pin");
		writer.println("}");
		
		writer.println("");
		writer.println("load_package report");
		writer.println("load_report");
		
		writer.println("");
		// Stops the script when no timing netlist exists, before any pin or path query.
		writer.println("if { ! [timing_netlist_exist] } {");
		writer.println("\tpost_message -type error \"Timing Netlist has not been created. Run the 'Update Timing Netlist' task first.\"");
		writer.println("\treturn");
		writer.println("}");
		
		writer.println("");
		// The pins script is sourced using the corename recovered from the script path, before
		// file tail strips its directory.
		writer.println("source \"${corename}_ddr_pins.tcl\"");
		
		writer.println("");
		writer.println("set corename [file tail $corename]");
		writer.println("set instance_names [get_core_full_instance_list $corename]");
		
		writer.println("");
		// Opens the per-instance loop, whose closing brace is written by writeSummaryPanel. Each
		// instance yields $instname "<name>|<corename>", which prefixes every panel name and clock
		// pattern below.
		writer.println("for {set inst_index 0} {$inst_index != [llength $instance_names]} {incr inst_index} {");
		writer.println("\tset full_instance_name [lindex $instance_names $inst_index]");
		writer.println("\tset instance_name [get_timequest_name $full_instance_name]");
		writer.println("\tset instname \"${instance_name}|${corename}\"");
		
		writer.println("");
		writer.println("\tglobal TimeQuestInfo");
		writer.println("\tset family $TimeQuestInfo(family)");
		
		writer.println("");
		// The listed pins array elements are emptied for each instance before get_ddr_pins fills
		// them, so groups from the previous instance are not carried over.
		writer.println("\tset pins(ck_p) [list]");
		writer.println("\tset pins(ck_n) [list]");
		writer.println("\tset pins(addrcmd) [list]");
		writer.println("\tset pins(addrcmd_2t) [list]");
		writer.println("\tset pins(dqsgroup) [list]");
		writer.println("\tset pins(dgroup) [list]");
		writer.println("\tget_ddr_pins $instname pins");
		writer.println("\t# Find all the DQ pins");
		writer.println("\tset alldqpins [list]");
		writer.println("\tset alldqdmpins [list]");
		writer.println("\tset alldqspins [list]");
		// Each dqsgroup entry holds the DQS pin at index 0, DM pins at 1 and DQ pins at 2.
		// alldqdmpins receives each group's DQ pins followed by its DM pins.
		writer.println("\tforeach dqsgroup $pins(dqsgroup) {");
		writer.println("\t\tset alldqpins [concat $alldqpins [lindex $dqsgroup 2]]");
		writer.println("\t\tset alldqdmpins [concat $alldqdmpins [lindex $dqsgroup 2] [lindex $dqsgroup 1]]");
		writer.println("\t\tlappend alldqspins [lindex $dqsgroup 0]");
		writer.println("\t}");
		
		writer.println("");
		writer.println("\tset summary [list]");
		// Opens the operating-condition loop, whose closing brace is written further down after
		// the panel section. Every panel and summary row written until then is repeated for each
		// condition.
		writer.println("\tforeach opc $opcs {");
		writer.println("\t\tif {$opc != \"\" } {");
		writer.println("\t\t\tset_operating_conditions $opc ");
		writer.println("\t\t\tupdate_timing_netlist");
		writer.println("\t\t}");
		writer.println("");
		writer.println("\t\tset opcname [get_operating_conditions_info [get_operating_conditions] -display_name]");
		// Every summary row written inside this loop is labelled with this trimmed display name.
		writer.println("\t\tset opcname [string trim $opcname]");

		writer.println("");
		if (familyHasAssumptions(family))
		{
		// Runs the assumption check only when the condition selects macro timing; the result is
		// stored in assumptions_valid.
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(true) + "} {");
		writer.println("\t\t\tset assumptions_valid [verify_high_performance_timing_assumptions $instname pins $write_deskew_t10]");
		writer.println("\t\t}");
		writer.println("\t\t# endif " + tcl_cond_use_macro_timing(true));
		writer.println("");
		}
		
		// With a macro datapath, the register-level Write panel is written only for the non-macro
		// case. It sits inside a Tcl if whose closing brace and "# endif" marker are emitted below
		// with the same condition.
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(false) + "} {");
		}
		// DDR writes are reported to the DQ and DM ports of the DQS groups, and QDR writes to the
		// D and DM pins of the write groups. Other datapath types get no Write panel.
		if      (GenUtils.datapathType(priv) == GenUtils.DatapathType.DDR)
		{
		writeReportPanel(writer, "Write", "report_timing -detail full_path -to [get_ports $alldqdmpins]");
		}
		else if (GenUtils.datapathType(priv) == GenUtils.DatapathType.QDR)
		{
		writer.println("\t\tset all_d_dm_list [concat [get_all_dq_pins $pins(dgroup)] [get_all_dm_pins $pins(dgroup)]]");
		writeReportPanel(writer, "Write", "report_timing -detail full_path -to [get_ports $all_d_dm_list]");
		}
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\t}");
		writer.println("\t\t# endif " + tcl_cond_use_macro_timing(false));
		writer.println("");
		}
		
		writeReportPanel(writer, "Address Command", "report_timing -detail full_path -to $pins(addrcmd)");
		
		if (GenUtils.datapathType(priv) == GenUtils.DatapathType.DDR)
		{
			// A dwidth_ratio of 4 adds a separate panel for the addrcmd_2t pins.
			if (((Integer) priv.getValue("dwidth_ratio", Integer.class)) == 4)
			{
				writeReportPanel(writer, "Half Rate Address/Command", "report_timing -detail full_path -to $pins(addrcmd_2t)");
			}
			
			// Only DDR and DDR2 get the DQS-versus-CK panel.
			if (type.equals(EMemoryType.DDR) || type.equals(EMemoryType.DDR2))
			{
				writeReportPanel(writer, "DQS vs CK", "report_timing -detail full_path -to [get_ports $alldqspins]");
			}
		}
		
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(false) + "} {");
		}
		// The second macro guard wraps Read Capture and, when is_sii holds, the resync/postamble
		// and enable/disable analyses.
		if (resync_reg)
		{
			writeReportPanel(writer, "Read Capture", "report_timing -detail full_path -from [get_ports $alldqpins] -to_clock [get_clocks \"${instname}_ddr_dqsin_*\"]");
		}
		else
		{
			writeReportPanel(writer, "Read Capture", "report_timing -detail full_path -from [get_ports $alldqpins] -to [all_registers]");
		}
		// These analyses run per operating condition inside the loop.
		// writeStratixIIResyncPostamble also fills the uncertainty lists that
		// writeHardcopyTimingPanel reads later.
		if (is_sii)
		{
			writeStratixIIResyncPostamble(writer);
			writeStratixIIPostambleEnableDisable(writer);
		}
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\t}");
		writer.println("\t\t# endif " + tcl_cond_use_macro_timing(false));
		writer.println("");
		}
		
		// The register target and the block below test the same condition. For DDR on STRATIXIV or
		// ARRIAII, the Phy panels use $all_phy_registers with the DDIO capture registers removed;
		// otherwise they use all registers under the instance. Both tests must change together, or
		// the Phy panels would name a variable that was never set.
		String register = (type == EMemoryType.DDR && (family == IDeviceFamily.EDeviceFamily.STRATIXIV || family == IDeviceFamily.EDeviceFamily.ARRIAII)) ? "$all_phy_registers" : "[get_registers  \"$full_instance_name|*\" ]"; 
		if (type == EMemoryType.DDR && (family == IDeviceFamily.EDeviceFamily.STRATIXIV || family == IDeviceFamily.EDeviceFamily.ARRIAII)) {
			// Leave the DDIO capture registers out of the PHY register set
			writer.println("set all_phy_registers [get_registers  \"$full_instance_name|*\" ]");
			if (family == IDeviceFamily.EDeviceFamily.ARRIAII) {
				writer.println("set DFF_low_registers [get_registers \"$full_instance_name|*ddio_in_inst~DFFLO\"]");
				writer.println("set DFF_high_registers [get_registers \"$full_instance_name|*_ddio_in_inst_regouthi\"]");
			} else if (family == IDeviceFamily.EDeviceFamily.STRATIXIV) {
				writer.println("set DFF_low_registers [get_registers \"$full_instance_name|*dq_pad|ddr_dq_ddio_in_gen.dqi_ddio_in~DFFLO\"]");
				writer.println("set DFF_high_registers [get_registers \"$full_instance_name|*dq_pad|dqi_captured_h\"]");
			}
			// remove_from_collection is applied only when the pattern matched at least one
			// register.
			writer.println("if {[get_collection_size $DFF_low_registers] != 0} {");
			writer.println("\tset all_phy_registers [remove_from_collection $all_phy_registers $DFF_low_registers]");
			writer.println("}");
			writer.println("if {[get_collection_size $DFF_high_registers] != 0} {");
			writer.println("\tset all_phy_registers [remove_from_collection $all_phy_registers $DFF_high_registers]");
			writer.println("}");
		}
		// The same register target is reported for setup/hold and again for recovery/removal.
		writeReportPanel(writer, "Phy",       "report_timing -detail full_path -to " + register);
		writeReportPanel(writer, "Phy Reset", "report_timing -detail full_path -to " + register, ReportPanelTypes.RECOVERY_REMOVAL);
		
		// Families where neither is_siii nor is_az holds get a setup-only Mimic panel from the CK
		// pins, with an empty hold column.
		if (!is_siii && !is_az)
		{
		writeReportPanel(writer, "Mimic", "report_timing -detail full_path -from $pins(ck_p) -to *", ReportPanelTypes.SETUPONLY);
		}
		
		// Derives the controller path from the instance name. For example,
		// "top|u0|controller_phy_inst|phy" is cut after the "|" that ends the last
		// "controller_phy_inst|", giving "top|u0|controller_phy_inst|", and then the pattern
		// "top|u0|controller_phy_inst|*controller_wrapper_inst". The panels are written only if
		// that pattern matches registers.
		if (is_extra_reporting_enabled)
		{
		writer.println("\t\tset str_index [string last \"controller_phy_inst|\" $full_instance_name]");
		writer.println("\t\tif {$str_index != -1} {");
		writer.println("\t\t\tset str_index [string first \"|\" $full_instance_name $str_index]");
		writer.println("\t\t\tif {$str_index != -1} {");
		writer.println("\t\t\t\tset controller_phy_inst [string range $full_instance_name 0 $str_index]");
		writer.println("\t\t\t\tset controller_wrapper_inst \"${controller_phy_inst}*controller_wrapper_inst\"");
		writer.println("\t\t\t\tif {[get_collection_size [get_registers -nowarn \"$controller_wrapper_inst|*\"]] > 0} {");
		writer.println("");
		String controller_register = "[get_registers  \"$controller_wrapper_inst|*\" ]"; 
		writeReportPanel(writer, "Controller", "report_timing -detail full_path -to " + controller_register);
		writeReportPanel(writer, "Controller Reset", "report_timing -detail full_path -to " + controller_register, ReportPanelTypes.RECOVERY_REMOVAL);
		writer.println("\t\t\t\t}");
		writer.println("\t\t\t}");
		writer.println("\t\t}");
		writer.println("");
		}
		
		// These values feed the postamble section below and are recomputed on every pass through
		// the loop.
		writer.println("set full_instname \"${full_instance_name}|${corename}\"");
		writer.println("set all_read_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
		// VHPAD is treated as HPAD for the delay lookups that take the interface type.
		writer.println("set interface_type [get_io_interface_type $all_read_dqs_list]");
		writer.println("if {$interface_type == \"VHPAD\"} {");
		writer.println("\tset interface_type \"HPAD\"");
		writer.println("}");
		
		writer.println("");
		// Two spellings of one family name are folded to a single string, so the postamble code
		// needs only one comparison.
		writer.println("set family [get_global_assignment -name family]");
		writer.println("if {[string compare -nocase $family \"Arria II GX\"] == 0 || [string compare -nocase $family \"Arria II\"] == 0} {");
		writer.println("\tset family \"Arria II\"");
		writer.println("}");
		
		// The postamble report is only written when it is forced
		boolean force_postamble_report = (Boolean) priv.getValue("force_postamble_report", Boolean.class);
		// The postamble section is written only when force_postamble_report is true. It also
		// requires a macro datapath, is_siii or is_az, and a DDR datapath; DDR3 qualifies only as
		// a discrete device.
		boolean enable_postamble_report = force_postamble_report;
		if (enable_postamble_report) {
			writer.println("# Postamble");

		if (GenUtils.dqIsMacro(priv)) {
			// Fixed jitter and duty-cycle values for is_siii/is_az families. is_ciii families
			// instead get tDCD_total from the datasheet divided by 1000; for example, 50 becomes
			// 0.050.
			if (is_siii || is_az) {
			writer.println("set tDCD 0.02");
			writer.println("set tJITper 0.080");
			writer.println("set tJITdty 0.070");
			} else if (is_ciii) {
				TclEncoder.writeSet(writer, "tDCD_total", datasheet.getValueI(Datasheet.DSParam.tDCD) / 1000.0, 3);
			}

			if (((is_siii || is_az) && (GenUtils.datapathType(priv) == GenUtils.DatapathType.DDR))  && (!type.equals(EMemoryType.DDR3) || priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device"))) {
				writeParamNsPs(writer, "tDQSCK", "mem_tdqsck_ps");
				writer.println("set fpga_leveling_step 0.050");
				writer.println("set fpga_leveling_step_variation 0.019");
				writer.println("");
				writer.println("package require ::quartus::ddr_timing_model");
				writer.println("");
				// dqs_phase_setting is fixed into the script as an integer at generation time and
				// passed to the delay lookup.
				int dqs_phase_setting = (Integer) priv.getValue("dqs_phase_setting", Integer.class);
				writer.println("set DQS_clock_period_jitter [expr [get_integer_node_delay -integer " + dqs_phase_setting + " -parameters {IO MAX HIGH} -src DQS_JITTER]/1000.0]");
				writer.println("set DQS_clock_skew 0.035");
				int pll_steps_per_cycle = (Integer) priv.getValue("pll_steps_per_cycle", Integer.class);
				// For example, $period 2.5 and 48 steps per cycle give a step of about 0.052 and a
				// phy_uncertainty of about 0.208.
				writer.println("set pll_step_size [expr $period / " + pll_steps_per_cycle + "]");
				writer.println("set phy_uncertainty [expr $pll_step_size * 4]");
				writer.println("set resync_clock_skew 0.050");
				writer.println("set resync_clock_jitter $tJITper");

				// Large starting values, so the per-group minimum below is set by the first group.
				writer.println("set total_hold_slack   1000000");
				writer.println("set total_setup_slack  1000000");
				
			writer.println("");
			writer.println("set invert_clock 0");
			// remove_pessimism is fixed at 1, so the generated script always takes the else
			// branches of the remove_pessimism tests below.
			writer.println("set remove_pessimism 1");
			// invert_clock is first written as 0 and then overwritten from invert_postamble_clk.
			if ((Boolean) priv.getValue("invert_postamble_clk", Boolean.class))
				writer.println("set invert_clock 1");
			else
				writer.println("set invert_clock 0");
			writer.println("");
			writer.println("set dqs_group 0");
			// One pass per DQS group. dqs_group counts the passes and supplies the group index in
			// every register pattern, so the patterns match groups numbered from 0 in
			// pins(dqsgroup) order.
			writer.println("foreach dqsgroup $pins(dqsgroup) {");
			writer.println("");
			writer.println("\tset dqspin [lindex  $dqsgroup 0]");
			writer.println("\tset dqpins [lindex  $dqsgroup 2]");
			writer.println("");
			writer.println("\t#######################################################################");
			writer.println("\t# First define patterns for various registers and nets through the design");
			writer.println("");
			writer.println("\t# Find registers associated with DQS enable circuitry");
			// The register patterns differ by family and are selected by the folded family string.
			writer.println("\tif {$family == \"Arria II\"} {");
			writer.println("\t\tset dqs_enable_regs \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_inst~DFFIN\"");
			writer.println("\t\tset dqs_high        \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_ctrl_inst~DQS_ENABLE_OUT_DFF\"");
			writer.println("\t\tset dqs_low         \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_ctrl_inst~DFFEXTENDDQSENABLE\"\t");
			writer.println("\t} else {");
			writer.println("\t\tset dqs_enable_regs \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_atom~DFFIN\"");
			writer.println("\t\tset dqs_high        \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_ctrl~DQS_ENABLE_OUT_DFF\"");
			writer.println("\t\tset dqs_low         \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_ctrl~DFFEXTENDDQSENABLE\"");
			writer.println("\t}");
			writer.println("");
			writer.println("\t# Find DDIO registers ");
			writer.println("\tif {$family == \"Arria II\"} {");
			writer.println("\t\tset ddio_regs [list \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|wire_bidir_dq_*_ddio_in_inst_regouthi\" \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|bidir_dq_*_ddio_in_inst~DFFLO*\"]");
			writer.println("\t\tset ddio_regs_high  \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|wire_bidir_dq_*_ddio_in_inst_regouthi\"");
			writer.println("\t\tset ddio_regs_low   \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|bidir_dq_*_ddio_in_inst~DFFLO*\"");
			writer.println("\t} else {");
			writer.println("\t\tset ddio_regs [list \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|dqi_captured_h\" \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_dq_ddio_in_gen.dqi_ddio_in*\"]");
			writer.println("\t\tset ddio_regs_high  \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|dqi_captured_h\" ");
			writer.println("\t\tset ddio_regs_low   \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_dq_ddio_in_gen.dqi_ddio_in*\"\t\t");
			writer.println("\t}");
			writer.println("\t");
			writer.println("\t# Find resync registers and resync clock");
			writer.println("\tset resync_clock_pattern ${instname}_alt_mem_phy_*inst|clk|*|altpll_component|auto_generated|pll1|clk\\[4\\]");
			writer.println("\tif {$family == \"Arria II\"} {");
			writer.println("\t\tset resync_regs \"${full_instance_name}*dpio|rdata_*_ams*\"");
			writer.println("\t} else {");
			writer.println("\t\tset resync_regs \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_ipa_gen.dqi_ipa_*~DFFIN\"");
			writer.println("\t}\t");
			writer.println("\t");
			writer.println("\t#######################################################################");
			writer.println("\t# Now that all the nodes have been identified, run the analysis\t");
			writer.println("\t");
			writer.println("\t# Delay from DQS pin to DQS Enable");
			writer.println("\tif {$remove_pessimism == 0} {");
			writer.println("\t\tset DQSenable_min_paths [get_path -from [get_ports $dqspin] -to $dqs_enable_regs -nworst 100 -min_path]");
			writer.println("\t\tset DQSenable_max_paths [get_path -from [get_ports $dqspin] -to $dqs_enable_regs -nworst 100]");
			writer.println("\t\tset DQSenable_min [min_in_collection $DQSenable_min_paths \"arrival_time\"]");
			writer.println("\t\tset DQSenable_max [max_in_collection $DQSenable_max_paths \"arrival_time\"]");
			writer.println("\t} else {");
			// With pessimism removal, each delay is the required time minus the latch time of
			// false-path timing paths, corrected by the DQS enable register's micro setup or hold
			// time (divided by 1000).
			writer.println("\t\tset DQSenable_min_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -recovery -false_path -detail full_path]");
			writer.println("\t\tset DQSenable_max_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -removal -false_path -detail full_path]");
			writer.println("\t\tset collection_size [get_collection_size $DQSenable_max_paths]");
			// The max value comes from the middle element of the removal collection rather than
			// its extreme; for example, 7 paths give index 3 through integer division.
			writer.println("\t\tset index_for_max [expr $collection_size/2]");
			writer.println("\t\tset DQSenable_min [expr [min_in_collection $DQSenable_min_paths \"required_time\"] - [min_in_collection $DQSenable_min_paths \"latch_time\"] + [get_ff_node_delay -buried FF -micro TSU -parameters {DQS_ENABLE}]/1000.0]");
			writer.println("\t\tset DQSenable_max [expr [get_index_in_collection $DQSenable_max_paths \"required_time\" $index_for_max] - [get_index_in_collection $DQSenable_max_paths \"latch_time\" $index_for_max] - [get_ff_node_delay -buried FF -micro TH  -parameters {DQS_ENABLE}]/1000.0]");
			writer.println("\t}");
			writer.println("");
			writer.println("\t# Delay from DQS pin to DDIO ");
			writer.println("\tif {$remove_pessimism == 0} {");
			writer.println("\t\tset DQSDDIO_min_paths [get_path -from [get_ports $dqspin] -to [get_keepers $ddio_regs_high] -nworst 100 -min_path]");
			writer.println("\t\tset DQSDDIO_max_paths [get_path -from [get_ports $dqspin] -to [get_keepers $ddio_regs_high] -nworst 100]");
			writer.println("\t\tset DQSDDIO_min [min_in_collection $DQSDDIO_min_paths \"arrival_time\"]");
			writer.println("\t\tset DQSDDIO_max [max_in_collection $DQSDDIO_max_paths \"arrival_time\"]");
			writer.println("\t} else {");
			writer.println("\t\tset DQSDDIO_min_paths [get_timing_paths -detail full_path -from [get_ports $dqpins] -to [get_keepers $ddio_regs_high] -setup -false_path]");
			writer.println("\t\tset DQSDDIO_max_paths [get_timing_paths -detail full_path -from [get_ports $dqpins] -to [get_keepers $ddio_regs_high] -hold -false_path]");
			writer.println("\t\tset DQSDDIO_min [expr [min_in_collection $DQSDDIO_min_paths \"required_time\"] - [min_in_collection $DQSDDIO_min_paths \"latch_time\"] + [get_ff_node_delay -buried FF -micro TSU -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\t\tset DQSDDIO_max [expr [max_in_collection $DQSDDIO_max_paths \"required_time\"] - [max_in_collection $DQSDDIO_max_paths \"latch_time\"] - [get_ff_node_delay -buried FF -micro TH  -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\t}");
			// Both DDIO delays then have the DDIO input clock-to-out delay added.
			writer.println("\tset DQSDDIO_min [expr $DQSDDIO_min + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\tset DQSDDIO_max [expr $DQSDDIO_max + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\t");
			writer.println("\t# Delay difference from DQS Enable to DDIO");
			// These bound the gap between DQS reaching the DDIO registers and DQS reaching the
			// enable register, taking the smaller and larger of the min-to-min and max-to-max
			// differences.
			writer.println("\tset min_DQS_left [min [expr $DQSDDIO_min - $DQSenable_min] [expr $DQSDDIO_max - $DQSenable_max]]");
			writer.println("\tset max_DQS_left [max [expr $DQSDDIO_min - $DQSenable_min] [expr $DQSDDIO_max - $DQSenable_max]]");
			writer.println("");
			writer.println("\t# Skew");
			writer.println("\tset DQS_skew [expr ($DQSDDIO_max - $DQSDDIO_min)]");
			writer.println("\t");
			writer.println("\t# Setup and Hold times of the resync registers to determine how much offset from the ideal resync window the");
			writer.println("\t# resync clock would have calibrated to ");
			writer.println("\tif {$family == \"Arria II\"} {");
			writer.println("\t\tset resync_micro_tsu [expr [get_ff_node_delay -buried FF -micro TSU -parameters [list IO $interface_type FF RESYNC_FF]]/1000.0]");
			writer.println("\t\tset resync_micro_th  [expr [get_ff_node_delay -buried FF -micro TH  -parameters [list IO $interface_type FF RESYNC_FF]]/1000.0]\t");
			writer.println("\t} else {");
			if (family == IDeviceFamily.EDeviceFamily.STRATIXIV) {
				writer.println("\t\tset resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
				writer.println("\t\tset resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
			} else {
				writer.println("\t\tset resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
				writer.println("\t\tset resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
			}
			writer.println("\t}");
			// The difference between the resync register's setup and hold micro times; half of it
			// shifts both slacks below.
			writer.println("\tset resync_setup_hold_skew [expr $resync_micro_tsu - $resync_micro_th]");
			writer.println("");
			writer.println("\t# Resync clock to Postamble clock");
			writer.println("\tif {$remove_pessimism == 0} {");
			writer.println("\t\tset resync_min_path [get_path -to [get_keepers $resync_regs] -min_path -through $resync_clock_pattern]\t");
			writer.println("\t\tset resync_max_path [get_path -to [get_keepers $resync_regs] -through $resync_clock_pattern] ");
			writer.println("\t\tset resync_min [min_in_collection $resync_min_path \"arrival_time\"]");
			writer.println("\t\tset resync_max [max_in_collection $resync_max_path \"arrival_time\"]");
			writer.println("\t} else {");
			writer.println("\t\tset resync_min_path [get_timing_paths -to [get_keepers $resync_regs] -false_path -detail full_path -setup]\t");
			writer.println("\t\tset resync_max_path [get_timing_paths -to [get_keepers $resync_regs] -false_path -detail full_path -hold] ");
			writer.println("\t\tset resync_min [expr [min_in_collection $resync_min_path \"required_time\"] - [min_in_collection $resync_min_path \"latch_time\"] + $resync_micro_tsu]");
			// The max resync delay also subtracts the ccpp value read from the setup-path
			// collection.
			writer.println("\t\tset resync_max [expr [max_in_collection $resync_max_path \"required_time\"] - [max_in_collection $resync_max_path \"latch_time\"] - $resync_micro_th - [min_in_collection $resync_min_path \"ccpp\"]]");
			writer.println("\t}");
			writer.println("\t");
			writer.println("\tif {$remove_pessimism == 0} {");
			writer.println("\t\tset postamble_min_path1  [get_path -to [get_keepers $dqs_high] -min_path -through $resync_clock_pattern]");
			writer.println("\t\tset postamble_min_path2  [get_path -to [get_keepers $dqs_low]  -min_path -through $resync_clock_pattern]");
			writer.println("\t\tset postamble_max_path1  [get_path -to [get_keepers $dqs_high] -through $resync_clock_pattern]");
			writer.println("\t\tset postamble_max_path2  [get_path -to [get_keepers $dqs_low]  -through $resync_clock_pattern]");
			writer.println("\t\tset postamble_min1 [min_in_collection $postamble_min_path1 \"arrival_time\"]");
			writer.println("\t\tset postamble_max1 [max_in_collection $postamble_max_path1 \"arrival_time\"]");
			writer.println("\t\tset postamble_min2 [min_in_collection $postamble_min_path2 \"arrival_time\"]");
			writer.println("\t\tset postamble_max2 [max_in_collection $postamble_max_path2 \"arrival_time\"]");
			writer.println("\t\tset postamble_min [min $postamble_min1 $postamble_min2]");
			writer.println("\t\tset postamble_max [max $postamble_max1 $postamble_max2]\t");
			writer.println("");
			writer.println("");
			writer.println("\t\t# Postamble clock to extend circtuitry");
			writer.println("\t\tset dffextend_tco_max [expr [get_ff_node_delay -buried DFFEXTENDDQSENABLE_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL]]/1000.0]");
			writer.println("\t\tset dffextend_tco_min [expr [get_ff_node_delay -buried DFFEXTENDDQSENABLE_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL MIN]]/1000.0]");
			writer.println("\t\tset dffenable_tco_max [expr [get_ff_node_delay -buried DQSENABLEOUT_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL]]/1000.0]");
			writer.println("\t\tset dffenable_tco_min [expr [get_ff_node_delay -buried DQSENABLEOUT_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL MIN]]/1000.0]");
			writer.println("\t\tset tco_max [max $dffextend_tco_max $dffenable_tco_max]");
			writer.println("\t\tset tco_min [max $dffextend_tco_max $dffenable_tco_min]");
			writer.println("");
			writer.println("\t\t# Extend circuitry to DQS enable delay");
			writer.println("\t\tset dqs_high_low [list $dqs_high $dqs_low]");
			writer.println("\t\tset postamble_DQS_enable_min_paths [get_path -from [get_keepers $dqs_high_low] -to $dqs_enable_regs -nworst 100 -min_path]");
			writer.println("\t\tset postamble_DQS_enable_max_paths [get_path -from [get_keepers $dqs_high_low] -to $dqs_enable_regs -nworst 100]");
			writer.println("\t\tset postamble_DQS_enable_min [min_in_collection $postamble_DQS_enable_min_paths \"arrival_time\"]");
			writer.println("\t\tset postamble_DQS_enable_max [max_in_collection $postamble_DQS_enable_max_paths \"arrival_time\"]");
			writer.println("");
			writer.println("\t\tset postamble_min [min [expr $postamble_min - $resync_min + $tco_min + $postamble_DQS_enable_min]  [expr $postamble_max - $resync_max + $tco_max + $postamble_DQS_enable_max]]");
			writer.println("\t\tset postamble_max [max [expr $postamble_min - $resync_min + $tco_min + $postamble_DQS_enable_min]  [expr $postamble_max - $resync_max + $tco_max + $postamble_DQS_enable_max]]");
			writer.println("\t} else {");
			writer.println("\t\tset postamble_min_path [get_timing_paths -to [get_keepers $dqs_enable_regs] -npaths 100 -detail full_path -removal  -false_path]");
			writer.println("\t\tset postamble_max_path [get_timing_paths -to [get_keepers $dqs_enable_regs] -npaths 100 -detail full_path -recovery -false_path]");
			// Only the first half of the removal collection is scanned; for example, 100 paths
			// give 50 iterations. postamble_min and postamble_max start at 100000 and 0, so the
			// first path replaces both.
			writer.println("\t\tset collection_size [expr [get_collection_size $postamble_min_path]/2]");
			writer.println("\t\tset postamble_min 100000");
			writer.println("\t\tset postamble_max 0");
			writer.println("\t\tfor { set i 0 } { $i < $collection_size } { incr i } {");
			writer.println("\t\t\tset postamble_min [min $postamble_min [expr [get_index_in_collection $postamble_min_path \"arrival_time\" $i] - [get_index_in_collection $postamble_min_path \"launch_time\" $i]]]");
			writer.println("\t\t\tset postamble_max [max $postamble_max [expr [get_index_in_collection $postamble_max_path \"arrival_time\" $i] - [get_index_in_collection $postamble_max_path \"launch_time\" $i]  - [get_index_in_collection $postamble_min_path \"ccpp\" $i]]]");
			writer.println("\t\t}");
			writer.println("\t\tset postamble_min [min [expr $postamble_min - $resync_min] [expr $postamble_max - $resync_max]]");
			writer.println("\t\tset postamble_max [max [expr $postamble_min - $resync_min] [expr $postamble_max - $resync_max]]");
			writer.println("\t}");
			writer.println("");
			writer.println("");
			writer.println("\t# Clear assert and deassert should arrive ealier than DQS edges, use setup and hold times of the register as representative");
			writer.println("\tset dqs_enable_micro_tsu [expr [get_ff_node_delay -buried FF -micro TSU -parameters {DQS_ENABLE}]/1000.0]");
			writer.println("\tset dqs_enable_micro_th  [expr [get_ff_node_delay -buried FF -micro TH -parameters {DQS_ENABLE}]/1000.0]");
			writer.println("");
			// invert_clock adds half a period to the hold slack and removes half a period from the
			// setup slack. Example without inversion: period 2.5, max_DQS_left 0.3, postamble_max
			// 0.4 and all other terms 0 give a hold slack of 1.25 − 0.3 − 0.4 = 0.55.
			writer.println("\tif {$invert_clock == 1} {");
			writer.println("\t\tset hold_slack   [expr $period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu + $period/2]");
			writer.println("\t\tset setup_slack  [expr $period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  - $period/2]");
			writer.println("\t} else {                                                                                        ");
			writer.println("\t\tset hold_slack   [expr $period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu ]");
			writer.println("\t\tset setup_slack  [expr $period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  ]");
			writer.println("\t}                                                                                                             ");
			writer.println("\t");
			writer.println("\t");
			// The worst group sets both totals.
			writer.println("\tset total_setup_slack [min $total_setup_slack $setup_slack]");
			writer.println("\tset total_hold_slack  [min $total_hold_slack  $hold_slack]");
			writer.println("");
			writer.println("\tset dqs_group [expr $dqs_group + 1]");
			writer.println("}");
			writer.println("");
			// Jitter, tDQSCK and half the PHY uncertainty are subtracted once after the loop from
			// both totals, giving the Read Postamble row for this condition.
			writer.println("set total_setup_slack [expr $total_setup_slack - $tDQSCK - $tJITper - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
			writer.println("set total_hold_slack  [expr $total_hold_slack  - $tDQSCK - $tJITper - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
			writer.println("");
			writer.println("");
			writeLappendSummary(writer, 0, "Read Postamble", "$total_setup_slack", "$total_hold_slack");
			writer.println("");
			}
		}
		}

		// Closes the operating-condition loop opened near the start of the instance loop; the rest
		// of writeBody runs once per instance.
		writer.println("}");

		// Rows written from here on are labelled with this fixed condition name.
		TclEncoder.writeSet(writer, "opcname", "All Conditions");

		// The same constants are written again here because the earlier copy sits inside the
		// optional postamble section. The resync and write-leveling formulas below read them.
		if (GenUtils.dqIsMacro(priv))
		{
		if (is_siii || is_az) {
			writer.println("set tDCD 0.02");
			writer.println("set tJITper 0.080");
			writer.println("set tJITdty 0.070");
		} else if (is_ciii) {
			TclEncoder.writeSet(writer, "tDCD_total", datasheet.getValueI(Datasheet.DSParam.tDCD) / 1000.0, 3);
		}

		// The resync window is computed only for DDR datapaths on is_siii/is_az families.
		if ((is_siii || is_az) && GenUtils.datapathType(priv) == GenUtils.DatapathType.DDR) {
			help.writeHelp(writer, Help.ETimingHelp.RESYNCSIII);
			writeParamNsPs(writer, "tDQSCK", "mem_tdqsck_ps");
			writer.println("set fpga_leveling_step 0.050");
			writer.println("set fpga_leveling_step_variation 0.019");
			writer.println("");
			writer.println("package require ::quartus::ddr_timing_model");
			writer.println("");
			int dqs_phase_setting = (Integer) priv.getValue("dqs_phase_setting", Integer.class);
			writer.println("set DQS_clock_period_jitter [expr [get_integer_node_delay -integer " + dqs_phase_setting + " -parameters {IO MAX HIGH} -src DQS_JITTER]/1000.0]");
			writer.println("set DQS_clock_skew 0.035");
			int pll_steps_per_cycle = (Integer) priv.getValue("pll_steps_per_cycle", Integer.class);
			writer.println("set pll_step_size [expr $period / " + pll_steps_per_cycle + "]");
			writer.println("set phy_uncertainty [expr $pll_step_size * 4]");
			writer.println("set resync_clock_skew 0.050");
			writer.println("set resync_clock_jitter $tJITper");
			
			// The resync micro times come from a family-specific lookup; for STRATIXIV the lookup
			// also takes the interface type.
			if (is_az) {
				writer.println("set resync_micro_tsu [expr [get_ff_node_delay -buried FF -micro TSU -parameters [list IO $interface_type FF RESYNC_FF]]/1000.0]");
				writer.println("set resync_micro_th  [expr [get_ff_node_delay -buried FF -micro TH  -parameters [list IO $interface_type FF RESYNC_FF]]/1000.0]\t");
			}
			else if (family == IDeviceFamily.EDeviceFamily.STRATIXIV)  {
				writer.println("set resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
				writer.println("set resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
			} else {
				writer.println("set resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
				writer.println("set resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
			}
			
			// DDR, DDR2 and discrete devices use the basic window. DDR3 on a DIMM also subtracts
			// twice the leveling-delay VT variation.
			if (type.equals(EMemoryType.DDR2) || type.equals(EMemoryType.DDR) || priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
				writer.println("set resync_window [expr $period - 2 * $tDQSCK - 2 * $tJITper - 2 * $DQS_clock_period_jitter - $DQS_clock_skew - $phy_uncertainty - $resync_clock_skew - 2 * $resync_clock_jitter - $resync_micro_tsu - $resync_micro_th]");
			} else if (type.equals(EMemoryType.DDR3)) {
				// For example, pll_step_size 0.052 and a 0.050 leveling step give floor(1.04) = 1
				// step, so the variation is 0.019.
				writer.println("set max_read_leveling_delay_steps [expr floor($pll_step_size / $fpga_leveling_step)]");
				writer.println("set read_leveling_delay_VT_variation [expr $max_read_leveling_delay_steps * $fpga_leveling_step_variation]");
				writer.println("set resync_window [expr $period - 2 * $tDQSCK - 2 * $tJITper - 2 * $DQS_clock_period_jitter - $DQS_clock_skew - 2 * $read_leveling_delay_VT_variation - $phy_uncertainty - $resync_clock_skew - 2 * $resync_clock_jitter - $resync_micro_tsu - $resync_micro_th]");
			}
			
			// The window is split evenly between the setup and hold columns; a window of 0.6 gives
			// 0.3 and 0.3.
			writer.println("set su [round_3dp [expr $resync_window * 0.5]]");
			writer.println("set hold [round_3dp [expr $resync_window * 0.5]]");
			writeLappendSummary(writer, 0, "Read Resync", "$su", "$hold");
		}
		
		// Write-leveling rows are written only for DDR3 on a DIMM; mem_fmax is written with three
		// decimals.
		if (type.equals(EMemoryType.DDR3) && !priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
			TclEncoder.writeSet(writer, "mem_fmax", ((Double) priv.getValue("mem_fmax", Double.class)).doubleValue(), 3);
			
			writer.println("# Write Leveling");
			writer.println("# The ALTMEMPHY write leveling algorithm increases the DQS output phase and delay until the first 0->1 is found in the write leveling feedback, thus DQS is slightly skewed 1 step to the right of ideal alignment with CK");
			// For example, mem_fmax 400 gives min_period 2.5 and tWLS = tWLH = 0.325.
			writer.println("set min_period [round_3dp [expr 1000.0/$mem_fmax]]");
			writer.println("set tWLS [round_3dp [expr 0.13 * $min_period]]");
			writer.println("set tWLH [round_3dp [expr 0.13 * $min_period]]");
			// tDQSS_CK is printed with the value's default toString text, unrounded.
			writer.println("set tDQSS_CK " + priv.getValue("mem_tdqss_ck", Double.class));
			writer.println("set tDQSS [expr $tDQSS_CK * $period]");
			int dll_delay_chain_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
			// dll_length is read from the DLL atom found from the first DQS pin. If no atom is
			// found, the configured dll_delay_chain_length is assumed with a critical warning; a
			// found value that differs from it also posts a warning. traverse_to_dll_id comes from
			// writeGetStratixIIIDLL, which writeVerifyAssumptions writes.
			writer.println("set dll_length 0");
			writer.println("set dqs0 [lindex $alldqspins 0]");
			writer.println("if {$dqs0 != \"\"} {");
			writer.println("\tset dll_id [traverse_to_dll_id $dqs0 msg_list]");
			writer.println("\tif {$dll_id != -1} {");
			writer.println("\t\tset dll_length [get_atom_node_info -key UINT_DELAY_CHAIN_LENGTH -node $dll_id]");
			writer.println("\t\tset dll_name [get_atom_node_info -key name -node $dll_id]");
			writer.println("\t}");
			writer.println("}");
			writer.println("if {$dll_length == 0} {");
			writer.println("\tset dll_length " + dll_delay_chain_length);
			writer.println("\tpost_message -type critical_warning \"Unable to determine DLL delay chain length.  Assuming default setting of $dll_length\"");
			writer.println("} elseif {$dll_length != " + dll_delay_chain_length + "} {");
			writer.println("\tpost_message -type critical_warning \"DLL $dll_name has a different delay chain length ($dll_length) than what is expected by the leveling configuration (expected " + dll_delay_chain_length + ").  The memory interface may not calibrate correctly.\"");
			writer.println("}");
			// For example, period 2.5, dll_length 8 and step 0.050 give floor(6.25) = 6 steps and
			// a VT variation of 6 × 0.019 = 0.114.
			writer.println("set max_write_leveling_delay_steps [expr floor($period / $dll_length / $fpga_leveling_step)]");
			writer.println("set write_leveling_delay_VT_variation [expr $max_write_leveling_delay_steps * $fpga_leveling_step_variation]");
			writer.println("set min_write_leveling_inaccuracy [expr $tWLS + $write_leveling_delay_VT_variation]");
			writer.println("set max_write_leveling_inaccuracy [expr $tWLH + $write_leveling_delay_VT_variation + $fpga_leveling_step]");
			// Setup and hold are what remains of tDQSS after the leveling inaccuracy; the hold
			// side also loses one extra leveling step.
			writer.println("set su [round_3dp [expr $tDQSS - $min_write_leveling_inaccuracy]]");
			writer.println("set hold [round_3dp [expr $tDQSS - $max_write_leveling_inaccuracy]]");
			writeLappendSummary(writer, 0, "Write Leveling tDQSS", "$su", "$hold");
			writer.println("set CK_period_jitter $tJITper");
			writer.println("set tDSS_CK " + priv.getValue("mem_tdss_ck", Double.class));
			writer.println("set tDSH_CK " + priv.getValue("mem_tdsh_ck", Double.class));
			writer.println("set tDSS [expr $tDSS_CK * $period]");
			writer.println("set tDSH [expr $tDSH_CK * $period]");
			// For example, period 2.5, tDCD 0.02 and tJITdty 0.070 give 2.5 × 0.48 − 0.07 = 1.13
			// for both DQS phases.
			writer.println("set min_DQS_low [expr $period*(0.5 - $tDCD) - $tJITdty]");
			writer.println("set min_DQS_high [expr $period*(0.5 - $tDCD) - $tJITdty]");
			writer.println("set su [round_3dp [expr $min_DQS_low - $max_write_leveling_inaccuracy - $CK_period_jitter - $tDSS]]");
			writer.println("set hold [round_3dp [expr $min_DQS_high - $min_write_leveling_inaccuracy - $tDSH]]");
			writeLappendSummary(writer, 0, "Write Leveling tDSS/tDSH", "$su", "$hold");
		}

		writer.println("");
		// The macro-model block is always written, and the Tcl condition on the selector variable
		// decides at run time whether it executes. It sets the memory parameters, then computes
		// the Write and Read Capture margins from the get_tccs and get_tsw results.
		writer.println("if {" + tcl_cond_use_macro_timing(true) + "} {");
			// board_skew is reduced further down by any dynamic deskew compensation.
			writeParamNsPs(writer, "board_skew", "board_skew_ps");
			// Both additional DQS variation terms are written as 0.000 and enter the read formulas
			// with that value.
			TclEncoder.writeSet(writer, "tmin_additional_dqs_variation", 0.0, 3);
			TclEncoder.writeSet(writer, "tmax_additional_dqs_variation", 0.0, 3);
			// Only DDR and QDR datapaths are handled; any other datapath type aborts generation.
			switch (GenUtils.datapathType(priv))
			{
			case DDR:
				writeParamNsPs(writer, "tDS",    "mem_tdsa_ps");
				writeParamNsPs(writer, "tDH",    "mem_tdha_ps");
				writeParamNsPs(writer, "tDQSQ",  "mem_tdqsq_ps");
				if (type.equals(EMemoryType.DDR3)) {
					// mem_tqh_ck is multiplied by clockPeriod at generation time; for example,
					// 0.38 × 2.5 = 0.95. Other DDR types write tQHS instead.
					TclEncoder.writeSet(writer, "tQH", Utils.paramD(priv, "mem_tqh_ck").doubleValue() * clockPeriod, 3);
				}
				else {
					writeParamNsPs(writer, "tQHS",   "mem_tqhs_ps");
				}
				writeParamNsPs(writer, "tAC",  "mem_tac_ps");
				writer.println("set all_read_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
				writer.println("set all_write_dqs_list $all_read_dqs_list");
				writer.println("set all_d_list [get_all_dq_pins $pins(dqsgroup)]");
				break;
				
			// The QDR timing parameters are written under the DDR names tDS, tDH, tDQSQ and tQHS,
			// so the shared formulas below read them. QDR2P also writes tCQHCQnH and mem_fmax.
			case QDR:
				writer.println("# tSD (in ps)");
				writeParamNsPs(writer, "tDS",    "mem_tsd_ps");
				writer.println("# tHD (in ps)");
				writeParamNsPs(writer, "tDH",    "mem_thd_ps");
				writer.println("# tCQHQV (in ps)");
				writeParamNsPs(writer, "tDQSQ",  "mem_tcqhqv_ps");
				writer.println("# tCQHQX (in ps)");
				writeParamNsPs(writer, "tQHS",   "mem_tcqhqx_ps");
				if (type == EMemoryType.QDR2P) {
				writeParamNsPs(writer, "tCQHCQnH",   "mem_tcqhcqnh_ps");
				TclEncoder.writeSet(writer, "mem_fmax", ((Double) priv.getValue("mem_fmax", Double.class)).doubleValue(), 3);
				}
				writer.println("set all_read_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
				writer.println("set all_write_dqs_list [get_all_dqs_pins $pins(dgroup)]");
				writer.println("set all_d_list [get_all_dq_pins $pins(dgroup)]");
				break;
				
			default:
				throw new RuntimeException("assert");
			}

			TclEncoder.writeSet(writer, "mem_if_memtype", (String) priv.getValue("mem_if_memtype", String.class));
			// dqs_phase is stored scaled by 100; for example, 9000 becomes 90.000.
			TclEncoder.writeSet(writer, "dqs_phase", ((Integer) priv.getValue("dqs_phase", Integer.class)) / 100.0, 3);

			writer.println("# Write capture");
			
			// DDR3 on a DIMM uses a fixed offset chosen by DLL length: 6 gives 60, 10 gives 72,
			// and any other length gives 90.
			if (type.equals(EMemoryType.DDR3) && !priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
				int dll_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
				if (dll_length == 6) {
					TclEncoder.writeSet(writer, "dq2dqs_output_phase_offset", 60);
				} else if (dll_length == 10) {
					TclEncoder.writeSet(writer, "dq2dqs_output_phase_offset", 72);
				} else {
					TclEncoder.writeSet(writer, "dq2dqs_output_phase_offset", 90);
				}
			} else {
				// Derive the DQ to DQS output phase offset from the PLL clocks driving the pins
				writer.println("set msg_list [list]");
				writer.println("set dqs_pll_output_id [get_output_clock_id $all_write_dqs_list \"DQS output\" msg_list]");
				writer.println("set dqs_pll_clock \"\"");
				writer.println("sett_collection dqs_pll_clock_id [get_clocks [get_pin_info -name $dqs_pll_output_id]]");
				writer.println("set dqs_output_phase [get_clock_info -phase $dqs_pll_clock_id]");
				
				writer.println("set dq_pll_output_id [get_output_clock_id $all_d_list \"DQ output\" msg_list]");
				writer.println("set dq_pll_clock \"\"");
				writer.println("sett_collection dq_pll_clock_id [get_clocks [get_pin_info -name $dq_pll_output_id]]");
				writer.println("set dq_output_phase [get_clock_info -phase $dq_pll_clock_id]");
				
				writer.println("set dq2dqs_output_phase_offset [expr $dqs_output_phase - $dq_output_phase]");
				// Negative differences are wrapped into range; for example, DQS at 0 and DQ at 270
				// give −270, which becomes 90.
				writer.println("if {$dq2dqs_output_phase_offset < 0} {");
				writer.println("  set dq2dqs_output_phase_offset [expr $dq2dqs_output_phase_offset + 360.0]");
				writer.println("}");
			}
			
			// get_tccs receives the memory type, the write DQS pins and the period. is_siii
			// families add the deskew mode, the DLL length and the generation-time clockPeriod,
			// and discrete DDR3 adds -ddr3_discrete 1. Elements 0 and 1 of the result are divided
			// by 1000 and subtracted from setup and hold.
			String write_capture_command = "set tccs [get_tccs $mem_if_memtype $all_write_dqs_list $period";
			if (is_siii)
			{
				int dll_delay_chain_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
				write_capture_command += " -write_deskew $write_deskew_mode -dll_length " + dll_delay_chain_length + " -config_period " + clockPeriod;
			}
			if (type == EMemoryType.DDR3 && priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
				write_capture_command += "  -ddr3_discrete 1";
			}

			writer.println(write_capture_command + "]");

			// With dynamic write deskew, the board skew is reduced by the compensated threshold
			// and floored at 0; for example, 0.10 and 0.06 give 0.04. A failed or empty lookup
			// keeps the full board skew.
			String write_deskew_mode = priv.getValueString("write_deskew_mode");
			writer.println("set write_board_skew $board_skew");
			if (write_deskew_mode.equals("dynamic")) {
				writer.println("if {[catch {get_micro_node_delay -micro EXTERNAL_SKEW_THRESHOLD -parameters [list IO]} compensated_skew] != 0 || $compensated_skew == \"\"} {");
				writer.println("  # No skew compensation");
				writer.println("} else {");
				writer.println("  set compensated_skew [expr $compensated_skew / 1000.0]");
				writer.println("  if {$board_skew > $compensated_skew} {");
				writer.println("    set write_board_skew [expr $board_skew - $compensated_skew]");
				writer.println("  } else {");
				writer.println("    set write_board_skew 0");
				writer.println("  }");
				writer.println("}");
			}

			// For example, period 2.5, offset 90, write_board_skew 0.04, a tccs setup term of 200
			// and tDS 0.1 give 0.625 − 0.04 − 0.2 − 0.1 = 0.285.
			writer.println("set su   [round_3dp [expr {$period*$dq2dqs_output_phase_offset/360.0 - $write_board_skew - [lindex $tccs 0]/1000.0 - $tDS}]]");
			// Hold uses what is left of the half period after the offset; is_ciii families also
			// subtract tDCD_total.
			if (is_siii || is_az) {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $dq2dqs_output_phase_offset/360.0) - $write_board_skew - [lindex $tccs 1]/1000.0 - $tDH}]]");
			}
			else if (is_ciii) {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $dq2dqs_output_phase_offset/360.0) - $tDCD_total - $write_board_skew - [lindex $tccs 1]/1000.0 - $tDH}]]");
			}
			// Pseudo-x36 QDR configurations subtract a derating pair, divided by 1000, from both
			// margins.
			if ((type == EMemoryType.QDR2 || type == EMemoryType.QDR2P) && ((String) priv.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled")) {
				writer.println("set su_hold_derating [get_qdr_tccs_derating $all_write_dqs_list]");
				writer.println("set su [expr {$su - [lindex $su_hold_derating 0]/1000.0}]");
				writer.println("set hold [expr {$hold - [lindex $su_hold_derating 1]/1000.0}]");
			}

			writeLappendSummary(writer, 0, "Write", "$su", "$hold");
					
			writer.println("# Read capture");
			// get_tsw is called like get_tccs: is_siii families add the read deskew mode and DLL
			// length, and is_az families add only the DLL length.
			String read_capture_command = "set tsw [get_tsw $mem_if_memtype $all_read_dqs_list $period";
			if (is_siii)
			{
				int dll_delay_chain_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
				read_capture_command += " -read_deskew $read_deskew_mode -dll_length " + dll_delay_chain_length + " -config_period " + clockPeriod;
			} else if (is_az) {
				int dll_delay_chain_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
				read_capture_command += " -dll_length " + dll_delay_chain_length;
			}
			if (type == EMemoryType.DDR3 && priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
				read_capture_command += "  -ddr3_discrete 1";
			}
			
			writer.println(read_capture_command + "]");

			// is_siii and is_az share the read formulas, except that is_siii subtracts
			// read_board_skew (adjusted by dynamic read deskew) while is_az subtracts the
			// unadjusted board_skew.
			if (is_siii) {
				String read_deskew_mode = priv.getValueString("read_deskew_mode");
				writer.println("set read_board_skew $board_skew");
				if (read_deskew_mode.equals("dynamic")) {
					writer.println("if {[catch {get_micro_node_delay -micro EXTERNAL_SKEW_THRESHOLD -parameters [list IO]} compensated_skew] != 0 || $compensated_skew == \"\"} {");
					writer.println("  # No skew compensation");
					writer.println("} else {");
					writer.println("  set compensated_skew [expr $compensated_skew / 1000.0]");
					writer.println("  if {$board_skew > $compensated_skew} {");
					writer.println("    set read_board_skew [expr $board_skew - $compensated_skew]");
					writer.println("  } else {");
					writer.println("    set read_board_skew 0");
					writer.println("  }");
					writer.println("}");
				}
				// Setup is the DQS phase delay minus the tsw setup term and tDQSQ. Hold starts
				// from tQH for DDR3 and otherwise from the shortened half period minus tQHS; QDR2P
				// also loses period/2 − tCQHCQnH.
				writer.println("set su   [round_3dp [expr {$period*$dqs_phase/360.0 - [lindex $tsw 0]/1000.0 - $tDQSQ + $tmin_additional_dqs_variation - $read_board_skew}]]");
				if (type.equals(EMemoryType.DDR3)) {
				writer.println("set hold [round_3dp [expr {$tQH - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $read_board_skew}]]");
				} else if (type.equals(EMemoryType.QDR2P)) {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $tDCD) - ($period/2 - $tCQHCQnH) - $tQHS - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $read_board_skew}]]");
				} else {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $tDCD) - $tQHS - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $read_board_skew}]]");
				}
				if ((type == EMemoryType.QDR2 || type == EMemoryType.QDR2P) && ((String) priv.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled")) {
					writer.println("set su_hold_derating [get_qdr_tsw_derating $all_read_dqs_list]");
					writer.println("set su [expr {$su - [lindex $su_hold_derating 0]/1000.0}]");
					writer.println("set hold [expr {$hold - [lindex $su_hold_derating 1]/1000.0}]");
				}
			} else if (is_az) {
				writer.println("set su   [round_3dp [expr {$period*$dqs_phase/360.0 - [lindex $tsw 0]/1000.0 - $tDQSQ + $tmin_additional_dqs_variation - $board_skew}]]");
				if (type.equals(EMemoryType.DDR3)) {
					writer.println("set hold [round_3dp [expr {$tQH - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $board_skew}]]");
				} else if (type.equals(EMemoryType.QDR2P)) {
					writer.println("set hold [round_3dp [expr {$period*(0.5 - $tDCD) - ($period/2 - $tCQHCQnH) - $tQHS - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $board_skew}]]");
				} else {
					writer.println("set hold [round_3dp [expr {$period*(0.5 - $tDCD) - $tQHS - $tmax_additional_dqs_variation - $period*$dqs_phase/360.0 - [lindex $tsw 1]/1000.0 - $board_skew}]]");
				}
				if ((type == EMemoryType.QDR2 || type == EMemoryType.QDR2P) && ((String) priv.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled")) {
					writer.println("set su_hold_derating [get_qdr_tsw_derating $all_read_dqs_list]");
					writer.println("set su [expr {$su - [lindex $su_hold_derating 0]/1000.0}]");
					writer.println("set hold [expr {$hold - [lindex $su_hold_derating 1]/1000.0}]");
				}
			} else {
				// A family outside the is_siii, is_az and is_ciii groups stops generation here.
				if (!is_ciii) {
					throw new RuntimeException("unreachable in GenerateReportTiming.java");
				}
				help.writeHelp(writer, Help.ETimingHelp.CAPTURECIII);
				// Both margins share one formula apart from the tsw element. For example, period
				// 2.5, tDCD_total 0.1, tAC 0.2, a tsw setup term of 300 and board skew 0.1 give
				// 0.625 − 0.05 − 0.2 − 0.3 − 0.05 = 0.025.
				writer.println("set su   [round_3dp [expr {0.25*$period - 0.5*$tDCD_total - $tAC - [lindex $tsw 0]/1000.0 - 0.5 * $board_skew}]]");
				writer.println("set hold [round_3dp [expr {0.25*$period - 0.5*$tDCD_total - $tAC - [lindex $tsw 1]/1000.0 - 0.5 * $board_skew}]]");
			}
			writeLappendSummary(writer, 0, "Read Capture", "$su", "$hold");
			
			writer.println("");
			writer.println("}");
			writer.println("# endif " + tcl_cond_use_macro_timing(true));
		}
		
		// sort_proc compares rows by element 1 (the order key), then element 2 (the path name),
		// then element 0 (the condition). It is redefined on each instance pass because it is
		// written inside the instance loop.
		writer.println("proc sort_proc {a b} {");
		writer.println("\tset idxs [list 1 2 0]");
		writer.println("\tforeach i $idxs {");
		writer.println("\t\tset ai [lindex $a $i]");
		writer.println("\t\tset bi [lindex $b $i]");
		writer.println("\t\tif {$ai > $bi} {");
		writer.println("\t\t\treturn 1");
		writer.println("\t\t} elseif { $ai < $bi } {");
		writer.println("\t\t\treturn -1");
		writer.println("\t\t}");
		writer.println("\t}");
		writer.println("\treturn 0");
		writer.println("}");
		writer.println("");
	}

    /**
     * Generate the summary panel of the timing report script.
     *
     * writes to the 'writer'
     *
     * @param writer     the stream to write the generated code to 
     *
     * @param target_fam the targeted device family
     */
    public void writeSummaryPanel(PrintWriter writer, IDeviceFamily.EDeviceFamily target_fam) {
	// s indents the first lines by one tab in the new flow, where they sit inside the instance
	// loop; the later lines carry fixed tabs in both flows.
	String s = "";
	
	if ( is_new_timing_analysis_flow ) {
	    s = "\t";
	}

	// Rows are sorted with sort_proc, which must be defined before this line runs.
	writer.println( s + "set summary [lsort -command sort_proc $summary]" );
	// A single instance writes <corename>_summary.csv; several instances write one file per loop
	// index, such as <corename>1_summary.csv.
	writer.println( s + "if {[llength $instance_names] <= 1} {" );
	writer.println( s + "\tset f [open \"${corename}_summary.csv\" w]" );
	writer.println( s + "} else {" );
	writer.println( s + "\tset f [open \"${corename}${inst_index}_summary.csv\" w]" );
	writer.println( s + "}");
	writer.println( s + "puts $f \"#Path, Setup Margin, Hold Margin\"" );
	writer.println( s + "post_message -type info \"                                                         setup  hold\"" );

	// The new flow keeps the instance name in the global ::instname, while the old flow uses the
	// loop's local variable.
	if ( is_new_timing_analysis_flow ) {
	    writer.println( s + "set panel_name \"$::instname\"" );
	} else {
	    writer.println( s + "set panel_name \"$instname\"" );
	}
	    
	// The panel is placed under the current report folder unless its name already starts with that
	// folder, and the folder is created when missing.
	writer.println( s + "set root_folder_name [get_current_timequest_report_folder]");
	writer.println( s + "if { ! [string match \"${root_folder_name}*\" $panel_name] } {");
	writer.println( s + "\tset panel_name \"${root_folder_name}||$panel_name\"" );
	writer.println( s + "}");
	writer.println( s + "# Create the root if it doesn't yet exist" );
	writer.println( s + "if {[get_report_panel_id $root_folder_name] == -1} {");
	writer.println( s + "\tset panel_id [create_report_panel -folder $root_folder_name]" );
	writer.println( s + "}");
	writer.println( "" );
	writer.println( s + "# Delete any pre-existing summary panel" );
	// Deleting an earlier panel with the same name lets a rerun replace it.
	writer.println( s + "set panel_id [get_report_panel_id $panel_name]" );
	writer.println( s + "if {$panel_id != -1} {" );
	writer.println( s + "\tdelete_report_panel -id $panel_id" );
	writer.println( s + "}");
	writer.println( "" );
	writer.println( s + "# Create summary panel" );
	writer.println( s + "set panel_id [create_report_panel -table $panel_name]" );
	writer.println( s + "add_row_to_table -id $panel_id [list \"Path\" \"Operating Condition\" \"Setup Slack\" \"Hold Slack\"] ");

	// The inner foreach with an empty body only unpacks the five row fields written by
	// writeLappendSummary.
	writer.println( s + "foreach summary_line $summary {" );
	writer.println( s + "\tforeach {corner order path su hold} $summary_line { }" );
	// A negative setup value, or a non-empty negative hold value, posts the row as a warning with
	// a 50-character name column instead of 53.
	writer.println(     "\t\tif { $su < 0 || ($hold!=\"\" && $hold < 0) } {" );
	writer.println(     "\t\t\tset type warning" );
	writer.println(     "\t\t\tset offset 50" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tset type info" );
	writer.println(     "\t\t\tset offset 53" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tset su [format %.3f $su]" );
	writer.println(     "\t\tif {$hold != \"\"} {" );
	writer.println(     "\t\t\tset hold [format %.3f $hold]" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tpost_message -type $type [format \"%-${offset}s | %6s %6s\" $path $su $hold]" );
	writer.println(     "\t\tputs $f [format \"\\\"%s\\\",%s,%s\" $path $su $hold]" );
	// The colour list has one entry per table column: path and condition are black, and setup and
	// hold turn red when negative.
	writer.println(     "\t\tset fg_colours [list black black]" );
	writer.println(     "\t\tif { $su < 0 } {" );
	writer.println(     "\t\t\tlappend fg_colours red" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tlappend fg_colours black" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tif { $hold != \"\" && $hold < 0 } {" );
	writer.println(     "\t\t\tlappend fg_colours red" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tlappend fg_colours black" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tadd_row_to_table -id $panel_id -fcolors $fg_colours [list $path $corner $su $hold] ");
	writer.println(     "\t}" );
	writer.println(     "\tclose $f" );
	// Closes the instance loop opened by writeBody or writeNewFlowBody; the report is written once
	// after all instances.
	writer.println(     "}" );
	writer.println(     "write_timing_report" );

	// The HARDCOPYII panel reads resync_uncertainty and postamble_uncertainty, which are filled
	// only by writeStratixIIResyncPostamble.
	if( target_fam == IDeviceFamily.EDeviceFamily.HARDCOPYII ) {
	    writeHardcopyTimingPanel(writer);
	}

	// In the new flow, the clocks listed in ::dqs_clocks are made inactive before the script
	// finishes.
	if ( is_new_timing_analysis_flow ) {
	    writer.println( "if {[llength $::dqs_clocks] > 0} {" );
	    writer.println( "\tset_active_clocks [remove_from_collection [all_clocks] [get_clocks $::dqs_clocks]]" );
	    writer.println( "}" );
	}
	    
	// In batch mode, the netlist created by writeSetupEnvironment is deleted.
	writer.println( "if {$batch_mode_en == 1} {" );
	writer.println( "\tcatch {delete_timing_netlist}" );
	writer.println( "}" );
   }	      
    
	
    /**
     * Write out the report script's header for the new Timequest flow.
     *
     * writes to the 'writer'
     *
     * @param writer stream to write into
     *
     */
    public void writeNewFlowHeader(PrintWriter writer) {
	// Reads every value the new-flow procedures need from priv and writes it as global Tcl data:
	// calibration options into ::IP, process-variation percentages into ::MP, and error terms set
	// to zero. The Integer, Boolean and Double parameters are cast and unboxed, so each must be
	// present with that type.
	final String memtypeValue = priv.getValueString("mem_if_memtype");
	final EMemoryType mtype  = EMemoryType.fromString(memtypeValue);
	
	final String write_deskew_mode = priv.getValueString("write_deskew_mode");
	final String read_deskew_mode = priv.getValueString("read_deskew_mode");
	
	// Write duty-cycle correction is always written as "static".
	final String write_dcc  = "static";
	
	final int write_deskew_t10  = ((Integer)priv.getValue("write_deskew_t10",  Integer.class)).intValue();
	final int write_deskew_t9i  = ((Integer)priv.getValue("write_deskew_t9i",  Integer.class)).intValue();
	final int write_deskew_t9ni = ((Integer)priv.getValue("write_deskew_t9ni", Integer.class)).intValue();

	final int write_deskew_range = ((Integer)priv.getValue("write_deskew_range", Integer.class)).intValue();
	// Dynamic read deskew gives a range of 6; any other mode gives 0.
	final int read_deskew_range  = read_deskew_mode.equalsIgnoreCase("dynamic") ? 6 : 0;

	boolean enable_mp_calibration = ((Boolean)priv.getValue("enable_mp_calibration", Boolean.class)).booleanValue();
	final int mp_calibration = enable_mp_calibration ? 1 : 0;

	final double quantization_T9  = 0.05;
	final double quantization_T1  = 0.05;
	final double quantization_DCC = 0.05;
	final double quantization_T7  = 0.05;

	// Any chip_or_dimm value containing "DIMM" counts as not discrete; for example, "Registered
	// DIMM" gives discrete_device 0.
	final boolean is_dimm = priv.getValueString("chip_or_dimm").indexOf("DIMM") != -1;
	final int is_discrete_device = is_dimm ? 0 : 1;

	int num_ranks = 0;

	// Registered DDR3 DIMMs take mem_if_num_ranks; every other configuration uses the chip-select
	// width as the rank count.
	if( Utils.paramS(priv,"chip_or_dimm").equalsIgnoreCase("Registered DIMM") && mtype == EMemoryType.DDR3 )
	    {
		num_ranks = ((Integer)priv.getValue("mem_if_num_ranks", Integer.class)).intValue();
	    }
	else 
	    {
		num_ranks = ((Integer)priv.getValue("mem_if_cs_width",    Integer.class)).intValue();
	    }

	// These percentages are written into ::MP with two decimals.
	final double mp_DSS	= ((Double)priv.getValue("mp_DSS_percent",		Double.class)).doubleValue();
	final double mp_DSH	= ((Double)priv.getValue("mp_DSH_percent",		Double.class)).doubleValue();
	final double mp_DQSS 	= ((Double)priv.getValue("mp_DQSS_percent",		Double.class)).doubleValue();
	final double mp_QH 	= ((Double)priv.getValue("mp_QH_percent",		Double.class)).doubleValue();
	final double mp_QHS 	= ((Double)priv.getValue("mp_QHS_percent",		Double.class)).doubleValue();
	final double mp_DS 	= ((Double)priv.getValue("mp_DS_percent",		Double.class)).doubleValue();
	final double mp_DH 	= ((Double)priv.getValue("mp_DH_percent",		Double.class)).doubleValue();
	final double mp_IS 	= ((Double)priv.getValue("mp_IS_percent",		Double.class)).doubleValue();
	final double mp_IH 	= ((Double)priv.getValue("mp_IH_percent",		Double.class)).doubleValue();
	final double mp_WLH 	= ((Double)priv.getValue("mp_WLH_percent",		Double.class)).doubleValue();
	final double mp_WLS 	= ((Double)priv.getValue("mp_WLS_percent",		Double.class)).doubleValue();
	final double mp_DQSQ  	= ((Double)priv.getValue("mp_DQSQ_percent",		Double.class)).doubleValue();
	final double mp_DQSCK 	= ((Double)priv.getValue("mp_DQSCK_percent",	Double.class)).doubleValue();

	writer.println( "##############################################################" );
	writer.println( "## This report_timing script performs the timing analysis for");
	writer.println( "## all memory interfaces in the design.  In particular, this");
	writer.println( "## script will loop over all memory interface cores and"	    );
	writer.println( "## instances and will timing analyze a range of paths that"  );
	writer.println( "## are applicable for each instance.  These include the"     );
	writer.println( "## timing analysis for the read capture, write, PHY"         );
	writer.println( "## address/command, and resynchronization paths among others." );
	writer.println( "##" );
	writer.println( "## In performing the above timing analysis, the script" );
	writer.println( "## calls procedures that are found in a separate file (report_timing_core.tcl)" );
	writer.println( "## that has all the details of the timing analysis, and this"	   );
	writer.println( "## file only serves as the top-level timing analysis flow." );
	writer.println( "##" );
	writer.println( "## To reduce data lookups in all the procuedures that perform" );
	writer.println( "## the individual timing analysis, data that is needed for" );
	writer.println( "## multiple procedures is lookup up in this file and passed" );
	writer.println( "## to the various parameters.  These data include both values" );
	writer.println( "## that are applicable over all operating conditions, and those" );
	writer.println( "## that are applicable to only one operating condition." );
	writer.println( "##" );
	writer.println( "## In addition to the data that is looked up, the script" );
	writer.println( "## and the underlying procedures use various other data" );
	writer.println( "## that are stored in TCL sets and include the following:" );
	writer.println( "##" );
	writer.println( "##   t(.)     : Holds the memory timing parameters" );
	writer.println( "##   board(.) : Holds the board skews and propagation delays" );
	writer.println( "##   SSN(.)   : Holds the SSN pushout and pullin delays" );
	writer.println( "##   IP(.)    : Holds the configuration of the memory interface" );
	writer.println( "##              that was generated" );
	writer.println( "##   ISI(.)   : Holds any intersymbol interference when the" );
	writer.println( "##              memory interface is generated in a multirank" );
	writer.println( "##              topology" );
	writer.println( "##   MP(.)    : Holds some process variation data for the memory" );
	writer.println( "##              See below for more information" );
	writer.println( "##   pins(.)  : Holds the pin names for the memory interface" );
	writer.println( "##");
	writer.println( "##############################################################" );
	writer.println( "" );
	// corename is set here from the Java value; writeSetupEnvironment then reassigns it from the
	// script path.
	writer.println( "set corename \"" + corename + "\"" );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Some useful functions" );
	writer.println( "##############################################################" );
	writer.println( "source \"${corename}_ddr_timing.tcl\"" );
	writer.println( "source \"${corename}_ddr_pins.tcl\"" );
	writer.println( "source \"${corename}_report_timing_core.tcl\"" );
	writer.println( "" );

	writer.println( "################################################################################");
	writer.println( "## When the ALTMEMPHY is targeted for the HardCopy device family, additional");
	writer.println( "## clock uncertainties need to be added. These uncertainties will be provided by");
	writer.println( "## the HardCopy Design Centre in a file called <variation name>_cu.tcl. They are");
	writer.println( "## not needed for the FPGA device families, and are set to zero in that case.");
	writer.println( "################################################################################");
	writer.println( "" );
	writer.println( "set ::fpga_tREAD_CAPTURE_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tREAD_CAPTURE_HOLD_ERROR 0" );
	writer.println( "set ::fpga_RESYNC_SETUP_ERROR 0" );
	writer.println( "set ::fpga_RESYNC_HOLD_ERROR 0" );
	writer.println( "set ::fpga_PA_DQS_SETUP_ERROR 0" );
	writer.println( "set ::fpga_PA_DQS_HOLD_ERROR 0" );
	writer.println( "set ::WR_DQS_DQ_SETUP_ERROR 0" );
	writer.println( "set ::WR_DQS_DQ_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tCK_ADDR_CTRL_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tCK_ADDR_CTRL_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tDQSS_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tDQSS_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tDSSH_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tDSSH_HOLD_ERROR 0" );
	writer.println( "" );

	writer.println( "##############################################################" );
	writer.println( "## IP Calibration options" );
	writer.println( "##############################################################" );
	writer.println( "" );
	writer.println( "# Can be either dynamic or static" );
	writer.println( "set ::IP(write_deskew_mode) \""  + write_deskew_mode +"\"" );
	writer.println( "set ::IP(read_deskew_mode) \""   + read_deskew_mode +"\"" );
	writer.println( "set ::IP(write_dcc) \""         + write_dcc +"\"" );
	writer.println( "set ::IP(write_deskew_t10) "       + write_deskew_t10 );
	writer.println( "set ::IP(write_deskew_t9i) "       + write_deskew_t9i );
	writer.println( "set ::IP(write_deskew_t9ni) "      + write_deskew_t9ni );
	writer.println( "set ::IP(write_deskew_range) "	   + write_deskew_range );
	writer.println( "set ::IP(read_deskew_range) "	   + read_deskew_range );
	writer.println( "set ::IP(mem_if_memtype) \""       + memtypeValue +"\"" );
	writer.println( "set ::IP(mp_calibration) "         + mp_calibration );
	// The four quantization steps are fixed at 0.050.
	TclEncoder.writeSet( writer, "::IP(quantization_T9)",  quantization_T9,  3);
	TclEncoder.writeSet( writer, "::IP(quantization_T1)",  quantization_T1,  3);
	TclEncoder.writeSet( writer, "::IP(quantization_DCC)", quantization_DCC, 3);
	TclEncoder.writeSet( writer, "::IP(quantization_T7)",  quantization_T7,  3);
	writer.println( "set ::IP(discrete_device) "        + is_discrete_device );
	writer.println( "set ::IP(num_ranks) "              + num_ranks );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Memory Specification Process Variation Information" );
	writer.println( "##############################################################" );
	writer.println( "" );
	writer.println( "## The percentage of the JEDEC specification that is due" );
	writer.println( "## to process variation " );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(DSS)", mp_DSS, 2 );
	TclEncoder.writeSet( writer, "::MP(DSH)", mp_DSH, 2 );
	TclEncoder.writeSet( writer, "::MP(DQSS)", mp_DQSS, 2 );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(QH)", mp_QH, 2 );
	TclEncoder.writeSet( writer, "::MP(QHS)", mp_QHS, 2 );
	TclEncoder.writeSet( writer, "::MP(DS)", mp_DS, 2 );
	TclEncoder.writeSet( writer, "::MP(DH)", mp_DH, 2 );
	TclEncoder.writeSet( writer, "::MP(IS)", mp_IS, 2 );
	TclEncoder.writeSet( writer, "::MP(IH)", mp_IH, 2 );
	TclEncoder.writeSet( writer, "::MP(WLH)", mp_WLH, 2 );
	TclEncoder.writeSet( writer, "::MP(WLS)", mp_WLS, 2 );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(DQSQ)", mp_DQSQ, 2 );
	TclEncoder.writeSet( writer, "::MP(DQSCK)", mp_DQSCK, 2 );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Load packages" );
	writer.println( "##############################################################" );
	writer.println( "package require ::quartus::ddr_timing_model" );
	writer.println( "load_package atoms" );
	writer.println( "load_package report" );
	writer.println( "" );
    }

	/**
	 * Writes the new-flow instance loop. Design values are looked up once per instance, the write,
	 * PHY, address/command and read analysis procedures run for each operating condition, and the
	 * resync and write-leveling analyses then run once as "All Conditions". The instance loop
	 * stays open for writeSummaryPanel.
	 */
	public void writeNewFlowBody(PrintWriter writer, IDeviceFamily.EDeviceFamily family) {


		writer.println("##############################################################");
		writer.println("## Load the timing netlist");
		writer.println("##############################################################");
		writer.println("");
		writer.println("read_atom_netlist");
		writer.println("load_report");
		writer.println("set_active_clocks [all_clocks]");
		writer.println("");
		writer.println("if { ! [timing_netlist_exist] } {");
		writer.println("	post_message -type error \"Timing Netlist has not been created. Run the 'Update Timing Netlist' task first.\"");
		writer.println("	return");
		writer.println("}");
		writer.println("");
		writer.println("##############################################################");
		writer.println("## This is the main timing analysis function");
		writer.println("##   It performs the timing analysis over all of the");
		writer.println("##   various Memory Interface instances and timing corners");
		writer.println("##############################################################");
		writer.println("");
		writer.println("set corename [file tail $corename]");
		writer.println("set instance_names [get_core_full_instance_list $corename]");
		// Lowercases the family name and folds four variants to their base names, so later string
		// comparisons match a single spelling.
		writer.println("set ::family [get_global_assignment -name family]");
		writer.println("set ::family [string tolower $::family]");
		writer.println("if {$::family == \"arria ii gx\"} {");
		writer.println("	set ::family \"arria ii\"");
		writer.println("}");
		writer.println("if {$::family == \"stratix iv gx\"} {");
		writer.println("	set ::family \"stratix iv\"");
		writer.println("}");
		writer.println("if {$::family == \"hardcopy iv gx\"} {");
		writer.println("	set ::family \"hardcopy iv\"");
		writer.println("}");
		writer.println("if {$::family == \"cyclone iv gx\"} {");
		writer.println("	set ::family \"cyclone iv\"");
		writer.println("}");
		writer.println("");
		writer.println("########################################");
		writer.println("## Check Memory Interface support");
		// Only the three DDR SDRAM types are analysed; any other memory type returns before the
		// loop.
		writer.println("if {!(($::IP(mem_if_memtype) == \"DDR SDRAM\") || ($::IP(mem_if_memtype) == \"DDR2 SDRAM\") || ($::IP(mem_if_memtype) == \"DDR3 SDRAM\"))} {");
		writer.println("	puts \"The report_timing script does not support the $::IP(mem_if_memtype) memory interfaces.\"");
		writer.println("	return");
		writer.println("}");
		writer.println("");
		writer.println("################################################");
		writer.println("# Go over the various Memory Interface instances");
		// Instance data is stored in namespace-global variables such as ::instname,
		// ::full_instance_name and ::alldqpins, which are overwritten on every pass.
		writer.println("for {set inst_index 0} {$inst_index != [llength $instance_names]} {incr inst_index} {");
		writer.println("");
		writer.println("	# Get the instance name");
		writer.println("	set ::full_instance_name [lindex $instance_names $inst_index]");
		writer.println("	set ::instance_name [get_timequest_name $::full_instance_name]");
		writer.println("	set ::instname \"${::instance_name}|${corename}\"");
		writer.println("");
		writer.println("	# Copy the use_flexible_timing value for this instance into a more generic name");
		// The per-core selector is copied to use_flexible_timing; for example, corename phy0 reads
		// $phy0_use_flexible_timing.
		writer.println("	set use_flexible_timing [set ${corename}_use_flexible_timing]");
		writer.println("");
		writer.println("	# Find all the pins associated with this instance");
		writer.println("	set pins(ck_p) [list]");
		writer.println("	set pins(ck_n) [list]");
		writer.println("	set pins(addrcmd) [list]");
		writer.println("	set pins(addrcmd_2t) [list]");
		writer.println("	set pins(dqsgroup) [list]");
		writer.println("	set pins(dgroup) [list]");
		// Here get_ddr_pins also receives the core name as a third argument.
		writer.println("	get_ddr_pins $::instname pins $corename");
		writer.println("	# Find all the DQ pins");
		writer.println("	set ::alldqpins [list]");
		writer.println("	set ::alldqdmpins [list]");
		writer.println("	set ::alldqspins [list]");
		writer.println("	foreach dqsgroup $pins(dqsgroup) {");
		writer.println("		set ::alldqpins [concat $::alldqpins [lindex $dqsgroup 2]]");
		writer.println("		set ::alldqdmpins [concat $::alldqdmpins [lindex $dqsgroup 2] [lindex $dqsgroup 1]]");
		writer.println("		lappend ::alldqspins [lindex $dqsgroup 0]");
		writer.println("	}");
		writer.println("	set all_read_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
		writer.println("	set all_write_dqs_list $all_read_dqs_list");
		writer.println("	set all_d_list [get_all_dq_pins $pins(dqsgroup)]");
		writer.println("");
		writer.println("	##################################################################################");
		writer.println("	# Find some design values and parameters that will used during the timing analysis");
		writer.println("	# that do not change accross the operating conditions");
		writer.println("	set ::period $::t(period)");
		writer.println("");
		writer.println("	# Get the number of PLL steps");
		writer.println("	set clk_to_write_d [traverse_to_ddio_out_pll_clock [lindex $all_d_list 0] msg_list $::family]");
		// For example, a VCO frequency of 1000 and a period of 2.5 give int(1000 × 8 × 2.5 / 1000)
		// = 20 steps.
		writer.println("	set ::pll_steps [expr {int([get_vco_freq -clk $clk_to_write_d ]*8.0*$::period/1000.0)}]");
		writer.println("");
		writer.println("	# Package skew");
		// A failing or empty package-skew lookup defaults to 0.
		writer.println("	if { [catch {get_max_package_skew} ::max_package_skew] || ($::max_package_skew == \"\") } {");
		writer.println("		set ::max_package_skew 0");
		writer.println("	}");
		writer.println("");
		
		// STINGRAY gets zero DLL length and DQS phase without any atom lookup.
		if(family == IDeviceFamily.EDeviceFamily.STINGRAY) {
			writer.println("	# DLL/DQS unsupported");
			writer.println("	set ::dll_length 0");
			writer.println("	set ::dqs_phase_setting 0");
			writer.println("	set ::dqs_phase 0");
		} else {
			writer.println("	# DLL length");
			writer.println("	set ::dll_length 0");
			writer.println("	set dqs0 [lindex $::alldqspins 0]");
			writer.println("	if {$dqs0 != \"\"} {");
			writer.println("		set dll_id [traverse_to_dll_id $dqs0 msg_list]");
			writer.println("		if {$dll_id != -1} {");
			writer.println("			set ::dll_length [get_atom_node_info -key UINT_DELAY_CHAIN_LENGTH -node $dll_id]");
			writer.println("		}");
			writer.println("	}");
			// Missing atom data falls back to a DLL length of 8 and a phase setting of 2, each
			// with a critical warning.
			writer.println("	if {$::dll_length == 0} {");
			writer.println("		set ::dll_length 8");
			writer.println("		post_message -type critical_warning \"Unable to determine DLL delay chain length.  Assuming default setting of $::dll_length\"");
			writer.println("	}");
			writer.println("");
			writer.println("	# DQS_phase offset");
			writer.println("	set ::dqs_phase_setting 0");
			writer.println("	set dqs0 [lindex $::alldqspins 0]");
			writer.println("	if {$dqs0 != \"\"} {");
			writer.println("		set dqs_delay_chain_id [traverse_to_dqs_delaychain_id $dqs0 msg_list]");
			writer.println("		if {$dqs_delay_chain_id != -1} {");
			writer.println("			set ::dqs_phase_setting [get_atom_node_info -key UINT_PHASE_SETTING -node $dqs_delay_chain_id]");
			writer.println("		}");
			writer.println("	}");
			writer.println("	if {$::dqs_phase_setting == 0} {");
			writer.println("		set ::dqs_phase_setting 2");
			writer.println("		post_message -type critical_warning \"Unable to determine DQS delay chain phase setting.  Assuming default setting of $::dqs_phase_setting\"");
			writer.println("	}");
			// Tcl integer arithmetic applies here: length 8 and setting 2 give 360/8 × 2 = 90,
			// while length 7 would give 51 × 2 = 102.
			writer.println("	set ::dqs_phase [expr 360/$::dll_length * $::dqs_phase_setting]");
			writer.println("");
		}
		
		writer.println("	# Get the interface type (HPAD or VPAD)");
		writer.println("	set ::interface_type [get_io_interface_type $all_read_dqs_list]");
		writer.println("");
		writer.println("	# Treat the VHPAD interface as the same as a HPAD interface");
		// HYBRID and VHPAD are both treated as HPAD.
		writer.println("	if {($::interface_type == \"VHPAD\") || ($::interface_type == \"HYBRID\")} {");
		writer.println("		set ::interface_type \"HPAD\"");
		writer.println("	}");
		writer.println("");
		writer.println("	# Get the IO standard which helps us determine the Memory type");
		writer.println("	set ::io_std [get_io_standard [lindex $all_read_dqs_list 0]]");
		writer.println("");
		writer.println("	if {$::interface_type == \"\" || $::interface_type == \"UNKNOWN\" || $::io_std == \"\" || $::io_std == \"UNKNOWN\"} {");
		writer.println("		set result 0");
		writer.println("	}");
		writer.println("");
		writer.println("	# Get some of the FPGA jitter and DCD specs");
		writer.println("	# When not specified all jitter values are peak-to-peak jitters in ns");
		// The jitter lookups are divided by 1000, and the DCD and jitter-division lookups by 100.
		writer.println("	set ::tJITper [expr [get_io_standard_node_delay -dst MEM_CK_PERIOD_JITTER -io_standard $::io_std -parameters [list IO $::interface_type] -period $::period]/1000.0]");
		writer.println("	set ::tJITdty [expr [get_io_standard_node_delay -dst MEM_CK_DC_JITTER -io_standard $::io_std -parameters [list IO $::interface_type]]/1000.0]");
		writer.println("	# DCD value that is looked up is in %, and thus needs to be divided by 100");
		writer.println("	set ::tDCD [expr [get_io_standard_node_delay -dst MEM_CK_DCD -io_standard $::io_std -parameters [list IO $::interface_type]]/100.0]");
		writer.println("	# This is the peak-to-peak jitter on the whole DQ-DQS read capture path");
		writer.println("	set ::DQSpathjitter [expr [get_io_standard_node_delay -dst DQDQS_JITTER -io_standard $::io_std -parameters [list IO $::interface_type]]/1000.0]");
		writer.println("	# This is the proportion of the DQ-DQS read capture path jitter that applies to setup (looed up value is in %, and thus needs to be divided by 100)");
		writer.println("	set ::DQSpathjitter_setup_prop [expr [get_io_standard_node_delay -dst DQDQS_JITTER_DIVISION -io_standard $::io_std -parameters [list IO $::interface_type]]/100.0]");
		writer.println("");
		// DDR and DDR2 call an assumption procedure that also receives the memory type; DDR3
		// passes the discrete-device flag instead.
		writer.println("	if {($::IP(mem_if_memtype) == \"DDR2 SDRAM\") || ($::IP(mem_if_memtype) == \"DDR SDRAM\")} {");
		writer.println("		set assumptions_valid [verify_high_performance_timing_assumptions_ddr2 $::instname pins $::IP(write_deskew_t10) $use_flexible_timing $::family $::IP(mem_if_memtype)]");
		writer.println("	} elseif {$::IP(mem_if_memtype) == \"DDR3 SDRAM\"} {");
		writer.println("		set assumptions_valid [verify_high_performance_timing_assumptions $::instname pins $::IP(write_deskew_t10) $::IP(discrete_device) $use_flexible_timing $::family]");
		writer.println("	}");
		writer.println("");
		writer.println("	##################################################################################");
		writer.println("	# Now loop the timing analysis over the various operating conditions");
		writer.println("	set summary [list]");
		// This loop mirrors the one in writeBody, with opcs coming from writeSetupEnvironment. Its
		// closing brace is written near the end of this method.
		writer.println("	foreach opc $opcs {");
		writer.println("		if {$opc != \"\" } {");
		writer.println("			set_operating_conditions $opc");
		writer.println("			update_timing_netlist");
		writer.println("		}");
		writer.println("");
		writer.println("		set opcname [get_operating_conditions_info [get_operating_conditions] -display_name]");
		writer.println("		set opcname [string trim $opcname]");
		writer.println("");
		writer.println("		########################################");
		writer.println("		## Determine parameters and values that are valid only for this operating condition");
		writer.println("");
		writer.println("		# Min/Max scaling factor");
		// catch stores either the lookup result or the error text in each variable. The difference
		// between the max and min factors is used when the test passes; otherwise the value is 0.
		writer.println("		catch {get_float_table_node_delay -src {SCALE_FACTOR} -dst {MEM_INTERFACE_SCALE_FACTOR} -parameters {IO}} DQS_max_scale_factor");
		writer.println("		catch {get_float_table_node_delay -src {SCALE_FACTOR} -dst {MEM_INTERFACE_SCALE_FACTOR} -parameters {IO MIN}} DQS_min_scale_factor");
		writer.println("		if {  (($DQS_max_scale_factor != 0) || ($DQS_max_scale_factor == \"\")) && (($DQS_min_scale_factor != 0) || ($DQS_min_scale_factor == \"\")) } {");
		writer.println("			set ::DQS_min_max [expr $DQS_max_scale_factor - $DQS_min_scale_factor]");
		writer.println("		} else {");
		writer.println("			set ::DQS_min_max 0");
		writer.println("		}");
		writer.println("");
		writer.println("		########################################");
		writer.println("		## Write Analysis");
		writer.println("");
		// Write and read analyses each choose a flexible or macro procedure at run time from
		// use_flexible_timing; the PHY and address/command procedures are always called.
		writer.println("		if {$use_flexible_timing} {");
		writer.println("			perform_flexible_write_launch_timing_analysis $opcs $opcname pins t summary MP IP");
		writer.println("		} else {");
		writer.println("			perform_macro_write_launch_timing_analysis $opcs $opcname pins t summary IP ISI");
		writer.println("		}");
		writer.println("");
		writer.println("		########################################");
		writer.println("		## PHY and Address/command Analyses");
		writer.println("");
		writer.println("		perform_phy_analyses $opcs $opcname pins t summary IP");
		writer.println("		perform_ac_analyses  $opcs $opcname pins t summary IP");
		writer.println("");
		writer.println("		########################################");
		writer.println("		## Read Analysis");
		writer.println("		if {$use_flexible_timing} {");

		// STINGRAY uses the non-DQS read capture procedure, which also receives board.
		if(family == IDeviceFamily.EDeviceFamily.STINGRAY) {
			writer.println("			perform_flexible_read_capture_non_dqs_timing_analysis $opcs $opcname pins t summary MP IP board");
		} else {
			writer.println("			perform_flexible_read_capture_timing_analysis $opcs $opcname pins t summary MP IP");
		}

		writer.println("		} else {");
		writer.println("			perform_macro_read_capture_timing_analysis $opcs $opcname pins t summary IP");
		writer.println("		}");

		if (is_extra_reporting_enabled) {
			writer.println("");
			writer.println("		set str_index [string last \"controller_phy_inst|\" $::full_instance_name]");
			writer.println("		if {$str_index != -1} {");
			writer.println("			set str_index [string first \"|\" $::full_instance_name $str_index]");
			writer.println("			if {$str_index != -1} {"); 
			writer.println("				set controller_phy_inst [string range $::full_instance_name 0 $str_index]");
			writer.println("				set controller_wrapper_inst \"${controller_phy_inst}*controller_wrapper_inst\"");
			writer.println("				if {[get_collection_size [get_registers -nowarn \"$controller_wrapper_inst|*\"]] > 0} {");
			writer.println("					# Controller");
			writer.println("					set res_0 [report_timing -detail full_path -to [get_registers \"$controller_wrapper_inst|*\" ] -npaths 100 -panel_name \"$::instname Controller \\u0028setup\\u0029\" -setup]");
			writer.println("					set res_1 [report_timing -detail full_path -to [get_registers \"$controller_wrapper_inst|*\" ] -npaths 100 -panel_name \"$::instname Controller \\u0028hold\\u0029\" -hold]");
			writer.println("					lappend summary [list $opcname 0 \"Controller ($opcname)\" [lindex $res_0 1] [lindex $res_1 1]]");
			writer.println("");
			writer.println("					# Controller Reset");
			writer.println("					set res_0 [report_timing -detail full_path -to [get_registers \"$controller_wrapper_inst|*\" ] -npaths 100 -panel_name \"$::instname Controller Reset \\u0028recovery\\u0029\" -recovery]");
			writer.println("					set res_1 [report_timing -detail full_path -to [get_registers \"$controller_wrapper_inst|*\" ] -npaths 100 -panel_name \"$::instname Controller Reset \\u0028removal\\u0029\" -removal]");
			writer.println("					lappend summary [list $opcname 0 \"Controller Reset ($opcname)\" [lindex $res_0 1] [lindex $res_1 1]]");
			writer.println("				}");
			writer.println("			}");
			writer.println("		}");
			writer.println("");
		}

		GenUtils.isStratixIISeries(family);
		boolean StratixIII = GenUtils.isStratixIIISeries(family);
		boolean CycloneIII = GenUtils.isCycloneIIISeries(family);
		boolean ArriaII = GenUtils.isArriaIISeries(family); 
		EMemoryType type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
		// The same postamble analysis as in writeBody, adapted to the new flow: it reads ::period,
		// ::tJITper and ::family, takes tDQSCK from ::t(DQSCK), and is written under the same
		// conditions.
		if((Boolean) priv.getValue("force_postamble_report", Boolean.class)) {
			writer.println("# Postamble");
			writer.println("set full_instname \"${::full_instance_name}|${corename}\"");
			if(GenUtils.dqIsMacro(priv)) {
				if(CycloneIII) {
					TclEncoder.writeSet(writer, "tDCD_total", datasheet.getValueI(Datasheet.DSParam.tDCD) / 1000.0, 3);
				}
				if((StratixIII || ArriaII) && GenUtils.datapathType(priv) == GenUtils.DatapathType.DDR) {
					if(!type.equals(EMemoryType.DDR3) || priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
						writer.println("set tDQSCK $::t(DQSCK)");
						writer.println("");
						final int gDQSphasesetting = ((Integer) priv.getValue("dqs_phase_setting", Integer.class)).intValue();
						writer.println("set DQS_clock_period_jitter [expr [get_integer_node_delay -integer " + gDQSphasesetting + " -parameters {IO MAX HIGH} -src DQS_JITTER]/1000.0]");
						final int pllsteps = ((Integer) priv.getValue("pll_steps_per_cycle", Integer.class)).intValue();
						writer.println("set pll_step_size [expr $::period / " + pllsteps + "]");
						writer.println("set phy_uncertainty [expr $pll_step_size * 4]");
						// Unlike writeBody, half of ::tJITper is used both as resync_clock_jitter
						// and in the final subtraction.
						writer.println("set resync_clock_jitter [expr $::tJITper / 2]");
						writer.println("set total_hold_slack  1000000");
						writer.println("set total_setup_slack 1000000");
						writer.println("");
						writer.println("set invert_clock 0");
						writer.println("set remove_pessimism 1");
						if((Boolean) priv.getValue("invert_postamble_clk", Boolean.class)) {
							writer.println("set invert_clock 1");
						} else {
							writer.println("set invert_clock 0");
						}
						writer.println("");
						writer.println("set dqs_group 0");
						writer.println("foreach dqsgroup $pins(dqsgroup) {");
						writer.println("");
						writer.println("	set dqspin [lindex  $dqsgroup 0]");
						writer.println("	set dqpins [lindex  $dqsgroup 2]");
						writer.println("");
						writer.println("	#######################################################################");
						writer.println("	# First define patterns for various registers and nets through the design");
						writer.println("");
						writer.println("	# Find registers associated with DQS enable circuitry");
						// Compares against the lowercased family string set at the top of this
						// method.
						writer.println("	if {$::family == \"arria ii\"} {");
						writer.println("		set dqs_enable_regs \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_inst~DFFIN\"");
						writer.println("		set dqs_high        \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_ctrl_inst~DQS_ENABLE_OUT_DFF\"");
						writer.println("		set dqs_low         \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|dqs_0_enable_ctrl_inst~DFFEXTENDDQSENABLE\"");
						writer.println("	} else {");
						writer.println("		set dqs_enable_regs \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_atom~DFFIN\"");
						writer.println("		set dqs_high        \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_ctrl~DQS_ENABLE_OUT_DFF\"");
						writer.println("		set dqs_low         \"${full_instname}*dqs_group[${dqs_group}].dqs_ip|ddr_dqs_enable_ctrl_gen.dqs_enable_ctrl~DFFEXTENDDQSENABLE\"");
						writer.println("	}");
						writer.println("");
						writer.println("	# Find DDIO registers");
						writer.println("	if {$::family == \"arria ii\"} {");
						writer.println("		set ddio_regs [list \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|wire_bidir_dq_*_ddio_in_inst_regouthi\" \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|bidir_dq_*_ddio_in_inst~DFFLO*\"]");
						writer.println("		set ddio_regs_high  \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|wire_bidir_dq_*_ddio_in_inst_regouthi\"");
						writer.println("		set ddio_regs_low   \"${full_instname}*dqs_group[${dqs_group}].dq_dqs|bidir_dq_*_ddio_in_inst~DFFLO*\"");
						writer.println("	} else {");
						writer.println("		set ddio_regs [list \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|dqi_captured_h\" \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_dq_ddio_in_gen.dqi_ddio_in*\"]");
						writer.println("		set ddio_regs_high  \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|dqi_captured_h\"");
						writer.println("		set ddio_regs_low   \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_dq_ddio_in_gen.dqi_ddio_in*\"");
						writer.println("	}");
						writer.println("");
						writer.println("	# Find resync registers and resync clock");
						writer.println("	set resync_clock_pattern ${::instname}_alt_mem_phy_*inst|clk|*|altpll_component|auto_generated|pll1|clk\\[4\\]");
						writer.println("	if {$::family == \"arria ii\"} {");
						writer.println("		set resync_regs \"${::full_instance_name}*dpio|rdata_*_ams*\"");
						writer.println("	} else {");
						writer.println("		set resync_regs \"${full_instname}*dqs_group[${dqs_group}].dq[*].dq_pad|ddr_ipa_gen.dqi_ipa_*~DFFIN\"");
						writer.println("	}");
						writer.println("");
						writer.println("	#######################################################################");
						writer.println("	# Now that all the nodes have been identified, run the analysis");
						writer.println("");
						writer.println("	# Delay from DQS pin to DQS Enable");
						writer.println("	if {$remove_pessimism == 0} {");
						writer.println("		set DQSenable_min_paths [get_path -from [get_ports $dqspin] -to $dqs_enable_regs -nworst 100 -min_path]");
						writer.println("		set DQSenable_max_paths [get_path -from [get_ports $dqspin] -to $dqs_enable_regs -nworst 100]");
						writer.println("		set DQSenable_min [min_in_collection $DQSenable_min_paths \"arrival_time\"]");
						writer.println("		set DQSenable_max [max_in_collection $DQSenable_max_paths \"arrival_time\"]");
						writer.println("	} else {");
						writer.println("		set DQSenable_min_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -recovery -false_path -detail full_path]");
						writer.println("		set DQSenable_max_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -removal -false_path -detail full_path]");
						writer.println("		set collection_size [get_collection_size $DQSenable_max_paths]");
						writer.println("		set index_for_max [expr $collection_size/2]");
						writer.println("		set DQSenable_min [expr [min_in_collection $DQSenable_min_paths \"required_time\"] - [min_in_collection $DQSenable_min_paths \"latch_time\"] + [get_ff_node_delay -buried FF -micro TSU -parameters {DQS_ENABLE}]/1000.0]");
						writer.println("		set DQSenable_max [expr [get_index_in_collection $DQSenable_max_paths \"required_time\" $index_for_max] - [get_index_in_collection $DQSenable_max_paths \"latch_time\" $index_for_max] - [get_ff_node_delay -buried FF -micro TH  -parameters {DQS_ENABLE}]/1000.0]");
						writer.println("	}");
						writer.println("");
						writer.println("	# Delay from DQS pin to DDIO");
						writer.println("	if {$remove_pessimism == 0} {");
						writer.println("		set DQSDDIO_min_paths [get_path -from [get_ports $dqspin] -to [get_keepers $ddio_regs_high] -nworst 100 -min_path]");
						writer.println("		set DQSDDIO_max_paths [get_path -from [get_ports $dqspin] -to [get_keepers $ddio_regs_high] -nworst 100]");
						writer.println("		set DQSDDIO_min [min_in_collection $DQSDDIO_min_paths \"arrival_time\"]");
						writer.println("		set DQSDDIO_max [max_in_collection $DQSDDIO_max_paths \"arrival_time\"]");
						writer.println("	} else {");
						writer.println("		set DQSDDIO_min_paths [get_timing_paths -detail full_path -from [get_ports $dqpins] -to [get_keepers $ddio_regs_high] -setup]");
						writer.println("		set DQSDDIO_max_paths [get_timing_paths -detail full_path -from [get_ports $dqpins] -to [get_keepers $ddio_regs_high] -hold]");
						writer.println("		set DQSDDIO_min [expr [min_in_collection $DQSDDIO_min_paths \"required_time\"] - [min_in_collection $DQSDDIO_min_paths \"latch_time\"] + [get_ff_node_delay -buried FF -micro TSU -parameters [list DDIO $::interface_type INPUT]]/1000.0]");
						writer.println("		set DQSDDIO_max [expr [max_in_collection $DQSDDIO_max_paths \"required_time\"] - [max_in_collection $DQSDDIO_max_paths \"latch_time\"] - [get_ff_node_delay -buried FF -micro TH  -parameters [list DDIO $::interface_type INPUT]]/1000.0]");
						writer.println("	}");
						writer.println("	set DQSDDIO_min [expr $DQSDDIO_min + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $::interface_type INPUT]]/1000.0]");
						writer.println("	set DQSDDIO_max [expr $DQSDDIO_max + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $::interface_type INPUT]]/1000.0]");
						writer.println("");
						writer.println("	# Delay difference from DQS Enable to DDIO");
						writer.println("	set min_DQS_left [min [expr $DQSDDIO_min - $DQSenable_min] [expr $DQSDDIO_max - $DQSenable_max]]");
						writer.println("	set max_DQS_left [max [expr $DQSDDIO_min - $DQSenable_min] [expr $DQSDDIO_max - $DQSenable_max]]");
						writer.println("");
						writer.println("	# Skew");
						writer.println("	set DQS_skew [expr ($DQSDDIO_max - $DQSDDIO_min)]");
						writer.println("");
						writer.println("	# Setup and Hold times of the resync registers to determine how much offset from the ideal resync window the");
						writer.println("	# resync clock would have calibrated to");
						writer.println("	if {$::family == \"arria ii\"} {");
						writer.println("		set resync_micro_tsu [expr [get_ff_node_delay -buried FF -micro TSU -parameters [list IO $::interface_type FF RESYNC_FF]]/1000.0]");
						writer.println("		set resync_micro_th  [expr [get_ff_node_delay -buried FF -micro TH  -parameters [list IO $::interface_type FF RESYNC_FF]]/1000.0]");
						writer.println("	} else {");
						if (family == IDeviceFamily.EDeviceFamily.STRATIXIV) {
							writer.println("		set resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
							writer.println("		set resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters [list INPUT_PHASE_ALIGNMENT $interface_type]]/1000.0]");
						} else {
							writer.println("		set resync_micro_tsu [expr [get_ff_node_delay -buried IN0_DFF -micro TSU -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
							writer.println("		set resync_micro_th [expr [get_ff_node_delay -buried IN0_DFF -micro TH -parameters {INPUT_PHASE_ALIGNMENT}]/1000.0]");
						}
						writer.println("	}");
						writer.println("	set resync_setup_hold_skew [expr $resync_micro_tsu - $resync_micro_th]");
						writer.println("");
						writer.println("	# Resync clock to Postamble clock");
						writer.println("	if {$remove_pessimism == 0} {");
						writer.println("		set resync_min_path [get_path -to [get_keepers $resync_regs] -min_path -through $resync_clock_pattern]");
						writer.println("		set resync_max_path [get_path -to [get_keepers $resync_regs] -through $resync_clock_pattern]");
						writer.println("		set resync_min [min_in_collection $resync_min_path \"arrival_time\"]");
						writer.println("		set resync_max [max_in_collection $resync_max_path \"arrival_time\"]");
						writer.println("	} else {");
						writer.println("		set resync_min_path [get_timing_paths -to [get_keepers $resync_regs] -false_path -detail full_path -setup]");
						writer.println("		set resync_max_path [get_timing_paths -to [get_keepers $resync_regs] -false_path -detail full_path -hold]");
						writer.println("		set resync_min [expr [min_in_collection $resync_min_path \"required_time\"] - [min_in_collection $resync_min_path \"latch_time\"] + $resync_micro_tsu]");
						writer.println("		set resync_max [expr [max_in_collection $resync_max_path \"required_time\"] - [max_in_collection $resync_max_path \"latch_time\"] - $resync_micro_th - [min_in_collection $resync_min_path \"ccpp\"]]");
						writer.println("	}");
						writer.println("");
						writer.println("	if {$remove_pessimism == 0} {");
						writer.println("		set postamble_min_path1  [get_path -to [get_keepers $dqs_high] -min_path -through $resync_clock_pattern]");
						writer.println("		set postamble_min_path2  [get_path -to [get_keepers $dqs_low]  -min_path -through $resync_clock_pattern]");
						writer.println("		set postamble_max_path1  [get_path -to [get_keepers $dqs_high] -through $resync_clock_pattern]");
						writer.println("		set postamble_max_path2  [get_path -to [get_keepers $dqs_low]  -through $resync_clock_pattern]");
						writer.println("		set postamble_min1 [min_in_collection $postamble_min_path1 \"arrival_time\"]");
						writer.println("		set postamble_max1 [max_in_collection $postamble_max_path1 \"arrival_time\"]");
						writer.println("		set postamble_min2 [min_in_collection $postamble_min_path2 \"arrival_time\"]");
						writer.println("		set postamble_max2 [max_in_collection $postamble_max_path2 \"arrival_time\"]");
						writer.println("		set postamble_min [min $postamble_min1 $postamble_min2]");
						writer.println("		set postamble_max [max $postamble_max1 $postamble_max2]");
						writer.println("");
						writer.println("");
						writer.println("		# Postamble clock to extend circtuitry");
						writer.println("		set dffextend_tco_max [expr [get_ff_node_delay -buried DFFEXTENDDQSENABLE_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL]]/1000.0]");
						writer.println("		set dffextend_tco_min [expr [get_ff_node_delay -buried DFFEXTENDDQSENABLE_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL MIN]]/1000.0]");
						writer.println("		set dffenable_tco_max [expr [get_ff_node_delay -buried DQSENABLEOUT_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL]]/1000.0]");
						writer.println("		set dffenable_tco_min [expr [get_ff_node_delay -buried DQSENABLEOUT_DFF -micro TCO -parameters [list DQS_ENABLE_CTRL MIN]]/1000.0]");
						writer.println("		set tco_max [max $dffextend_tco_max $dffenable_tco_max]");
						writer.println("		set tco_min [max $dffextend_tco_max $dffenable_tco_min]");
						writer.println("");
						writer.println("		# Extend circuitry to DQS enable delay");
						writer.println("		set dqs_high_low [list $dqs_high $dqs_low]");
						writer.println("		set postamble_DQS_enable_min_paths [get_path -from [get_keepers $dqs_high_low] -to $dqs_enable_regs -nworst 100 -min_path]");
						writer.println("		set postamble_DQS_enable_max_paths [get_path -from [get_keepers $dqs_high_low] -to $dqs_enable_regs -nworst 100]");
						writer.println("		set postamble_DQS_enable_min [min_in_collection $postamble_DQS_enable_min_paths \"arrival_time\"]");
						writer.println("		set postamble_DQS_enable_max [max_in_collection $postamble_DQS_enable_max_paths \"arrival_time\"]");
						writer.println("");
						writer.println("		set postamble_min [min [expr $postamble_min - $resync_min + $tco_min + $postamble_DQS_enable_min]  [expr $postamble_max - $resync_max + $tco_max + $postamble_DQS_enable_max]]");
						writer.println("		set postamble_max [max [expr $postamble_min - $resync_min + $tco_min + $postamble_DQS_enable_min]  [expr $postamble_max - $resync_max + $tco_max + $postamble_DQS_enable_max]]");
						writer.println("	} else {");
						writer.println("		set postamble_min_path [get_timing_paths -to [get_keepers $dqs_enable_regs] -npaths 100 -detail full_path -removal  -false_path]");
						writer.println("		set postamble_max_path [get_timing_paths -to [get_keepers $dqs_enable_regs] -npaths 100 -detail full_path -recovery -false_path]");
						writer.println("		set collection_size [expr [get_collection_size $postamble_min_path]/2]");
						writer.println("		set postamble_min 100000");
						writer.println("		set postamble_max 0");
						writer.println("		for { set i 0 } { $i < $collection_size } { incr i } {");
						writer.println("			set postamble_min [min $postamble_min [expr [get_index_in_collection $postamble_min_path \"arrival_time\" $i] - [get_index_in_collection $postamble_min_path \"launch_time\" $i]]]");
						writer.println("			set postamble_max [max $postamble_max [expr [get_index_in_collection $postamble_max_path \"arrival_time\" $i] - [get_index_in_collection $postamble_max_path \"launch_time\" $i]  - [get_index_in_collection $postamble_min_path \"ccpp\" $i]]]");
						writer.println("		}");
						writer.println("		set postamble_min [min [expr $postamble_min - $resync_min] [expr $postamble_max - $resync_max]]");
						writer.println("		set postamble_max [max [expr $postamble_min - $resync_min] [expr $postamble_max - $resync_max]]");
						writer.println("	}");
						writer.println("");
						writer.println("");
						writer.println("	# Clear assert and deassert should arrive ealier than DQS edges, use setup and hold times of the register as representative");
						writer.println("	set dqs_enable_micro_tsu [expr [get_ff_node_delay -buried FF -micro TSU -parameters {DQS_ENABLE}]/1000.0]");
						writer.println("	set dqs_enable_micro_th  [expr [get_ff_node_delay -buried FF -micro TH -parameters {DQS_ENABLE}]/1000.0]");
						writer.println("");
						writer.println("	if {$invert_clock == 1} {");
						writer.println("		set hold_slack   [expr $::period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu + $::period/2]");
						writer.println("		set setup_slack  [expr $::period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  - $::period/2]");
						writer.println("	} else {");
						writer.println("		set hold_slack   [expr $::period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu ]");
						writer.println("		set setup_slack  [expr $::period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  ]");
						writer.println("	}");
						writer.println("");
						writer.println("");
						writer.println("	set total_setup_slack [min $total_setup_slack $setup_slack]");
						writer.println("	set total_hold_slack  [min $total_hold_slack  $hold_slack]");
						writer.println("");
						writer.println("	set dqs_group [expr $dqs_group + 1]");
						writer.println("}");
						writer.println("");
						writer.println("set total_setup_slack [expr $total_setup_slack - $tDQSCK - $::tJITper/2 - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
						writer.println("set total_hold_slack  [expr $total_hold_slack  - $tDQSCK - $::tJITper/2 - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
						writer.println("");
						writer.println("");
						writeLappendSummary(writer, 0, "Read Postamble", "$total_setup_slack", "$total_hold_slack");
						writer.println("");
					}
				}
			}
		}
		writer.println("");
		// Closes the operating-condition loop; what follows runs once per instance.
		writer.println("	}");
		writer.println("");
		writer.println("	##################################################");
		writer.println("	# Now perform analysis of some of the calibrated paths that consider");
		writer.println("	# Worst-case conditions");
		writer.println("");
		writer.println("	set opcname \"All Conditions\"");
		writer.println("");
		writer.println("	########################################");
		writer.println("	## Resynchronization Analysis (For non Cyclone device families)");
		// Resync analysis is skipped for the one family named in this test; both analyses pick the
		// flexible or macro procedure from use_flexible_timing.
		writer.println("	if {$::family != \"cyclone iv\"} {");
		writer.println("		if {$use_flexible_timing} {");
		writer.println("			perform_flexible_resync_timing_analysis $opcs $opcname pins t summary MP IP SSN board");
		writer.println("		} else {");
		writer.println("			perform_macro_resync_timing_analysis $opcs $opcname pins t summary MP IP board");
		writer.println("		}");
		writer.println("	}");
		writer.println("");
		writer.println("	########################################");
		writer.println("	## Write Levelling Analysis (For DDR3 only)");
		// Write-leveling analysis runs only for DDR3 that is not a discrete device.
		writer.println("	if {($::IP(mem_if_memtype) == \"DDR3 SDRAM\") && ($::IP(discrete_device) == 0)} {");
		writer.println("		if {$use_flexible_timing} {");
		writer.println("			perform_flexible_write_levelling_timing_analysis $opcs $opcname pins t summary MP IP SSN board ISI");
		writer.println("		} else {");
		writer.println("			perform_macro_write_levelling_timing_analysis $opcs $opcname pins t summary MP IP board ISI");
		writer.println("		}");
		writer.println("	}");
		writer.println("");


	}

	/**
	 * Fills the two uncertainty lists from priv and the datasheet. mem_if_clk_ps,
	 * pll_steps_per_cycle and mem_tdqsck_ps must be Integers, and the quotient of clock by steps
	 * is an int division.
	 */
	private void initStratixIIResyncPostamble()
	{
		resync_uncertainty = new ArrayList<Term>();
		postamble_uncertainty = new ArrayList<Term>();
		// For example, 5000 ps and 48 steps give 5000/48 = 104 (integer), and 3 × 104 / 1000.0 =
		// 0.312.
		resync_uncertainty.add(new Term(
				"sequencer",
				(3.0*((Integer) priv.getValue(
						"mem_if_clk_ps", Integer.class)/(Integer) priv
						.getValue("pll_steps_per_cycle", Integer.class)))/1000.0
				));
		// 2 × mem_tdqsck_ps stays an int until it is divided by 1000.0; for example, 500 gives
		// 1.0.
		resync_uncertainty.add(new Term("tDQSCK", (2*(Integer) priv.getValue(
				"mem_tdqsck_ps", Integer.class))/1000.0));
	
		// Datasheet terms enter with a factor of 1.0 for resync and 0.5 for postamble.
		addTermForDatasheet(resync_uncertainty, 1.0, Datasheet.DSParam.tDQS_CLK_SKEW_ADDER);
		addTermForDatasheet(resync_uncertainty, 1.0, Datasheet.DSParam.tDQS_PHASE_JITTER);
	
		// Postamble
		postamble_uncertainty.add(new Term(
				"sequencer",
				1.5
						* (((Integer) priv.getValue(
								"mem_if_clk_ps", Integer.class)/(Integer) priv
								.getValue("pll_steps_per_cycle", Integer.class)/1000.0))
				));
		// With the numbers above, the postamble terms are 1.5 × 104 / 1000.0 = 0.156 and tDQSCK
		// 0.5.
		postamble_uncertainty.add(new Term("tDQSCK", (1*(Integer) priv.getValue(
				"mem_tdqsck_ps", Integer.class))/1000.0));
		addTermForDatasheet(postamble_uncertainty, 0.5, Datasheet.DSParam.tDQS_CLK_SKEW_ADDER);
		addTermForDatasheet(postamble_uncertainty, 0.5, Datasheet.DSParam.tDQS_PHASE_JITTER);
	}

	/**
	 * Writes the per-condition resync and postamble analysis: the uncertainty values, then the
	 * single worst setup, hold, recovery and removal paths between the instance's DQS input,
	 * resync and postamble clocks, each reduced by $offset, and finally two summary rows. The
	 * script must already have $instname, $opcname and the fpga_*_ERROR variables when this runs.
	 */
	public void writeStratixIIResyncPostamble(PrintWriter w)
	{
		initStratixIIResyncPostamble();

		help.writeHelp(w, Help.ETimingHelp.RESYNCSII);
		help.writeHelp(w, Help.ETimingHelp.POSTAMBLESII);
		Term.writeSetFromTerms(w, "resync_uncertainty", 3, resync_uncertainty);
		Term.writeSetFromTerms(w, "postamble_uncertainty", 3, postamble_uncertainty);

		// set default values in case we can't calculate it later
		TclEncoder.writeSet(w, "offset", 100.0, 3);
		// The −1000 defaults remain when no path is found, so a missing path shows up as a large
		// negative margin.
		TclEncoder.writeSet(w, "raw_resync_setup_slack", -1000);
		TclEncoder.writeSet(w, "raw_resync_hold_slack", -1000);
		TclEncoder.writeSet(w, "raw_postamble_setup_slack", -1000);
		TclEncoder.writeSet(w, "raw_postamble_hold_slack", -1000);
		TclEncoder.writeSet(w, "ideal_resync_phase_offset", -1000);
		

		w.println("");
		// get worst case resync
		w.println("# Get worst case paths");
		// Each query asks for one path (-npaths 1), the worst, so each foreach runs at most once.
		w
				.println("set paths [get_timing_paths -npaths 1 -setup -from [get_clocks ${instname}_ddr_dqsin*] -to [get_clocks ${instname}_ddr_resync]]");
		w.println("foreach_in_collection resync_setup_path $paths {");
		w
				.println("  set slack [get_path_info $resync_setup_path -slack]");
		w.println("  # set raw_resync_setup_slack [expr {$slack-$offset+$period}] (why +period?)");
		w
				.println("  set raw_resync_setup_slack [expr {$slack-$offset}]");
		w
				.println("  post_message -type info \"Worst case Resync setup path is from [get_node_info -name [get_path_info -from $resync_setup_path]] to [get_node_info -name [get_path_info -to $resync_setup_path]]\"");
		w.println("}");

		w
				.println("set paths [get_timing_paths -npaths 1 -hold -from [get_clocks ${instname}_ddr_dqsin*] -to [get_clocks ${instname}_ddr_resync]]");
		w.println("foreach_in_collection resync_hold_path $paths {");
		w
				.println("  set slack [get_path_info $resync_hold_path -slack]");
		w
				.println("  set raw_resync_hold_slack [expr {$slack-$offset}]");
		w.println("  set source_ff [get_node_info -name [get_path_info -from $resync_hold_path]]");
		w.println("  set dest_ff [get_node_info -name [get_path_info -to $resync_hold_path]]");
		w.println("  post_message -type info \"Worst case Resync hold path is from $source_ff to $dest_ff\"");
		w.println("}");

		// Do the same for the Postamble
		w
				.println("set paths [get_timing_paths -npaths 1 -recovery -from [get_clocks ${instname}_ddr_postamble] -to [get_clocks ${instname}_ddr_dqsin*]]");
		// raw_postamble_setup_slack alone is reset to "" here, replacing its −1000 default.
		w.println("set raw_postamble_setup_slack \"\"");
		w.println("foreach_in_collection postamble_setup_path $paths {");
		w
				.println("  set slack [get_path_info  $postamble_setup_path -slack]");
		w
				.println("  set raw_postamble_setup_slack [expr {$slack-$offset}]");
		w
				.println("  post_message -type info \"Worst case Read Postamble setup path is from [get_node_info -name [get_path_info -from $postamble_setup_path]] to [get_node_info -name [get_path_info -to $postamble_setup_path]]\"");
		w.println("}");

		w
				.println("set paths [get_timing_paths -npaths 1 -removal -from [get_clocks ${instname}_ddr_postamble] -to [get_clocks ${instname}_ddr_dqsin*]]");
		w.println("foreach_in_collection postamble_hold_path $paths {");
		w
				.println("  set slack [get_path_info  $postamble_hold_path -slack]");
		w
				.println("  set raw_postamble_hold_slack [expr {$slack-$offset}]");
		w
				.println("  post_message -type info \"Worst case Read Postamble hold path is from [get_node_info -name [get_path_info -from $postamble_hold_path]] to [get_node_info -name [get_path_info -to $postamble_hold_path]]\"");
		w.println("}");

		// set phase offset - ideal goal is to move phase by this amount
		w.println("set ideal_resync_phase_offset [expr (-$raw_resync_setup_slack + $raw_resync_hold_slack)*0.5]");
		// resync calculations
		w
				.println("set resync_slack [expr {$raw_resync_hold_slack + $raw_resync_setup_slack - $resync_uncertainty - $fpga_RESYNC_SETUP_ERROR - $fpga_RESYNC_HOLD_ERROR}]");
		w
				.println("# Ideal setup slack is (raw_resync_setup_slack + raw_resync_hold_slack) / 2");
		w
				.println("# Need to adjust phase by (ideal_setup_slack - raw_resync_setup_slack)");
		w
				.println("#post_message -type info \"($opcname)Raw resync setup slack = $raw_resync_setup_slack\"");
		w
				.println("#post_message -type info \"($opcname)Raw resync hold slack = $raw_resync_hold_slack\"");
		w
				.println("# post_message -type info \"($opcname)Resync skew is [expr $max_raw_resync_setup_slack - $raw_resync_setup_slack] ns\"");
		w
				.println("#post_message -type info \"($opcname)Ideal resync phase offset = $ideal_resync_phase_offset\"");
		w
				.println("#post_message -type info \"($opcname)Raw Read Postamble Setup Slack = $raw_postamble_setup_slack\"");
		w
				.println("#post_message -type info \"($opcname)Raw Read Postamble Hold Slack = $raw_postamble_hold_slack\"");
		// The ideal phase offset is half of the hold raw slack minus the setup raw slack. For
		// example, setup 0.4 and hold 0.2 give −0.1, which adds 0.1 to the postamble setup slack
		// and takes 0.1 from its hold slack.
		w.println("set postamble_setup_slack [expr {$raw_postamble_setup_slack - $postamble_uncertainty - $ideal_resync_phase_offset - $fpga_PA_DQS_SETUP_ERROR}]");
		w.println("set postamble_hold_slack [expr {$raw_postamble_hold_slack - $postamble_uncertainty + $ideal_resync_phase_offset - $fpga_PA_DQS_HOLD_ERROR}]");

		// The resync margin is the sum of both raw slacks minus the uncertainty and error terms,
		// reported half to setup and half to hold; for example, 0.4 + 0.2 − 0.3 = 0.3 gives 0.15
		// each.
		w.println("set marginby2 [expr {$resync_slack*0.5}]");
		writeLappendSummary(w, 0, "Read Resync", "$marginby2", "$marginby2");
		writeLappendSummary(w, 0, "Read Postamble", "$postamble_setup_slack",
				"$postamble_hold_slack");
	}

	/*
	 * This writes out postamble enable and disable values
	 */
	public void writeStratixIIPostambleEnableDisable(PrintWriter w)
	{

		// Writes the Postamble Enable/Disable check. It finds the longest and shortest
		// register-to-itself loop over the instance's DQS I/O registers, reports both paths, and
		// compares them with tRPST. The script must already have $full_instance_name, $instname,
		// $opcname and $period.
		w.println("# Read postamble enable/disable");
		TclEncoder.writeSet(w, "min_postamble_loop_delay", 1000);
		TclEncoder.writeSet(w, "max_postamble_loop_delay", -1000);
		// The comparisons include the register tco, but the stored delay excludes it; the tco is
		// kept separately and added back in the formulas. The starting values 1000 and −1000 are
		// replaced by the first register.
		w
				.println("foreach_in_collection postamble_reg [get_nodes ${full_instance_name}|*|dqs[*].dqs_io~regout] {");
		w.println("  set postamble_reg_name [get_node_info -name $postamble_reg]");
		w.println("  set utco [get_register_info -tco $postamble_reg]");

		w
				.println("  set max_path_delay [lindex [report_path -from $postamble_reg_name -to $postamble_reg_name] 1]");
		w
				.println("  if {[expr $max_path_delay + $utco] > $max_postamble_loop_delay} {");
		w.println("    set max_postamble_loop_delay $max_path_delay");
		w.println("    set max_postamble_loop_reg_name $postamble_reg_name");
		w.println("    set max_postamble_loop_reg_utco $utco");
		w.println("  }");

		w
				.println("  set min_path_delay [lindex [report_path -from $postamble_reg_name -to $postamble_reg_name -min_path] 1]");
		w
				.println("  if {[expr $min_path_delay + $utco] < $min_postamble_loop_delay} {");
		w.println("    set min_postamble_loop_delay $min_path_delay");
		w.println("    set min_postamble_loop_reg_name $postamble_reg_name");
		w.println("    set min_postamble_loop_reg_utco $utco");
		w.println("  }");

		w.println("}");

		w.println("# tRPST is a memory spec");
		// For example, period 2.5 gives tRPST 1.0, and a max loop delay of 0.6 with a tco of 0.1
		// leaves a setup margin of 0.3.
		w.println("set tRPST [round_3dp [expr $period * 0.4]]");

		final String panel_name = "Postamble Enable/Disable";
		w
				.println("report_path -from $max_postamble_loop_reg_name -to $max_postamble_loop_reg_name -panel \"$instname "
						+ panel_name + " (setup)\"");
		// Each formula is stored as a string with its values already substituted and then
		// evaluated, so the posted message shows both the arithmetic and its result.
		w
				.println("set postamble_enable_setup_formula \"$tRPST - $max_postamble_loop_delay - $max_postamble_loop_reg_utco\"");
		w
				.println("set postamble_enable_setup_margin [eval expr $postamble_enable_setup_formula]");
		w
				.println("report_path -from $min_postamble_loop_reg_name -to $min_postamble_loop_reg_name -min_path -panel \"$instname "
						+ panel_name + " (hold)\"");
		w
				.println("set postamble_enable_hold_formula \"$min_postamble_loop_delay + $min_postamble_loop_reg_utco\"");
		w
				.println("set postamble_enable_hold_margin [eval expr $postamble_enable_hold_formula]");
		w
				.println("post_message -type info \"$instname Postamble Enable/Disable Setup Margin ($opcname) is $postamble_enable_setup_formula = $postamble_enable_setup_margin\"");
		w
				.println("post_message -type info \"$instname Postamble Enable/Disable Hold Margin ($opcname) is $postamble_enable_hold_formula = $postamble_enable_hold_margin\"");

		writeLappendSummary(w, 0, "Read Postamble Enable/Disable",
				"$postamble_enable_setup_margin", "$postamble_enable_hold_margin");
	}

	/**
	 * Writes the HARDCOPYII table under the report folder. It contains one row per uncertainty
	 * term plus totals, then the raw slack, phase offset and error variables as read at run time.
	 * A fixed offset row of 100 matches the $offset default set in writeStratixIIResyncPostamble.
	 */
	public void writeHardcopyTimingPanel(PrintWriter w)
	{
		w.println("set panel_name \"[get_report_folder]||$corename - HardCopy Timing Checks\"");
		w.println("if { ! [string match \"TimeQuest Timing Analyzer*\" $panel_name] } {");
		w.println("  set panel_name \"TimeQuest Timing Analyzer||$panel_name\"");
		w.println("}");
		w.println("set panel_id [get_report_panel_id $panel_name]");
		w.println("if {$panel_id != -1} {");
		w.println("  delete_report_panel -id $panel_id");
		w.println("}");
		w.println("");

		w.println("set panel_id [create_report_panel -table $panel_name]");
		w
				.println("add_row_to_table -id $panel_id [list \"Parameter\" \"Term\" \"Value\" ]");

		// NumberFormat.getInstance follows the JVM default locale, so separators in the term
		// values follow that locale; values always have three fraction digits.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(3);
		nf.setMaximumFractionDigits(3);

		// Both lists must already have been filled by initStratixIIResyncPostamble, because
		// writeOneHardCopyTimingPanel iterates over them directly.
		writeOneHardCopyTimingPanel(w, nf, "tPOSTAMBLE_UNCERTAINTY",
				postamble_uncertainty);
		writeOneHardCopyTimingPanel(w, nf, "tRESYNC_UNCERTAINTY",
				resync_uncertainty);

		final String[] temp = { "raw_resync_setup_slack",
				"raw_resync_hold_slack", "raw_postamble_setup_slack",
				"raw_postamble_hold_slack", "ideal_resync_phase_offset",
				"fpga_RESYNC_SETUP_ERROR", "fpga_RESYNC_HOLD_ERROR",
				"fpga_PA_DQS_SETUP_ERROR", "fpga_PA_DQS_HOLD_ERROR" };
		// Each row takes its value from the Tcl variable of the same name when the script runs.
		for (final String s : temp)
		{
			w.println("add_row_to_table -id $panel_id [list " + s
					+ " Total $" + s + "]");
		}
		// The value 100 matches the $offset written by writeStratixIIResyncPostamble.
		w.println("add_row_to_table -id $panel_id [list offset Total 100]");

		w.println("write_timing_report");
	}

	/**
	 * Writes one row per term and a Total row that sums the unformatted values; for example, 0.312
	 * and 1.000 give 1.312.
	 */
	private void writeOneHardCopyTimingPanel(PrintWriter w, NumberFormat nf,
			String Name, ArrayList<Term> terms)
	{
		double total = 0;
		String s;
		for (final Term term : terms)
		{
			s = nf.format(term.value);
			w.println("add_row_to_table -id $panel_id [list \""
					+ TclEncoder.encode(Name) + "\" \""
					+ TclEncoder.encode(term.name) + "\"  \""
					+ TclEncoder.encode(s) + "\"] ");
			total += term.value;
		}
		s = nf.format(total);
		w.println("add_row_to_table -id $panel_id [list \""
				+ TclEncoder.encode(Name) + "\" \"Total\"  \""
				+ TclEncoder.encode(s) + "\"] ");

	}

	/**
	 * Adds a datasheet-based term using this generator's datasheet. maxduty is the factor the
	 * callers pass: 1.0 for resync and 0.5 for postamble.
	 */
	public void addTermForDatasheet(List<Term> terms, double maxduty,
			Datasheet.DSParam paramname)
	{
		Term.addTermForDatasheet(datasheet, terms, maxduty, paramname);
	}

}
