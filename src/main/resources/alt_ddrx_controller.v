// alt_ddrx_controller: the DDR/DDR2/DDR3 SDRAM High Performance Controller II. Local commands go
// through the input interface and command queue to the state machine, which opens rows (bank
// tracking, timers), reads and writes, and refreshes; the address/command, ODT and data paths drive
// the ALTMEMPHY AFI. Optional ECC, CSR slave and bank state export.

module alt_ddrx_controller #(
   parameter MEM_TYPE                       = "DDR2",
   parameter LOCAL_SIZE_WIDTH               = 3,
   parameter LOCAL_ADDR_WIDTH               = 24,
   parameter LOCAL_DATA_WIDTH               = 32,
   parameter LOCAL_IF_TYPE                  = "AVALON",
   parameter MEM_IF_CS_WIDTH                = 1,
   parameter MEM_IF_CHIP_BITS               = 1,
   parameter MEM_IF_CKE_WIDTH               = 1,
   parameter MEM_IF_ODT_WIDTH               = 1,
   parameter MEM_IF_ADDR_WIDTH              = 13,
   parameter MEM_IF_ROW_WIDTH               = 13,
   parameter MEM_IF_COL_WIDTH               = 10,
   parameter MEM_IF_BA_WIDTH                = 2,
   parameter MEM_IF_DQS_WIDTH               = 1,
   parameter MEM_IF_DQ_WIDTH                = 8,
   parameter MEM_IF_DM_WIDTH                = 1,
   parameter MEM_IF_CLK_PAIR_COUNT          = 1,
   parameter MEM_IF_CS_PER_DIMM             = 1,
   parameter DWIDTH_RATIO                   = 4,
   parameter CTL_LOOK_AHEAD_DEPTH           = 4,
   parameter CTL_CMD_QUEUE_DEPTH            = 8,
   parameter CTL_HRB_ENABLED                = 0,
   parameter CTL_ECC_ENABLED                = 0,
   parameter CTL_ECC_RMW_ENABLED            = 0,
   parameter CTL_ECC_CSR_ENABLED            = 0,
   parameter CTL_CSR_ENABLED                = 0,
   parameter CTL_ODT_ENABLED                = 0,
   parameter CSR_ADDR_WIDTH                 = 16,
   parameter CSR_DATA_WIDTH                 = 32,
   parameter CTL_OUTPUT_REGD                = 0,
   parameter MEM_CAS_WR_LAT                 = 5,
   parameter MEM_ADD_LAT                    = 0,
   parameter MEM_TCL                        = 4,
   parameter MEM_TRRD                       = 2,
   parameter MEM_TFAW                       = 5,
   parameter MEM_TRFC                       = 12,
   parameter MEM_TREFI                      = 780,
   parameter MEM_TRCD                       = 2,
   parameter MEM_TRP                        = 2,
   parameter MEM_TWR                        = 2,
   parameter MEM_TWTR                       = 2,
   parameter MEM_TRTP                       = 2,
   parameter MEM_TRAS                       = 4,
   parameter MEM_TRC                        = 6,
   parameter ADDR_ORDER                     = 0,
   parameter MEM_AUTO_PD_CYCLES             = 0,
   parameter MEM_IF_RD_TO_WR_TURNAROUND_OCT = 0,
   parameter MEM_IF_WR_TO_RD_TURNAROUND_OCT = 0,
   parameter CTL_ECC_MULTIPLES_40_72        = 1,
   parameter CTL_USR_REFRESH                = 0,
   parameter CTL_REGDIMM_ENABLED            = 0
) (
   ctl_clk,
   ctl_reset_n,
   local_ready,
   local_read_req,
   local_write_req,
   local_wdata_req,
   local_size,
   local_burstbegin,
   local_addr,
   local_rdata_valid,
   local_rdata_error,
   local_rdata,
   local_wdata,
   local_be,
   local_autopch_req,
   local_multicast,
   local_init_done,
   local_refresh_req,
   local_refresh_chip,
   local_refresh_ack,
   local_self_rfsh_req,
   local_self_rfsh_chip,
   local_self_rfsh_ack,
   local_power_down_ack,
   ctl_cal_success,
   ctl_cal_fail,
   ctl_cal_req,
   ctl_mem_clk_disable,
   ctl_cal_byte_lane_sel_n,
   afi_cke,
   afi_cs_n,
   afi_ras_n,
   afi_cas_n,
   afi_we_n,
   afi_ba,
   afi_addr,
   afi_odt,
   afi_rst_n,
   afi_dqs_burst,
   afi_wdata_valid,
   afi_wdata,
   afi_dm,
   afi_wlat,
   afi_doing_read,
   afi_rdata,
   afi_rdata_valid,
   csr_write_req,
   csr_read_req,
   csr_addr,
   csr_be,
   csr_wdata,
   csr_waitrequest,
   csr_rdata,
   csr_rdata_valid,
   ecc_interrupt,
   bank_information,
   bank_open
);

   localparam SLOTS          = DWIDTH_RATIO / 2;
   localparam AFI_DATA_WIDTH = MEM_IF_DQ_WIDTH * DWIDTH_RATIO;
   localparam AFI_DM_WIDTH   = MEM_IF_DM_WIDTH * DWIDTH_RATIO;
   localparam AFI_DQS_WIDTH  = MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2;
   localparam BANKS          = MEM_IF_CS_WIDTH * (1 << MEM_IF_BA_WIDTH);

   input                                         ctl_clk;
   input                                         ctl_reset_n;
   output                                        local_ready;
   input                                         local_read_req;
   input                                         local_write_req;
   output                                        local_wdata_req;
   input  [LOCAL_SIZE_WIDTH - 1 : 0]             local_size;
   input                                         local_burstbegin;
   input  [LOCAL_ADDR_WIDTH - 1 : 0]             local_addr;
   output                                        local_rdata_valid;
   output                                        local_rdata_error;
   output [LOCAL_DATA_WIDTH - 1 : 0]             local_rdata;
   input  [LOCAL_DATA_WIDTH - 1 : 0]             local_wdata;
   input  [LOCAL_DATA_WIDTH / 8 - 1 : 0]         local_be;
   input                                         local_autopch_req;
   input                                         local_multicast;
   output                                        local_init_done;
   input                                         local_refresh_req;
   input  [MEM_IF_CS_WIDTH - 1 : 0]              local_refresh_chip;
   output                                        local_refresh_ack;
   input                                         local_self_rfsh_req;
   input  [MEM_IF_CS_WIDTH - 1 : 0]              local_self_rfsh_chip;
   output                                        local_self_rfsh_ack;
   output                                        local_power_down_ack;
   input                                         ctl_cal_success;
   input                                         ctl_cal_fail;
   output                                        ctl_cal_req;
   output [MEM_IF_CLK_PAIR_COUNT - 1 : 0]        ctl_mem_clk_disable;
   output [MEM_IF_DQS_WIDTH * MEM_IF_CS_WIDTH - 1 : 0] ctl_cal_byte_lane_sel_n;
   output [MEM_IF_CKE_WIDTH * SLOTS - 1 : 0]     afi_cke;
   output [MEM_IF_CS_WIDTH * SLOTS - 1 : 0]      afi_cs_n;
   output [SLOTS - 1 : 0]                        afi_ras_n;
   output [SLOTS - 1 : 0]                        afi_cas_n;
   output [SLOTS - 1 : 0]                        afi_we_n;
   output [MEM_IF_BA_WIDTH * SLOTS - 1 : 0]      afi_ba;
   output [MEM_IF_ADDR_WIDTH * SLOTS - 1 : 0]    afi_addr;
   output [MEM_IF_ODT_WIDTH * SLOTS - 1 : 0]     afi_odt;
   output [SLOTS - 1 : 0]                        afi_rst_n;
   output [AFI_DQS_WIDTH - 1 : 0]                afi_dqs_burst;
   output [AFI_DQS_WIDTH - 1 : 0]                afi_wdata_valid;
   output [AFI_DATA_WIDTH - 1 : 0]               afi_wdata;
   output [AFI_DM_WIDTH - 1 : 0]                 afi_dm;
   input  [4 : 0]                                afi_wlat;
   output [AFI_DQS_WIDTH - 1 : 0]                afi_doing_read;
   input  [AFI_DATA_WIDTH - 1 : 0]               afi_rdata;
   input  [SLOTS - 1 : 0]                        afi_rdata_valid;
   input                                         csr_write_req;
   input                                         csr_read_req;
   input  [CSR_ADDR_WIDTH - 1 : 0]               csr_addr;
   input  [CSR_DATA_WIDTH / 8 - 1 : 0]           csr_be;
   input  [CSR_DATA_WIDTH - 1 : 0]               csr_wdata;
   output                                        csr_waitrequest;
   output [CSR_DATA_WIDTH - 1 : 0]               csr_rdata;
   output                                        csr_rdata_valid;
   output                                        ecc_interrupt;
   output [BANKS * MEM_IF_ROW_WIDTH - 1 : 0]     bank_information;
   output [BANKS - 1 : 0]                        bank_open;

   wire                                          reset_n;
   wire                                          cmd_pop;
   wire                                          cmd_valid;
   wire                                          cmd_is_write;
   wire                                          cmd_autopch;
   wire   [MEM_IF_CHIP_BITS - 1 : 0]             cmd_chip_addr;
   wire   [MEM_IF_ROW_WIDTH - 1 : 0]             cmd_row_addr;
   wire   [MEM_IF_BA_WIDTH - 1 : 0]              cmd_bank_addr;
   wire   [MEM_IF_COL_WIDTH - 1 : 0]             cmd_col_addr;
   wire                                          wdata_pop;
   wire   [LOCAL_DATA_WIDTH - 1 : 0]             wdata;
   wire   [LOCAL_DATA_WIDTH / 8 - 1 : 0]         wdata_be;
   wire   [AFI_DATA_WIDTH - 1 : 0]               write_data;
   wire   [AFI_DM_WIDTH - 1 : 0]                 write_be;
   wire   [AFI_DATA_WIDTH - 1 : 0]               read_data;
   wire                                          read_data_valid;
   wire                                          bank_is_open;
   wire                                          row_hit;
   wire                                          act_to_rdwr_ready;
   wire                                          act_to_pch_ready;
   wire                                          pch_ready;
   wire                                          wr_to_pch_ready;
   wire                                          rfc_ready;
   wire                                          refresh_due;
   wire                                          do_activate;
   wire                                          do_precharge;
   wire                                          do_precharge_all;
   wire                                          do_read;
   wire                                          do_write;
   wire                                          do_refresh;
   wire                                          do_self_rfsh;
   wire                                          do_auto_precharge;

   assign ctl_cal_req             = 1'b0;
   assign ctl_mem_clk_disable     = {MEM_IF_CLK_PAIR_COUNT{1'b0}};
   assign ctl_cal_byte_lane_sel_n = {(MEM_IF_DQS_WIDTH * MEM_IF_CS_WIDTH){1'b0}};

   alt_ddrx_clock_and_reset clock_and_reset_inst (
      .ctl_clk              (ctl_clk),
      .ctl_reset_n          (ctl_reset_n),
      .resynced_ctl_reset_n (reset_n)
   );

   alt_ddrx_input_if #(
      .LOCAL_SIZE_WIDTH    (LOCAL_SIZE_WIDTH),
      .LOCAL_ADDR_WIDTH    (LOCAL_ADDR_WIDTH),
      .LOCAL_DATA_WIDTH    (LOCAL_DATA_WIDTH),
      .MEM_IF_CHIP_BITS    (MEM_IF_CHIP_BITS),
      .MEM_IF_CS_WIDTH     (MEM_IF_CS_WIDTH),
      .MEM_IF_ROW_WIDTH    (MEM_IF_ROW_WIDTH),
      .MEM_IF_BA_WIDTH     (MEM_IF_BA_WIDTH),
      .MEM_IF_COL_WIDTH    (MEM_IF_COL_WIDTH),
      .DWIDTH_RATIO        (DWIDTH_RATIO),
      .CTL_CMD_QUEUE_DEPTH (CTL_CMD_QUEUE_DEPTH)
   ) input_if_inst (
      .ctl_clk           (ctl_clk),
      .ctl_reset_n       (reset_n),
      .local_read_req    (local_read_req),
      .local_write_req   (local_write_req),
      .local_size        (local_size),
      .local_addr        (local_addr),
      .local_wdata       (local_wdata),
      .local_be          (local_be),
      .local_autopch_req (local_autopch_req),
      .local_multicast   (local_multicast),
      .local_ready       (local_ready),
      .local_wdata_req   (local_wdata_req),
      .cmd_pop           (cmd_pop),
      .cmd_valid         (cmd_valid),
      .cmd_is_write      (cmd_is_write),
      .cmd_chip_addr     (cmd_chip_addr),
      .cmd_row_addr      (cmd_row_addr),
      .cmd_bank_addr     (cmd_bank_addr),
      .cmd_col_addr      (cmd_col_addr),
      .cmd_autopch       (cmd_autopch),
      .wdata_pop         (wdata_pop),
      .wdata             (wdata),
      .wdata_be          (wdata_be)
   );

   alt_ddrx_bank_tracking #(
      .MEM_IF_CS_WIDTH  (MEM_IF_CS_WIDTH),
      .MEM_IF_CHIP_BITS (MEM_IF_CHIP_BITS),
      .MEM_IF_ROW_WIDTH (MEM_IF_ROW_WIDTH),
      .MEM_IF_BA_WIDTH  (MEM_IF_BA_WIDTH)
   ) bank_tracking_inst (
      .ctl_clk          (ctl_clk),
      .ctl_reset_n      (reset_n),
      .do_activate      (do_activate),
      .do_precharge     (do_precharge || do_auto_precharge),
      .do_precharge_all (do_precharge_all),
      .cmd_chip_addr    (cmd_chip_addr),
      .cmd_bank_addr    (cmd_bank_addr),
      .cmd_row_addr     (cmd_row_addr),
      .bank_is_open     (bank_is_open),
      .row_hit          (row_hit),
      .bank_information (bank_information),
      .bank_open        (bank_open)
   );

   alt_ddrx_timers #(
      .MEM_TRCD  (MEM_TRCD),
      .MEM_TRP   (MEM_TRP),
      .MEM_TRAS  (MEM_TRAS),
      .MEM_TRFC  (MEM_TRFC),
      .MEM_TWR   (MEM_TWR),
      .MEM_TREFI (MEM_TREFI)
   ) timers_inst (
      .ctl_clk           (ctl_clk),
      .ctl_reset_n       (reset_n),
      .do_activate       (do_activate),
      .do_precharge      (do_precharge || do_precharge_all || do_auto_precharge),
      .do_write          (do_write),
      .do_refresh        (do_refresh),
      .act_to_rdwr_ready (act_to_rdwr_ready),
      .act_to_pch_ready  (act_to_pch_ready),
      .pch_ready         (pch_ready),
      .wr_to_pch_ready   (wr_to_pch_ready),
      .rfc_ready         (rfc_ready),
      .refresh_due       (refresh_due)
   );

   alt_ddrx_state_machine #(
      .CTL_USR_REFRESH (CTL_USR_REFRESH)
   ) state_machine_inst (
      .ctl_clk              (ctl_clk),
      .ctl_reset_n          (reset_n),
      .ctl_cal_success      (ctl_cal_success),
      .cmd_valid            (cmd_valid),
      .cmd_is_write         (cmd_is_write),
      .cmd_autopch          (cmd_autopch),
      .bank_is_open         (bank_is_open),
      .row_hit              (row_hit),
      .act_to_rdwr_ready    (act_to_rdwr_ready),
      .act_to_pch_ready     (act_to_pch_ready),
      .pch_ready            (pch_ready),
      .wr_to_pch_ready      (wr_to_pch_ready),
      .rfc_ready            (rfc_ready),
      .refresh_due          (refresh_due),
      .local_refresh_req    (local_refresh_req),
      .local_self_rfsh_req  (local_self_rfsh_req),
      .do_activate          (do_activate),
      .do_precharge         (do_precharge),
      .do_precharge_all     (do_precharge_all),
      .do_read              (do_read),
      .do_write             (do_write),
      .do_refresh           (do_refresh),
      .do_self_rfsh         (do_self_rfsh),
      .do_auto_precharge    (do_auto_precharge),
      .cmd_pop              (cmd_pop),
      .local_init_done      (local_init_done),
      .local_refresh_ack    (local_refresh_ack),
      .local_self_rfsh_ack  (local_self_rfsh_ack),
      .local_power_down_ack (local_power_down_ack)
   );

   alt_ddrx_addr_cmd #(
      .MEM_IF_CS_WIDTH   (MEM_IF_CS_WIDTH),
      .MEM_IF_CHIP_BITS  (MEM_IF_CHIP_BITS),
      .MEM_IF_CKE_WIDTH  (MEM_IF_CKE_WIDTH),
      .MEM_IF_ADDR_WIDTH (MEM_IF_ADDR_WIDTH),
      .MEM_IF_ROW_WIDTH  (MEM_IF_ROW_WIDTH),
      .MEM_IF_COL_WIDTH  (MEM_IF_COL_WIDTH),
      .MEM_IF_BA_WIDTH   (MEM_IF_BA_WIDTH),
      .DWIDTH_RATIO      (DWIDTH_RATIO)
   ) addr_cmd_inst (
      .ctl_clk           (ctl_clk),
      .ctl_reset_n       (reset_n),
      .do_activate       (do_activate),
      .do_precharge      (do_precharge),
      .do_precharge_all  (do_precharge_all),
      .do_read           (do_read),
      .do_write          (do_write),
      .do_refresh        (do_refresh),
      .do_self_rfsh      (do_self_rfsh),
      .do_auto_precharge (do_auto_precharge),
      .cmd_chip_addr     (cmd_chip_addr),
      .cmd_row_addr      (cmd_row_addr),
      .cmd_bank_addr     (cmd_bank_addr),
      .cmd_col_addr      (cmd_col_addr),
      .afi_cke           (afi_cke),
      .afi_cs_n          (afi_cs_n),
      .afi_ras_n         (afi_ras_n),
      .afi_cas_n         (afi_cas_n),
      .afi_we_n          (afi_we_n),
      .afi_ba            (afi_ba),
      .afi_addr          (afi_addr),
      .afi_rst_n         (afi_rst_n)
   );

   alt_ddrx_odt_gen #(
      .MEM_TYPE         (MEM_TYPE),
      .MEM_IF_ODT_WIDTH (MEM_IF_ODT_WIDTH),
      .MEM_IF_CHIP_BITS (MEM_IF_CHIP_BITS),
      .CTL_ODT_ENABLED  (CTL_ODT_ENABLED),
      .MEM_ADD_LAT      (MEM_ADD_LAT),
      .MEM_TCL          (MEM_TCL),
      .MEM_CAS_WR_LAT   (MEM_CAS_WR_LAT),
      .DWIDTH_RATIO     (DWIDTH_RATIO)
   ) odt_gen_inst (
      .ctl_clk       (ctl_clk),
      .ctl_reset_n   (reset_n),
      .do_write      (do_write),
      .cmd_chip_addr (cmd_chip_addr),
      .afi_odt       (afi_odt)
   );

   alt_ddrx_ecc #(
      .CTL_ECC_ENABLED  (CTL_ECC_ENABLED),
      .LOCAL_DATA_WIDTH (LOCAL_DATA_WIDTH),
      .MEM_IF_DQ_WIDTH  (MEM_IF_DQ_WIDTH),
      .MEM_IF_DM_WIDTH  (MEM_IF_DM_WIDTH),
      .DWIDTH_RATIO     (DWIDTH_RATIO)
   ) ecc_inst (
      .wdata             (wdata),
      .wdata_be          (wdata_be),
      .write_data        (write_data),
      .write_be          (write_be),
      .read_data         (read_data),
      .read_data_valid   (read_data_valid),
      .local_rdata       (local_rdata),
      .local_rdata_valid (local_rdata_valid),
      .local_rdata_error (local_rdata_error)
   );

   alt_ddrx_afi_block #(
      .MEM_IF_DQ_WIDTH  (MEM_IF_DQ_WIDTH),
      .MEM_IF_DQS_WIDTH (MEM_IF_DQS_WIDTH),
      .MEM_IF_DM_WIDTH  (MEM_IF_DM_WIDTH),
      .DWIDTH_RATIO     (DWIDTH_RATIO)
   ) afi_block_inst (
      .ctl_clk         (ctl_clk),
      .ctl_reset_n     (reset_n),
      .do_write        (do_write),
      .do_read         (do_read),
      .write_data      (write_data),
      .write_be        (write_be),
      .wdata_pop       (wdata_pop),
      .afi_dqs_burst   (afi_dqs_burst),
      .afi_wdata_valid (afi_wdata_valid),
      .afi_wdata       (afi_wdata),
      .afi_dm          (afi_dm),
      .afi_doing_read  (afi_doing_read),
      .afi_rdata       (afi_rdata),
      .afi_rdata_valid (afi_rdata_valid),
      .read_data       (read_data),
      .read_data_valid (read_data_valid)
   );

   alt_ddrx_csr #(
      .CSR_ADDR_WIDTH  (CSR_ADDR_WIDTH),
      .CSR_DATA_WIDTH  (CSR_DATA_WIDTH),
      .CTL_ECC_ENABLED (CTL_ECC_ENABLED),
      .MEM_TCL         (MEM_TCL),
      .MEM_TRCD        (MEM_TRCD),
      .MEM_TRP         (MEM_TRP),
      .MEM_TRAS        (MEM_TRAS)
   ) csr_inst (
      .ctl_clk         (ctl_clk),
      .ctl_reset_n     (reset_n),
      .csr_write_req   (csr_write_req),
      .csr_read_req    (csr_read_req),
      .csr_addr        (csr_addr),
      .csr_be          (csr_be),
      .csr_wdata       (csr_wdata),
      .csr_waitrequest (csr_waitrequest),
      .csr_rdata       (csr_rdata),
      .csr_rdata_valid (csr_rdata_valid),
      .ecc_error       (local_rdata_error),
      .ecc_interrupt   (ecc_interrupt)
   );

endmodule
