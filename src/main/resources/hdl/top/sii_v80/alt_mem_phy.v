// ALTMEMPHY top level for Stratix II, Stratix II GX, Arria GX and HardCopy II devices, pre-AFI (v8.0) controller interface.
// The megacore reads the port declarations of this file to tell the host tool
// the ports of an altmemphy instance (NewPhyModel.getSmartPorts): the port
// widths are expressions over the instance parameters of the same name.

`include "alt_mem_phy_defines.v"

module alt_mem_phy (
   pll_ref_clk,
   global_reset_n,
   soft_reset_n,
   reset_request_n,
   phy_clk,
   reset_phy_clk_n,
   aux_half_rate_clk,
   aux_full_rate_clk,
   ctl_add_1t_ac_lat,
   ctl_add_1t_odt_lat,
   ctl_add_intermediate_regs,
   ctl_negedge_en,
   ctl_mem_addr_h,
   ctl_mem_addr_l,
   ctl_mem_ba_h,
   ctl_mem_ba_l,
   ctl_mem_cas_n_h,
   ctl_mem_cas_n_l,
   ctl_mem_cke_h,
   ctl_mem_cke_l,
   ctl_mem_cs_n_h,
   ctl_mem_cs_n_l,
   ctl_mem_odt_h,
   ctl_mem_odt_l,
   ctl_mem_ras_n_h,
   ctl_mem_ras_n_l,
   ctl_mem_we_n_h,
   ctl_mem_we_n_l,
   ctl_mem_dqs_burst,
   ctl_mem_wdata_valid,
   ctl_wdata,
   ctl_mem_be,
   ctl_doing_rd,
   ctl_rdata,
   ctl_rdata_valid,
   ctl_usr_mode_rdy,
   resynchronisation_successful,
   postamble_successful,
   tracking_successful,
   tracking_adjustment_up,
   tracking_adjustment_down,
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
   dll_reference_clk,
   dqs_delay_ctrl_export,
   dqs_delay_ctrl_import,
   pll_reconfig_enable,
   pll_reconfig_write_param,
   pll_reconfig_read_param,
   pll_reconfig,
   pll_reconfig_counter_type,
   pll_reconfig_counter_param,
   pll_reconfig_soft_reset_en_n,
   pll_reconfig_data_in,
   pll_reconfig_data_out,
   pll_reconfig_busy,
   pll_reconfig_clk,
   pll_reconfig_reset,
   aux_scan_clk,
   aux_scan_clk_reset_n,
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

   parameter FAMILY                   = "Stratix II";
   parameter DWIDTH_RATIO             = 4;
   parameter MEM_IF_DWIDTH            = 8;
   parameter MEM_IF_DQS_WIDTH         = 1;
   parameter MEM_IF_DM_WIDTH          = 1;
   parameter MEM_IF_ADDR_WIDTH        = 13;
   parameter MEM_IF_BANKADDR_WIDTH    = 2;
   parameter MEM_IF_CS_WIDTH          = 1;
   parameter MEM_IF_CLK_PAIR_COUNT    = 1;
   parameter DBG_A_WIDTH              = 13;
   parameter DQS_DELAY_CTL_WIDTH      = 6;
   parameter PLL_RECONFIG_DATA_SIZE   = 9;

   // Clocks and resets
   input  wire                                                          pll_ref_clk;
   input  wire                                                          global_reset_n;
   input  wire                                                          soft_reset_n;
   output wire                                                          reset_request_n;
   output wire                                                          phy_clk;
   output wire                                                          reset_phy_clk_n;
   output wire                                                          aux_half_rate_clk;
   output wire                                                          aux_full_rate_clk;

   // Controller interface
   input  wire                                                          ctl_add_1t_ac_lat;
   input  wire                                                          ctl_add_1t_odt_lat;
   input  wire                                                          ctl_add_intermediate_regs;
   input  wire                                                          ctl_negedge_en;
   input  wire [MEM_IF_ADDR_WIDTH - 1 : 0]                              ctl_mem_addr_h;
   input  wire [MEM_IF_ADDR_WIDTH - 1 : 0]                              ctl_mem_addr_l;
   input  wire [MEM_IF_BANKADDR_WIDTH - 1 : 0]                          ctl_mem_ba_h;
   input  wire [MEM_IF_BANKADDR_WIDTH - 1 : 0]                          ctl_mem_ba_l;
   input  wire                                                          ctl_mem_cas_n_h;
   input  wire                                                          ctl_mem_cas_n_l;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_cke_h;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_cke_l;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_cs_n_h;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_cs_n_l;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_odt_h;
   input  wire [MEM_IF_CS_WIDTH - 1 : 0]                                ctl_mem_odt_l;
   input  wire                                                          ctl_mem_ras_n_h;
   input  wire                                                          ctl_mem_ras_n_l;
   input  wire                                                          ctl_mem_we_n_h;
   input  wire                                                          ctl_mem_we_n_l;
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_mem_dqs_burst;
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_mem_wdata_valid;
   input  wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]                   ctl_wdata;
   input  wire [MEM_IF_DM_WIDTH * DWIDTH_RATIO - 1 : 0]                 ctl_mem_be;
   input  wire [MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2 - 1 : 0]            ctl_doing_rd;
   output wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]                   ctl_rdata;
   output wire [DWIDTH_RATIO / 2 - 1 : 0]                               ctl_rdata_valid;
   output wire                                                          ctl_usr_mode_rdy;
   output wire                                                          resynchronisation_successful;
   output wire                                                          postamble_successful;
   output wire                                                          tracking_successful;
   output wire                                                          tracking_adjustment_up;
   output wire                                                          tracking_adjustment_down;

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

   // DLL sharing
   output wire                                                          dll_reference_clk;
   output wire [DQS_DELAY_CTL_WIDTH - 1 : 0]                            dqs_delay_ctrl_export;
   input  wire [DQS_DELAY_CTL_WIDTH - 1 : 0]                            dqs_delay_ctrl_import;

   // PLL reconfiguration
   input  wire                                                          pll_reconfig_enable;
   input  wire                                                          pll_reconfig_write_param;
   input  wire                                                          pll_reconfig_read_param;
   input  wire                                                          pll_reconfig;
   input  wire [3 : 0]                                                  pll_reconfig_counter_type;
   input  wire [2 : 0]                                                  pll_reconfig_counter_param;
   input  wire                                                          pll_reconfig_soft_reset_en_n;
   input  wire [PLL_RECONFIG_DATA_SIZE - 1 : 0]                         pll_reconfig_data_in;
   output wire [PLL_RECONFIG_DATA_SIZE - 1 : 0]                         pll_reconfig_data_out;
   output wire                                                          pll_reconfig_busy;
   output wire                                                          pll_reconfig_clk;
   output wire                                                          pll_reconfig_reset;
   output wire                                                          aux_scan_clk;
   output wire                                                          aux_scan_clk_reset_n;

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
