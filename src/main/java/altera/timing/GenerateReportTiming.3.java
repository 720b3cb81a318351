package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenUtils;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import java.io.PrintWriter;

public class GenerateReportTiming extends FileGenerator 
{
	private final IModule priv;
	private final Datasheet datasheet;
	private final Help help = new Help();
	private final boolean is_extra_reporting_enabled;

	public static enum ReportPanelTypes { SETUPHOLD, RECOVERY_REMOVAL, SETUPONLY }
	
	public void writeBody(PrintWriter writer, IDeviceFamily.EDeviceFamily family)
	{
		boolean is_sii          = GenUtils.isStratixIISeries(family);
		boolean is_siii         = GenUtils.isStratixIIISeries(family);
		boolean is_ciii         = GenUtils.isCycloneIIISeries(family);
		boolean is_az           = GenUtils.isArriaIISeries(family);
		boolean resync_reg      = is_sii  ||  is_siii || is_az;
		EMemoryType type = EMemoryType.fromString(priv.getValueString("mem_if_memtype"));
		
		GenUtils.writeHCIIClockUncertainty(writer, family);
		writeDdr3DeskewTimingParameters(writer);

		double pll_ref_clk_mhz = (Double) priv.getValue("pll_ref_clk_mhz", Double.class);
		double mem_if_clk_mhz  = (Double) priv.getValue("mem_if_clk_mhz" , Double.class);
		
		double clockPeriod     = Utils.memClockPeriodRoundedLikeTQ(pll_ref_clk_mhz, mem_if_clk_mhz) / 1000.0;
		TclEncoder.writeSet(writer, "period", clockPeriod, 3);
		
		writer.println("");
		if (familyHasAssumptions(family))
		{
			writeVerifyAssumptions(writer, family);
		}
		
		writer.println("proc ddr_pin {n pin pin_array_name} {");
		writer.println("\tupvar 1 $pin_array_name pins");
		writer.println("\tlappend pins($n) $pin");
		writer.println("}");
		
		writer.println("");
		writer.println("load_package report");
		writer.println("load_report");
		
		writer.println("");
		writer.println("if { ! [timing_netlist_exist] } {");
		writer.println("\tpost_message -type error \"Timing Netlist has not been created. Run the 'Update Timing Netlist' task first.\"");
		writer.println("\treturn");
		writer.println("}");
		
		writer.println("");
		writer.println("source \"${corename}_ddr_pins.tcl\"");
		
		writer.println("");
		writer.println("set corename [file tail $corename]");
		writer.println("set instance_names [get_core_full_instance_list $corename]");
		
		writer.println("");
		writer.println("for {set inst_index 0} {$inst_index != [llength $instance_names]} {incr inst_index} {");
		writer.println("\tset full_instance_name [lindex $instance_names $inst_index]");
		writer.println("\tset instance_name [get_timequest_name $full_instance_name]");
		writer.println("\tset instname \"${instance_name}|${corename}\"");
		
		writer.println("");
		writer.println("\tglobal TimeQuestInfo");
		writer.println("\tset family $TimeQuestInfo(family)");
		
		writer.println("");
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
		writer.println("\tforeach dqsgroup $pins(dqsgroup) {");
		writer.println("\t\tset alldqpins [concat $alldqpins [lindex $dqsgroup 2]]");
		writer.println("\t\tset alldqdmpins [concat $alldqdmpins [lindex $dqsgroup 2] [lindex $dqsgroup 1]]");
		writer.println("\t\tlappend alldqspins [lindex $dqsgroup 0]");
		writer.println("\t}");
		
		writer.println("");
		writer.println("\tset summary [list]");
		writer.println("\tforeach opc $opcs {");
		writer.println("\t\tif {$opc != \"\" } {");
		writer.println("\t\t\tset_operating_conditions $opc ");
		writer.println("\t\t\tupdate_timing_netlist");
		writer.println("\t\t}");
		writer.println("");
		writer.println("\t\tset opcname [get_operating_conditions_info [get_operating_conditions] -display_name]");
		writer.println("\t\tset opcname [string trim $opcname]");

		writer.println("");
		if (familyHasAssumptions(family))
		{
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(true) + "} {");
		writer.println("\t\t\tset assumptions_valid [verify_high_performance_timing_assumptions $instname pins $write_deskew_t10]");
		writer.println("\t\t}");
		writer.println("\t\t# endif " + tcl_cond_use_macro_timing(true));
		writer.println("");
		}
		
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(false) + "} {");
		}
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
			if (((Integer) priv.getValue("dwidth_ratio", Integer.class)) == 4)
			{
				writeReportPanel(writer, "Half Rate Address/Command", "report_timing -detail full_path -to $pins(addrcmd_2t)");
			}
			
			if (type.equals(EMemoryType.DDR) || type.equals(EMemoryType.DDR2))
			{
				writeReportPanel(writer, "DQS vs CK", "report_timing -detail full_path -to [get_ports $alldqspins]");
			}
		}
		
		if (GenUtils.dqIsMacro(priv))
		{
		writer.println("\t\tif {" + tcl_cond_use_macro_timing(false) + "} {");
		}
		if (resync_reg)
		{
			writeReportPanel(writer, "Read Capture", "report_timing -detail full_path -from [get_ports $alldqpins] -to_clock [get_clocks \"${instname}_ddr_dqsin_*\"]");
		}
		else
		{
			writeReportPanel(writer, "Read Capture", "report_timing -detail full_path -from [get_ports $alldqpins] -to [all_registers]");
		}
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
			writer.println("if {[get_collection_size $DFF_low_registers] != 0} {");
			writer.println("\tset all_phy_registers [remove_from_collection $all_phy_registers $DFF_low_registers]");
			writer.println("}");
			writer.println("if {[get_collection_size $DFF_high_registers] != 0} {");
			writer.println("\tset all_phy_registers [remove_from_collection $all_phy_registers $DFF_high_registers]");
			writer.println("}");
		}
		writeReportPanel(writer, "Phy",       "report_timing -detail full_path -to " + register);
		writeReportPanel(writer, "Phy Reset", "report_timing -detail full_path -to " + register, ReportPanelTypes.RECOVERY_REMOVAL);
		
		if (!is_siii && !is_az)
		{
		writeReportPanel(writer, "Mimic", "report_timing -detail full_path -from $pins(ck_p) -to *", ReportPanelTypes.SETUPONLY);
		}
		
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
		
		writer.println("set full_instname \"${full_instance_name}|${corename}\"");
		writer.println("set all_read_dqs_list [get_all_dqs_pins $pins(dqsgroup)]");
		writer.println("set interface_type [get_io_interface_type $all_read_dqs_list]");
		writer.println("if {$interface_type == \"VHPAD\"} {");
		writer.println("\tset interface_type \"HPAD\"");
		writer.println("}");
		
		writer.println("");
		writer.println("set family [get_global_assignment -name family]");
		writer.println("if {[string compare -nocase $family \"Arria II GX\"] == 0 || [string compare -nocase $family \"Arria II\"] == 0} {");
		writer.println("\tset family \"Arria II\"");
		writer.println("}");
		
		// The postamble report is only written when it is forced
		boolean force_postamble_report = (Boolean) priv.getValue("force_postamble_report", Boolean.class);
		boolean enable_postamble_report = force_postamble_report;
		if (enable_postamble_report) {
			writer.println("# Postamble");

		if (GenUtils.dqIsMacro(priv)) {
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
				int dqs_phase_setting = (Integer) priv.getValue("dqs_phase_setting", Integer.class);
				writer.println("set DQS_clock_period_jitter [expr [get_integer_node_delay -integer " + dqs_phase_setting + " -parameters {IO MAX HIGH} -src DQS_JITTER]/1000.0]");
				writer.println("set DQS_clock_skew 0.035");
				int pll_steps_per_cycle = (Integer) priv.getValue("pll_steps_per_cycle", Integer.class);
				writer.println("set pll_step_size [expr $period / " + pll_steps_per_cycle + "]");
				writer.println("set phy_uncertainty [expr $pll_step_size * 4]");
				writer.println("set resync_clock_skew 0.050");
				writer.println("set resync_clock_jitter $tJITper");

				writer.println("set total_hold_slack   1000000");
				writer.println("set total_setup_slack  1000000");
				
			writer.println("");
			writer.println("set invert_clock 0");
			writer.println("set remove_pessimism 1");
			if ((Boolean) priv.getValue("invert_postamble_clk", Boolean.class))
				writer.println("set invert_clock 1");
			else
				writer.println("set invert_clock 0");
			writer.println("");
			writer.println("set dqs_group 0");
			writer.println("foreach dqsgroup $pins(dqsgroup) {");
			writer.println("");
			writer.println("\tset dqspin [lindex  $dqsgroup 0]");
			writer.println("\tset dqpins [lindex  $dqsgroup 2]");
			writer.println("");
			writer.println("\t#######################################################################");
			writer.println("\t# First define patterns for various registers and nets through the design");
			writer.println("");
			writer.println("\t# Find registers associated with DQS enable circuitry");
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
			writer.println("\t\tset DQSenable_min_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -recovery -false_path -detail full_path]");
			writer.println("\t\tset DQSenable_max_paths [get_timing_paths -to $dqs_enable_regs -nworst 100 -removal -false_path -detail full_path]");
			writer.println("\t\tset collection_size [get_collection_size $DQSenable_max_paths]");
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
			writer.println("\tset DQSDDIO_min [expr $DQSDDIO_min + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\tset DQSDDIO_max [expr $DQSDDIO_max + [get_ff_node_delay -buried FF -micro TCO -parameters [list DDIO $interface_type INPUT]]/1000.0]");
			writer.println("\t");
			writer.println("\t# Delay difference from DQS Enable to DDIO");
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
			writer.println("\tif {$invert_clock == 1} {");
			writer.println("\t\tset hold_slack   [expr $period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu + $period/2]");
			writer.println("\t\tset setup_slack  [expr $period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  - $period/2]");
			writer.println("\t} else {                                                                                        ");
			writer.println("\t\tset hold_slack   [expr $period/2 - $max_DQS_left - $postamble_max - $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_tsu ]");
			writer.println("\t\tset setup_slack  [expr $period/2 + $min_DQS_left + $postamble_min + $resync_setup_hold_skew/2 - $DQS_skew/2  - $dqs_enable_micro_th  ]");
			writer.println("\t}                                                                                                             ");
			writer.println("\t");
			writer.println("\t");
			writer.println("\tset total_setup_slack [min $total_setup_slack $setup_slack]");
			writer.println("\tset total_hold_slack  [min $total_hold_slack  $hold_slack]");
			writer.println("");
			writer.println("\tset dqs_group [expr $dqs_group + 1]");
			writer.println("}");
			writer.println("");
			writer.println("set total_setup_slack [expr $total_setup_slack - $tDQSCK - $tJITper - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
			writer.println("set total_hold_slack  [expr $total_hold_slack  - $tDQSCK - $tJITper - $DQS_clock_period_jitter - $phy_uncertainty/2 - $resync_clock_jitter]");
			writer.println("");
			writer.println("");
			writeLappendSummary(writer, 0, "Read Postamble", "$total_setup_slack", "$total_hold_slack");
			writer.println("");
			}
		}
		}

		writer.println("}");

		TclEncoder.writeSet(writer, "opcname", "All Conditions");

		if (GenUtils.dqIsMacro(priv))
		{
		if (is_siii || is_az) {
			writer.println("set tDCD 0.02");
			writer.println("set tJITper 0.080");
			writer.println("set tJITdty 0.070");
		} else if (is_ciii) {
			TclEncoder.writeSet(writer, "tDCD_total", datasheet.getValueI(Datasheet.DSParam.tDCD) / 1000.0, 3);
		}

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
			
			if (type.equals(EMemoryType.DDR2) || type.equals(EMemoryType.DDR) || priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
				writer.println("set resync_window [expr $period - 2 * $tDQSCK - 2 * $tJITper - 2 * $DQS_clock_period_jitter - $DQS_clock_skew - $phy_uncertainty - $resync_clock_skew - 2 * $resync_clock_jitter - $resync_micro_tsu - $resync_micro_th]");
			} else if (type.equals(EMemoryType.DDR3)) {
				writer.println("set max_read_leveling_delay_steps [expr floor($pll_step_size / $fpga_leveling_step)]");
				writer.println("set read_leveling_delay_VT_variation [expr $max_read_leveling_delay_steps * $fpga_leveling_step_variation]");
				writer.println("set resync_window [expr $period - 2 * $tDQSCK - 2 * $tJITper - 2 * $DQS_clock_period_jitter - $DQS_clock_skew - 2 * $read_leveling_delay_VT_variation - $phy_uncertainty - $resync_clock_skew - 2 * $resync_clock_jitter - $resync_micro_tsu - $resync_micro_th]");
			}
			
			writer.println("set su [round_3dp [expr $resync_window * 0.5]]");
			writer.println("set hold [round_3dp [expr $resync_window * 0.5]]");
			writeLappendSummary(writer, 0, "Read Resync", "$su", "$hold");
		}
		
		if (type.equals(EMemoryType.DDR3) && !priv.getValueString("chip_or_dimm").equalsIgnoreCase("Discrete Device")) {
			TclEncoder.writeSet(writer, "mem_fmax", ((Double) priv.getValue("mem_fmax", Double.class)).doubleValue(), 3);
			
			writer.println("# Write Leveling");
			writer.println("# The ALTMEMPHY write leveling algorithm increases the DQS output phase and delay until the first 0->1 is found in the write leveling feedback, thus DQS is slightly skewed 1 step to the right of ideal alignment with CK");
			writer.println("set min_period [round_3dp [expr 1000.0/$mem_fmax]]");
			writer.println("set tWLS [round_3dp [expr 0.13 * $min_period]]");
			writer.println("set tWLH [round_3dp [expr 0.13 * $min_period]]");
			writer.println("set tDQSS_CK " + priv.getValue("mem_tdqss_ck", Double.class));
			writer.println("set tDQSS [expr $tDQSS_CK * $period]");
			int dll_delay_chain_length = (Integer) priv.getValue("dll_delay_chain_length", Integer.class);
			writer.println("set dll_length 0");
			writer.println("set dqs0 [lindex $alldqspins 0]");
			writer.println("if {$dqs0 != \"\"} {");
			writer.println("\tset dll_id [traverse_to_dll_id $dqs0 msg_list]");
			writer.println("\tif {$dll_id != -1} {");
			writer.println("\t\tset dll_length [get_atom_node_info -key UINT_DELAY_CHAIN_LENGTH -node $dll_id]");
			writer.println("\t}");
			writer.println("}");
			writer.println("if {$dll_length == 0} {");
			writer.println("\tset dll_length " + dll_delay_chain_length);
			writer.println("\tpost_message -type critical_warning \"Unable to determine DLL delay chain length.  Assuming default setting of $dll_length\"");
			writer.println("} elseif {$dll_length != " + dll_delay_chain_length + "} {");
			writer.println("\tpost_message -type critical_warning \"DLL $dll_name has a different delay chain length ($dll_length) than what is expected by the leveling configuration (expected " + dll_delay_chain_length + ").  The memory interface may not calibrate correctly.\"");
			writer.println("}");
			writer.println("set max_write_leveling_delay_steps [expr floor($period / $dll_length / $fpga_leveling_step)]");
			writer.println("set write_leveling_delay_VT_variation [expr $max_write_leveling_delay_steps * $fpga_leveling_step_variation]");
			writer.println("set min_write_leveling_inaccuracy [expr $tWLS + $write_leveling_delay_VT_variation]");
			writer.println("set max_write_leveling_inaccuracy [expr $tWLH + $write_leveling_delay_VT_variation + $fpga_leveling_step]");
			writer.println("set su [round_3dp [expr $tDQSS - $min_write_leveling_inaccuracy]]");
			writer.println("set hold [round_3dp [expr $tDQSS - $max_write_leveling_inaccuracy]]");
			writeLappendSummary(writer, 0, "Write Leveling tDQSS", "$su", "$hold");
			writer.println("set CK_period_jitter $tJITper");
			writer.println("set tDSS_CK " + priv.getValue("mem_tdss_ck", Double.class));
			writer.println("set tDSH_CK " + priv.getValue("mem_tdsh_ck", Double.class));
			writer.println("set tDSS [expr $tDSS_CK * $period]");
			writer.println("set tDSH [expr $tDSH_CK * $period]");
			writer.println("set min_DQS_low [expr $period*(0.5 - $tDCD) - $tJITdty]");
			writer.println("set min_DQS_high [expr $period*(0.5 - $tDCD) - $tJITdty]");
			writer.println("set su [round_3dp [expr $min_DQS_low - $max_write_leveling_inaccuracy - $CK_period_jitter - $tDSS]]");
			writer.println("set hold [round_3dp [expr $min_DQS_high - $min_write_leveling_inaccuracy - $tDSH]]");
			writeLappendSummary(writer, 0, "Write Leveling tDSS/tDSH", "$su", "$hold");
		}

		writer.println("");
		writer.println("if {" + tcl_cond_use_macro_timing(true) + "} {");
			writeParamNsPs(writer, "board_skew", "board_skew_ps");
			TclEncoder.writeSet(writer, "tmin_additional_dqs_variation", 0.0, 3);
			TclEncoder.writeSet(writer, "tmax_additional_dqs_variation", 0.0, 3);
			switch (GenUtils.datapathType(priv))
			{
			case DDR:
				writeParamNsPs(writer, "tDS",    "mem_tdsa_ps");
				writeParamNsPs(writer, "tDH",    "mem_tdha_ps");
				writeParamNsPs(writer, "tDQSQ",  "mem_tdqsq_ps");
				if (type.equals(EMemoryType.DDR3)) {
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
			TclEncoder.writeSet(writer, "dqs_phase", ((Integer) priv.getValue("dqs_phase", Integer.class)) / 100.0, 3);

			writer.println("# Write capture");
			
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
				writer.println("if {$dq2dqs_output_phase_offset < 0} {");
				writer.println("  set dq2dqs_output_phase_offset [expr $dq2dqs_output_phase_offset + 360.0]");
				writer.println("}");
			}
			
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

			writer.println("set su   [round_3dp [expr {$period*$dq2dqs_output_phase_offset/360.0 - $write_board_skew - [lindex $tccs 0]/1000.0 - $tDS}]]");
			if (is_siii || is_az) {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $dq2dqs_output_phase_offset/360.0) - $write_board_skew - [lindex $tccs 1]/1000.0 - $tDH}]]");
			}
			else if (is_ciii) {
				writer.println("set hold [round_3dp [expr {$period*(0.5 - $dq2dqs_output_phase_offset/360.0) - $tDCD_total - $write_board_skew - [lindex $tccs 1]/1000.0 - $tDH}]]");
			}
			if ((type == EMemoryType.QDR2 || type == EMemoryType.QDR2P) && ((String) priv.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled")) {
				writer.println("set su_hold_derating [get_qdr_tccs_derating $all_write_dqs_list]");
				writer.println("set su [expr {$su - [lindex $su_hold_derating 0]/1000.0}]");
				writer.println("set hold [expr {$hold - [lindex $su_hold_derating 1]/1000.0}]");
			}

			writeLappendSummary(writer, 0, "Write", "$su", "$hold");
					
			writer.println("# Read capture");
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
				if (!is_ciii) {
					throw new RuntimeException("unreachable in GenerateReportTiming.java");
				}
				help.writeHelp(writer, Help.ETimingHelp.CAPTURECIII);
				writer.println("set su   [round_3dp [expr {0.25*$period - 0.5*$tDCD_total - $tAC - [lindex $tsw 0]/1000.0 - 0.5 * $board_skew}]]");
				writer.println("set hold [round_3dp [expr {0.25*$period - 0.5*$tDCD_total - $tAC - [lindex $tsw 1]/1000.0 - 0.5 * $board_skew}]]");
			}
			writeLappendSummary(writer, 0, "Read Capture", "$su", "$hold");
			
			writer.println("");
			writer.println("}");
			writer.println("# endif " + tcl_cond_use_macro_timing(true));
		}
		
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
}
