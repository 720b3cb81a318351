# Writes <w>_controller_phy of a High Performance Controller II variation: the controller wrapper
# <w>_alt_ddrx_controller_wrapper (template alt_ddrx_controller_wrapper.v) and the PHY <w>_phy (AFI),
# on the PHY's ctl_clk. The wrapper always has local_power_down_ack.
package write_ddrx_phy_wrapper;

use strict;
use Exporter;
use generate_ddr_instance;

our @ISA = ("Exporter");
our @EXPORT = ("write_ddrx_phy_wrapper");

sub write_ddrx_phy_wrapper
{
    my @controller_ports = (
        ddr_controller_local_ports(),
        { name => "local_power_down_ack", dir => "out", width => 1, vec => 0 },
        ddr_controller_phy_ports(
            "ctl_dqs_burst", "ctl_wdata_valid", "ctl_wdata", "ctl_dm", "ctl_addr", "ctl_ba", "ctl_cas_n",
            "ctl_cke", "ctl_cs_n", "ctl_odt", "ctl_ras_n", "ctl_we_n", "ctl_rst_n", "ctl_mem_clk_disable",
            "ctl_doing_rd", "ctl_cal_req", "ctl_cal_byte_lane_sel_n", "ctl_wlat", "ctl_rdata",
            "ctl_rdata_valid", "ctl_cal_success", "ctl_cal_fail", "ctl_clk", "ctl_reset_n"),
    );
    ddr_write_controller_phy($main::gWRAPPER_NAME . "_alt_ddrx_controller_wrapper", \@controller_ports, {});
}

1;
