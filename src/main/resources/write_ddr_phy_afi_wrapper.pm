# Writes <w>_controller_phy of a DDR/DDR2/DDR3 SDRAM High Performance Controller variation whose
# PHY has the AFI interface: the controller wrapper <w>_auk_ddr[3]_hp_controller[_ecc]_wrapper
# (template auk_ddr[3]_hp_controller[_ecc]_wrapper.v) and the PHY <w>_phy, on the PHY's ctl_clk.
package write_ddr_phy_afi_wrapper;

use strict;
use Exporter;
use generate_ddr_instance;

our @ISA = ("Exporter");
our @EXPORT = ("write_ddr_phy_afi_wrapper");

sub write_ddr_phy_afi_wrapper
{
    my $controller = $main::gWRAPPER_NAME . (ddr_memtype() eq "ddr3_sdram" ? "_auk_ddr3_hp_controller" : "_auk_ddr_hp_controller")
        . (ddr_true($main::ENABLE_ECC) ? "_ecc_wrapper" : "_wrapper");
    my @controller_ports = (
        ddr_controller_local_ports(),
        ddr_controller_phy_ports(
            "ctl_dqs_burst", "ctl_wdata_valid", "ctl_wdata", "ctl_dm", "ctl_addr", "ctl_ba", "ctl_cas_n",
            "ctl_cke", "ctl_cs_n", "ctl_odt", "ctl_ras_n", "ctl_we_n", "ctl_rst_n", "ctl_mem_clk_disable",
            "ctl_doing_rd", "ctl_cal_req", "ctl_cal_byte_lane_sel_n", "ctl_rdata", "ctl_rdata_valid",
            "ctl_cal_success", "ctl_cal_fail", "ctl_clk", "ctl_reset_n"),
    );
    ddr_write_controller_phy($controller, \@controller_ports, {});
}

1;
