package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.util.TclEncoder;
import altera.util.Term;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import java.io.PrintWriter;
import java.util.ArrayList;

public class GenerateReportTiming extends FileGenerator {

	public static enum ReportPanelTypes {
		SETUPHOLD,
		RECOVERY_REMOVAL,
		SETUPONLY
	}

	private final IModule priv;
	private final String corename;
	private final String USE_MACRO_TIMING_VAR;
	private final String USE_FLEXIBLE_TIMING_VAR;
	private final Datasheet datasheet;
	
	private ArrayList<Term> resync_uncertainty = null;
	private ArrayList<Term> postamble_uncertainty = null;

	private final Help help = new Help();

	private final boolean is_new_timing_analysis_flow;

	private final boolean is_extra_reporting_enabled;

	public GenerateReportTiming(String corename,
			IModuleGenerateHDL.HDLLanguage language,
			IModule priv) {
		this.corename = corename;
		this.priv = priv;		
		this.datasheet = Datasheet.newDatasheet(Utils.deviceFamilyFromAnything(priv.getValueString("family")),
				Utils.speedGradeFromString(this.priv.getValueString("speed_grade")),
				Utils.getNumberofDQSDelayBuffers(this.priv));
		this.USE_MACRO_TIMING_VAR = corename + "_use_high_performance_timing";
		this.USE_FLEXIBLE_TIMING_VAR = corename + "_use_flexible_timing";

		this.is_new_timing_analysis_flow = (Boolean) this.priv.getValue("new_timing_analysis_flow",Boolean.class);

		this.is_extra_reporting_enabled = (Boolean) this.priv.getValue("enable_extra_reporting",Boolean.class);
	}
	
	@Override
	public String getFileName() {
		return corename + "_report_timing.tcl";
	}
	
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
	
	private void writeParamNsPs(PrintWriter writer, String paramName, String paramValue) {
		GenUtils.writeParamNsPs(priv,writer,paramName,paramValue);

	}
	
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
			throw new RuntimeException("assert:" + types);
		}
		int i = 0;
		for (String panelType : panelTypes) {
			String label = panelName + " (" + panelType + ")";
			String command = commandPrefix
				+ " -npaths 100 -panel_name \"$instname "+ TclEncoder.encode(label) + "\""
				+ " -" + panelType;
			writer.println("set res_" + (i++) + " [" + command + "]");
		}
		writeLappendSummary(writer, 0, panelName, "[lindex $res_0 1]", "[lindex $res_1 1]");
		writer.println("");
	}

	public void writeReportPanel(PrintWriter writer, String panelName, String commandPrefix) {
		writeReportPanel(writer, panelName, commandPrefix, ReportPanelTypes.SETUPHOLD);
	}

	public boolean familyHasAssumptions(IDeviceFamily.EDeviceFamily family) {
		return GenUtils.dqIsMacro(priv);
	}
	
	public boolean familyHasDLL(IDeviceFamily.EDeviceFamily family) {
		return (
			   family == IDeviceFamily.EDeviceFamily.STRATIXIII
			|| family == IDeviceFamily.EDeviceFamily.STRATIXIV
			|| family == IDeviceFamily.EDeviceFamily.HARDCOPYIII
			|| family == IDeviceFamily.EDeviceFamily.HARDCOPYIV
			|| family == IDeviceFamily.EDeviceFamily.ARRIAII
		);
	}

	public void writeTraverseAtomPath(PrintWriter writer) {
		writer.println("load_package atoms");
		writer.println("read_atom_netlist");
		writer.println("");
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

	public void writeGetStratixIIIDLL(PrintWriter writer) {
		writer.println("proc traverse_to_dll_id {dqs_pin msg_list_name} {");
		writer.println("\tupvar 1 $msg_list_name msg_list");
		writer.println("\tset dqs_pin_id [get_atom_node_by_name -name $dqs_pin]");
		writer.println("\tset dqs_to_dll_path [list {IO_PAD fanout PADOUT} {IO_IBUF fanout O} {DQS_DELAY_CHAIN fanin DELAYCTRLIN} {DLL end DELAYCTRLOUT}]");
		writer.println("\tset dll_id_list [traverse_atom_path $dqs_pin_id -1 $dqs_to_dll_path]");
		writer.println("\tset dll_id -1");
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
			writer.println("\t\tset pin_to_pll_path [list {IO_PAD fanin PADIN} {IO_OBUF fanin I} {PSEUDO_DIFF_OUT fanin I -optional} {DELAY_CHAIN fanin DATAIN -optional} {DELAY_CHAIN fanin DATAIN -optional} {DDIO_OUT fanin CLKHI -optional} {OUTPUT_PHASE_ALIGNMENT fanin CLK -optional} {CLKBUF fanin INCLK -optional} {PLL end CLK}]");
			break;
		case CYCLONEIII:
		case TARPON:
		case ARRIAII:
		case STINGRAY:
			writer.println("\t\tset pin_to_pll_path [list {IO_PAD fanin PADIN} {IO_OBUF fanin I} {PSEUDO_DIFF_OUT fanin I -optional} {DDIO_OUT fanin CLKHI -optional} {CLKBUF fanin INCLK -optional} {PLL end CLK}]");
			break;
		default:
			throw new RuntimeException("assert");
		}
		writer.println("\t\tset pll_id_list [traverse_atom_path $pin_id -1 $pin_to_pll_path]");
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

	public void writeDdr3DeskewTimingParameters(PrintWriter writer) {
		for (String param : new String[] { "write_deskew_mode", "read_deskew_mode" }) {
			TclEncoder.writeSet(writer,param,priv.getValueString(param));
		}
		for (String param : new String[] { "write_deskew_t10", "write_deskew_hc_t10", "write_deskew_t9i", "write_deskew_hc_t9i", "write_deskew_t9ni", "write_deskew_hc_t9ni", "write_deskew_range" }) {
			TclEncoder.writeSet(writer,param,((Integer)priv.getValue(param, Integer.class)).intValue());
		}
		writer.println("");
	}
	
}
