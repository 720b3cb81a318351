package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenerateFailed;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Generates the '_report_timing.tcl' script for a memory interface instance.
 */
public class GenerateReportTiming extends FileGenerator {
    private final IModule priv;
    private final boolean is_new_timing_analysis_flow;

    // Writes the Tcl procedure that collects the interface pins and clocks and
    // passes them, together with the memory type, to the "verify_assumptions"
    // TimeQuest command, reporting any violated assumptions.
    public void writeVerifyAssumptions (PrintWriter pw, IDeviceFamily.EDeviceFamily df) {
        EMemoryType mem_type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));

        String verify_assumptions_memory_type;
        String verify_assumptions_deskew_options;
        String verify_assumptions_var_options;
        String verify_assumptions_dll;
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
        writeTraverseAtomPath(pw);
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

        pw.println("proc verify_high_performance_timing_assumptions {instname pin_array_name write_deskew_t10} {");
        pw.println("\tupvar 1 $pin_array_name pins");
        pw.println("\tset num_errors 0");
        pw.println("\tload_package verify_ddr");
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
        switch (mem_type) {
            case QDR2:
            case QDR2P:
                emit_dqsn = true;
                verify_assumptions_ddr_clocks_options = "";
                pw.println("  set read_clock_pairs [list]");
                pw.println("  set write_clock_pairs [list]");
                pw.println("  foreach dqsgroup $pins(dqsgroup) {");
                pw.println("    set dqs [lindex $dqsgroup 0]");
                pw.println("    set dq_list [lindex $dqsgroup 2]");
                pw.println("    lappend read_pins_list [list $dqs $dq_list]");
                pw.println("    set dqsn [lindex $dqsgroup 3]");
                pw.println("    lappend read_clock_pairs [list $dqs $dqsn]");
                pw.println("  }");
                pw.println("  foreach dgroup $pins(dgroup) {");
                pw.println("    set k [lindex $dgroup 0]");
                pw.println("    set dm_list [lindex $dqsgroup 1]");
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
                pw.println("\t\tlappend write_pins_list [list $dqs [concat $dq_list $dm_list]]");
                if (emit_dqsn) {
                    pw.println("\t\tset dqsn [lindex $dqsgroup 3]");
                    pw.println("\t\tlappend read_clock_pairs [list $dqs $dqsn]");
                }
                pw.println("\t}");
                if (emit_dqsn) {
                    pw.println("\tset write_clock_pairs $read_clock_pairs");
                }
                pw.println("\tset all_write_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
                pw.println("\tset all_d_list [get_all_dq_pins $pins(dqsgroup)]");
                break;
            default:
                throw new RuntimeException("assert");
        }
        pw.println("\tif {[llength $pins(dqsgroup)] == 0} {");
        pw.println("\t\tincr num_errors");
        pw.println("\t\tlappend failed_assumptions \"Error: Could not locate DQS pins\"");
        pw.println("\t}");
        pw.println("");
        pw.println("\tif {$num_errors == 0} {");
        pw.println("\t\tset msg_list [list]");
        if (familyHasDLL(df)) {
            pw.println("\t\tset dll_name [traverse_to_dll $dqs msg_list]");
            verify_assumptions_dll = "-dll $dll_name";
        }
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
        if (emit_dqsn) {
            verify_assumptions_var_options = "-read_clock_pairs $read_clock_pairs -write_clock_pairs $write_clock_pairs";
        }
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

        String verify_assumptions_command = "verify_assumptions -memory_type " + verify_assumptions_memory_type + mem_var + " -read_pins_list $read_pins_list -write_pins_list $write_pins_list -ck_ckn_pairs $ck_ckn_pairs -clk_to_write_d $clk_to_write_d -clk_to_write_clock $clk_to_write_clock -clk_to_ck_ckn $clk_to_ck_ckn " + verify_assumptions_ddr_clocks_options + " " + verify_assumptions_dll + " " + verify_assumptions_var_options;
        pw.println("\t\t\t#puts \"calling " + verify_assumptions_command + "\"");
        pw.println("\t\t\tset verify_assumptions_exception 0");
        pw.println("\t\t\tset verify_assumptions_result {0}");
        pw.println("\t\t\tset verify_assumptions_exception [catch {" + verify_assumptions_command + "} verify_assumptions_result]");
        pw.println("\t\t\tif {$verify_assumptions_exception == 0} {");
        pw.println("\t\t\t\tincr num_errors [lindex $verify_assumptions_result 0]");
        pw.println("\t\t\t\tset failed_assumptions [concat $failed_assumptions [lrange $verify_assumptions_result 1 end]]");
        pw.println("\t\t\t}");
        pw.println("\t\t}");
        pw.println("\t\tif {$verify_assumptions_exception != 0} {");
        pw.println("\t\t\tlappend failed_assumptions \"Error: Macro timing assumptions could not be verified\"");
        pw.println("\t\t\tincr num_errors");
        pw.println("\t\t}");
        pw.println("\t}");
        pw.println("");
        pw.println("\tif {$num_errors != 0} {");
        pw.println("\t\tfor {set i 0} {$i != [llength $failed_assumptions]} {incr i} {");
        pw.println("\t\t\tset raw_msg [lindex $failed_assumptions $i]");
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
        pw.println("\treturn [expr $num_errors == 0]");
        pw.println("}");
        pw.println("");
    }

    public void writeLappendSummary (PrintWriter pw, int hash, String name, String prefix, String target_entry) {
        pw.println("lappend summary [list $opcname " + hash + " \"" + TclEncoder.encode(name)  + " ($opcname)\" " + prefix + " " + target_entry + "]");
    }

    @Override
    public void writeFile (PrintWriter pw) throws IOException, GenerateFailed {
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
          GenerateReportTiming.this.writeSummaryPanel(pw, df);
        }
    }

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
        pw.println("\tset res [catch { exec $cmd -t [info script] batch } output]");
        pw.println("");
        pw.println("\t# This procedure is 'clever' in that it will write a message using");
        pw.println("\t# post_message if available and refert to puts otherwise.");
        pw.println("\t# if post_message fails, this procedure changes itself into one that");
        pw.println("\t# uses a simple 'puts' and continues.");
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

        pw.println("set scriptname [info script]");
        pw.println("if { ! [regexp (.*)_report_timing.tcl $scriptname _ corename] } {");
        pw.println("\terror \"Couldn't determine corename from $scriptname\"");
        pw.println("}");
        pw.println("");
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
        pw.println("\tset batch_mode_en 0");
        pw.println("\tset opcs [list \"\"]");
        pw.println("}");
        pw.println("");
    }
}
