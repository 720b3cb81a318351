/*
 * Generates the text of a Tcl script that finds the board pins of one memory-interface instance
 * for timing analysis. writeFile chooses the order of the output: a shared library, helper procs,
 * a get_ddr_pins proc whose body depends on the datapath (DDR or QDR), the device family and the
 * HDL language, and then trailing settings. Every pin pattern is a Java string that is printed
 * into the Tcl and only resolved when the script runs, through ${instname} and the loop variables
 * $i and $j. Flags read in the constructor and module parameters read during generation decide
 * which blocks are emitted.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A FileGenerator that produces one Tcl file per core. The module settings are read in the
 * constructor and again while the file is written, so the module should not change between
 * construction and writeFile.
 */
public class GeneratePinsFile extends FileGenerator {
  /**
   * Module whose parameters (family, memory type, widths, flags) are read on demand while the
   * script is written.
   */
  private IModule priv;
  /**
   * Core name. It forms the output file name and the timing variable name, and the old flow prints
   * it into the script as a literal.
   */
  private final String corename;
  /**
   * Name of the Tcl variable that the old flow emits for macro timing, for example
   * "mycore_use_high_performance_timing" when corename is "mycore".
   */
  private final String USE_MACRO_TIMING_VAR;
  /**
   * HDL language of the generated netlist. It chooses between the Verilog and VHDL forms of every
   * hierarchy pattern, because the two produce different node names.
   */
  private final IModuleGenerateHDL.HDLLanguage lang;
  /**
   * True when the new timing flow is selected. That flow passes corename to get_ddr_pins at run
   * time and counts DQS groups from the netlist, while the old flow bakes these values in.
   */
  private final boolean is_new_timing_analysis_flow;

  public GeneratePinsFile (final String corename, final IModuleGenerateHDL.HDLLanguage lang, final IModule priv) {
    this.corename = corename;
    this.lang = lang;
    this.priv = priv;
    USE_MACRO_TIMING_VAR = corename + "_use_high_performance_timing";
    // The flag is read once at this point and cached. Any later change to the module setting is
    // not seen by writeFile.
    is_new_timing_analysis_flow = (Boolean) this.priv.getValue("new_timing_analysis_flow",Boolean.class);
  }

  /**
   * The file name is derived from corename, so "ddr3" gives "ddr3_ddr_pins.tcl".
   */
  public String getFileName () { return corename + "_ddr_pins.tcl"; }
  public void writeGetIOClockDividerClocks (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    // The proc is emitted only when GenUtils.isStratixIIISeries accepts the family. For other
    // families nothing is written and callers get no get_io_clock_divider_clocks proc.
    if (GenUtils.isStratixIIISeries(family)) {
      writer.println("");
      writer.println("# Get the list of I/O Clock Divider clocks in the format:");
      writer.println("# {{<divider_clkout> <divider_source> <pin|PLL>} ...}");
      // The emitted proc returns a list of triples {clkout source kind}. It scans every clkout pin
      // under the instance and keeps only those that are I/O clock dividers.
      writer.println("proc get_io_clock_divider_clocks {instname} {");
      writer.println("  set io_clock_divider_pattern ${instname}_alt_mem_phy_*inst|*|clkout");
      writer.println("  set clkout_pins [get_pins -compatibility_mode $io_clock_divider_pattern]");
      writer.println("  set result [list]");
      writer.println("  foreach_in_collection clkout $clkout_pins {");
      writer.println("    if {[is_node_type_io_clock_divider_clkout $clkout]} {");
      writer.println("      set clkout_name [get_node_info -name $clkout]");
      // If the PLL lookup returns an empty string, the divider is treated as pin-driven. In that
      // case the proc walks back to a clock pin, and when none is found the divider is skipped
      // with a warning instead of being added.
      writer.println("      set source_clock [get_pll_clock [list $clkout] \"Divider\" \"\" 4]");
      writer.println("      if {$source_clock == \"\"} {");
      writer.println("        # Divider is driven by pin");
      writer.println("        set source_pin [walk_to_pin clock $clkout]");
      writer.println("        if {$source_pin != \"\"} {");
      writer.println("          set source_clock [get_node_info -name $source_pin]");
      writer.println("          lappend result [list $clkout_name $source_clock pin]");
      writer.println("        } else {");
      writer.println("          post_message -type warning \"Cannot find source clock of $clkout_name\"");
      writer.println("        }");
      writer.println("      } else {");
      writer.println("        # Divider is driven by PLL");
      writer.println("        lappend result [list $clkout_name $source_clock PLL]");
      writer.println("      }");
      writer.println("    }");
      writer.println("  }");
      writer.println("  return $result");
      writer.println("}");
      writer.println("");
    }
  }

  /**
   * Writes the whole script to writer. The order is fixed: the library and helper procs come first
   * so that get_ddr_pins can call them, the get_ddr_pins header comes next, then the datapath
   * body, and finally the code that records and writes the detected pins.
   */
  public void writeFile (final PrintWriter writer) throws IOException {
    // The family string is resolved once here. The same value then drives the divider proc and
    // every per-family switch below, and each of those switches throws for families it does not
    // list.
    final IDeviceFamily.EDeviceFamily family = altera.util.Utils.deviceFamilyFromAnything(priv.getValueString("family"));
    if (is_new_timing_analysis_flow) {
      GenUtils.writeSDClib(writer,true);
      // get_index_in_collection is emitted only when the module asks for a forced postamble
      // report. index must be less than the collection size, because otherwise result is never set
      // and the return fails.
      if((Boolean) priv.getValue("force_postamble_report", Boolean.class)) {
        writer.println("proc get_index_in_collection { col attribute index} {");
        writer.println("\tset i 0");
        writer.println("\tforeach_in_collection path $col {");
        writer.println("\t\tif {$i == $index} {");
        writer.println("\t\t\tset result [get_path_info $path -${attribute}]");
        writer.println("\t\t}");
        writer.println("\t\tset i [expr $i + 1]");
        writer.println("\t}");
        writer.println("\treturn $result");
        writer.println("}");
        writer.println("");
      }
      // get_io_standard is part of the new flow only. It maps a pin's I/O standard string from the
      // fitter report to a short code such as SSTL_18_I.
      writer.println("# ----------------------------------------------------------------");
      writer.println("#");
      writer.println("proc get_io_standard {target_pin} {");
      writer.println("#");
      writer.println("# Description: Gets the I/O standard of the given memory interface pin");
      writer.println("#              This function assumes the fitter has already completed and the");
      writer.println("#              compiler report has been loaded.");
      writer.println("#");
      writer.println("# ----------------------------------------------------------------");
      writer.println("");
      writer.println("\t# Look through the pin report");
      // catch stores either the report value or the error text in io_std. For that reason the next
      // test looks for "error" or "invalid" as well as an empty string.
      writer.println("\tcatch {get_fitter_report_pin_info $target_pin \"I/O Standard\" -1} io_std");
      writer.println("");
      writer.println("\tif {($io_std == \"\") || ([string match -nocase \"*error*\" $io_std] == 1) || ([string match -nocase \"*invalid*\" $io_std] == 1)} {");
      writer.println("\t\t# The Fitter has not run, so read IP set assignment");
      // The fallback standard is decided at generation time from the memory type. DDR2 gets the
      // 1.8-V differential SSTL string, and every other type, including DDR3 and QDR, gets the
      // 1.5-V one.
      final EMemoryType type = EMemoryType.fromString(((priv.getValueString("mem_if_memtype"))));
      if (type.equals(EMemoryType.DDR2)) {
        writer.println("\t\tset io_std \"Differential 1.8-V SSTL Class I\"");
      } else {
        writer.println("\t\tset io_std \"Differential 1.5-V SSTL Class I\"");
      }
      // The fallback string goes through an assignment lookup. If that also yields an empty
      // string, the check below returns UNKNOWN before the mapping table is consulted.
      writer.println("\t\tset io_std [get_io_standard_from_assignment -assignment $io_std]");
      writer.println("\t}");
      writer.println("\t#If at this point the IO standard is not obtained, then return UNKNOWN");
      writer.println("\tif {$io_std == \"\"} {");
      writer.println("\t\treturn \"UNKNOWN\"");
      writer.println("\t}");
      writer.println("\tset result \"\"");
      // This is an exact string match. Something like "SSTL-18 Class I" becomes SSTL_18_I, while
      // any spelling not listed falls to default, which posts an error and returns UNKNOWN.
      writer.println("\tswitch  -exact -- $io_std {");
      writer.println("\t\t\"SSTL-2 Class I\" {set result \"SSTL_2_I\"}");
      writer.println("\t\t\"Differential 2.5-V SSTL Class I\" {set result \"DIFF_SSTL_2_I\"}");
      writer.println("\t\t\"SSTL-2 Class II\" {set result \"SSTL_2_II\"}");
      writer.println("\t\t\"Differential 2.5-V SSTL Class II\" {set result \"DIFF_SSTL_2_II\"}");
      writer.println("\t\t\"SSTL-18 Class I\" {set result \"SSTL_18_I\"}");
      writer.println("\t\t\"Differential 1.8-V SSTL Class I\" {set result \"DIFF_SSTL_18_I\"}");
      writer.println("\t\t\"SSTL-18 Class II\" {set result \"SSTL_18_II\"}");
      writer.println("\t\t\"Differential 1.8-V SSTL Class II\" {set result \"DIFF_SSTL_18_II\"}");
      writer.println("\t\t\"SSTL-15 Class I\" {set result \"SSTL_15_I\"}");
      writer.println("\t\t\"Differential 1.5-V SSTL Class I\" {set result \"DIFF_SSTL_15_I\"}");
      writer.println("\t\t\"SSTL-15 Class II\" {set result \"SSTL_15_II\"}");
      writer.println("\t\t\"Differential 1.5-V SSTL Class II\" {set result \"DIFF_SSTL_15_II\"}");
      writer.println("\t\t\"1.8-V HSTL Class I\" {set result \"HSTL_18_I\"}");
      writer.println("\t\t\"Differential 1.8-V HSTL Class I\" {set result \"DIFF_HSTL_18_I\"}");
      writer.println("\t\t\"1.8-V HSTL Class II\" {set result \"HSTL_18_II\"}");
      writer.println("\t\t\"Differential 1.8-V HSTL Class II\" {set result \"DIFF_HSTL_18_II\"}");
      writer.println("\t\t\"1.5-V HSTL Class I\" {set result \"HSTL_I\"}");
      writer.println("\t\t\"Differential 1.5-V HSTL Class I\" {set result \"DIFF_HSTL\"}");
      writer.println("\t\t\"1.5-V HSTL Class II\" {set result \"HSTL_II\"}");
      writer.println("\t\t\"Differential 1.5-V HSTL Class II\" {set result \"DIFF_HSTL_II\"}");
      writer.println("\t\tdefault {");
      writer.println("\t\t\tpost_message -type error \"Found unsupported Memory I/O standard $io_std on pin $target_pin\"");
      writer.println("\t\t\tset result \"UNKNOWN\"");
      writer.println("\t\t}");
      writer.println("\t}");
      writer.println("\treturn $result");
      writer.println("}");
      writer.println("");
    } else {
      // The old flow writes the library in its other mode and emits no get_io_standard or
      // postamble helper.
      GenUtils.writeSDClib(writer, false);
      writer.println("");
    }

    // This call is outside both flow branches, so the divider proc appears in both flows whenever
    // the family qualifies.
    writeGetIOClockDividerClocks(writer,family);
    writer.println("");
    if (is_new_timing_analysis_flow) {
      writer.println("# ----------------------------------------------------------------");
      // In the new flow the core name is a parameter of get_ddr_pins. Later references to
      // ${corename}, including the output file name, are then resolved at run time.
      writer.println("proc get_ddr_pins {instname pins_array_name corename} {");
      writer.println("#");
      writer.println("# ----------------------------------------------------------------");
      // upvar binds the caller's array, named by pins_array_name, to pins. pins_t is a local
      // scratch array. It is cleared first, then filled by the datapath code, and copied into pins
      // at the end.
      writer.println("\tupvar 1 $pins_array_name pins");
      writer.println("\tarray unset pins_t");
      writer.println("");
    } else {
      writer.println("# ----------------------------------------------------------------");
      writer.println("proc get_ddr_pins {instname pins_array_name} {");
      writer.println("#");
      writer.println("# ----------------------------------------------------------------");
      writer.println("\tupvar 1 $pins_array_name pins");
      // In the old flow corename is fixed into the proc as a string. The warnings that mention
      // $corename and the output file name still work even though the proc has no such parameter.
      writer.println("\tset corename \"" + corename + "\"");
      writer.println("\tarray unset pins_t");
      writer.println("");
    }

    // Work out which arcitecture the wizard uses and generate the apropriate thing
    switch (GenUtils.datapathType(priv)) {
      // The datapath body must be written between the get_ddr_pins header and the output-file
      // code, because it fills pins_t inside that proc.
      case QDR:
        writeQDR(writer, family);
        break;
      case DDR:
        writeDDR(writer, family);
        break;
      // Any datapath other than QDR or DDR stops generation with an exception, and no fallback
      // body is written.
      default:
        throw new RuntimeException("assert");
    }

    writer.println("");

    // Both branches produce the same file name. The new flow builds it at run time from the
    // corename argument, and the old flow builds it here from the Java field.
    if (is_new_timing_analysis_flow) {
      writer.println("\tset outputFileName \"${corename}_autodetectedpins.tcl\"");
    } else {
      writer.println("\tset outputFileName \"" + corename + "_autodetectedpins.tcl\"");
    }
    // The output file is opened for writing, so each run replaces the previous one.
    writer.println("\tset f [open $outputFileName w]");
    writer.println("");
    // array get returns a flat list of key and value pairs. Each value is itself a list, so every
    // element of it becomes a separate ddr_pin call under the same key.
    writer.println("\tforeach {k v} [array get pins_t] {");
    writer.println("\t\tforeach vi $v {");
    writer.println("\t\t\tddr_pin $k  $vi pins");
    // list quoting keeps names that contain brackets, pipes or spaces as single words. Each
    // recorded line therefore repeats the ddr_pin call made just above when the file is sourced
    // later.
    writer.println("\t\t\tputs $f \"ddr_pin [list $k] [list $vi] pins\"");
    writer.println("\t\t}");
    writer.println("\t}");
    writer.println("\tclose $f");
    writer.println("}");
    writer.println("");

    // sort_proc is emitted only in the new flow. The old flow instead emits the macro timing
    // variable, and only when GenUtils.dqIsMacro holds.
    if (is_new_timing_analysis_flow) {
      writer.println("proc sort_proc {a b} {");
      // Elements are compared in the order index 1, then 2, then 0, and the first difference
      // decides. For example, {a 1 2} against {b 1 3} ties at index 1 and returns -1 at index 2.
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
    } else if (GenUtils.dqIsMacro(priv)) {
      // The macro timing default is 0 only for plain DDR memory on STRATIXIV or ARRIAII. Every
      // other combination defaults to 1.
      if (EMemoryType.fromString(((priv.getValueString("mem_if_memtype")))) == EMemoryType.DDR && (family == IDeviceFamily.EDeviceFamily.STRATIXIV || family == IDeviceFamily.EDeviceFamily.ARRIAII)) {
        writer.println("set " + USE_MACRO_TIMING_VAR + " 0");
      } else {
        writer.println("set " + USE_MACRO_TIMING_VAR + " 1");
      }
      // A global ::override_<name> variable takes precedence over the default when it exists.
      // namespace which returns an empty string when the variable is missing.
      writer.println("if {[namespace which -variable ::override_" + USE_MACRO_TIMING_VAR + "] != \"\"} {");
      writer.println("\tset " + USE_MACRO_TIMING_VAR + " $::override_" + USE_MACRO_TIMING_VAR);
      writer.println("}");
    }

  }

  //region DDR

  private void writeDDR (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    // The DQS groups are written before the address and command patterns. Both fill pins_t in the
    // same generated proc, so the order affects only how the emitted Tcl is laid out.
    writeDDRDQS(writer, family);
    writeAddrCmdDDR(writer, family);
  }

  /**
   * The QDR counterpart writes read groups, then write groups, then address and command. Families
   * other than STRATIXIII, STRATIXIV, HARDCOPYIII and HARDCOPYIV throw.
   */
  private void writeQDR (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    writeQDRDQS(writer, family);
    writeAddrCmdQDR(writer, family);
  }

  /**
   * Emits a flat Tcl list of type and pattern pairs for address, command and clock pins.
   * writeFindPinsFromPatterns then resolves each pattern to ports, so every lappend must add
   * exactly one type and one pattern.
   */
  private void writeAddrCmdDDR (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    final EMemoryType type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
    // ODT pins are expected only for DDR2 and DDR3. For DDR these patterns are not emitted at all,
    // so no warning is raised about pins that are missing.
    final boolean odtFlag = (type.equals(EMemoryType.DDR2) || type.equals(EMemoryType.DDR3));
    final boolean isDdr3 = type.equals(EMemoryType.DDR3);

    writer.println("\tset patterns [list]");

    final String ratePrefix;
    final String addrcmdType;
    // The data width ratio sets both the rate segment of the Verilog patterns and the pin type. A
    // ratio of 2 gives full_rate and "addrcmd", and 4 gives half_rate and "addrcmd_2t". Any other
    // value throws.
    final int dwidthRatio = (Integer) priv.getValue("dwidth_ratio", Integer.class);
    if (dwidthRatio == 2) {
      ratePrefix = "full_rate.";
      addrcmdType = "addrcmd";
    } else if (dwidthRatio == 4) {
      ratePrefix = "half_rate.";
      addrcmdType = "addrcmd_2t";
    } else {
      // Only the address, bank, RAS, CAS and WE pins take the rate-dependent type. CKE, ODT, CS,
      // reset and parity are always typed "addrcmd".
      throw new RuntimeException("Unrecognised rate:" + dwidthRatio + " expected either 2 or 4");
    }

    final String addrPat;
    final String baPat;
    final String casPat;
    final String rasPat;
    final String wePat;
    final String ckePat;
    final String odtPat;
    final String csPat;
    String rstPat;
    String ckPPat;
    String ckNPat;
    // Java's "\\[" prints "\[" into the Tcl, so the brackets reach the pattern as literal
    // characters instead of triggering command substitution. The VHDL "\\\\" prints "\\", which
    // Tcl reduces to one backslash before an extended identifier.
    switch (lang) {
      case VERILOG:
        addrPat = "*adc*|addr\\[*\\].addr_struct|" + ratePrefix + "addr_pin";
        baPat = "*adc*|ba\\[*\\].ba_struct|" + ratePrefix + "addr_pin";
        casPat = "*adc*|cas_n_struct|" + ratePrefix + "addr_pin";
        rasPat = "*adc*|ras_n_struct|" + ratePrefix + "addr_pin";
        wePat = "*adc*|we_n_struct|" + ratePrefix + "addr_pin";
        ckePat = "*adc*|cke\\[*\\].cke_struct|" + ratePrefix + "addr_pin";
        odtPat = "*adc*|gen_odt.odt\\[*\\].odt_struct|" + ratePrefix + "addr_pin";
        csPat = "*adc*|cs_n\\[*\\].cs_n_struct|" + ratePrefix + "addr_pin";
        rstPat = "*adc*|ddr3_rst_struct|" + ratePrefix + "addr_pin";
        // The reset and clock patterns are not final because some family branches below replace
        // them. Where a branch does not replace them, these defaults are used.
        ckPPat = "DDR_CLK_OUT\\[*\\].ddr_clk_out_p";
        ckNPat = "DDR_CLK_OUT\\[*\\].ddr_clk_out_n";
        break;
      case VHDL:
        addrPat = "\\\\inst2:*adc*|\\\\addr:*:addr_struct|\\\\*:powerup_*:addr_pin";
        baPat = "\\\\inst2:*adc*|\\\\ba:*:ba_struct|\\\\*:powerup_*:addr_pin";
        casPat = "\\\\inst2:*adc*|cas_n_struct|\\\\*:powerup_*:addr_pin";
        rasPat = "\\\\inst2:*adc*|ras_n_struct|\\\\*:powerup_*:addr_pin";
        wePat = "\\\\inst2:*adc*|we_n_struct|\\\\*:powerup_*:addr_pin";
        ckePat = "\\\\inst2:*adc*|\\\\cke:*:cke_struct|\\\\*:powerup_*:addr_pin";
        odtPat = "\\\\inst2:*adc*|\\\\odt:*:odt_struct|\\\\*:powerup_*:addr_pin";
        csPat = "\\\\inst2:*adc*|\\\\cs_n:*:cs_n_struct|\\\\*:powerup_*:addr_pin";
        rstPat = "\\\\inst2:*adc*|ddr3_rst_struct|\\\\*:powerup_*:addr_pin";
        ckPPat = "\\\\MIMIC_PATH1:mult_inst1:*:ddr_clk_out_p";
        ckNPat = "\\\\MIMIC_PATH1:mult_inst1:*:ddr_clk_out_n";
        break;
      default:
        throw new RuntimeException("Don't know about :" + lang);
    }

    // Each family group attaches the same logical pins to a different netlist point: outclk of a
    // DDIO output, dataout of an address pin, or an output buffer.
    switch (family) {
      case STRATIXII:
      case STRATIXIIGX:
      case HARDCOPYII:
      case STRATIXIIGXLITE:
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + addrPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + baPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + casPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + rasPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + wePat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        // This branch uses ddio_outa\[*\] for CKE, ODT and CS. The CYCLONEIII and ARRIAII branches
        // restrict the same signals to ddio_outa\[0\].
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_inst|" + ckePat + "|auto_generated|ddio_outa\\[*\\]|outclk");

        if (odtFlag)
          writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_inst|" + odtPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_inst|" + csPat + "|auto_generated|ddio_outa\\[*\\]|outclk");

        // When the dedicated memory clock is enabled, the clock patterns end in a wildcard and
        // have no outclk suffix. Otherwise the shared ckPPat and ckNPat are used with outclk.
        if((Boolean)priv.getValue("dedicated_memory_clk_en",boolean.class)) {
          final String dedicatedCkP, dedicatedCkN;
          switch (lang) {
            case VERILOG:
              dedicatedCkP = "${instname}_alt_mem_phy_inst|clk|DDR_CLK_OUT\\[*\\].ddr_clk_out_p*";
              dedicatedCkN = "${instname}_alt_mem_phy_inst|clk|DDR_CLK_OUT\\[*\\].ddr_clk_out_n*";
              break;
            case VHDL:
              dedicatedCkP = "${instname}_alt_mem_phy_inst|clk|\\\\mimic_path3:mult_inst3:*:ddr_clk_out_p*";
              dedicatedCkN = "${instname}_alt_mem_phy_inst|clk|\\\\mimic_path3:mult_inst3:*:ddr_clk_out_n*";
              break;
            default:
              throw new RuntimeException("Don't know about :" + lang);
          }
          writer.println("lappend patterns ck_p " + dedicatedCkP);
          writer.println("lappend patterns ck_n " + dedicatedCkN);
        } else {
          writer.println("lappend patterns ck_p ${instname}_alt_mem_phy_inst|clk|" + ckPPat + "|outclk");
          writer.println("lappend patterns ck_n ${instname}_alt_mem_phy_inst|clk|" + ckNPat + "|outclk");
        }
        break;
      // These families resolve the clock outputs separately, after this branch appends its address
      // and command patterns. The clock pins are classified by node name instead of being added
      // through the pattern list.
      case STRATIXIII:
      case STRATIXIV:
      case HARDCOPYIII:
      case HARDCOPYIV:
        final String addrPatAlt;
        final String baPatAlt;
        final String casPatAlt;
        final String rasPatAlt;
        final String wePatAlt;
        final String ckePatAlt;
        final String odtPatAlt;
        final String csPatAlt;
        final String parityPatAlt;
        final String clkPatAlt;

        switch (lang) {
          case VERILOG:
            addrPatAlt = "*adc|*addr\\[*\\].addr_struct|*addr_pin";
            baPatAlt = "*adc|*ba\\[*\\].ba_struct|*addr_pin";
            casPatAlt = "*adc|*cas_n_struct|*addr_pin";
            rasPatAlt = "*adc|*ras_n_struct|*addr_pin";
            wePatAlt = "*adc|*we_n_struct|*addr_pin";
            ckePatAlt = "*adc|*cke\\[*\\].cke_struct|*addr_pin";
            odtPatAlt = "*adc|*odt\\[*\\].odt_struct|*addr_pin";
            csPatAlt = "*adc|*cs_n\\[*\\].cs_n_struct|*addr_pin";
            parityPatAlt = "*adc|*parity_struct|*addr_pin";
            // Only the Verilog case reassigns rstPat. In VHDL the reset pattern keeps the value
            // set in the first language switch.
            rstPat = "*adc|*ddr3_rst_struct|*addr_pin";
            clkPatAlt = "DDR_CLK_OUT\\[*\\].mem_clk_*obuf*";
            break;
          case VHDL:
            addrPatAlt = "\\\\inst2:*adc|*:addr:*:addr_struct|\\\\G2:*addr_pin";
            baPatAlt = "\\\\inst2:*adc|*:ba:*:ba_struct|\\\\G2:*addr_pin";
            casPatAlt = "\\\\inst2:*adc|*:cas_n_struct|\\\\G1:*addr_pin";
            rasPatAlt = "\\\\inst2:*adc|*:ras_n_struct|\\\\G1:*addr_pin";
            wePatAlt = "\\\\inst2:*adc|*:we_n_struct|\\\\G1:*addr_pin";
            ckePatAlt = "\\\\inst2:*adc|*:cke:*:cke_struct|\\\\G2:*addr_pin";
            odtPatAlt = "\\\\inst2:*adc|*:odt:*:odt_struct|\\\\G2:*addr_pin";
            csPatAlt = "\\\\inst2:*adc|*:cs_n:*:cs_n_struct|\\\\G1:*addr_pin";
            parityPatAlt = "\\\\inst2:*adc|*:parity_struct|\\\\G1:*addr_pin";
            clkPatAlt = "\\\\DDR_CLK_OUT:*:mem_clk_*";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }
        // The wildcard after alt_mem_phy_ lets this pattern match instance names that the
        // STRATIXII and CYCLONEIII branches, which use the fixed name _inst, would not.
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_*inst|" + addrPatAlt + "|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_*inst|" + baPatAlt + "|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_*inst|" + casPatAlt + "|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_*inst|" + rasPatAlt + "|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_*inst|" + wePatAlt + "|dataout");
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + ckePatAlt + "|dataout");

        if (odtFlag)
          writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + odtPatAlt + "|dataout");
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + csPatAlt + "|dataout");
        // A parity pin is expected only for DDR3 with a chip_or_dimm value of "Registered DIMM"
        // (case-insensitive). Reset pins are expected for every DDR3 configuration.
        if (type == EMemoryType.DDR3 && ((String) priv.getValue("chip_or_dimm", String.class)).equalsIgnoreCase("Registered DIMM"))
          writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + parityPatAlt + "|dataout");
        if (isDdr3)
          writer.println("lappend patterns resetn ${instname}_alt_mem_phy_*inst|" + rstPat + "|dataout");

        // Sort the clock output pins into CK and CKn by node name
        writer.println("set pattern ${instname}_alt_mem_phy_*inst|clk|" + clkPatAlt);
        // Each clock output node must fan out to exactly one port. A node matching *mem_clk_n* is
        // filed as ck_n and any other as ck_p. Zero ports, or two or more, produce a critical
        // warning and the node is skipped.
        writer.println("foreach_in_collection c [get_pins -compatibility_mode $pattern] {");
        writer.println("  set name [get_node_info -name $c]");
        writer.println("  set ports [map_get_node_name [walk_to_pin fanout $c]]");
        writer.println("  if {[llength $ports] == 0} {");
        writer.println("    post_message -type critical_warning \"Could not find any clock pins for variation $corename, from pattern $pattern\"");
        writer.println("  } elseif { [llength $ports] == 1 } {");
        // escape_brackets is applied to the pattern before string match, so any brackets in the
        // instance name are matched literally instead of as character sets.
        writer.println("    if { [string match [escape_brackets ${instname}_alt_mem_phy_*inst|clk|*mem_clk_n*] $name] } {");
        writer.println("      lappend pins_t(ck_n) [lindex $ports 0]");
        writer.println("    } else {");
        writer.println("      lappend pins_t(ck_p) [lindex $ports 0]");
        writer.println("    }");
        writer.println("  } else {");
        writer.println("    post_message -type critical_warning \"Found too many clock pins for variation $corename, from pattern $pattern\"");
        writer.println("  }");
        writer.println("}");
        // lsort -unique removes ports found more than once through different clock nodes before
        // the two lists are compared. With two ck_p and one ck_n found, the check below warns.
        writer.println("set pins_t(ck_p) [lsort -unique $pins_t(ck_p)]");
        writer.println("set pins_t(ck_n) [lsort -unique $pins_t(ck_n)]");
        writer.println("");
        writer.println("if { [llength $pins_t(ck_p)] != [llength $pins_t(ck_n)] } {");
        writer.println("\tpost_message -type critical_warning \"Did not find the same " +
                "number of CK and CKn pins for variation $corename\"");
        writer.println("}");
        writer.println();
        break;
      // These families reuse the patterns from the first language switch. In Verilog the shared
      // clock patterns are kept, and in VHDL they are replaced by the mult_inst form below.
      case CYCLONEIII:
      case TARPON:
      case STINGRAY:
        switch (lang) {
          case VERILOG:
            break;
          case VHDL:
            ckPPat = "\\\\mult_inst:*:ddr_clk_out_p";
            ckNPat = "\\\\mult_inst:*:ddr_clk_out_n";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }

        // The pin types and the ddio_outa\[*\] and \[0\] split match the ARRIAII branch. The node
        // names differ, ending in dataout instead of outclk.
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + addrPat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + baPat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + casPat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + rasPat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + wePat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + ckePat + "|auto_generated|ddio_outa\\[0\\]|dataout");
        if (odtFlag)
          writer.println("lappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + odtPat + "|auto_generated|ddio_outa\\[0\\]|dataout");
        writer.println("lappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + csPat + "|auto_generated|ddio_outa\\[0\\]|dataout");
        writer.println("lappend patterns ck_p ${instname}_alt_mem_phy_inst|clk|"  + ckPPat + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("lappend patterns ck_n ${instname}_alt_mem_phy_inst|clk|" + ckNPat + "|auto_generated|ddio_outa\\[*\\]|dataout");

        break;
      // The patterns here are the same for Verilog and VHDL, so lang is not checked and neither
      // language throws in this branch.
      case ARRIAII:{
        final String addrPatArria = "*adc|*addr\\[*\\].addr_struct|*addr_pin";
        final String baPatArria = "*adc|*ba\\[*\\].ba_struct|*addr_pin";
        final String casPatArria = "*adc|*cas_n_struct|*addr_pin";
        final String rasPatArria = "*adc|*ras_n_struct|*addr_pin";
        final String wePatArria = "*adc|*we_n_struct|*addr_pin";
        final String ckePatArria = "*adc|*cke\\[*\\].cke_struct|*addr_pin";
        final String odtPatArria = "*adc|*odt\\[*\\].odt_struct|*addr_pin";
        final String csPatArria = "*adc|*cs_n\\[*\\].cs_n_struct|*addr_pin";
        final String rstPatArria = "*adc|*ddr3_rst_struct|*addr_pin";
        final String ckPPatArria = "DDR_CLK_OUT\\[*\\].mem_clk_obuf|o";
        final String ckNPatArria = "DDR_CLK_OUT\\[*\\].mem_clk_n_obuf|o";

        writer.println("\tlappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + addrPatArria + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("\tlappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + baPatArria + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("\tlappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + casPatArria + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("\tlappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + rasPatArria + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("\tlappend patterns " + addrcmdType + " ${instname}_alt_mem_phy_inst|" + wePatArria + "|auto_generated|ddio_outa\\[*\\]|dataout");
        writer.println("\tlappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + ckePatArria + "|auto_generated|ddio_outa\\[0\\]|dataout");
        if (odtFlag)
          writer.println("\tlappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + odtPatArria + "|auto_generated|ddio_outa\\[0\\]|dataout");
        writer.println("\tlappend patterns addrcmd    ${instname}_alt_mem_phy_inst|" + csPatArria + "|auto_generated|ddio_outa\\[0\\]|dataout");
        if (isDdr3)
          writer.println("\tlappend patterns resetn    ${instname}_alt_mem_phy_inst|" + rstPatArria + "|auto_generated|ddio_outa\\[0\\]|dataout");
        // The clock patterns end at the obuf output o with no ddio suffix. The emitted lines here
        // are indented with a tab, unlike the other family branches.
        writer.println("\tlappend patterns ck_p ${instname}_alt_mem_phy_inst|clk|" + ckPPatArria);
        writer.println("\tlappend patterns ck_n ${instname}_alt_mem_phy_inst|clk|" + ckNPatArria);
        break;
      }
      default:
        throw new RuntimeException("Don't know about family " + family);
    }

    // This runs after the family switch, so it resolves every pattern that any branch appended,
    // including none beyond clocks if a branch added only those.
    writeFindPinsFromPatterns(writer);
  }

  /**
   * Emits the loop that resolves the patterns list into pins_t. The caller must have set patterns
   * to a flat list of type and pattern pairs before this code runs.
   */
  private void writeFindPinsFromPatterns(final PrintWriter writer) {
    writer.println("");
    writer.println("\tforeach {pin_type pattern} $patterns { ");
    // Each pattern is matched against pins and followed forward (fanout) to the ports it drives.
    // These are output pins, unlike the QDR read pins, which are followed backward.
    writer.println("\t\tset ports [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $pattern]]]");
    // A pattern that finds no ports raises a critical warning but does not stop the proc, so later
    // patterns are still resolved.
    writer.println("\t\tif {[llength $ports] == 0} {");
    writer.println("\t\t\tpost_message -type critical_warning \"Could not find pin of type $pin_type from pattern $pattern\"");
    writer.println("\t\t} else {");
    // Duplicates are removed within one pattern only. A port found by two different patterns of
    // the same type is appended twice.
    writer.println("\t\t\tforeach port [lsort -unique $ports] {");
    writer.println("\t\t\t\tlappend pins_t($pin_type) $port");
    writer.println("\t\t\t}");
    writer.println("\t\t}");
    writer.println("\t}");
  }

  /**
   * The QDR address and command list covers address, write select, read select and the K clock
   * outputs. There is no rate-based type, so every address pin is "addrcmd".
   */
  private void writeAddrCmdQDR (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    writer.println("set patterns [list]");

    switch (family) {
      case STRATIXIII:
      case STRATIXIV:
      case HARDCOPYIII:
      case HARDCOPYIV:
        // The clock patterns stop at the obuf, and "|o" is appended when each pattern is emitted
        // below.
        final String addrPat, wpsPat, rpsPat, ckPPat, ckNPat;

        switch (lang) {
          case VERILOG:
            addrPat = "*adc|qdrii.addr\\[*\\].addr_struct|*addr_pin";
            wpsPat = "*adc|qdrii.wps_n\\[*\\].wps_n_struct|*addr_pin";
            rpsPat = "*adc|qdrii.rps_n\\[*\\].rps_n_struct|*addr_pin";
            ckPPat = "DDR_CLK_OUT\\[*\\].mem_clk_obuf";
            ckNPat = "DDR_CLK_OUT\\[*\\].mem_clk_n_obuf";
            break;
          case VHDL:
            // In the VHDL form the clock patterns use a DDR_DDR* wildcard that matches both of the
            // names the netlist can use.
            addrPat = "\\\\inst2:*adc|\\\\qdrii:addr:*:addr_struct|\\\\G*:addr_pin";
            wpsPat = "\\\\inst2:*adc|\\\\qdrii:wps_n:*:wps_n_struct|\\\\G*:addr_pin";
            rpsPat = "\\\\inst2:*adc|\\\\qdrii:rps_n:*:rps_n_struct|\\\\G*:addr_pin";
            // DDRI or DDRII doesn't matter, but it has to match exactly
            ckPPat = "\\\\DDR_CLK_OUT:*:DDR_DDR*:mem_clk_obuf";
            ckNPat = "\\\\DDR_CLK_OUT:*:DDR_DDR*:mem_clk_n_obuf";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }

        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + addrPat + "|dataout");
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + wpsPat + "|dataout");
        writer.println("lappend patterns addrcmd ${instname}_alt_mem_phy_*inst|" + rpsPat + "|dataout");

        writer.println("lappend patterns ck_p ${instname}_alt_mem_phy_*inst|clk|" + ckPPat + "|o");
        writer.println("lappend patterns ck_n ${instname}_alt_mem_phy_*inst|clk|" + ckNPat + "|o");

        // Resolution is called inside this case, so a family that throws in the default branch
        // never emits the loop.
        writeFindPinsFromPatterns(writer);

        break;

      default:
        throw new RuntimeException("Don't know about family " + family);
    }
  }

  /**
   * Emits one iteration per DQS group that records {dqs dm_list dq_list dqsn} in pins_t(dqsgroup).
   * Missing or extra pins produce critical warnings instead of stopping the proc.
   */
  private void writeDDRDQS (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    // DQSn is enabled only when the parameter string equals "true", ignoring case. Any other
    // value, such as "1", leaves it disabled.
    final boolean dqsnEnabled = priv.getValueString("mem_if_dqsn_en").equalsIgnoreCase("true");

    // The new flow counts groups at run time. It takes the first index from 0 with no node
    // matching dqs_group[i], so groups 0 to 3 present gives 4, and the scan stops at 100.
    if (is_new_timing_analysis_flow) {
      writer.println("\t# Determine the number of dqsgroups");
      writer.println("\tset allnodes [get_nodes *]");
      writer.println("");
      writer.println("\tfor {set i 0} {$i < 100} {incr i} {");
      writer.println("\t\tset found 0");
      // The Java string "\\\\\\[" prints "\\\[" inside a quoted Tcl string, which leaves "\[" in
      // the variable. The regexp then treats each bracket as a literal character.
      writer.println("\t\tset dqsgroupname \"${instname}_alt_mem_phy_.*inst.*dqs_group\\\\\\[${i}\\\\\\]\"");
      // Pipes can only come from instname in this pattern. regsub rewrites each one, because a
      // bare pipe would mean alternation in the regexp below.
      writer.println("\t\tregsub -all {\\|} $dqsgroupname {\\|.*} dqsgroupname");
      writer.println("\t\tforeach_in_collection node_id  $allnodes {");
      writer.println("\t\t\tset node_name [get_node_info -name $node_id]");
      writer.println("\t\t\tif { [regexp $dqsgroupname $node_name ] } {");
      writer.println("\t\t\t\tset found 1");
      writer.println("\t\t\t\tbreak");
      writer.println("\t\t\t}");
      writer.println("\t\t}");
      writer.println("\t\tif {$found == 0} {");
      writer.println("\t\t\tbreak;");
      writer.println("\t\t}");
      writer.println("\t}");
      writer.println("\tset dqsgroups $i");
    } else {
      // The old flow fixes the group count at generation time through calcDQSGroups, for example
      // 72 / 8 = 9.
      writer.println("\tset dqsgroups " + calcDQSGroups(priv));
    }
    writer.println("");
    // $i is the loop index inside the emitted Tcl. Every pattern below embeds it, so each
    // iteration selects one DQS group's nodes.
    writer.println("\tfor {set i 0} {$i < $dqsgroups} {incr i} {");
    String dqsPat, dqPat, dmPat, dqsnPat;
    switch (family) {
      case STRATIXII:
      case STRATIXIIGX:
      case HARDCOPYII:
      case STRATIXIIGXLITE:
        switch (lang) {
          case VERILOG:
            dqsPat = "dqs\\[$i\\].dqs_io";
            dqPat = "dqs_group\\[$i\\].dq[*].dq_io";
            dmPat = "dm\\[$i\\].dm_pin";
            break;
          case VHDL:
            dqsPat = "\\\\dqs:$i:dqs_io";
            dqPat = "\\\\DQS_GROUP:$i:DQ_PINS:*:dq_io";
            dmPat = "\\\\DM_PIN:$i:dm_pin";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }

        // In this group of families the DQ and DQS pins are matched at outclk, but DM is matched
        // through its DDIO output.
        writer.println("\t\tset dqs ${instname}_alt_mem_phy_inst|dpio|" + dqsPat + "|outclk");
        writer.println("\t\tset dq  ${instname}_alt_mem_phy_inst|dpio|" + dqPat + "|outclk");
        writer.println("\t\tset dm  ${instname}_alt_mem_phy_inst|dpio|" + dmPat + "|auto_generated|ddio_outa\\[*\\]|outclk");
        break;

      // Only this family group and ARRIAII assign a DQSn pattern. The set dqsn line is emitted
      // only when DQSn is enabled.
      case STRATIXIII:
      case STRATIXIV:
      case HARDCOPYIII:
      case HARDCOPYIV:
        switch (lang) {
          case VERILOG:
            dqsPat = "dqs_group\\[$i\\].dqs_op_gen.dqs_op|obuf|o";
            dqPat = "dqs_group\\[$i\\].dq\\[*\\].dq_pad|gen_ddr_obuf.dq_obuf_inst|o";
            dmPat = "dqs_group\\[$i\\].dm_gen.dm_pad_gen\\[*\\].dm_pad|dq_obuf_inst|o";
            dqsnPat = "dqs_group\\[$i\\].dqs_op_gen.dqsn_op_gen.dqsn_op|obuf|o";
            break;
          case VHDL:
            dqsPat = "\\\\dqs:$i:dqs_obuf|o";
            dqPat = "\\\\dqs_group:$i:dq:*:dq_pad|*dq_obuf_inst|o";
            dmPat = "\\\\dqs_group:$i:*:dm_pad|dq_obuf_inst|o";
            dqsnPat = "\\\\dqs:$i:dqsn_obuf|o";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }

        writer.println("\t\tset dqs ${instname}_alt_mem_phy_*inst|dpio|" + dqsPat);
        writer.println("\t\tset dq ${instname}_alt_mem_phy_*inst|dpio|" + dqPat);
        writer.println("\t\tset dm  ${instname}_alt_mem_phy_*inst|dpio|" + dmPat);

        // DQSn uses the dqsn output buffer in both languages here. In ARRIAII VHDL, by contrast,
        // the DQSn pattern is the same as the DQS one.
        if (dqsnEnabled) {
          writer.println("\t\tset dqsn ${instname}_alt_mem_phy_*inst|dpio|" + dqsnPat);
        }
        break;
      // Verilog matches the DDIO outputs at dataout, while VHDL matches the output buffers at o.
      case CYCLONEIII:
      case TARPON:
      case STINGRAY:
        switch (lang) {
          case VERILOG:
            dqsPat = "dqs\\[$i\\].dqs_ddio_out|dataout";
            dqPat = "dqs_group\\[$i\\].dq\\[*\\].dq_ddio_out|dataout";
            dmPat = "dm\\[$i\\].dm_ddio_out|dataout";
            break;
          case VHDL:
            dqsPat = "\\\\dqs:$i:dqs_obuf|o";
            dqPat = "\\\\dqs_group:$i:dq:*:dq_obuf|o";
            dmPat = "\\\\dm:$i:dm_obuf|o";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }


        writer.println("\t\tset dqs ${instname}_alt_mem_phy_inst|dpio|" + dqsPat);
        writer.println("\t\tset dq  ${instname}_alt_mem_phy_inst|dpio|" + dqPat);
        writer.println("\t\tset dm  ${instname}_alt_mem_phy_inst|dpio|" + dmPat);

        break;
      case ARRIAII: {
        switch (lang) {
          case VERILOG:
            dqsPat = "dqs_group\\[$i\\].*.dqs_obuf|o";
            dqsnPat = "dqs_group\\[$i\\].*.dqsn_obuf|o";
            dqPat = "dqs_group\\[$i\\].dq_dqs|bidir_dq_*_output_ddio_out_inst|dataout";
            dmPat = "dqs_group\\[$i\\].dq_dqs|output_dq_0_output_ddio_out_inst|dataout";
            break;
          case VHDL:
            dqsPat = "\\\\dqs:$i:dqs_obuf|o";
            dqsnPat = "\\\\dqs:$i:dqs_obuf|o";
            dqPat = "\\\\dqs_group:$i:dq:*:dq_obuf|o";
            dmPat = "\\\\dm:$i:dm_obuf|o";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }

        // The dqsn line sits between dqs and dq. The same Tcl variables are set as in the other
        // branches, so the shared code after the switch works unchanged.
        writer.println("\t\tset dqs ${instname}_alt_mem_phy_inst|dpio|" + dqsPat);
        if (dqsnEnabled) {
          writer.println("\t\tset dqsn ${instname}_alt_mem_phy_inst|dpio|" + dqsnPat);
        }
        writer.println("\t\tset dq  ${instname}_alt_mem_phy_inst|dpio|" + dqPat);
        writer.println("\t\tset dm  ${instname}_alt_mem_phy_inst|dpio|" + dmPat);
        break;
      }
      default:
        throw new RuntimeException("Don't know about family " + family);
    }

    writer.println("");

    // Exactly one DQS port is expected per group. The first element is stored, so an empty result
    // stores an empty string and is reported.
    writer.println("\t\tset dqs_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $dqs]]]");
    writer.println("\t\tif { [llength $dqs_p] != 1} { post_sdc_message critical_warning \"Could not find DQS pin number $i\" } ");
    writer.println("");
    // With DQSn disabled, dqsn_p is set to an empty list. lindex of that list gives an empty
    // string, and the group tuple keeps four elements.
    if (dqsnEnabled) {
      writer.println("\t\tset dqsn_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $dqsn]]]");
      writer.println("\t\tif { [llength $dqsn_p] != 1} { post_sdc_message critical_warning \"Could not find DQSn pin number $i\" } ");
    }
    else {
      writer.println("\t\tset dqsn_p [list]");
    }
    writer.println("");
    // When DM pins are enabled exactly one DM port is expected per group. Otherwise dm_p is set to
    // an empty list so that the tuple keeps its shape.
    if (Utils.paramBS(priv, "MEM_IF_DM_PINS_EN")) {
      final int numDm = 1;
      writer.println("\t\tset dm_p  [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $dm]]]");
      writer.println("\t\tif { [llength $dm_p] != " + numDm + "} { " +
              "post_sdc_message critical_warning \"Could not find DM pin for DQS pin number $i\" } ");
    }
    else {
      writer.println("\t\tset dm_p [list]");
      final int ungulates = 0;
    }
    writer.println("");

    // The DQ count is checked against the per-group parameter. With 8 expected and 7 found, the
    // warning reads "Found 7 pins. Expecting 8."
    writer.println("\t\tset dq_p  [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $dq]]]");
    final int dqPerDqs = (Integer) priv.getValue("mem_if_dq_per_dqs", int.class);
    writer.println("\t\tif { [llength $dq_p] != " + dqPerDqs + "} { post_sdc_message critical_warning \"Could not find correct number of DQ pins for DQS pin $i" + ". Found [llength $dq_p] pins. Expecting " + dqPerDqs + ".\" } ");
    writer.println("");
    // The DQ list is sorted so that the order is stable. The DM list is stored whole, while DQS
    // and DQSn contribute only their first element.
    writer.println("\t\tset dqsgroup [list [lindex $dqs_p 0] $dm_p [lsort $dq_p] [lindex $dqsn_p 0]]");
    writer.println("\t\tlappend pins_t(dqsgroup) $dqsgroup");
    writer.println("\t}");

    writer.println("");
  }

  /**
   * Emits the QDR read groups {cq {} q cqn} and then the write groups {k bws d kn}. The QDR case
   * always takes the DQS group count from module parameters and never scans the netlist at run
   * time.
   */
  private void writeQDRDQS (final PrintWriter writer, final IDeviceFamily.EDeviceFamily family) {
    // The group count is written through TclEncoder.writeSet, while the QDR loops below use
    // unindented writer.println lines.
    altera.util.TclEncoder.writeSet(writer, "dqsgroups", calcDQSGroups(priv));
    writer.println("for {set i 0} {$i < $dqsgroups} {incr i} {");

    final String cqPat;
    final String cqnPat;
    final String qPat;
    switch (family) {
      case STRATIXIII:
      case STRATIXIV:
      case HARDCOPYIII:
      case HARDCOPYIV:
        // Only Verilog patterns exist for QDR here. The VHDL language throws before anything in
        // the loop body is written.
        switch (lang) {
          case VERILOG:
            cqPat = "dqs_group\\[$i\\].dqs_ip|qdr_ibuf_gen.dqs_inpt_io_ibuf|i";
            cqnPat = "dqs_group\\[$i\\].dqs_ip|qdr_ibuf_gen.dqsn_inpt_io_ibuf|i";
            qPat = "dqs_group\\[$i\\].dq\\[*\\].*dq_pad|dqi_io_ibuf|i";
            break;
          default:
            throw new RuntimeException("Don't know about :" + lang);
        }
        writer.println("  set cq ${instname}_alt_mem_phy_inst|dpio|" + cqPat);
        writer.println("  set cqn ${instname}_alt_mem_phy_inst|dpio|" + cqnPat);
        writer.println("  set q  ${instname}_alt_mem_phy_inst|dpio|" + qPat);
        // Read-side pins are inputs, so these walks go backward (fanin) from the input buffers to
        // the ports. The output pins elsewhere use fanout.
        writer.println("  set cq_p [map_get_node_name [walk_to_pins fanin [get_pins -compatibility_mode $cq]]]");
        writer.println("  set cqn_p [map_get_node_name [walk_to_pins fanin [get_pins -compatibility_mode $cqn]]]");
        writer.println("  set q_p  [map_get_node_name [walk_to_pins fanin [get_pins -compatibility_mode $q]]]");
        // The expected Q count per CQ uses the same mem_if_dq_per_dqs parameter as the DDR DQ
        // check.
        final int qPerCq = (Integer) priv.getValue("mem_if_dq_per_dqs", int.class);
        writer.println("  if { [llength $cq_p] != 1} { post_sdc_message critical_warning \"Could not find CQ pin number $i\" } ");
        writer.println("  if { [llength $cqn_p] != 1} { post_sdc_message critical_warning \"Could not find CQn pin number $i\" } ");
        writer.println("  if { [llength $q_p] != " + qPerCq + "} { post_sdc_message critical_warning \"Could not find correct number of Q pins for CQ pin $i" + ". Found [llength $q_p] pins. Expecting " + qPerCq + ".\" } ");
        // Read groups keep the four-element shape of the DDR groups with an empty mask list. The Q
        // list is stored unsorted.
        writer.println("set dqsgroup [list [lindex $cq_p 0] [list] $q_p [lindex $cqn_p 0]]");
        writer.println("lappend pins_t(dqsgroup) $dqsgroup");
        writer.println("}");

        final boolean dmPinsEnabled = Utils.paramBS(priv, "MEM_IF_DM_PINS_EN");

        // K = op from clocks
        // D = op from dqs groups
        // BWS = op from outputs for a group
        // Q = ip from dqs groups
        // CQ = ip from dqs groups
        // CQN = ip from dqs groups
        altera.util.TclEncoder.writeSet(writer, "dgroups", calcQDRDGroups(priv));
        // The write groups are counted by clock pairs (dgroups). dqsgroups_per_dgroup tells how
        // many read groups each write group covers, and it defaults to 1.
        writer.println("set dqsgroups_per_dgroup 1");
        // With 4 read groups and 2 clock pairs, the ratio is 4 / 2 = 2. Tcl integer division
        // truncates, so 5 / 2 also gives 2.
        writer.println("if {$dqsgroups > $dgroups} {");
        writer.println("  set dqsgroups_per_dgroup [expr $dqsgroups / $dgroups]");
        writer.println("} elseif {$dqsgroups < $dgroups} {");
        writer.println("  post_sdc_message critical_warning \"Ignored K pin pairs greater or equal than $dqsgroups.\"");
        // With fewer read groups than clock pairs, dgroups is reduced to match so that each write
        // group maps to one read group. The pairs beyond that number are ignored, with a warning.
        writer.println("  set dgroups $dqsgroups");
        writer.println("}");
        // The data width is fixed at generation time, but it is divided by the possibly reduced
        // dgroups at run time. For example, 36 / 2 gives 18 D pins per group.
        final int dwidth = altera.util.Utils.paramI(priv, "mem_if_dwidth");
        writer.println("set num_d_per_dgroup [expr " + dwidth + " / $dgroups]");
        writer.println("for {set i 0} {$i < $dgroups} {incr i} {");

        // This switch repeats the outer family check. Every family that reaches it is already one
        // of the four listed cases.
        switch (family) {
          case STRATIXIII:
          case STRATIXIV:
          case HARDCOPYIII:
          case HARDCOPYIV:
            switch (lang) {
              case VERILOG:
                // The K pins are the true and complementary outputs (o and obar) of one
                // differential clock buffer, indexed by the write-group number $i.
                final String kPat = "${instname}_alt_mem_phy_inst|clk|DDR_CLK_OUT\\[$i\\].mem_clk_pdiff|o";
                final String knPat = "${instname}_alt_mem_phy_inst|clk|DDR_CLK_OUT\\[$i\\].mem_clk_pdiff|obar";
                // D and BWS patterns use $j, the read-group index from the inner loop. They are
                // not emitted with a Java value, so Tcl substitutes $j on each pass.
                final String dPat = "${instname}_alt_mem_phy_inst|dpio|dqs_group\\[$j\\].dq\\[*\\].*dq_pad|ddr_qdr_dq_ddio_out_gen.dq_ddio_inst|dataout";
                final String bwsPat = "${instname}_alt_mem_phy_inst|dpio|dqs_group\\[$j\\].dm_gen.dm_pad_gen\\[*\\].dm_pad|ddr_qdr_dm_ddio_gen.dm_ddio_inst|dataout";
                writer.println("  set k " + kPat);
                writer.println("  set kn " + knPat);
                writer.println("  set bws_p [list]");
                writer.println("  set d_p [list]");
                // Write group i covers read groups i*ratio through (i+1)*ratio-1. With a ratio of
                // 2, group 1 collects D pins from read groups 2 and 3.
                writer.println("  for {set j [expr $i * $dqsgroups_per_dgroup]} {$j < [expr ($i + 1) * $dqsgroups_per_dgroup]} {incr j} {");
                writer.println("    set d  " + dPat);
                // concat flattens each pass's ports into one list, so d_p holds all D ports for
                // the write group.
                writer.println("    set d_p [concat $d_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $d]]]]");
                // BWS patterns are resolved only when DM pins are enabled. When they are disabled,
                // bws_p is reset to an empty list after the loop.
                if (dmPinsEnabled) {
                  writer.println("    set bws " + bwsPat);
                  writer.println("    set bws_p [concat $bws_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $bws]]]]");
                }
                writer.println("  }");
                if (dmPinsEnabled) {
                  final int dmWidth = altera.util.Utils.paramI(priv, "MEM_IF_DM_WIDTH");
                  // The expected BWS count is the mask width divided by dgroups in Tcl. For
                  // example, a width of 4 with 2 groups expects 2 per K pin.
                  writer.println("  if { [llength $bws_p] != [expr " + dmWidth + " / $dgroups]} { post_sdc_message critical_warning \"Could not find BWSn pin for K pin number $i" + "\" } ");
                } else {
                  writer.println("  set bws_p [list]");
                }
                // Exactly one K and one Kn port are expected per write group, and only the first
                // element of each is stored.
                writer.println("  set k_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $k]]]");
                writer.println("  if { [llength $k_p] != 1} { post_sdc_message critical_warning \"Could not find K pin number $i" + "\" } ");
                writer.println("  set kn_p [map_get_node_name [walk_to_pins fanout [get_pins -compatibility_mode $kn]]]");
                writer.println("  if { [llength $kn_p] != 1} { post_sdc_message critical_warning \"Could not find Kn pin number $i" + "\" } ");
                // The D count is compared against num_d_per_dgroup, which was computed at run time
                // above, not against a value fixed by the generator.
                writer.println("  if { [llength $d_p] != $num_d_per_dgroup} { post_sdc_message critical_warning \"Could not find correct number of D pins for K pin $i" + ". Found [llength $d_p] pins. Expecting $num_d_per_dgroup.\" } ");
                // Write groups use the same four-element shape as read groups, with BWS in place
                // of the DM list. They are stored under their own key, dgroup.
                writer.println("  set dgroup [list [lindex $k_p 0] $bws_p $d_p [lindex $kn_p 0]]");
                writer.println("  lappend pins_t(dgroup) $dgroup");
                writer.println("}");
                break;
              default:
                throw new RuntimeException("Don't know about :" + lang);
            }
            break;
          default:
            throw new RuntimeException("Don't know about family " + family);
        }
        break;
      default:
        throw new RuntimeException("Don't know about family " + family);
    }

  }
  //endregion


  public static int calcDQSGroups (final IModule module) {
    // Number of DQS groups is the data width divided by DQ pins per DQS, truncated. For example,
    // 72 / 8 = 9 and 20 / 8 = 2, and a zero divisor throws ArithmeticException.
    return altera.util.Utils.paramI(module, "mem_if_dwidth") / altera.util.Utils.paramI(module, "mem_if_dq_per_dqs");
  }

  /**
   * Number of QDR write groups, equal to the memory clock pair count parameter as it stands.
   */
  public static int calcQDRDGroups (final IModule module) {
    return altera.util.Utils.paramI(module, "mem_if_clk_pair_count");
  }

}
