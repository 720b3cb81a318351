# Writes <w>_controller_phy of a DDR/DDR2 SDRAM High Performance Controller variation whose PHY has
# the pre-AFI interface: the controller wrapper <w>_auk_ddr_hp_controller[_ecc]_wrapper (template
# auk_ddr_hp_controller[_ecc]_wrapper.v) and the PHY <w>_phy, on the PHY's phy_clk
# (signal ctl_clk).
package write_ddr_phy_wrapper;

use strict;
use Exporter;
use generate_ddr_instance;

our @ISA = ("Exporter");
our @EXPORT = ("write_ddr_phy_wrapper");

sub write_ddr_phy_wrapper
{
    my $controller = $main::gWRAPPER_NAME . "_auk_ddr_hp_controller" . (ddr_true($main::ENABLE_ECC) ? "_ecc_wrapper" : "_wrapper");
    my @controller_ports = (
        ddr_controller_local_ports(),
        ddr_controller_phy_ports(
            "ctl_add_1t_ac_lat", "ctl_add_1t_odt_lat", "ctl_add_intermediate_regs", "ctl_negedge_en",
            "ctl_mem_addr_h", "ctl_mem_addr_l", "ctl_mem_ba_h", "ctl_mem_ba_l", "ctl_mem_cas_n_h",
            "ctl_mem_cas_n_l", "ctl_mem_cke_h", "ctl_mem_cke_l", "ctl_mem_cs_n_h", "ctl_mem_cs_n_l",
            "ctl_mem_odt_h", "ctl_mem_odt_l", "ctl_mem_ras_n_h", "ctl_mem_ras_n_l", "ctl_mem_we_n_h",
            "ctl_mem_we_n_l", "ctl_mem_dqs_burst", "ctl_mem_wdata_valid", "ctl_wdata", "ctl_mem_be",
            "ctl_doing_rd", "ctl_rdata", "ctl_rdata_valid", "ctl_usr_mode_rdy", "phy_clk", "reset_phy_clk_n"),
    );
    ddr_write_controller_phy($controller, \@controller_ports, { phy_clk => "ctl_clk", reset_phy_clk_n => "ctl_reset_n" });
}

1;
