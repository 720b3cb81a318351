// ALTMEMPHY top level for Cyclone III, Cyclone III LS and Cyclone IV GX devices, AFI controller interface.
// The megacore reads the port declarations of this file to tell the host tool
// the ports of an altmemphy instance (NewPhyModel.getSmartPorts): the port
// widths are expressions over the instance parameters of the same name.

`include "alt_mem_phy_defines.v"

module alt_mem_phy (
   pll_ref_clk,
   global_reset_n,
   soft_reset_n,
   reset_request_n,
   ctl_clk,
   ctl_reset_n,
   aux_half_rate_clk,
   aux_full_rate_clk,
   ctl_dqs_burst,
   ctl_wdata_valid,
   ctl_wdata,
   ctl_dm,
   ctl_wlat,
   ctl_addr,
   ctl_ba,
   ctl_cas_n,
   ctl_cke,
   ctl_cs_n,
   ctl_odt,
   ctl_ras_n,
   ctl_we_n,
   ctl_rst_n,
   ctl_mem_clk_disable,
   ctl_doing_rd,
   ctl_rdata,
   ctl_rdata_valid,
   ctl_rlat,
   ctl_cal_success,
   ctl_cal_fail,
   ctl_cal_warning,
   ctl_cal_req,
   ctl_cal_byte_lane_sel_n,
   mem_addr,
   mem_ba,
   mem_cas_n,
   mem_cke,
   mem_cs_n,
   mem_dm,
   mem_odt,
   mem_ras_n,
   mem_we_n,
   mem_reset_n,
   mem_clk,
   mem_clk_n,
   mem_dq,
   mem_dqs,
   mem_dqs_n,
   dbg_clk,
   dbg_reset_n,
   dbg_addr,
   dbg_wr,
   dbg_rd,
   dbg_cs,
   dbg_wr_data,
   dbg_rd_data,
   dbg_waitrequest
);

   parameter FAMILY                   = "Cyclone III";
   parameter DWIDTH_RATIO             = 4;
   parameter MEM_IF_DWIDTH            = 8;
   parameter MEM_IF_DQS_WIDTH         = 1;
   parameter MEM_IF_DM_WIDTH          = 1;
   parameter MEM_IF_ADDR_WIDTH        = 13;
   parameter MEM_IF_BANKADDR_WIDTH    = 2;
   parameter MEM_IF_CS_WIDTH          = 1;
   parameter MEM_IF_CLK_PAIR_COUNT    = 1;
   parameter READ_LAT_WIDTH           = 5;
   parameter DBG_A_WIDTH              = 13;

   // Clocks and resets
   input  wire                                                          pll_ref_clk;
   input  wire                                                          global_reset_n;
   input  wire                                                          soft_reset_n;
   output wire                                                          reset_request_n;
   output wire                                                          ctl_clk;
   output wire                                                          ctl_reset_n;
   output wire                                                          aux_half_rate_clk;
   output wire                                                          aux_full_rate_clk;

   // Controller interface (AFI)
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_dqs_burst;
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_wdata_valid;
   input  wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]                   ctl_wdata;
   input  wire [MEM_IF_DM_WIDTH * DWIDTH_RATIO - 1 : 0]                 ctl_dm;
   output wire [READ_LAT_WIDTH - 1 : 0]                                 ctl_wlat;
   input  wire [MEM_IF_ADDR_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]           ctl_addr;
   input  wire [MEM_IF_BANKADDR_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]       ctl_ba;
   input  wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_cas_n;
   input  wire [MEM_IF_CS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]             ctl_cke;
   input  wire [MEM_IF_CS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]             ctl_cs_n;
   input  wire [MEM_IF_CS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]             ctl_odt;
   input  wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_ras_n;
   input  wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_we_n;
   input  wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_rst_n;
   input  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0]                          ctl_mem_clk_disable;
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_doing_rd;
   output wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]                   ctl_rdata;
   output wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_rdata_valid;
   output wire [READ_LAT_WIDTH - 1 : 0]                                 ctl_rlat;
   output wire                                                          ctl_cal_success;
   output wire                                                          ctl_cal_fail;
   output wire                                                          ctl_cal_warning;
   input  wire                                                          ctl_cal_req;
   input  wire [MEM_IF_DQS_WIDTH * MEM_IF_CS_WIDTH - 1 : 0]             ctl_cal_byte_lane_sel_n;

   // Memory interface
   output wire [MEM_IF_ADDR_WIDTH - 1 : 0]                              mem_addr;
   output wire [MEM_IF_BANKADDR_WIDTH - 1 : 0]                          mem_ba;
   output wire                                                          mem_cas_n;
   output wire [MEM_IF_CS_WIDTH - 1 : 0]                                mem_cke;
   output wire [MEM_IF_CS_WIDTH - 1 : 0]                                mem_cs_n;
   output wire [MEM_IF_DM_WIDTH - 1 : 0]                                mem_dm;
   output wire [MEM_IF_CS_WIDTH - 1 : 0]                                mem_odt;
   output wire                                                          mem_ras_n;
   output wire                                                          mem_we_n;
   output wire                                                          mem_reset_n;
   inout  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0]                          mem_clk;
   inout  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0]                          mem_clk_n;
   inout  wire [MEM_IF_DWIDTH - 1 : 0]                                  mem_dq;
   inout  wire [MEM_IF_DQS_WIDTH - 1 : 0]                               mem_dqs;
   inout  wire [MEM_IF_DQS_WIDTH - 1 : 0]                               mem_dqs_n;

   // Sequencer debug interface
   input  wire                                                          dbg_clk;
   input  wire                                                          dbg_reset_n;
   input  wire [DBG_A_WIDTH - 1 : 0]                                    dbg_addr;
   input  wire                                                          dbg_wr;
   input  wire                                                          dbg_rd;
   input  wire                                                          dbg_cs;
   input  wire [31 : 0]                                                 dbg_wr_data;
   output wire [31 : 0]                                                 dbg_rd_data;
   output wire                                                          dbg_waitrequest;

endmodule
