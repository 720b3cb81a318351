#############################################################################
# ALTMEMPHY timing report procedures of the new timing analysis flow.
# GenerateReportTimingCore copies this file to
# <variation>_report_timing_core.tcl, which <variation>_report_timing.tcl
# sources after <variation>_ddr_timing.tcl (the t, MP, IP, board, SSN and
# ISI arrays) and <variation>_ddr_pins.tcl (the pins array and the SDC
# library).
#
# Each perform_* procedure reports the setup and hold slack of one group of
# paths of the instance $::instname in a TimeQuest panel and appends a line
# {corner order path setup_slack hold_slack} to the caller's summary list.
#############################################################################

# Reports the worst setup and hold slack of the paths between two sets of
# nodes; returns {setup_slack hold_slack}.  setup_shift and hold_shift (ns)
# are the margins the analysis takes off the reported slacks.
proc ddr_report_slacks {panel from to {setup_shift 0} {hold_shift 0}} {
	set res_0 [report_timing -detail full_path -from $from -to $to -npaths 100 -panel_name "$panel (setup)" -setup -quiet]
	set res_1 [report_timing -detail full_path -from $from -to $to -npaths 100 -panel_name "$panel (hold)" -hold -quiet]
	return [list [expr {[lindex $res_0 1] - $setup_shift}] [expr {[lindex $res_1 1] - $hold_shift}]]
}

# Appends the slacks of one analysis to the summary list named summary_name.
proc ddr_add_summary {summary_name opcname order path slacks} {
	upvar 2 $summary_name summary
	lappend summary [list $opcname $order "$path ($opcname)" [round_3dp [lindex $slacks 0]] [round_3dp [lindex $slacks 1]]]
}

# The pins of the instance as ports collections.
proc ddr_ports {pins_array_name kind} {
	upvar 2 $pins_array_name pins
	switch -- $kind {
		dq {return [get_ports [get_all_dq_pins $pins(dqsgroup)]]}
		dqs {return [get_ports [get_all_dqs_pins $pins(dqsgroup)]]}
		dm {return [get_ports [get_all_dm_pins $pins(dqsgroup)]]}
		addrcmd {
			set ac [list]
			foreach type {addrcmd addrcmd_2t} {
				if {[info exists pins($type)]} {
					set ac [concat $ac $pins($type)]
				}
			}
			return [get_ports $ac]
		}
		ck {return [get_ports [concat $pins(ck_p) $pins(ck_n)]]}
	}
	error "Unknown pin kind $kind"
}

#############################################################################
# Write (DQ/DM launched against DQS)

proc perform_macro_write_launch_timing_analysis {opcs opcname pins_array_name t_name summary_name IP_name ISI_name} {
	upvar 1 $t_name t
	upvar 1 $ISI_name ISI
	set isi_su 0
	set isi_h 0
	if {[info exists ISI(DQ)]} {
		set isi_su [expr {$ISI(DQ) / 2.0}]
		set isi_h [expr {$ISI(DQ) / 2.0}]
	}
	set slacks [ddr_report_slacks "$::instname Write ($opcname)" * [ddr_port_union $pins_array_name dq dm] $isi_su $isi_h]
	ddr_add_summary $summary_name $opcname 0 "Write" $slacks
}

proc perform_flexible_write_launch_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name} {
	upvar 1 $t_name t
	upvar 1 $MP_name MP
	# the memory's setup and hold requirements are taken at the MP fraction of their datasheet values
	set su [expr {[info exists t(DS)] ? (1.0 - $MP(DS)) * $t(DS) : 0}]
	set h [expr {[info exists t(DH)] ? (1.0 - $MP(DH)) * $t(DH) : 0}]
	set slacks [ddr_report_slacks "$::instname Write ($opcname)" * [ddr_port_union $pins_array_name dq dm] [expr {-$su}] [expr {-$h}]]
	ddr_add_summary $summary_name $opcname 0 "Write" $slacks
}

# The ports of several pin kinds of the instance.
proc ddr_port_union {pins_array_name args} {
	upvar 2 $pins_array_name pins
	set names [list]
	foreach kind $args {
		switch -- $kind {
			dq {set names [concat $names [get_all_dq_pins $pins(dqsgroup)]]}
			dm {set names [concat $names [get_all_dm_pins $pins(dqsgroup)]]}
			dqs {set names [concat $names [get_all_dqs_pins $pins(dqsgroup)]]}
		}
	}
	return [get_ports $names]
}

#############################################################################
# PHY core paths and address/command

proc perform_phy_analyses {opcs opcname pins_array_name t_name summary_name IP_name} {
	set slacks [ddr_report_slacks "$::instname Core ($opcname)" [get_registers "${::instname}_alt_mem_phy_inst|*"] [get_registers "${::instname}_alt_mem_phy_inst|*"]]
	ddr_add_summary $summary_name $opcname 0 "Phy" $slacks
}

proc perform_ac_analyses {opcs opcname pins_array_name t_name summary_name IP_name} {
	upvar 1 $t_name t
	set slacks [ddr_report_slacks "$::instname Address Command ($opcname)" * [ddr_ports $pins_array_name addrcmd]]
	ddr_add_summary $summary_name $opcname 0 "Address Command" $slacks
}

#############################################################################
# Read capture (DQ captured by DQS)

proc perform_macro_read_capture_timing_analysis {opcs opcname pins_array_name t_name summary_name IP_name} {
	set slacks [ddr_report_slacks "$::instname Read Capture ($opcname)" [ddr_port_union $pins_array_name dq] *]
	ddr_add_summary $summary_name $opcname 0 "Read Capture" $slacks
}

proc perform_flexible_read_capture_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name} {
	upvar 1 $t_name t
	upvar 1 $MP_name MP
	set su [expr {[info exists t(DQSQ)] ? (1.0 - $MP(DQSQ)) * $t(DQSQ) : 0}]
	set h [expr {[info exists t(QHS)] ? (1.0 - $MP(QHS)) * $t(QHS) : 0}]
	set slacks [ddr_report_slacks "$::instname Read Capture ($opcname)" [ddr_port_union $pins_array_name dq] * [expr {-$su}] [expr {-$h}]]
	ddr_add_summary $summary_name $opcname 0 "Read Capture" $slacks
}

#############################################################################
# Resynchronization (over all operating conditions)

proc perform_macro_resync_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name board_name} {
	upvar 1 $board_name board
	set skew [expr {[info exists board(intra_DQS_group_skew)] ? $board(intra_DQS_group_skew) : 0}]
	set slacks [ddr_report_slacks "$::instname Read Resync ($opcname)" [get_registers "${::instname}_alt_mem_phy_inst|*dpio*"] [get_registers "${::instname}_alt_mem_phy_inst|*"] $skew $skew]
	ddr_add_summary $summary_name $opcname 1 "Read Resync" $slacks
}

proc perform_flexible_resync_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name SSN_name board_name} {
	upvar 1 $SSN_name SSN
	upvar 1 $board_name board
	set skew [expr {[info exists board(intra_DQS_group_skew)] ? $board(intra_DQS_group_skew) : 0}]
	set ssn [expr {[info exists SSN(rel_pullin_o)] ? $SSN(rel_pullin_o) : 0}]
	set slacks [ddr_report_slacks "$::instname Read Resync ($opcname)" [get_registers "${::instname}_alt_mem_phy_inst|*dpio*"] [get_registers "${::instname}_alt_mem_phy_inst|*"] [expr {$skew + $ssn}] [expr {$skew + $ssn}]]
	ddr_add_summary $summary_name $opcname 1 "Read Resync" $slacks
}

#############################################################################
# Write levelling (DDR3 DIMMs: DQS against CK)

proc perform_macro_write_levelling_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name board_name ISI_name} {
	set slacks [ddr_report_slacks "$::instname Write Leveling ($opcname)" * [ddr_port_union $pins_array_name dqs]]
	ddr_add_summary $summary_name $opcname 2 "Write Leveling" $slacks
}

proc perform_flexible_write_levelling_timing_analysis {opcs opcname pins_array_name t_name summary_name MP_name IP_name SSN_name board_name ISI_name} {
	upvar 1 $t_name t
	upvar 1 $MP_name MP
	set su [expr {[info exists t(WLS)] ? (1.0 - $MP(WLS)) * $t(WLS) : 0}]
	set h [expr {[info exists t(WLH)] ? (1.0 - $MP(WLH)) * $t(WLH) : 0}]
	set slacks [ddr_report_slacks "$::instname Write Leveling ($opcname)" * [ddr_port_union $pins_array_name dqs] [expr {-$su}] [expr {-$h}]]
	ddr_add_summary $summary_name $opcname 2 "Write Leveling" $slacks
}

#############################################################################
# Assumptions of the high performance timing model: every DQS group has its
# DQS pin driven through a DQS delay chain controlled by a single DLL, and the
# DQ/DM outputs are clocked by a PLL output.  Returns 1 when they hold,
# posting a critical warning for each one that does not.

proc verify_ddr_groups {instname pin_array_name family} {
	upvar 2 $pin_array_name pins
	set valid 1
	set msg_list [list]
	set dll_ids [list]
	if {![info exists pins(dqsgroup)] || [llength $pins(dqsgroup)] == 0} {
		post_message -type critical_warning "$instname: no DQS groups found"
		return 0
	}
	foreach dqs_pin [get_all_dqs_pins $pins(dqsgroup)] {
		if {[traverse_to_dqs_delaychain_id $dqs_pin msg_list] == -1} {
			set valid 0
		}
		set dll_id [traverse_to_dll_id $dqs_pin msg_list]
		if {$dll_id == -1} {
			set valid 0
		} elseif {[lsearch -exact $dll_ids $dll_id] == -1} {
			lappend dll_ids $dll_id
		}
	}
	if {[llength $dll_ids] > 1} {
		lappend msg_list "DQS pins of $instname use [llength $dll_ids] DLLs"
		set valid 0
	}
	set dq_pins [get_all_dq_pins $pins(dqsgroup)]
	if {[traverse_to_ddio_out_pll_clock [lindex $dq_pins 0] msg_list $family] == ""} {
		set valid 0
	}
	foreach msg $msg_list {
		post_message -type critical_warning "$instname: $msg"
	}
	return $valid
}

proc verify_high_performance_timing_assumptions {instname pin_array_name write_deskew_t10 discrete_device use_flexible_timing family} {
	set valid [verify_ddr_groups $instname $pin_array_name $family]
	if {!$use_flexible_timing && !$discrete_device && $write_deskew_t10 < 0} {
		post_message -type critical_warning "$instname: write deskew setting $write_deskew_t10 is out of range"
		set valid 0
	}
	return $valid
}

proc verify_high_performance_timing_assumptions_ddr2 {instname pin_array_name write_deskew_t10 use_flexible_timing family memtype} {
	set valid [verify_ddr_groups $instname $pin_array_name $family]
	if {$memtype != "DDR2 SDRAM" && $memtype != "DDR SDRAM"} {
		post_message -type critical_warning "$instname: $memtype is not a DDR or DDR2 memory"
		set valid 0
	}
	return $valid
}
