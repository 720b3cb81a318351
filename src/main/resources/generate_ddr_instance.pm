# Example design of a DDR/DDR2/DDR3 SDRAM High Performance Controller variation, and what the other
# DDR Europa files share: the variation's ports and the HDL writer.
#
# DDREuropaWrapper sets the variables of package main these subs read ($gWRAPPER_NAME, $language,
# $output_directory, $gFAMILY, $gMEM_TYPE, widths and options) and calls, in this order:
#   write_ddr[x]_phy[_afi]_wrapper   <w>_controller_phy      (see those files)
#   generate_and_parse_example_instance   <w>_example_top        (write_example_instance.pm)
#   generate_and_parse_example_driver     <w>_example_driver     (write_example_driver.pm)
#   write_example_testbench               testbench/<w>_example_top_tb
#   generate_mem_model                    <w>_mem_model, <w>_full_mem_model (generate_ddr_model.pm)
# Each file is .v or .vhd as $language says.
package generate_ddr_instance;

use strict;
use Exporter;

our @ISA = ("Exporter");
our @EXPORT = ("generate_and_parse_example_instance", "generate_and_parse_example_driver",
               "write_example_testbench",
               "ddr_true", "ddr_vhdl", "ddr_file", "ddr_memtype", "ddr_mem_model_ports",
               "ddr_write_controller_phy", "ddr_controller_local_ports", "ddr_controller_phy_ports");

# Ports of <w>_example_top read back from the written file (gPARSE_EXAMPLE_DESIGN)
our @example_top_ports;

sub ddr_true { return defined $_[0] && $_[0] eq "true"; }

sub ddr_vhdl { return lc($main::language) eq "vhdl"; }

# Path of a generated file: <output_directory>[<subdir>/]<name>.v|.vhd
sub ddr_file
{
    my ($name, $subdir) = @_;
    my $dir = $main::output_directory;
    $dir .= "/" unless $dir =~ m{/$};
    if ($subdir) {
        $dir .= "$subdir/";
        mkdir $dir unless -d $dir;
    }
    return $dir . $name . (ddr_vhdl() ? ".vhd" : ".v");
}

# ALTMEMPHY device family style: sii, siii, ciii or aii
sub ddr_family_style
{
    my $family = lc($main::gFAMILY);
    $family =~ s/\s+//g;
    return "siii" if $family =~ /^(stratixiii|stratixiv|hardcopyiii|hardcopyiv)/;
    return "aii" if $family =~ /^arriaii/;
    return "ciii" if $family =~ /^cyclone/;
    return "sii";
}

# ddr_sdram, ddr2_sdram or ddr3_sdram
sub ddr_memtype { return $main::gMEM_TYPE; }

sub ddr_port
{
    my ($name, $dir, $width, $vec, $present) = @_;
    return { name => $name, dir => $dir, width => $width, vec => $vec, present => $present ? 1 : 0 };
}

# The ports of the variation, in the order and with the presence of NewDDRModel.getSmartPorts().
# Presence follows the same parameters; local_power_down_ack (auto_powerdn_en, which the wrapper
# does not pass) is taken as absent.
sub ddr_instance_ports
{
    my $ddr3 = ddr_memtype() eq "ddr3_sdram";
    my $ddrx = ddr_true($main::DDRx);
    my $afi = ddr_true($main::gPHY_IF_TYPE_AFI);
    my $style = ddr_family_style();
    my $ecc = ddr_true($main::ENABLE_ECC);
    my $refresh = ddr_true($main::gUSER_REFRESH);
    my $reconfig = ddr_true($main::pll_reconfig_ports_en);
    my $dll_external = ddr_true($main::dll_external);
    my $dwidth = $main::LOCAL_IF_DWIDTH_AFTER_ECC;
    my $cs_per_rank_width = $main::gMEM_CHIPSELS / ($ddr3 ? $main::gMEM_CS_PER_RANK : 1);
    my $dqs_width = $main::MEM_IF_DWIDTH / $main::gMEM_DQ_PER_DQS;
    my $dll_width = $main::dqs_delay_ctl_width;
    my @p;

    # ControllerAvalonPorts
    push @p, ddr_port("local_address", "in", $main::LOCAL_IF_AWIDTH, 0, 1);
    push @p, ddr_port("local_write_req", "in", 1, 0, 1);
    push @p, ddr_port("local_read_req", "in", 1, 0, 1);
    push @p, ddr_port("local_burstbegin", "in", 1, 0, ddr_true($main::gLOCAL_AVALON_IF));
    push @p, ddr_port("local_ready", "out", 1, 0, 1);
    push @p, ddr_port("local_rdata", "out", $dwidth, 0, 1);
    push @p, ddr_port("local_rdata_valid", "out", 1, 0, 1);
    push @p, ddr_port("local_wdata", "in", $dwidth, 0, 1);
    push @p, ddr_port("local_be", "in", $dwidth / 8, 0, 1);
    push @p, ddr_port("local_size", "in", $main::gLOCAL_BURST_LEN_BITS, 0, 1);
    push @p, ddr_port("reset_request_n", "out", 1, 0, 1);

    # ControllerExportPorts
    push @p, ddr_port("mem_odt", "out", $cs_per_rank_width, 1, ddr_memtype() ne "ddr_sdram");
    push @p, ddr_port("mem_clk", "inout", $main::gNUM_CLOCK_PAIRS, 1, 1);
    push @p, ddr_port("mem_clk_n", "inout", $main::gNUM_CLOCK_PAIRS, 1, 1);
    push @p, ddr_port("mem_cs_n", "out", $main::gMEM_CHIPSELS, 1, 1);
    push @p, ddr_port("mem_cke", "out", $cs_per_rank_width, 1, 1);
    push @p, ddr_port("mem_addr", "out", $main::gMEM_ADDR_BITS, 1, 1);
    push @p, ddr_port("mem_ba", "out", $main::gMEM_BANK_BITS, 1, 1);
    push @p, ddr_port("mem_ras_n", "out", 1, 0, 1);
    push @p, ddr_port("mem_cas_n", "out", 1, 0, 1);
    push @p, ddr_port("mem_we_n", "out", 1, 0, 1);
    push @p, ddr_port("mem_dq", "inout", $main::MEM_IF_DWIDTH, 1, 1);
    push @p, ddr_port("mem_dqs", "inout", $dqs_width, 1, 1);
    push @p, ddr_port("mem_dqsn", "inout", $dqs_width, 1,
        $ddr3 || (ddr_memtype() eq "ddr2_sdram" && ddr_true($main::mem_if_dqsn_en) && ($style eq "siii" || $style eq "aii")));
    if (lc($main::mem_if_dm_pins_en) eq "yes") {
        push @p, ddr_port("mem_dm", "out", $main::MEM_IF_DM_WIDTH, 1, 1);
    }
    push @p, ddr_port("local_rdata_error", "out", 1, 0, $ecc);
    push @p, ddr_port("local_refresh_ack", "out", 1, 0, 1);
    push @p, ddr_port("local_refresh_req", "in", 1, 0, $refresh);
    push @p, ddr_port("local_wdata_req", "out", 1, 0, 1);
    push @p, ddr_port("local_init_done", "out", 1, 0, 1);
    push @p, ddr_port("reset_phy_clk_n", "out", 1, 0, 1);
    if ($afi && ddr_true($main::export_debug_port)) {
        push @p, ddr_port("dbg_addr", "in", $main::DBG_A_WIDTH, 0, 1);
        push @p, ddr_port("dbg_wr", "in", 1, 0, 1);
        push @p, ddr_port("dbg_rd", "in", 1, 0, 1);
        push @p, ddr_port("dbg_cs", "in", 1, 0, 1);
        push @p, ddr_port("dbg_wr_data", "in", 32, 0, 1);
        push @p, ddr_port("dbg_rd_data", "out", 32, 0, 1);
        push @p, ddr_port("dbg_waitrequest", "out", 1, 0, 1);
    }
    push @p, ddr_port("mem_reset_n", "out", 1, 0, $ddr3);
    push @p, ddr_port("oct_ctl_rs_value", "in", 14, 0, $style eq "siii");
    push @p, ddr_port("oct_ctl_rt_value", "in", 14, 0, $style eq "siii");
    push @p, ddr_port("dqs_delay_ctrl_import", "in", $dll_width, 0, $dll_external);
    push @p, ddr_port("dll_reference_clk", "out", 1, 0, $style ne "ciii");
    push @p, ddr_port("dqs_delay_ctrl_export", "out", $dll_width, 0, $style ne "ciii");
    push @p, ddr_port("dqs_offset_delay_ctrl", "in", $dll_width, 0,
        $dll_external && ($style eq "siii" || ($afi && $style eq "aii")));
    my $scan = $afi && $reconfig && $style eq "siii";
    push @p, ddr_port("hc_scan_enable_access", "in", 1, 0, $scan);
    push @p, ddr_port("hc_scan_enable_dq", "in", $main::MEM_IF_DWIDTH, 1, $scan);
    push @p, ddr_port("hc_scan_enable_dm", "in", $main::MEM_IF_DM_WIDTH, 1, $scan);
    push @p, ddr_port("hc_scan_enable_dqs", "in", $dqs_width, 1, $scan);
    push @p, ddr_port("hc_scan_enable_dqs_config", "in", $dqs_width, 1, $scan);
    push @p, ddr_port("hc_scan_din", "in", $dqs_width, 1, $scan);
    push @p, ddr_port("hc_scan_update", "in", $dqs_width, 1, $scan);
    push @p, ddr_port("hc_scan_ck", "in", 1, 0, $scan);
    push @p, ddr_port("hc_scan_dout", "out", $main::MEM_IF_DWIDTH, 1, $scan);
    my $sii_reconfig = $reconfig && $style eq "sii";
    push @p, ddr_port("pll_reconfig_busy", "out", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_clk", "out", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_reset", "out", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_write_param", "in", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_read_param", "in", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig", "in", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_counter_type", "in", 4, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_counter_param", "in", 3, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_soft_reset_en_n", "in", 1, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_data_out", "out", $main::pll_reconfig_data_size, 0, $sii_reconfig);
    push @p, ddr_port("pll_reconfig_data_in", "in", $main::pll_reconfig_data_size, 0, $sii_reconfig);
    my $siii_reconfig = $reconfig && $style eq "siii";
    push @p, ddr_port("pll_phasecounterselect", "in", 4, 0, $siii_reconfig);
    push @p, ddr_port("pll_phaseupdown", "in", 1, 0, $siii_reconfig);
    push @p, ddr_port("pll_phasestep", "in", 1, 0, $siii_reconfig);
    push @p, ddr_port("pll_phase_done", "out", 1, 0, $siii_reconfig);
    push @p, ddr_port("pll_reconfig_enable", "in", 1, 0, $reconfig);
    push @p, ddr_port("aux_scan_clk_reset_n", "out", 1, 0, $style eq "siii");
    push @p, ddr_port("aux_scan_clk", "out", 1, 0, $style eq "siii");
    push @p, ddr_port("global_reset_n", "in", 1, 0, 1);
    push @p, ddr_port("local_autopch_req", "in", 1, 0, ddr_true($main::ctl_autopch_en));
    push @p, ddr_port("local_self_rfsh_req", "in", 1, 0, ddr_true($main::ctl_self_refresh_en));
    push @p, ddr_port("local_self_rfsh_ack", "out", 1, 0, ddr_true($main::ctl_self_refresh_en));
    if (!$ddrx) {
        push @p, ddr_port("local_powerdn_req", "in", 1, 0, ddr_true($main::ctl_powerdn_en));
        push @p, ddr_port("local_powerdn_ack", "out", 1, 0, ddr_true($main::ctl_powerdn_en));
    } else {
        push @p, ddr_port("local_multicast_req", "in", 1, 0, ddr_true($main::MULTICAST_EN));
        push @p, ddr_port("local_refresh_chip", "in", $cs_per_rank_width, 0, $refresh);
        push @p, ddr_port("local_power_down_ack", "out", 1, 0, 0);
    }
    if ($ddr3 && lc($main::CHIP_OR_DIMM) eq "registered dimm") {
        push @p, ddr_port("mem_ac_parity", "out", 1, 0, 1);
        push @p, ddr_port("mem_err_out_n", "in", 1, 0, 1);
        push @p, ddr_port("parity_error_n", "out", 1, 0, 1);
    }
    if (ddr_true($main::EXPORT_BANK_INFO) && $ddrx) {
        my $banks = $main::gMEM_CHIPSELS * (2 ** $main::gMEM_BANK_BITS);
        push @p, ddr_port("bank_information", "out", $banks * $main::gMEM_ROW_BITS, 0, 1);
        push @p, ddr_port("bank_open", "out", $banks, 0, 1);
    }

    # clocks (NewDDRModel)
    push @p, ddr_port("pll_ref_clk", "in", 1, 0, 1);
    push @p, ddr_port("phy_clk", "out", 1, 0, 1);
    push @p, ddr_port("sys_clk_in", "in", 1, 0, 1) if ddr_true($main::clk_source_sharing_en);
    push @p, ddr_port("aux_full_rate_clk", "out", 1, 0, 1);
    push @p, ddr_port("aux_half_rate_clk", "out", 1, 0, 1);
    push @p, ddr_port("soft_reset_n", "in", 1, 0, 1);

    # ECC and CSR slaves
    my @csr = (["csr_write_req", "in", 1], ["csr_read_req", "in", 1], ["csr_addr", "in", 16],
               ["csr_be", "in", 4], ["csr_wdata", "in", 32], ["csr_waitrequest", "out", 1],
               ["csr_rdata", "out", 32], ["csr_rdata_valid", "out", 1]);
    if ($ddrx) {
        push @p, ddr_port("ecc_interrupt", "out", 1, 0, 1) if $ecc;
        if ($ecc || ddr_true($main::CSR_EN)) {
            push @p, ddr_port($_->[0], $_->[1], $_->[2], 0, 1) foreach @csr;
        }
    } elsif ($ecc) {
        push @p, ddr_port("ecc_addr", "in", 8, 0, 1);
        push @p, ddr_port("ecc_wdata", "in", 32, 0, 1);
        push @p, ddr_port("ecc_be", "in", 4, 0, 1);
        push @p, ddr_port("ecc_write_req", "in", 1, 0, 1);
        push @p, ddr_port("ecc_rdata", "out", 32, 0, 1);
        push @p, ddr_port("ecc_read_req", "in", 1, 0, 1);
        push @p, ddr_port("ecc_interrupt", "out", 1, 0, 1);
    }
    return @p;
}

# The ports of the variation's PHY (<w>_phy: the ports of hdl/top/<style>[_v80]/alt_mem_phy.v of
# ALTMEMPHY for this family, AFI or pre-AFI), with their widths.
sub ddr_phy_ports
{
    my $style = ddr_family_style();
    my $afi = ddr_true($main::gPHY_IF_TYPE_AFI);
    my $dr = $main::CTL_DWIDTH_RATIO;
    my $dw = $main::MEM_IF_DWIDTH;
    my $dqs = $main::gMEM_DQS_WIDTH;
    my $dm = $main::MEM_IF_DM_WIDTH;
    my $addr = $main::gMEM_ADDR_BITS;
    my $ba = $main::gMEM_BANK_BITS;
    my $cs = $main::gMEM_CHIPSELS;
    my $clk = $main::gNUM_CLOCK_PAIRS;
    my $dll = $main::dqs_delay_ctl_width;
    my $lat = $dr == 2 ? 6 : 5;   # read_lat_width: 6 at full rate, 5 at half rate
    my @p;
    my $add = sub { push @p, { name => $_[0], dir => $_[1], width => $_[2], vec => $_[3] ? 1 : 0 } };

    $add->("pll_ref_clk", "in", 1); $add->("global_reset_n", "in", 1); $add->("soft_reset_n", "in", 1);
    $add->("reset_request_n", "out", 1);
    if ($afi) {
        $add->("ctl_clk", "out", 1); $add->("ctl_reset_n", "out", 1);
    } else {
        $add->("phy_clk", "out", 1); $add->("reset_phy_clk_n", "out", 1);
    }
    $add->("aux_half_rate_clk", "out", 1); $add->("aux_full_rate_clk", "out", 1);
    if ($afi) {
        $add->("ctl_dqs_burst", "in", $dqs * $dr / 2, 1); $add->("ctl_wdata_valid", "in", $dqs * $dr / 2, 1);
        $add->("ctl_wdata", "in", $dw * $dr, 1); $add->("ctl_dm", "in", $dm * $dr, 1);
        $add->("ctl_wlat", "out", $lat, 1); $add->("ctl_addr", "in", $addr * $dr / 2, 1);
        $add->("ctl_ba", "in", $ba * $dr / 2, 1); $add->("ctl_cas_n", "in", $dr / 2, 1);
        $add->("ctl_cke", "in", $cs * $dr / 2, 1); $add->("ctl_cs_n", "in", $cs * $dr / 2, 1);
        $add->("ctl_odt", "in", $cs * $dr / 2, 1); $add->("ctl_ras_n", "in", $dr / 2, 1);
        $add->("ctl_we_n", "in", $dr / 2, 1); $add->("ctl_rst_n", "in", $dr / 2, 1);
        $add->("ctl_mem_clk_disable", "in", $clk, 1); $add->("ctl_doing_rd", "in", $dqs * $dr / 2, 1);
        $add->("ctl_rdata", "out", $dw * $dr, 1); $add->("ctl_rdata_valid", "out", $dr / 2, 1);
        $add->("ctl_rlat", "out", $lat, 1); $add->("ctl_cal_success", "out", 1);
        $add->("ctl_cal_fail", "out", 1); $add->("ctl_cal_warning", "out", 1);
        $add->("ctl_cal_req", "in", 1); $add->("ctl_cal_byte_lane_sel_n", "in", $dqs * $cs, 1);
    } else {
        $add->("ctl_add_1t_ac_lat", "in", 1); $add->("ctl_add_1t_odt_lat", "in", 1);
        $add->("ctl_add_intermediate_regs", "in", 1); $add->("ctl_negedge_en", "in", 1);
        foreach my $hl ("h", "l") {
            $add->("ctl_mem_addr_$hl", "in", $addr, 1); $add->("ctl_mem_ba_$hl", "in", $ba, 1);
            $add->("ctl_mem_cas_n_$hl", "in", 1); $add->("ctl_mem_cke_$hl", "in", $cs, 1);
            $add->("ctl_mem_cs_n_$hl", "in", $cs, 1); $add->("ctl_mem_odt_$hl", "in", $cs, 1);
            $add->("ctl_mem_ras_n_$hl", "in", 1); $add->("ctl_mem_we_n_$hl", "in", 1);
        }
        $add->("ctl_mem_dqs_burst", "in", $dqs * $dr / 2, 1); $add->("ctl_mem_wdata_valid", "in", $dqs * $dr / 2, 1);
        $add->("ctl_wdata", "in", $dw * $dr, 1); $add->("ctl_mem_be", "in", $dm * $dr, 1);
        $add->("ctl_doing_rd", "in", $dqs * $dr / 2, 1); $add->("ctl_rdata", "out", $dw * $dr, 1);
        $add->("ctl_rdata_valid", "out", $dr / 2, 1); $add->("ctl_usr_mode_rdy", "out", 1);
        $add->("resynchronisation_successful", "out", 1); $add->("postamble_successful", "out", 1);
        $add->("tracking_successful", "out", 1); $add->("tracking_adjustment_up", "out", 1);
        $add->("tracking_adjustment_down", "out", 1);
    }
    $add->("mem_addr", "out", $addr, 1); $add->("mem_ba", "out", $ba, 1); $add->("mem_cas_n", "out", 1);
    $add->("mem_cke", "out", $cs, 1); $add->("mem_cs_n", "out", $cs, 1); $add->("mem_dm", "out", $dm, 1);
    $add->("mem_odt", "out", $cs, 1); $add->("mem_ras_n", "out", 1); $add->("mem_we_n", "out", 1);
    $add->("mem_reset_n", "out", 1); $add->("mem_clk", "inout", $clk, 1); $add->("mem_clk_n", "inout", $clk, 1);
    $add->("mem_dq", "inout", $dw, 1); $add->("mem_dqs", "inout", $dqs, 1); $add->("mem_dqs_n", "inout", $dqs, 1);
    if ($style eq "siii" && $afi) {
        $add->("mem_ac_parity", "out", 1); $add->("mem_err_out_n", "in", 1); $add->("parity_error_n", "out", 1);
    }
    if ($style ne "ciii") {
        $add->("dll_reference_clk", "out", 1); $add->("dqs_delay_ctrl_export", "out", $dll, 1);
        $add->("dqs_delay_ctrl_import", "in", $dll, 1);
    }
    if ($style eq "siii" || ($style eq "aii" && $afi)) {
        $add->("dqs_offset_delay_ctrl", "in", $dll, 1);
    }
    if ($style eq "siii") {
        $add->("oct_ctl_rs_value", "in", 14, 1); $add->("oct_ctl_rt_value", "in", 14, 1);
    }
    if ($style eq "siii" && $afi) {
        $add->("hc_scan_enable_access", "in", 1); $add->("hc_scan_enable_dq", "in", $dw, 1);
        $add->("hc_scan_enable_dm", "in", $dm, 1); $add->("hc_scan_enable_dqs", "in", $dqs, 1);
        $add->("hc_scan_enable_dqs_config", "in", $dqs, 1); $add->("hc_scan_din", "in", $dqs, 1);
        $add->("hc_scan_update", "in", $dqs, 1); $add->("hc_scan_ck", "in", 1);
        $add->("hc_scan_dout", "out", $dw, 1);
    }
    if ($style eq "siii") {
        $add->("pll_reconfig_enable", "in", 1); $add->("pll_phasecounterselect", "in", 4, 1);
        $add->("pll_phaseupdown", "in", 1); $add->("pll_phasestep", "in", 1); $add->("pll_phase_done", "out", 1);
    }
    if ($style eq "sii") {
        $add->("pll_reconfig_enable", "in", 1); $add->("pll_reconfig_write_param", "in", 1);
        $add->("pll_reconfig_read_param", "in", 1); $add->("pll_reconfig", "in", 1);
        $add->("pll_reconfig_counter_type", "in", 4, 1); $add->("pll_reconfig_counter_param", "in", 3, 1);
        $add->("pll_reconfig_soft_reset_en_n", "in", 1);
        $add->("pll_reconfig_data_in", "in", $main::pll_reconfig_data_size, 1);
        $add->("pll_reconfig_data_out", "out", $main::pll_reconfig_data_size, 1);
        $add->("pll_reconfig_busy", "out", 1); $add->("pll_reconfig_clk", "out", 1);
        $add->("pll_reconfig_reset", "out", 1); $add->("aux_scan_clk", "out", 1);
        $add->("aux_scan_clk_reset_n", "out", 1);
    }
    $add->("dbg_clk", "in", 1); $add->("dbg_reset_n", "in", 1); $add->("dbg_addr", "in", $main::DBG_A_WIDTH, 1);
    $add->("dbg_wr", "in", 1); $add->("dbg_rd", "in", 1); $add->("dbg_cs", "in", 1);
    $add->("dbg_wr_data", "in", 32, 1); $add->("dbg_rd_data", "out", 32, 1); $add->("dbg_waitrequest", "out", 1);
    return @p;
}

# The memory pins of the variation that the memory model has (testbench)
sub ddr_mem_model_ports
{
    my %model = map { $_ => 1 } ("mem_clk", "mem_clk_n", "mem_cke", "mem_cs_n", "mem_ras_n", "mem_cas_n",
        "mem_we_n", "mem_ba", "mem_addr", "mem_dq", "mem_dqs", "mem_dqsn", "mem_dm", "mem_odt", "mem_reset_n");
    my %dir = (out => "in", in => "out", inout => "inout");
    return map { { %$_, dir => ($_->{name} =~ /^mem_clk/ ? "in" : $dir{$_->{dir}}) } }
           grep { $model{$_->{name}} && $_->{present} } ddr_instance_ports();
}

# <w>_controller_phy: the module IP Toolbench instantiates in the variation (every port of
# ddr_instance_ports), made of the controller wrapper $controller, whose ports are
# @$controller_ports, and the PHY <w>_phy (ddr_phy_ports). Same-named ports connect, except that the
# ports named in %$rename (the pre-AFI PHY clock and reset) connect to the signal named there; the
# controller runs on the signals ctl_clk and ctl_reset_n, which also drive phy_clk and
# reset_phy_clk_n. The PHY's mem_dqs_n is the variation's mem_dqsn. Unused PHY inputs are tied
# off; variation outputs nothing drives are 0.
sub ddr_write_controller_phy
{
    my ($controller, $controller_ports, $rename) = @_;
    my $name = $main::gWRAPPER_NAME . "_controller_phy";
    my @ports = ddr_instance_ports();
    my %port = map { $_->{name} => $_ } @ports;
    my %ctl = map { $_->{name} => $_ } @$controller_ports;
    my @phy_ports = ddr_phy_ports();
    my (@signals, %signal, @ctl_map, @phy_map, %driven);
    my $actual = sub { return $rename->{$_[0]} || $_[0]; };

    foreach my $p (@$controller_ports) {
        my $a = $actual->($p->{name});
        if (!$port{$a} && !$signal{$a}) {
            push @signals, { name => $a, width => $p->{width}, vec => $p->{vec} };
            $signal{$a} = 1;
        }
        push @ctl_map, [$p->{name}, $a];
        $driven{$a} = 1 if $p->{dir} eq "out";
    }
    foreach my $p (@phy_ports) {
        my $n = $p->{name} eq "mem_dqs_n" ? "mem_dqsn" : $p->{name};
        my $other = $ctl{$n} || ($rename->{$n} ? undef : $port{$n});
        if ($other && $other->{width} == $p->{width}) {
            push @phy_map, [$p->{name}, $actual->($n)];
            $driven{$n} = 1 if $p->{dir} ne "in";
        } elsif ($p->{dir} eq "in") {
            push @phy_map, [$p->{name}, $p->{name} eq "mem_err_out_n" ? "1" : "0"];
        } else {
            push @phy_map, [$p->{name}, "open"];
        }
    }
    my @assigns = (["phy_clk", "ctl_clk"], ["reset_phy_clk_n", "ctl_reset_n"]);
    $driven{phy_clk} = $driven{reset_phy_clk_n} = 1;
    foreach my $p (@ports) {
        push @assigns, [$p->{name}, "0"] if $p->{dir} eq "out" && !$driven{$p->{name}};
    }
    ddr_write_module(ddr_file($name), {
        name => $name,
        comment => "$name: the controller ($controller) and ALTMEMPHY ($main::gWRAPPER_NAME\_phy) of\n"
                 . "$main::gWRAPPER_NAME, instantiated by the variation file $main::gWRAPPER_NAME.",
        ports => \@ports,
        signals => \@signals,
        assigns => \@assigns,
        instances => [
            { module => $controller, name => "controller", ports => $controller_ports, map => \@ctl_map },
            { module => $main::gWRAPPER_NAME . "_phy", name => "phy", ports => \@phy_ports, map => \@phy_map },
        ],
    });
}

# The controller wrapper's local side: the present controller ports of the variation
sub ddr_controller_local_ports
{
    return grep { $_->{present} && $_->{name} =~ /^(local_|ecc_|csr_|bank_)/ } ddr_instance_ports();
}

# The controller wrapper's PHY side: the PHY ports @names, seen from the controller
sub ddr_controller_phy_ports
{
    my @names = @_;
    my %phy = map { $_->{name} => $_ } ddr_phy_ports();
    my %dir = (out => "in", in => "out");
    return map { { %{$phy{$_}}, dir => $dir{$phy{$_}{dir}} } } @names;
}

# ---------------------------------------------------------------------------------------------
# HDL writer. A module is
#   { name, comment, ports => [port], signals => [port], instances => [instance],
#     assigns => [[lhs, rhs]], verilog => text, vhdl => text, verilog_header => text before the
#     module, verilog_declarations / vhdl_declarations => text }
# with port = { name, dir => in|out|inout, width, vec } (a signal has no dir) and
# instance = { module, name, ports => [port of the instantiated module], map => [[port, actual]] }.
# An actual or rhs is a signal name, "0" or "1" (all bits), or "open".
# ---------------------------------------------------------------------------------------------

sub hdl_vector { my ($p) = @_; return $p->{vec} || $p->{width} > 1; }

sub hdl_type
{
    my ($p) = @_;
    if (ddr_vhdl()) {
        return hdl_vector($p) ? "std_logic_vector(" . ($p->{width} - 1) . " downto 0)" : "std_logic";
    }
    return hdl_vector($p) ? "[" . ($p->{width} - 1) . " : 0] " : "";
}

# A constant or signal of the width of port $p
sub hdl_value
{
    my ($value, $p) = @_;
    my $w = $p->{width};
    if ($value eq "0" || $value eq "1") {
        if (ddr_vhdl()) {
            return hdl_vector($p) ? "(others => '$value')" : "'$value'";
        }
        return $w > 1 ? "{$w\{1'b$value}}" : "1'b$value";
    }
    return $value;
}

sub hdl_component
{
    my ($inst) = @_;
    my %dir = (in => "in", out => "out", inout => "inout");
    my $t = "   component $inst->{module}\n";
    $t .= "      port (\n" . join(";\n", map {
        "         $_->{name} : $dir{$_->{dir}} " . hdl_type($_)
    } @{$inst->{ports}}) . "\n      );\n   end component;\n";
    return $t;
}

sub hdl_instance
{
    my ($inst) = @_;
    my %ports = map { $_->{name} => $_ } @{$inst->{ports}};
    my @map;
    foreach my $m (@{$inst->{map}}) {
        my ($port, $actual) = @$m;
        die "Europa: $inst->{module} has no port $port\n" unless $ports{$port};
        if ($actual eq "open") {
            push @map, ddr_vhdl() ? [$port, "open"] : [$port, ""];
        } else {
            push @map, [$port, hdl_value($actual, $ports{$port})];
        }
    }
    my $t;
    if (ddr_vhdl()) {
        $t = "   $inst->{name} : $inst->{module}\n";
        $t .= "      port map (\n" . join(",\n", map { "         $_->[0] => $_->[1]" } @map) . "\n      );\n";
    } else {
        $t = "   $inst->{module} $inst->{name} (\n" . join(",\n", map { "      .$_->[0] ($_->[1])" } @map) . "\n   );\n";
    }
    return $t;
}

# Writes the module to $file
sub ddr_write_module
{
    my ($file, $m) = @_;
    my %widths = map { $_->{name} => $_ } (@{$m->{ports}}, @{$m->{signals} || []});
    my $t = "";
    foreach my $line (split /\n/, $m->{comment}) {
        $t .= (ddr_vhdl() ? "-- " : "// ") . "$line\n";
    }
    $t .= "\n";
    if (ddr_vhdl()) {
        my %dir = (in => "in", out => "out", inout => "inout");
        $t .= "library ieee;\nuse ieee.std_logic_1164.all;\n";
        $t .= "\nentity $m->{name} is\n";
        if (@{$m->{ports}}) {
            $t .= "   port (\n" . join(";\n", map { "      $_->{name} : $dir{$_->{dir}} " . hdl_type($_) } @{$m->{ports}}) . "\n   );\n";
        }
        $t .= "end entity $m->{name};\n\narchitecture europa of $m->{name} is\n";
        $t .= hdl_component($_) foreach @{$m->{instances} || []};
        $t .= "   signal $_->{name} : " . hdl_type($_) . ";\n" foreach @{$m->{signals} || []};
        $t .= $m->{vhdl_declarations} if $m->{vhdl_declarations};
        $t .= "begin\n";
        foreach my $a (@{$m->{assigns} || []}) {
            $t .= "   $a->[0] <= " . hdl_value($a->[1], $widths{$a->[0]}) . ";\n";
        }
        $t .= "\n" . hdl_instance($_) foreach @{$m->{instances} || []};
        $t .= $m->{vhdl} if $m->{vhdl};
        $t .= "end architecture europa;\n";
    } else {
        my %dir = (in => "input", out => "output", inout => "inout");
        $t .= $m->{verilog_header} if $m->{verilog_header};
        if (@{$m->{ports}}) {
            $t .= "module $m->{name} (\n" . join(",\n", map { "   $_->{name}" } @{$m->{ports}}) . "\n);\n\n";
        } else {
            $t .= "module $m->{name};\n";
        }
        $t .= "   $dir{$_->{dir}} " . hdl_type($_) . "$_->{name};\n" foreach @{$m->{ports}};
        $t .= "\n" if @{$m->{signals} || []};
        $t .= "   wire " . hdl_type($_) . "$_->{name};\n" foreach @{$m->{signals} || []};
        $t .= $m->{verilog_declarations} if $m->{verilog_declarations};
        $t .= "\n" if @{$m->{assigns} || []};
        foreach my $a (@{$m->{assigns} || []}) {
            $t .= "   assign $a->[0] = " . hdl_value($a->[1], $widths{$a->[0]}) . ";\n";
        }
        $t .= "\n" . hdl_instance($_) foreach @{$m->{instances} || []};
        $t .= $m->{verilog} if $m->{verilog};
        $t .= "\nendmodule\n";
    }
    open(my $fh, ">", $file) or die "Europa: cannot write $file: $!\n";
    print $fh $t;
    close($fh);
}

# The ports of module/entity $name in an HDL file this writer made: [name, dir]
sub ddr_parse_ports
{
    my ($file, $name) = @_;
    open(my $fh, "<", $file) or die "Europa: cannot read $file: $!\n";
    local $/;
    my $text = <$fh>;
    close($fh);
    my @ports;
    if (ddr_vhdl()) {
        $text =~ /entity\s+$name\s+is\s+port\s*\((.*?)\);\s*end entity/s or die "Europa: no entity $name in $file\n";
        foreach my $decl (split /;/, $1) {
            push @ports, [$1, $2] if $decl =~ /^\s*(\w+)\s*:\s*(in|out|inout)\s/;
        }
    } else {
        $text =~ /module\s+$name\s*\((.*?)\);(.*?)endmodule/s or die "Europa: no module $name in $file\n";
        my ($list, $body) = ($1, $2);
        my %dir = (input => "in", output => "out", inout => "inout");
        foreach my $port ($list =~ /(\w+)/g) {
            $body =~ /^\s*(input|output|inout)\s[^;]*\b$port;/m or die "Europa: port $port of $name has no direction\n";
            push @ports, [$port, $dir{$1}];
        }
    }
    return @ports;
}

# ---------------------------------------------------------------------------------------------

# <w>_example_top: the variation and its example driver (write_example_instance)
sub generate_and_parse_example_instance
{
    require write_example_instance;
    my $file = ddr_file($main::gTOPLEVEL_NAME);
    write_example_instance::write_example_instance($file, [ddr_instance_ports()]);
    @example_top_ports = ddr_parse_ports($file, $main::gTOPLEVEL_NAME) if ddr_true($main::gPARSE_EXAMPLE_DESIGN);
}

# <w>_example_driver (write_example_driver); the example top's driver ports must all be there
sub generate_and_parse_example_driver
{
    require write_example_instance;
    require write_example_driver;
    my $name = $main::gWRAPPER_NAME . "_example_driver";
    my $file = ddr_file($name);
    write_example_driver::write_example_driver($file);
    if (ddr_true($main::gPARSE_EXAMPLE_DESIGN)) {
        my %driver = map { $_->[0] => $_->[1] } ddr_parse_ports($file, $name);
        foreach my $port (write_example_instance::example_driver_ports()) {
            die "Europa: $name lacks port $port->{name} the example top connects\n"
                unless ($driver{$port->{name}} || "") eq $port->{dir};
        }
    }
}

# testbench/<w>_example_top_tb: the example top, the memory model, clock and reset; reports
# whether the example driver's test passed.
sub write_example_testbench
{
    require write_example_instance;
    my $top = $main::gTOPLEVEL_NAME;
    my @top_list = write_example_instance::example_top_ports([ddr_instance_ports()]);
    my %top_ports = map { $_->{name} => $_ } @top_list;
    my @ports = @example_top_ports ? map { { name => $_->[0], dir => $_->[1] } } @example_top_ports : @top_list;
    my $model = $main::gWRAPPER_NAME . (ddr_true($main::use_generated_memory_model) ? "_mem_model" : "_full_mem_model");
    my @signals;
    my @map;
    my @model_map;
    my %model_ports = map { $_->{name} => $_ } ddr_mem_model_ports();
    foreach my $port (@ports) {
        my $p = $top_ports{$port->{name}} or die "Europa: unknown port $port->{name} of $top\n";
        push @signals, { %$p };
        push @map, [$p->{name}, $p->{name}];
        push @model_map, [$p->{name}, $p->{name}] if $model_ports{$p->{name}};
    }
    my $period = int($main::pll_ref_clk_ps);
    my $half = int($period / 2);
    my %m = (
        name => $top . "_tb",
        comment => "$top\_tb: testbench of the example design of $main::gWRAPPER_NAME: drives the reference\n"
                 . "clock and the reset, connects the memory model $model and reports the test result.",
        ports => [],
        signals => [grep { $_->{name} ne "clock_source" && $_->{name} ne "global_reset_n" } @signals],
        instances => [
            { module => $top, name => "dut", ports => [map { $top_ports{$_->{name}} } @ports], map => \@map },
            { module => $model, name => "mem", ports => [ddr_mem_model_ports()], map => \@model_map },
        ],
        verilog_header => "`timescale 1 ps / 1 ps\n\n",
        verilog_declarations => "   reg clock_source;\n   reg global_reset_n;\n",
        verilog => <<"EOF",

   initial
   begin
      clock_source = 1'b0;
      global_reset_n = 1'b0;
      #($period * 10) global_reset_n = 1'b1;
   end

   always #($half) clock_source = !clock_source;

   always @(posedge test_complete)
   begin
      if (pnf)
         \$display("          --- SIMULATION PASSED --- ");
      else
         \$display("          --- SIMULATION FAILED --- ");
      \$finish;
   end
EOF
        vhdl_declarations => "   signal clock_source : std_logic := '0';\n   signal global_reset_n : std_logic := '0';\n",
        vhdl => <<"EOF",

   clock_source <= not clock_source after $half ps;
   global_reset_n <= '1' after ${\ ($period * 10)} ps;

   process (test_complete)
   begin
      if test_complete = '1' then
         if pnf = '1' then
            report "          --- SIMULATION PASSED --- ";
         else
            report "          --- SIMULATION FAILED --- ";
         end if;
         assert false report "end of simulation" severity failure;
      end if;
   end process;
EOF
    );
    ddr_write_module(ddr_file($m{name}, "testbench"), \%m);
}

1;
