// ALTMEMPHY top level for Stratix II, Stratix II GX, Arria GX and HardCopy II devices, pre-AFI (v8.0) controller interface.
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

   // the constants IP Toolbench passes from the instance
   parameter INVERT_POSTAMBLE_CLK               = "false";
   parameter ADDR_CMD_2T_EN                     = 1;
   parameter ADDR_CMD_ADD_1T                    = "TRUE";
   parameter ADDR_CMD_NEGEDGE_EN                = "TRUE";
   parameter ADDR_COUNT_WIDTH                   = 4;
   parameter CAPTURE_MIMIC_PATH                 = 0;
   parameter CLOCK_INDEX_WIDTH                  = 3;
   parameter DDR_MIMIC_PATH_EN                  = 1;
   parameter DEDICATED_MEMORY_CLK_EN            = 0;
   parameter DLL_EXPORT_IMPORT                  = "EXPORT";
   parameter DLL_DELAY_BUFFER_MODE              = "HIGH";
   parameter DLL_DELAY_CHAIN_LENGTH             = 16;
   parameter DQS_OUT_MODE                       = "DELAY_CHAIN3";
   parameter DQS_PHASE_SETTING                  = 3;
   parameter DQS_PHASE                          = 6750;
   parameter MEM_TCL                            = "3.0";
   parameter GENERATE_WRITE_DQS                 = 1;
   parameter LOCAL_IF_CLK_PS                    = 10000;
   parameter LOCAL_IF_AWIDTH                    = 23;
   parameter LOCAL_IF_BURST_LENGTH              = 1;
   parameter LOCAL_BURST_LEN_BITS               = 1;
   parameter LOCAL_IF_DWIDTH                    = 256;
   parameter LOCAL_IF_DRATE                     = "HALF";
   parameter LOCAL_IF_TYPE_AVALON_STR           = "true";
   parameter MEM_ADDR_CMD_BUS_COUNT             = 1;
   parameter MEM_IF_MEMTYPE                     = "DDR2";
   parameter MEM_IF_BE_WIDTH                    = 32;
   parameter MEM_IF_ROWADDR_WIDTH               = 13;
   parameter MEM_IF_DM_PINS_EN                  = 1;
   parameter MEM_IF_DQSN_EN                     = 0;
   parameter MEM_IF_OCT_EN                      = 0;
   parameter MEM_IF_DQ_PER_DQS                  = 8;
   parameter MEM_IF_DQS_CAPTURE_EN              = 1;
   parameter MEM_IF_POSTAMBLE_EN_WIDTH          = 8;
   parameter MEM_IF_CLK_PS                      = 5000;
   parameter MIMIC_DEBUG_EN                     = 0;
   parameter MIMIC_PATH_TRACKING_EN             = 1;
   parameter NUM_MIMIC_SAMPLE_CYCLES            = 6;
   parameter NUM_DEBUG_SAMPLES_TO_STORE         = 4096;
   parameter ODT_ADD_1T                         = "FALSE";
   parameter PLL_EXPORT_IMPORT                  = "NONE";
   parameter MEM_IF_CLK_PS_STR                  = "5000 ps";
   parameter PLL_REF_CLK_PS                     = 10000;
   parameter PLL_STEPS_PER_CYCLE                = 40;
   parameter PLL_TYPE                           = "ENHANCED";
   parameter POSTAMBLE_INITIAL_LAT              = 16;
   parameter POSTAMBLE_AWIDTH                   = 6;
   parameter POSTAMBLE_CALIBRATION_AND_SETUP_EN = 1;
   parameter POSTAMBLE_HALFT_EN                 = 0;
   parameter POSTAMBLE_RESYNC_LAT_CTL_EN        = 0;
   parameter RDP_INITIAL_LAT                    = 6;
   parameter RDP_RESYNC_LAT_CTL_EN              = 0;
   parameter RESYNC_CALIBRATION_AND_SETUP_EN    = 1;
   parameter RESYNC_CALIBRATE_ONLY_ONE_BIT_EN   = 0;
   parameter RESYNC_PIPELINE_DEPTH              = 0;
   parameter READ_LAT_WIDTH                     = 5;
   parameter TRAINING_DATA_WIDTH                = 32;
   parameter SCAN_CLK_DIVIDE_BY                 = 2;
   parameter USE_MEM_CLK_FOR_ADDR_CMD_CLK       = 0;
   parameter ADDR_CMD_ADD_INTERMEDIATE_REGS     = "FALSE";
   parameter QDRII_MEM_DLL_NUM_CLK_CYCLES       = 2048;
   parameter PLL_RECONFIG_PORTS_EN              = 0;
   parameter REG_DIMM                           = 0;
   parameter MEM_IF_PRESET_RLAT                 = 0;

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

   assign phy_clk         = phy_clk_1x;
   assign reset_phy_clk_n = reset_phy_clk_1x_n;

#mw_prefix("alt_mem_phy_sequencer_wrapper")
   alt_mem_phy_sequencer_wrapper seq_wrapper (
#end

      .phy_clk_1x                   (phy_clk_1x),
      .reset_phy_clk_1x_n           (reset_phy_clk_1x_n),
      .ctl_cal_req                  (1'b0),
      .ctl_usr_mode_rdy             (ctl_usr_mode_rdy),
      .resynchronisation_successful (resynchronisation_successful)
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
      .d       (ctl_mem_addr_h[MEM_IF_ADDR_WIDTH - 1 : 0]),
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

#mw_prefix("alt_mem_phy_postamble")
   alt_mem_phy_postamble postamble_blk (
#end

      .clk     (phy_clk_1x),
      .reset_n (reset_phy_clk_1x_n),
      .d       (stage[1]),
      .q       (stage[2])
   );

#mw_prefix("alt_mem_phy_read_dp")
   alt_mem_phy_read_dp read_dp_blk (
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
