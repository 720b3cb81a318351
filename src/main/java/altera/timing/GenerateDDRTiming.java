/*
 * Writes a Tcl script that fills the global arrays ::t, ::board, ::ISI and ::SSN with timing
 * values for one memory interface core. The values come from three sources: the module's named
 * parameters, a Datasheet built once in the constructor, and node-delay queries that the script
 * itself runs when it is evaluated. writeFile emits the sections in a fixed order. The datapath
 * type decides whether the DDR or the QDR parameter block is written. Some later Tcl lines compute
 * from array entries set earlier with expr, so the order of the sections matters. For Stratix IV
 * and HardCopy IV builds, the script also contains run-time family checks that override the
 * defaults.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.gen.GenerateFailed;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.IOException;
import java.io.PrintWriter;

public class GenerateDDRTiming extends FileGenerator {

    /**
     * Source of every parameter read here. It is also handed to GenUtils.writeParamNsPs through
     * the private helper at the end of the file.
     */
    private final IModule priv;
    private final String corename;
    /**
     * Tcl variable that holds the flexible-timing flag. It is prefixed with the core name, so a
     * core named "mem0" sets "mem0_use_flexible_timing".
     */
    private final String USE_FLEXIBLE_TIMING_VAR;

    /**
     * Built once at construction and read only for the DCD and PLL phase shift error values in the
     * FPGA specifications section.
     */
    private final Datasheet datasheet;

    public GenerateDDRTiming(String corename, IModule priv) {
        this.priv = priv;
        this.corename = corename;
        USE_FLEXIBLE_TIMING_VAR = corename + "_use_flexible_timing";
        // The datasheet is chosen from the family, speed grade and DQS delay buffer count as they
        // stand at construction time. Parameter changes made after this point do not affect the
        // datasheet figures, although writeFile still reads the other parameters fresh.
        datasheet = Datasheet.newDatasheet(Utils.deviceFamilyFromAnything(priv.getValueString("family")),
                Utils.speedGradeFromString(this.priv.getValueString("speed_grade")),
                Utils.getNumberofDQSDelayBuffers(this.priv));
    }

    @Override
    public String getFileName() {
        // The name is derived from the core name, so core "mem0" yields "mem0_ddr_timing.tcl".
        return corename + "_ddr_timing.tcl";
    }

    @Override
    public void writeFile(PrintWriter writer) throws IOException, GenerateFailed {
        // This generator is only valid in the new timing analysis flow. Calling writeFile with
        // that flag false fails with a RuntimeException before anything is written.
        if (!((Boolean) priv.getValue("new_timing_analysis_flow", Boolean.class))) {
            throw new RuntimeException("ASSERT: ddr_timing.tcl should only be generated in the new timing analysis flow.");
        }

        EDeviceFamily family = Utils.deviceFamilyFromAnything(priv.getValueString("family"));
        EMemoryType type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
        // Selects the DDR or the QDR block in the switch below. Any other datapath type reaches
        // the default case and throws after the header lines have already been printed.
        GenUtils.DatapathType datapathType = GenUtils.datapathType(priv);
        // Has an effect only for DDR3. Together with DDR3 it enables WLS/WLH, the write-levelling
        // delay-chain values and the LEVELED SSN mode.
        boolean levelling = ((Boolean) priv.getValue("levelling", Boolean.class));

        writer.println("package require ::quartus::ddr_timing_model");
        writer.println("");

        // The helper's result is divided by 1000, so 5000 becomes 5.0. This value is written as
        // ::t(period), is reused by the DDR branch for t(QH) and t(HP), and is later read back in
        // Tcl by WLS and WLH.
        double clockPeriod = Utils.memClockPeriodRoundedLikeTQ((Double) priv.getValue("pll_ref_clk_mhz", Double.class), (Double) priv.getValue("mem_if_clk_mhz", Double.class)) / 1000.0;
        TclEncoder.writeComment(writer, "The clock period of your memory interface. Don't modify this");
        TclEncoder.writeSet(writer, "::t(period)", clockPeriod, 3);
        writer.println("");
        TclEncoder.writeComment(writer, "The worst case skew between any pair of traces which are nominally matched");

        // ::t(board_skew) and the later ::board(intra_DQS_group_skew) are both taken from the same
        // parameter. Both additional DQS variation terms are fixed at zero.
        TclEncoder.writeSet(writer, "::t(board_skew)", (Double) priv.getValue("board_intra_DQS_group_skew", Double.class), 3);
        TclEncoder.writeSet(writer, "::t(min_additional_dqs_variation)", 0.0, 3);
        TclEncoder.writeSet(writer, "::t(max_additional_dqs_variation)", 0.0, 3);
        writer.println("");

        switch (datapathType) {
            case DDR:

                writer.println("###########################################################");
                TclEncoder.writeComment(writer, "Memory timing parameters. See Section 6 of the JEDEC spec.");
                writer.println("# ----------------------------------");
                TclEncoder.writeComment(writer, "tDS/tDH: write timing");
                // Stratix IV first writes the generator's own t_DS and t_DH values. It then writes
                // a Tcl block that replaces them with the preset parameters when the script runs
                // on a HardCopy IV device. The HARDCOPYIV branch mirrors this with the roles
                // swapped. The override has to come after the default because the last Tcl set
                // wins.
                if (family == EDeviceFamily.STRATIXIV) {
                    TclEncoder.writeSet(writer, "::t(DS)", ((Double) priv.getValue("t_DS", Double.class)), 3);
                    TclEncoder.writeSet(writer, "::t(DH)", ((Double) priv.getValue("t_DH", Double.class)), 3);
                    writer.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
                    writer.println("\t# HardCopy IV uses default preset values because characterized slew rate data is not yet available");
                    writer.print("\t");
                    writeParamNsPs(writer, "::t(DS)", "mem_tdsa_ps");
                    writer.print("\t");
                    writeParamNsPs(writer, "::t(DH)", "mem_tdha_ps");
                    writer.println("}");
                } else if (family == EDeviceFamily.HARDCOPYIV) {
                    writeParamNsPs(writer, "::t(DS)", "mem_tdsa_ps");
                    writeParamNsPs(writer, "::t(DH)", "mem_tdha_ps");
                    writer.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
                    writer.println("\t# Stratix IV uses values derived from characterized slew rate data");
                    writer.print("\t");
                    TclEncoder.writeSet(writer, "::t(DS)", ((Double) priv.getValue("t_DS", Double.class)), 3);
                    writer.print("\t");
                    TclEncoder.writeSet(writer, "::t(DH)", ((Double) priv.getValue("t_DH", Double.class)), 3);
                    writer.println("}");
                } else {
                    TclEncoder.writeSet(writer, "::t(DS)", ((Double) priv.getValue("t_DS", Double.class)), 3);
                    TclEncoder.writeSet(writer, "::t(DH)", ((Double) priv.getValue("t_DH", Double.class)), 3);
                }
                writer.println("");
                TclEncoder.writeComment(writer, "Data output timing for non-DQS capture");
                writeParamNsPs(writer, "::t(AC)", "mem_tac_ps");
                writer.println("");
                TclEncoder.writeComment(writer, "Address and command input timing");
                // Uses the same two-family default-then-override pattern as DS/DH, here applied to
                // the address and command setup and hold times.
                if (family == EDeviceFamily.STRATIXIV) {
                    TclEncoder.writeSet(writer, "::t(IS)", ((Double) priv.getValue("t_IS", Double.class)), 3);
                    TclEncoder.writeSet(writer, "::t(IH)", ((Double) priv.getValue("t_IH", Double.class)), 3);
                    writer.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
                    writer.println("\t# HardCopy IV uses default preset values because characterized slew rate data is not yet available");
                    writer.print("\t");
                    writeParamNsPs(writer, "::t(IS)", "mem_tisa_ps");
                    writer.print("\t");
                    writeParamNsPs(writer, "::t(IH)", "mem_tiha_ps");
                    writer.println("}");
                } else if (family == EDeviceFamily.HARDCOPYIV) {
                    writeParamNsPs(writer, "::t(IS)", "mem_tisa_ps");
                    writeParamNsPs(writer, "::t(IH)", "mem_tiha_ps");
                    writer.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
                    writer.println("\t# Stratix IV uses values derived from characterized slew rate data");
                    writer.print("\t");
                    TclEncoder.writeSet(writer, "::t(IS)", ((Double) priv.getValue("t_IS", Double.class)), 3);
                    writer.print("\t");
                    TclEncoder.writeSet(writer, "::t(IH)", ((Double) priv.getValue("t_IH", Double.class)), 3);
                    writer.println("}");
                } else {
                    TclEncoder.writeSet(writer, "::t(IS)", ((Double) priv.getValue("t_IS", Double.class)), 3);
                    TclEncoder.writeSet(writer, "::t(IH)", ((Double) priv.getValue("t_IH", Double.class)), 3);
                }
                writer.println("");
                TclEncoder.writeComment(writer, "DQS to CK input timing");
                // These three values are clock-cycle parameters read through paramD. They are
                // written without the precision argument that the other sets pass.
                TclEncoder.writeSet(writer, "::t(DSS)", Utils.paramD(priv, "mem_tdss_ck").doubleValue());
                TclEncoder.writeSet(writer, "::t(DSH)", Utils.paramD(priv, "mem_tdsh_ck").doubleValue());
                TclEncoder.writeSet(writer, "::t(DQSS)", Utils.paramD(priv, "mem_tdqss_ck").doubleValue());
                writer.println("");
                TclEncoder.writeComment(writer, "DQ to DQS timing on read");
                writeParamNsPs(writer, "::t(DQSQ)", "mem_tdqsq_ps");
                // For DDR3, QH is derived rather than read. It equals half the clock period minus
                // (0.5 − tQH in cycles) times the fmax period. For example, with a period of 3.0,
                // mem_fmax 400 (fmaxPeriod 2.5) and mem_tqh_ck 0.38, QH = 1.5 − 0.12 × 2.5 = 1.2.
                if (type.equals(EMemoryType.DDR3)) {
                    double fmaxPeriod = 1.0 / ((Double) priv.getValue("mem_fmax", Double.class)) * 1000.0;
                    TclEncoder.writeSet(writer, "::t(QH)", 0.5 * clockPeriod - (0.5 - Utils.paramD(priv, "mem_tqh_ck").doubleValue()) * fmaxPeriod, 3);
                } else {
                    // Non-DDR3 DDR types write ::t(QHS) instead of ::t(QH), so the script defines
                    // only one of the two.
                    writeParamNsPs(writer, "::t(QHS)", "mem_tqhs_ps");
                }
                writer.println("");
                TclEncoder.writeComment(writer, "DQS to CK timing on reads");
                writeParamNsPs(writer, "::t(DQSCK)", "mem_tdqsck_ps");

                // HP is a fixed fraction of the period, so a period of 2.5 gives 1.125.
                TclEncoder.writeSet(writer, "::t(HP)", 0.45 * clockPeriod, 3);
                writer.println("");
                // The mimic path limit depends only on the family: 2.5 for STINGRAY and 1.6 for
                // every other family.
                if (family == EDeviceFamily.STINGRAY) {
                    TclEncoder.writeComment(writer, "The maximum allowed length of the mimic path depends on the device family");
                    TclEncoder.writeSet(writer, "::t(mimic_shift)", 2.5, 3);
                } else {
                    TclEncoder.writeComment(writer, "The maximum allowed length of the mimic path.");
                    TclEncoder.writeSet(writer, "::t(mimic_shift)", 1.6, 3);
                    writer.println("");
                }
                break;
            case QDR:
                // QDR parameters are mapped onto the same ::t keys that the DDR branch fills (DS,
                // DH, DQSQ, QHS, IS, IH). This lets later script code read the same names for
                // either datapath.
                writer.println("# tSD (in ps)");
                writeParamNsPs(writer, "::t(DS)", "mem_tsd_ps");
                writer.println("# tHD (in ps)");
                writeParamNsPs(writer, "::t(DH)", "mem_thd_ps");
                writer.println("# tCQHQV (in ps)");
                writeParamNsPs(writer, "::t(DQSQ)", "mem_tcqhqv_ps");
                writer.println("# tCQHQX (in ps)");
                writeParamNsPs(writer, "::t(QHS)", "mem_tcqhqx_ps");
                writer.println("# tSA (in ps)");
                writeParamNsPs(writer, "::t(IS)", "mem_tsa_ps");
                writer.println("# tHA (in ps)");
                writeParamNsPs(writer, "::t(IH)", "mem_tha_ps");
                // mem_fmax is written as a plain, non-array Tcl variable. The next line reads it
                // at script run time to compute KHKnH, so mem_fmax 250 gives 0.425 × 1000 / 250 =
                // 1.7.
                TclEncoder.writeSet(writer, "mem_fmax", (Double) priv.getValue("mem_fmax", Double.class), 3);
                writer.println("set ::t(KHKnH) [expr 0.425 * 1000.0 / $mem_fmax]");
                // Only QDR2P gets the CQ-to-CQn parameter; other QDR types leave ::t(CQHCQnH)
                // unset.
                if (type == EMemoryType.QDR2P) {
                    writeParamNsPs(writer, "::t(CQHCQnH)", "mem_tcqhcqnh_ps");
                }
                break;
            default:
                throw new RuntimeException("assert");
        }
        TclEncoder.writeComment(writer, "The clock period of the PLL reference clock");
        double received_mhz = (Double) priv.getValue("pll_ref_clk_mhz", Double.class);
        // Converts the reference clock frequency in MHz to its period in ns, so 125 MHz gives 8.0.
        TclEncoder.writeSet(writer, "::t(inclk_period)", 1000.0 / received_mhz, 3);
        writer.println("");

        if (type.equals(EMemoryType.DDR3) && levelling) {
            TclEncoder.writeComment(writer, "Write Levelling parameters");
            // Computed in Tcl from $::t(period), which is set at the top of the script. Moving
            // this block above that set would break the expr.
            writer.println("set ::t(WLS) [expr 0.13 * $::t(period)]");
            writer.println("set ::t(WLH) [expr 0.13 * $::t(period)]");
            writer.println("");
        }

        writer.println("#####################");
        writer.println("# FPGA specifications");
        writer.println("#####################");
        writer.println("");

        if (GenUtils.isStratixIISeries(family)) {
            TclEncoder.writeComment(writer, "Total duty Cycle distortion from the Stratix II datasheet: tDCD + tOUTHALFJITTER");
            // For the Stratix II series, the two datasheet terms are summed and halved before
            // scaling by 1000. For example, tDCD 100 and tOUTHALFJITTER 60 give 160 / 2000 = 0.08,
            // while the other branch would turn tDCD 100 into 0.1.
            TclEncoder.writeSet(writer, "::t(DCD_total)", (datasheet.getValueI(Datasheet.DSParam.tDCD) + datasheet.getValueI(Datasheet.DSParam.tOUTHALFJITTER)) / 2000.0, 3);
        } else {
            TclEncoder.writeComment(writer, "Duty cycle distortion from the device data sheet");
            TclEncoder.writeSet(writer, "::t(DCD_total)", datasheet.getValueI(Datasheet.DSParam.tDCD) / 1000.0, 3);
        }

        TclEncoder.writeComment(writer, "PLL phase shift error");
        // The datasheet integer is scaled down by 1000, so 30 becomes 0.03.
        TclEncoder.writeSet(writer, "::t(PLL_PSERR)", datasheet.getValueI(Datasheet.DSParam.tPLL_PSERR) / 1000.0, 3);
        writer.println("");

        // STINGRAY scripts omit the DQS phase error and jitter entries. For other families, the
        // script queries these values from the fitter at run time and divides each by 1000.
        if (family != EDeviceFamily.STINGRAY) {
            TclEncoder.writeComment(writer, "DQS phase shift error");
            writer.println("set ::t(DQS_PSERR) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_PSERR -in_fitter]/1000.0]");
            TclEncoder.writeComment(writer, "DQS period jitter");
            writer.println("set ::t(DQS_PERIOD_JITTER) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_JITTER -in_fitter]/1000.0]");
            TclEncoder.writeComment(writer, "DQS phase jitter");
            writer.println("set ::t(DQS_PHASE_JITTER) [expr [get_integer_node_delay -integer 2 -parameters {IO MAX HIGH} -src DQS_PHASE_JITTER -in_fitter]/1000.0]");
            writer.println("");
        }

        // Write-levelling delay-chain terms are emitted under the same DDR3-and-levelling
        // condition as WLS/WLH.
        if (type.equals(EMemoryType.DDR3) && levelling) {
            TclEncoder.writeComment(writer, "Systematic DCD in the Write Levelling delay chains");
            writer.println("set ::t(WL_DCD) [expr [get_micro_node_delay -micro WL_DCD -parameters {IO VPAD} -in_fitter]/1000.0]");
            TclEncoder.writeComment(writer, "Non-systematic DC jitter in the Write Levelling delay chains");
            writer.println("set ::t(WL_DCJ) [expr [get_micro_node_delay -micro WL_DC_JITTER -parameters {IO VPAD} -in_fitter]/1000.0]");
            TclEncoder.writeComment(writer, "Phase shift error in the Write Levelling delay chains");
            writer.println("set ::t(WL_PSE) [expr [get_micro_node_delay -micro WL_PSERR -parameters {IO VPAD} -in_fitter]/1000.0]");
            TclEncoder.writeComment(writer, "Jitter in the Write Levelling delay chains");
            writer.println("set ::t(WL_JITTER) [expr [get_micro_node_delay -micro WL_JITTER -parameters {IO VPAD} -in_fitter]/1000.0]");
            writer.println("");
        }

        // Chooses the parameter keyword for every SSN query below: LEVELED only for DDR3 with
        // levelling, NONLEVELED for everything else, including QDR.
        String levelMode = "NONLEVELED";
        if (type.equals(EMemoryType.DDR3) && levelling) {
            levelMode = "LEVELED";
        }
        writer.println("###############");
        writer.println("# SSN Info");
        writer.println("###############");
        writer.println("");
        writer.println("set ::SSN(pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE " + levelMode + " MAX] -in_fitter]/1000.0]");
        // Each pull-in query divides by −1000, which flips the sign of the MIN delay, so a
        // returned −50 becomes 0.05. Push-out values keep their sign.
        writer.println("set ::SSN(pullin_o)  [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSABSOLUTE " + levelMode + " MIN] -in_fitter]/-1000.0]");
        writer.println("set ::SSN(pushout_i) [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSABSOLUTE " + levelMode + " MAX] -in_fitter]/1000.0]");
        writer.println("set ::SSN(pullin_i)  [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSABSOLUTE " + levelMode + " MIN] -in_fitter]/-1000.0]");
        writer.println("set ::SSN(rel_pushout_o) [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSRELATIVE " + levelMode + " MAX] -in_fitter]/1000.0]");
        writer.println("set ::SSN(rel_pullin_o)  [expr [get_micro_node_delay -micro SSO -parameters [list IO DQDQSRELATIVE " + levelMode + " MIN] -in_fitter]/-1000.0]");
        writer.println("set ::SSN(rel_pushout_i) [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSRELATIVE " + levelMode + " MAX] -in_fitter]/1000.0]");
        writer.println("set ::SSN(rel_pullin_i)  [expr [get_micro_node_delay -micro SSI -parameters [list IO DQDQSRELATIVE " + levelMode + " MIN] -in_fitter]/-1000.0]");
        writer.println("");
        writer.println("###############");
        writer.println("# Board Effects");
        writer.println("###############");
        writer.println("");
        TclEncoder.writeComment(writer, "Board skews");
        TclEncoder.writeSet(writer, "::board(minCK_DQS_skew)", (Double) priv.getValue("board_minCK_DQS_skew", Double.class), 3);
        TclEncoder.writeSet(writer, "::board(maxCK_DQS_skew)", (Double) priv.getValue("board_maxCK_DQS_skew", Double.class), 3);
        TclEncoder.writeSet(writer, "::board(tpd_inter_DIMM)", (Double) priv.getValue("board_tpd_inter_DIMM", Double.class), 3);
        TclEncoder.writeSet(writer, "::board(intra_DQS_group_skew)", (Double) priv.getValue("board_intra_DQS_group_skew", Double.class), 3);
        TclEncoder.writeSet(writer, "::board(inter_DQS_group_skew)", (Double) priv.getValue("board_inter_DQS_group_skew", Double.class), 3);
        TclEncoder.writeSet(writer, "::board(addresscmd_CK_skew)", (Double) priv.getValue("board_addresscmd_CK_skew", Double.class), 3);
        // Copies ::board(addresscmd_CK_skew), which is set two lines above, so that set must stay
        // earlier in the script.
        writer.println("set ::t(additional_addresscmd_tpd) $::board(addresscmd_CK_skew)");
        writer.println("");
        TclEncoder.writeComment(writer, "ISI effects");
        TclEncoder.writeSet(writer, "::ISI(addresscmd_setup)", (Double) priv.getValue("isi_addresscmd_setup", Double.class), 3);
        TclEncoder.writeSet(writer, "::ISI(addresscmd_hold)", (Double) priv.getValue("isi_addresscmd_hold", Double.class), 3);
        TclEncoder.writeSet(writer, "::ISI(DQ)", (Double) priv.getValue("isi_DQ", Double.class), 3);
        TclEncoder.writeSet(writer, "::ISI(DQS)", (Double) priv.getValue("isi_DQS", Double.class), 3);
        writer.println("");
        boolean flexible_timing = ((Boolean) priv.getValue("flexible_timing", Boolean.class));
        // A Stratix IV build with flexible timing writes 1, then resets the flag to 0 when run on
        // HardCopy IV. A HardCopy IV build without flexible timing writes 0, then sets it to 1
        // when run on Stratix IV.
        if (family == EDeviceFamily.STRATIXIV && flexible_timing == true) {
            TclEncoder.writeSet(writer, USE_FLEXIBLE_TIMING_VAR, 1);
            writer.println("if {[string match -nocase \"HARDCOPY IV*\" [get_family_string]]} {");
            writer.println("\t# HardCopy IV only supports the high performance timing model");
            writer.print("\t");
            TclEncoder.writeSet(writer, USE_FLEXIBLE_TIMING_VAR, 0);
            writer.println("}");
        } else if (family == EDeviceFamily.HARDCOPYIV && flexible_timing == false) {
            TclEncoder.writeSet(writer, USE_FLEXIBLE_TIMING_VAR, 0);
            writer.println("if {[string match -nocase \"STRATIX IV*\" [get_family_string]]} {");
            writer.println("\t# Stratix IV only supports the flexible timing model");
            writer.print("\t");
            TclEncoder.writeSet(writer, USE_FLEXIBLE_TIMING_VAR, 1);
            writer.println("}");
        } else {
            // All remaining combinations write the parameter's value with no run-time family
            // check. This includes Stratix IV without flexible timing and HardCopy IV with it.
            TclEncoder.writeSet(writer, USE_FLEXIBLE_TIMING_VAR, flexible_timing ? 1 : 0);
        }
        writer.println("");
        // Flushes so the whole script reaches the underlying stream before writeFile returns.
        writer.flush();
    }

    /**
     * Binds this generator's module so callers pass only the Tcl name and the parameter key.
     */
    private void writeParamNsPs(PrintWriter writer, String tclName, String paramName) {
        GenUtils.writeParamNsPs(priv, writer, tclName, paramName);
    }
}
