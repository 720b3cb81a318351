// ALTMEMPHY top level for Cyclone III, Cyclone III LS and Cyclone IV GX devices, AFI controller interface.
// The megacore reads the port declarations of this file to tell the host tool
// the ports of an altmemphy instance (NewPhyModel.getSmartPorts): the port
// widths are expressions over the instance parameters of the same name.
// It is also the Velocity template S2GenerateHDL starts <wrapper>_alt_mem_phy.v
// with (module name, parameters and the datapath instances).

`include "alt_mem_phy_defines.v"

#mw_prefix("alt_mem_phy")
module alt_mem_phy (
#end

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

   // the constants IP Toolbench passes from the instance
   parameter MEM_IF_MEMTYPE         = "DDR2";
   parameter DLL_DELAY_BUFFER_MODE  = "HIGH";
   parameter DLL_DELAY_CHAIN_LENGTH = 12;
   parameter DQS_DELAY_CTL_WIDTH    = 6;
   parameter DQS_OUT_MODE           = "DELAY_CHAIN3";
   parameter DQS_PHASE              = 9000;
   parameter DQS_PHASE_SETTING      = 3;
   parameter MEM_IF_CS_PER_RANK     = 1;
   parameter MEM_IF_DM_PINS_EN      = 1;
   parameter MEM_IF_DQ_PER_DQS      = 8;
   parameter MEM_IF_OCT_EN          = 0;
   parameter MEM_IF_CLK_PS          = 5000;
   parameter MEM_IF_CLK_PS_STR      = "5000 ps";
   parameter MEM_IF_MR_0            = 1074;
   parameter MEM_IF_MR_1            = 1024;
   parameter MEM_IF_MR_2            = 0;
   parameter MEM_IF_MR_3            = 0;
   parameter PLL_STEPS_PER_CYCLE    = 48;
   parameter SCAN_CLK_DIVIDE_BY     = 2;
   parameter MEM_IF_DQSN_EN         = 0;
   parameter DLL_EXPORT_IMPORT      = "EXPORT";
   parameter MEM_IF_ADDR_CMD_PHASE  = 90;
   parameter RANK_HAS_ADDR_SWAP     = 0;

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

   // ------------------------------------------------------------------
   // Datapath (plain form): clocks and reset, the sequencer, the address
   // and DQ registers, and one register stage of each other block.
   // ------------------------------------------------------------------
   wire                         phy_clk_1x;
   wire                         reset_phy_clk_1x_n;
   wire [MEM_IF_DWIDTH - 1 : 0] rdata;
   wire [8 : 0]                 stage;

#mw_prefix("alt_mem_phy_clk_reset")
   alt_mem_phy_clk_reset #(.MEM_IF_CLK_PAIR_COUNT(MEM_IF_CLK_PAIR_COUNT)) clk (
#end

      .pll_ref_clk        (pll_ref_clk),
      .global_reset_n     (global_reset_n),
      .soft_reset_n       (soft_reset_n),
      .reset_request_n    (reset_request_n),
      .phy_clk_1x         (phy_clk_1x),
      .reset_phy_clk_1x_n (reset_phy_clk_1x_n),
      .aux_half_rate_clk  (aux_half_rate_clk),
      .aux_full_rate_clk  (aux_full_rate_clk),
      .mem_clk            (mem_clk),
      .mem_clk_n          (mem_clk_n)
   );

   assign ctl_clk     = phy_clk_1x;
   assign ctl_reset_n = reset_phy_clk_1x_n;

#if ($IModule.getValueString("mem_if_memtype").toUpperCase().startsWith("QDR"))
#mw_prefix("alt_mem_phy_qdrii_sequencer_wrapper")
   alt_mem_phy_qdrii_sequencer_wrapper seq_wrapper (
#end

#else
#mw_prefix("alt_mem_phy_seq_wrapper")
   alt_mem_phy_seq_wrapper seq_wrapper (
#end

#end
      .phy_clk_1x         (phy_clk_1x),
      .reset_phy_clk_1x_n (reset_phy_clk_1x_n),
      .ctl_cal_req        (ctl_cal_req),
      .ctl_cal_success    (ctl_cal_success),
      .ctl_cal_fail       (ctl_cal_fail)
   );

#mw_prefix("alt_mem_phy_dp_io")
   alt_mem_phy_dp_io #(.MEM_IF_DWIDTH(MEM_IF_DWIDTH)) dpio (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .wdata   (ctl_wdata[MEM_IF_DWIDTH - 1 : 0]),
      .rdata   (rdata),
      .mem_dq  (mem_dq)
   );

   assign ctl_rdata = {DWIDTH_RATIO{rdata}};

#mw_prefix("alt_mem_phy_addr_cmd")
   alt_mem_phy_addr_cmd #(.WIDTH(MEM_IF_ADDR_WIDTH)) adc (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (ctl_addr[MEM_IF_ADDR_WIDTH - 1 : 0]),
      .q       (mem_addr)
   );

   assign stage[0] = reset_phy_clk_1x_n;

#mw_prefix("alt_mem_phy_ac")
   alt_mem_phy_ac ac_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[0]),
      .q       (stage[1])
   );

#mw_prefix("alt_mem_phy_read_dp")
   alt_mem_phy_read_dp read_dp_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[1]),
      .q       (stage[2])
   );

#mw_prefix("alt_mem_phy_rdata_valid")
   alt_mem_phy_rdata_valid rdata_valid_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[2]),
      .q       (stage[3])
   );

#if ($IModule.getValueString("local_if_drate").equalsIgnoreCase("FULL"))
#mw_prefix("alt_mem_phy_write_dp_fr")
   alt_mem_phy_write_dp_fr write_dp_fr_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[3]),
      .q       (stage[4])
   );

#else
#mw_prefix("alt_mem_phy_write_dp")
   alt_mem_phy_write_dp write_dp_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[3]),
      .q       (stage[4])
   );

#end
#mw_prefix("alt_mem_phy_mux")
   alt_mem_phy_mux mux_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[4]),
      .q       (stage[5])
   );

#mw_prefix("alt_mem_phy_mimic")
   alt_mem_phy_mimic mimic_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[5]),
      .q       (stage[6])
   );

#mw_prefix("alt_mem_phy_mimic_debug")
   alt_mem_phy_mimic_debug mimic_debug_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[6]),
      .q       (stage[7])
   );

#mw_prefix("alt_mem_phy_reset_pipe")
   alt_mem_phy_reset_pipe reset_pipe_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[7]),
      .q       (stage[8])
   );


endmodule
