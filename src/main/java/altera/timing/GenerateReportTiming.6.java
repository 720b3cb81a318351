package altera.timing;

import altera.gen.FileGenerator;
import altera.util.TclEncoder;
import altera.util.Term;

import com.torrazo.entityinterfaces.IModule;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GenerateReportTiming extends FileGenerator
{
	private final IModule priv;

	private final Datasheet datasheet;

	private ArrayList<Term> resync_uncertainty = null;
	private ArrayList<Term> postamble_uncertainty = null;

	private final Help help = new Help();

	private void initStratixIIResyncPostamble()
	{
		resync_uncertainty = new ArrayList<Term>();
		postamble_uncertainty = new ArrayList<Term>();
		resync_uncertainty.add(new Term(
				"sequencer",
				(3.0*((Integer) priv.getValue(
						"mem_if_clk_ps", Integer.class)/(Integer) priv
						.getValue("pll_steps_per_cycle", Integer.class)))/1000.0
				));
		resync_uncertainty.add(new Term("tDQSCK", (2*(Integer) priv.getValue(
				"mem_tdqsck_ps", Integer.class))/1000.0));
	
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
		postamble_uncertainty.add(new Term("tDQSCK", (1*(Integer) priv.getValue(
				"mem_tdqsck_ps", Integer.class))/1000.0));
		addTermForDatasheet(postamble_uncertainty, 0.5, Datasheet.DSParam.tDQS_CLK_SKEW_ADDER);
		addTermForDatasheet(postamble_uncertainty, 0.5, Datasheet.DSParam.tDQS_PHASE_JITTER);
	}

	public void writeStratixIIResyncPostamble(PrintWriter w)
	{
		initStratixIIResyncPostamble();

		help.writeHelp(w, Help.ETimingHelp.RESYNCSII);
		help.writeHelp(w, Help.ETimingHelp.POSTAMBLESII);
		Term.writeSetFromTerms(w, "resync_uncertainty", 3, resync_uncertainty);
		Term.writeSetFromTerms(w, "postamble_uncertainty", 3, postamble_uncertainty);

		// set default values in case we can't calculate it later
		TclEncoder.writeSet(w, "offset", 100.0, 3);
		TclEncoder.writeSet(w, "raw_resync_setup_slack", -1000);
		TclEncoder.writeSet(w, "raw_resync_hold_slack", -1000);
		TclEncoder.writeSet(w, "raw_postamble_setup_slack", -1000);
		TclEncoder.writeSet(w, "raw_postamble_hold_slack", -1000);
		TclEncoder.writeSet(w, "ideal_resync_phase_offset", -1000);
		

		w.println("");
		// get worst case resync
		w.println("# Get worst case paths");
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
		w.println("set postamble_setup_slack [expr {$raw_postamble_setup_slack - $postamble_uncertainty - $ideal_resync_phase_offset - $fpga_PA_DQS_SETUP_ERROR}]");
		w.println("set postamble_hold_slack [expr {$raw_postamble_hold_slack - $postamble_uncertainty + $ideal_resync_phase_offset - $fpga_PA_DQS_HOLD_ERROR}]");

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

		w.println("# Read postamble enable/disable");
		TclEncoder.writeSet(w, "min_postamble_loop_delay", 1000);
		TclEncoder.writeSet(w, "max_postamble_loop_delay", -1000);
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
		w.println("set tRPST [round_3dp [expr $period * 0.4]]");

		final String panel_name = "Postamble Enable/Disable";
		w
				.println("report_path -from $max_postamble_loop_reg_name -to $max_postamble_loop_reg_name -panel \"$instname "
						+ panel_name + " (setup)\"");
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

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(3);
		nf.setMaximumFractionDigits(3);

		writeOneHardCopyTimingPanel(w, nf, "tPOSTAMBLE_UNCERTAINTY",
				postamble_uncertainty);
		writeOneHardCopyTimingPanel(w, nf, "tRESYNC_UNCERTAINTY",
				resync_uncertainty);

		final String[] temp = { "raw_resync_setup_slack",
				"raw_resync_hold_slack", "raw_postamble_setup_slack",
				"raw_postamble_hold_slack", "ideal_resync_phase_offset",
				"fpga_RESYNC_SETUP_ERROR", "fpga_RESYNC_HOLD_ERROR",
				"fpga_PA_DQS_SETUP_ERROR", "fpga_PA_DQS_HOLD_ERROR" };
		for (final String s : temp)
		{
			w.println("add_row_to_table -id $panel_id [list " + s
					+ " Total $" + s + "]");
		}
		w.println("add_row_to_table -id $panel_id [list offset Total 100]");

		w.println("write_timing_report");
	}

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

	public void addTermForDatasheet(List<Term> terms, double maxduty,
			Datasheet.DSParam paramname)
	{
		Term.addTermForDatasheet(datasheet, terms, maxduty, paramname);
	}

	public static enum ReportPanelTypes
	{
		SETUPHOLD, RECOVERY_REMOVAL, SETUPONLY
	};

}
