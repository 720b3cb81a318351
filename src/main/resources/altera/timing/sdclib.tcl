#############################################################################
# ALTMEMPHY SDC library: the procedures the generated timing scripts
# (<variation>_ddr_timing.sdc, <variation>_report_timing.tcl) call.
# GeneratePinsFile copies this file to the top of <variation>_ddr_pins.tcl.
# The procedures use the TimeQuest timing netlist and the Quartus atom
# netlist of the compiled design.
#############################################################################

# Posts a message from the SDC file once, when TimeQuest reads it (the Fitter
# reads the SDC file too).
proc post_sdc_message {msg_type msg} {
	if {![info exists ::TimeQuestInfo(nameofexecutable)] || $::TimeQuestInfo(nameofexecutable) != "quartus_fit"} {
		post_message -type $msg_type $msg
	}
}

# Rounds a time to 3 decimal places (ps resolution for ns values).
proc round_3dp {x} {
	return [expr {round($x * 1000.0) / 1000.0}]
}

# Sets the variable named var_name in the caller to the ids of a collection.
proc sett_collection {var_name collection} {
	upvar 1 $var_name ids
	set ids [list]
	foreach_in_collection id $collection {
		lappend ids $id
	}
}

# Escapes the square brackets of a name so that it can be used as a
# string match pattern.
proc escape_brackets {s} {
	return [string map {[ \\[ ] \\]} $s]
}

# The names of the nodes of a list of node ids.
proc map_get_node_name {node_ids} {
	set names [list]
	foreach id $node_ids {
		lappend names [get_node_info -name $id]
	}
	return $names
}

# Walks from a node through its fanout (direction fanout) or the node
# feeding its clock (direction clock) to the device pins it reaches.
# Returns the ids of those pins.
proc walk_to_pin {direction node_id {visited {}}} {
	if {[lsearch -exact $visited $node_id] != -1} {
		return [list]
	}
	lappend visited $node_id
	if {[get_node_info -type $node_id] == "port"} {
		return [list $node_id]
	}
	set pins [list]
	if {$direction == "fanout"} {
		foreach edge [get_node_info -fanout_edges $node_id] {
			foreach pin [walk_to_pin fanout [get_edge_info -dst $edge] $visited] {
				if {[lsearch -exact $pins $pin] == -1} {
					lappend pins $pin
				}
			}
		}
	} else {
		foreach edge [get_node_info -clock_edges $node_id] {
			foreach pin [walk_to_pin fanin [get_edge_info -src $edge] $visited] {
				if {[lsearch -exact $pins $pin] == -1} {
					lappend pins $pin
				}
			}
		}
		if {$direction == "fanin"} {
			foreach edge [get_node_info -synch_edges $node_id] {
				foreach pin [walk_to_pin fanin [get_edge_info -src $edge] $visited] {
					if {[lsearch -exact $pins $pin] == -1} {
						lappend pins $pin
					}
				}
			}
		}
	}
	return $pins
}

# walk_to_pin for every node of a collection.
proc walk_to_pins {direction collection} {
	set pins [list]
	foreach_in_collection node_id $collection {
		foreach pin [walk_to_pin $direction $node_id] {
			if {[lsearch -exact $pins $pin] == -1} {
				lappend pins $pin
			}
		}
	}
	return $pins
}

# Finds the PLL output clock that clocks the first node of dest_id_list,
# looking back at most max_depth nodes.  Returns the clock name, or "" (and
# posts a warning naming what was looked for) when there is none.  When
# var_name is not "" the caller's variable of that name is set to it too.
proc get_pll_clock {dest_id_list name var_name max_depth} {
	set result ""
	set node_id [lindex $dest_id_list 0]
	for {set depth 0} {$depth < $max_depth && $node_id != ""} {incr depth} {
		set node_name [get_node_info -name $node_id]
		if {[string match "*pll*|clk\\\[*\\\]" $node_name]} {
			set clocks [get_clocks -nowarn $node_name]
			if {[get_collection_size $clocks] > 0} {
				foreach_in_collection clock $clocks {
					set result [get_clock_info -name $clock]
				}
			} else {
				set result $node_name
			}
			break
		}
		set next ""
		foreach edge [concat [get_node_info -clock_edges $node_id] [get_node_info -synch_edges $node_id]] {
			set next [get_edge_info -src $edge]
			break
		}
		set node_id $next
	}
	if {$result == ""} {
		post_sdc_message warning "Could not find the PLL clock of the $name clock"
	}
	if {$var_name != ""} {
		upvar 1 $var_name var
		set var $result
	}
	return $result
}

# Whether the node is the clock output of an I/O clock divider.
proc is_node_type_io_clock_divider_clkout {node_id} {
	return [string match "*|clkout" [get_node_info -name $node_id]]
}

# The id of the PLL output that clocks the output registers of the given
# pins; -1 (with a message added to the caller's list) when none is found.
proc get_output_clock_id {pin_list pin_type msg_list_name} {
	upvar 1 $msg_list_name msg_list
	set output_id -1
	foreach pin $pin_list {
		foreach_in_collection pin_id [get_pins -nowarn -compatibility_mode $pin] {
			set node_id $pin_id
		}
		foreach_in_collection port_id [get_ports -nowarn $pin] {
			set node_id $port_id
		}
		if {![info exists node_id]} {
			continue
		}
		for {set depth 0} {$depth < 10 && $output_id == -1} {incr depth} {
			set name [get_node_info -name $node_id]
			if {[string match "*pll*|clk\\\[*\\\]" $name]} {
				set output_id $node_id
				break
			}
			set edges [concat [get_node_info -clock_edges $node_id] [get_node_info -synch_edges $node_id]]
			if {[llength $edges] == 0} {
				break
			}
			set node_id [get_edge_info -src [lindex $edges 0]]
		}
		break
	}
	if {$output_id == -1} {
		lappend msg_list "Could not find the PLL clock of the $pin_type pins $pin_list"
	}
	return $output_id
}

# The id of the input clock of the PLL whose output is the given node;
# -1 when it cannot be found.
proc get_input_clk_id {pll_output_node_id} {
	if {$pll_output_node_id == -1} {
		return -1
	}
	set node_id $pll_output_node_id
	for {set depth 0} {$depth < 10} {incr depth} {
		if {[get_node_info -type $node_id] == "port"} {
			return $node_id
		}
		set edges [concat [get_node_info -clock_edges $node_id] [get_node_info -synch_edges $node_id]]
		if {[llength $edges] == 0} {
			break
		}
		set node_id [get_edge_info -src [lindex $edges 0]]
	}
	return -1
}

# The memory clock (CK/CK#) output clocks of one kind (ac_rise, ac_fall,
# tDQSS, tDSS ...) for the p or n pins, as added by add_output_clock.
proc add_output_clock {ck_clock_type pn clockname} {
	global ck_output_clocks
	lappend ck_output_clocks(${ck_clock_type}_${pn}) $clockname
}

proc get_output_clocks {ck_clock_type pn} {
	global ck_output_clocks
	if {[info exists ck_output_clocks(${ck_clock_type}_${pn})]} {
		return $ck_output_clocks(${ck_clock_type}_${pn})
	}
	return [list]
}

# The DQS, DQ and DM pins of the DQS groups found by get_ddr_pins
# (each group is {dqs_pin dm_pins dq_pins dqsn_pin}).
proc get_all_dqs_pins {dqsgroups} {
	set pins [list]
	foreach dqsgroup $dqsgroups {
		lappend pins [lindex $dqsgroup 0]
	}
	return $pins
}

proc get_all_dm_pins {dqsgroups} {
	set pins [list]
	foreach dqsgroup $dqsgroups {
		set pins [concat $pins [lindex $dqsgroup 1]]
	}
	return $pins
}

proc get_all_dq_pins {dqsgroups} {
	set pins [list]
	foreach dqsgroup $dqsgroups {
		set pins [concat $pins [lindex $dqsgroup 2]]
	}
	return $pins
}

# The hierarchy paths of the instances of the variation corename in the
# design: the part of the node names before |<corename>_alt_mem_phy_inst|.
proc get_core_instance_list {corename} {
	set instance_list [list]
	foreach_in_collection node_id [get_nodes -nowarn "*${corename}_alt_mem_phy_inst|*"] {
		set name [get_node_info -name $node_id]
		if {[regexp "^(.*)\\|${corename}_alt_mem_phy_inst\\|" $name -> instance] && [lsearch -exact $instance_list $instance] == -1} {
			lappend instance_list $instance
		}
	}
	return $instance_list
}

# As get_core_instance_list, with the entity names (entity:instance) kept
# where the names have them.
proc get_core_full_instance_list {corename} {
	return [get_core_instance_list $corename]
}

# The TimeQuest name of a full hierarchy name: the entity: parts removed.
proc get_timequest_name {full_name} {
	regsub -all {[^|:]+:} $full_name "" name
	return $name
}

# Adds a command to those TimeQuest's "Report DDR" task runs.
proc add_ddr_report_command {command} {
	if {![info exists ::ddr_report_commands] || [lsearch -exact $::ddr_report_commands $command] == -1} {
		lappend ::ddr_report_commands $command
	}
}

