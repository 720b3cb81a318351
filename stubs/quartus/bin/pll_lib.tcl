# Part of the Quartus II stand-in: the PLL arithmetic shared by the pll_cmd
# and qmegawiz stand-ins (sourced by both).  A PLL here has an M and an N
# counter setting the VCO to fin * M / N, and a post-scale counter C per
# output giving VCO / C.  Every counter counts 1 to 512.

set pll_max_count 512

# Returns {vco_min vco_max} in MHz for a family and speed grade, from the
# file ddb_pll_path.txt in the PLL data directory.
proc pll_vco_range {datadir family speedgrade} {
	set f [open [file join $datadir ddb_pll_path.txt] r]
	set lines [split [read $f] "\n"]
	close $f
	foreach line $lines {
		if {[string trim $line] eq "" || [string index [string trim $line] 0] eq "#"} {
			continue
		}
		lassign $line fam sg vmin vmax
		if {[string equal -nocase $fam $family] && [string match -nocase $sg $speedgrade]} {
			return [list $vmin $vmax]
		}
	}
	error "no PLL data for family \"$family\" speed grade $speedgrade"
}

# Returns {M N}, the counter pair whose M / N is nearest to ratio (the
# smallest N among equals), or {} when no pair comes within the counters.
proc pll_best_mn {ratio} {
	global pll_max_count
	set best {}
	set besterr 0
	for {set n 1} {$n <= $pll_max_count} {incr n} {
		set m [expr {round($ratio * $n)}]
		if {$m < 1 || $m > $pll_max_count} {
			continue
		}
		set err [expr {abs(double($m) / $n - $ratio)}]
		if {$best eq "" || $err < $besterr} {
			set best [list $m $n]
			set besterr $err
		}
	}
	return $best
}

# The post-scale counter values to try for an output of fout MHz: the one
# putting the VCO period nearest 8 phase steps of step ps when a step is
# asked for, otherwise every value keeping the VCO at or below vmax, the
# fastest VCO first.
proc pll_c_candidates {fout vmax step} {
	global pll_max_count
	if {$step > 0} {
		set c [expr {max(1, round(1e6 / $fout / (8.0 * $step)))}]
		return [list $c]
	}
	set cands {}
	for {set c [expr {min($pll_max_count, int(floor($vmax / $fout)))}]} {$c >= 1} {incr c -1} {
		lappend cands $c
	}
	return $cands
}

proc pll_gcd {a b} {
	while {$b != 0} {
		set t [expr {$a % $b}]
		set a $b
		set b $t
	}
	return $a
}
