# Writes the external DLL of a Stratix II ALTMEMPHY variation with Europa:
# module <wrapper>_alt_mem_phy_dll_sii, which drives the DQS delay
# control bus (dqs_delay_ctrl_export) the variation imports when its DLL is
# external.  ExternalDLLGenerator sets the variables of package main it
# reads: $language, $output_directory, $gWRAPPER_NAME,
# $dll_delay_buffer_mode, $dll_delay_chain_length,
# $mem_if_clk_ps_str.
package write_sii_external_dll;

use europa_all;
use e_lpm_stratixii_dll;
use strict;
use Exporter;

our @ISA = ("Exporter");
our @EXPORT = ("write_sii_external_dll");

# DQS delay control bus width of the Stratix II DLL
my $DELAY_CTRL_WIDTH = 6;

sub write_sii_external_dll
{
    my $project = e_project->new({
        language         => $main::language,
        output_directory => $main::output_directory,
    });
    my $module = e_module->new({
        name    => $main::gWRAPPER_NAME . "_alt_mem_phy_dll_sii",
        project => $project,
    });
    $module->add_contents(
        e_port->new(["clk", 1, "input"]),
        e_port->new(["dqs_delay_ctrl_export", $DELAY_CTRL_WIDTH, "output"]),
        e_lpm_stratixii_dll->new({
            name               => "dll",
            clk                => "clk",
            delayctrlout       => "dqs_delay_ctrl_export",
            delay_buffer_mode  => $main::dll_delay_buffer_mode,
            delay_chain_length => $main::dll_delay_chain_length,
            input_frequency    => $main::mem_if_clk_ps_str,
            width              => $DELAY_CTRL_WIDTH,
        }),
    );
    $project->output();
}

1;
