# Writes the example top level <w>_example_top of a DDR/DDR2/DDR3 SDRAM High Performance Controller
# variation: the variation <w> (its present ports) and its example driver <w>_example_driver, which
# writes pseudo-random data to the memory, reads it back and compares. The example top has the
# memory pins of the variation, the reference clock (clock_source) and reset, and the test results
# pnf (pass, not fail), pnf_per_byte, test_complete and test_status. With an external DLL the example
# top also has the DLL of the variation's PHY (<w>_phy_alt_mem_phy_dll_<family>).
# Called by generate_and_parse_example_instance (generate_ddr_instance.pm).
package write_example_instance;

use strict;
use Exporter;

our @ISA = ("Exporter");
our @EXPORT = ("write_example_instance", "example_top_ports", "example_driver_ports");

# The ports of <w>_example_top, for the variation ports @$instance_ports
sub example_top_ports
{
    my ($instance_ports) = @_;
    my @p = ({ name => "clock_source", dir => "in", width => 1, vec => 0 },
             { name => "global_reset_n", dir => "in", width => 1, vec => 0 });
    push @p, map { { %$_ } } grep { $_->{present} && $_->{name} =~ /^mem_/ } @$instance_ports;
    push @p, { name => "pnf", dir => "out", width => 1, vec => 0 },
             { name => "pnf_per_byte", dir => "out", width => $main::LOCAL_IF_DWIDTH_AFTER_ECC / 8, vec => 1 },
             { name => "test_complete", dir => "out", width => 1, vec => 0 },
             { name => "test_status", dir => "out", width => 8, vec => 1 };
    return @p;
}

# The ports of <w>_example_driver
sub example_driver_ports
{
    my $dwidth = $main::LOCAL_IF_DWIDTH_AFTER_ECC;
    my $port = sub { return { name => $_[0], dir => $_[1], width => $_[2], vec => $_[3] ? 1 : 0 } };
    return ($port->("clk", "in", 1), $port->("reset_n", "in", 1), $port->("local_ready", "in", 1),
            $port->("local_rdata", "in", $dwidth), $port->("local_rdata_valid", "in", 1),
            $port->("local_init_done", "in", 1), $port->("local_write_req", "out", 1),
            $port->("local_read_req", "out", 1), $port->("local_burstbegin", "out", 1),
            $port->("local_address", "out", $main::LOCAL_IF_AWIDTH), $port->("local_wdata", "out", $dwidth),
            $port->("local_be", "out", $dwidth / 8), $port->("local_size", "out", $main::gLOCAL_BURST_LEN_BITS),
            $port->("pnf_per_byte", "out", $dwidth / 8, 1), $port->("pnf_persist", "out", 1),
            $port->("test_complete", "out", 1), $port->("test_status", "out", 8, 1));
}

# Writes <w>_example_top to $file; @$instance_ports are the ports of the variation
sub write_example_instance
{
    my ($file, $instance_ports) = @_;
    my $w = $main::gWRAPPER_NAME;
    my @top_ports = example_top_ports($instance_ports);
    my %top = map { $_->{name} => 1 } @top_ports;
    my @driver_ports = example_driver_ports();
    my %driver = map { $_->{name} => $_ } @driver_ports;
    my $style = generate_ddr_instance::ddr_family_style();
    my $dll = generate_ddr_instance::ddr_true($main::dll_external) && $style ne "ciii";
    my (@signals, @instance_map, @instances);

    # the variation: pins to the top, local interface to the driver, the rest tied off or open
    my @present = grep { $_->{present} } @$instance_ports;
    foreach my $p (@present) {
        my $n = $p->{name};
        if ($top{$n}) {
            push @instance_map, [$n, $n];
        } elsif ($n eq "pll_ref_clk" || $n eq "sys_clk_in") {
            push @instance_map, [$n, "clock_source"];
        } elsif ($n eq "global_reset_n") {
            push @instance_map, [$n, "global_reset_n"];
        } elsif ($n eq "soft_reset_n") {
            push @instance_map, [$n, "1"];
        } elsif ($driver{$n} || $n eq "phy_clk" || $n eq "reset_phy_clk_n"
                 || ($dll && ($n eq "dll_reference_clk" || $n eq "dqs_delay_ctrl_import"))) {
            push @signals, { %$p };
            push @instance_map, [$n, $n];
        } elsif ($p->{dir} eq "in") {
            push @instance_map, [$n, "0"];
        } else {
            push @instance_map, [$n, "open"];
        }
    }
    push @instances, { module => $w, name => "mem_if", ports => \@present, map => \@instance_map };

    # the driver on the variation's clock
    my @driver_map;
    my %top_result = (pnf_per_byte => "pnf_per_byte", pnf_persist => "pnf",
                      test_complete => "test_complete", test_status => "test_status");
    foreach my $p (@driver_ports) {
        my $n = $p->{name};
        if ($n eq "clk") {
            push @driver_map, [$n, "phy_clk"];
        } elsif ($n eq "reset_n") {
            push @driver_map, [$n, "reset_phy_clk_n"];
        } elsif ($top_result{$n}) {
            push @driver_map, [$n, $top_result{$n}];
        } elsif (grep { $_->{name} eq $n } @signals) {
            push @driver_map, [$n, $n];
        } else {
            push @driver_map, [$n, "open"];
        }
    }
    push @instances, { module => $w . "_example_driver", name => "driver", ports => \@driver_ports, map => \@driver_map };

    # the external DLL drives the variation's DQS delay control
    if ($dll) {
        my $width = $main::dqs_delay_ctl_width;
        push @instances, {
            module => $w . "_phy_alt_mem_phy_dll_" . $style, name => "dll",
            ports => [{ name => "clk", dir => "in", width => 1, vec => 0 },
                      { name => "dqs_delay_ctrl_export", dir => "out", width => $width, vec => 0 }],
            map => [["clk", "dll_reference_clk"], ["dqs_delay_ctrl_export", "dqs_delay_ctrl_import"]],
        };
    }

    generate_ddr_instance::ddr_write_module($file, {
        name => $main::gTOPLEVEL_NAME,
        comment => "$main::gTOPLEVEL_NAME: example design of $w ($main::gMEM_TYPE, $main::gFAMILY):\n"
                 . "the variation and its example driver; set it as the top level of the Quartus II project.",
        ports => \@top_ports,
        signals => \@signals,
        instances => \@instances,
    });
}

1;
