## Controller wrapper of a High Performance Controller II variation (ddr.S2GenerateHDL, DDRx mode).
## Context: IModule, WrapperName, controller_generics (createDDRxControllerGenericList).
#set($M = $IModule)
#set($AW = $M.getValueString("local_if_awidth"))
#set($LDW = $M.getValueString("local_if_dwidth_after_ecc"))
#set($SIZEW = $M.getValueString("local_burst_len_bits"))
#set($DR = $M.getValueString("dwidth_ratio"))
#set($DW = $M.getValueString("mem_if_dwidth"))
#set($DQSW = $M.getValueString("mem_if_dqs_width"))
#set($DMW = $M.getValueString("mem_if_dm_width"))
#set($ADDRW = $M.getValueString("mem_if_addr_width"))
#set($BAW = $M.getValueString("mem_if_bankaddr_width"))
#set($CSW = $M.getValueString("mem_if_cs_width"))
#set($CLKW = $M.getValueString("mem_if_clk_pair_count"))
#set($LATW = $M.getValueString("read_lat_width"))
#set($avalon = $M.getValueString("local_if_type_avalon"))
#set($refresh = $M.getValueString("user_refresh_en"))
#set($selfrfsh = $M.getValueString("ctl_self_refresh_en"))
#set($autopch = $M.getValueString("ctl_autopch_en"))
#set($multicast = $M.getValueString("multicast_wr_en"))
#set($ecc = $M.getValueString("ctl_ecc_en"))
#set($csr = $M.getValueString("csr_en"))
#set($bank = $M.getValueString("export_bank_info"))
#set($hrb = $M.getValueString("ctl_hrb_en"))
// ${WrapperName}_alt_ddrx_controller_wrapper: the High Performance Controller II (alt_ddrx_controller)
// of ${WrapperName}#if ($hrb == "true"), behind the half rate bridge (altera_avalon_half_rate_bridge)#end.

module ${WrapperName}_alt_ddrx_controller_wrapper (
   local_address,
   local_write_req,
   local_read_req,
#if ($avalon == "true")
   local_burstbegin,
#end
   local_wdata,
   local_be,
   local_size,
#if ($refresh == "true")
   local_refresh_req,
   local_refresh_chip,
#end
#if ($autopch == "true")
   local_autopch_req,
#end
#if ($multicast == "true")
   local_multicast_req,
#end
#if ($selfrfsh == "true")
   local_self_rfsh_req,
   local_self_rfsh_ack,
#end
   local_ready,
   local_rdata,
   local_rdata_valid,
#if ($ecc == "true")
   local_rdata_error,
   ecc_interrupt,
#end
   local_wdata_req,
   local_init_done,
   local_refresh_ack,
   local_power_down_ack,
#if ($ecc == "true" || $csr == "true")
   csr_write_req,
   csr_read_req,
   csr_addr,
   csr_be,
   csr_wdata,
   csr_waitrequest,
   csr_rdata,
   csr_rdata_valid,
#end
#if ($bank == "true")
   bank_information,
   bank_open,
#end
   ctl_dqs_burst,
   ctl_wdata_valid,
   ctl_wdata,
   ctl_dm,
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
   ctl_cal_req,
   ctl_cal_byte_lane_sel_n,
   ctl_wlat,
   ctl_rdata,
   ctl_rdata_valid,
   ctl_cal_success,
   ctl_cal_fail,
   ctl_clk,
   ctl_reset_n
);

   // #mw_generic_list("controller_generics") #end

   input  [${AW} - 1 : 0]                    local_address;
   input                                     local_write_req;
   input                                     local_read_req;
#if ($avalon == "true")
   input                                     local_burstbegin;
#end
   input  [${LDW} - 1 : 0]                   local_wdata;
   input  [${LDW} / 8 - 1 : 0]               local_be;
#if ($SIZEW == "1")
   input                                     local_size;
#else
   input  [${SIZEW} - 1 : 0]                 local_size;
#end
#if ($refresh == "true")
   input                                     local_refresh_req;
#if ($CSW == "1" || ($M.getValueString("mem_if_memtype") == "DDR3 SDRAM" && $CSW == $M.getValueString("mem_if_cs_per_rank")))
   input                                     local_refresh_chip;
#else
   input  [MEM_IF_CS_WIDTH - 1 : 0]          local_refresh_chip;
#end
#end
#if ($autopch == "true")
   input                                     local_autopch_req;
#end
#if ($multicast == "true")
   input                                     local_multicast_req;
#end
#if ($selfrfsh == "true")
   input                                     local_self_rfsh_req;
   output                                    local_self_rfsh_ack;
#end
   output                                    local_ready;
   output [${LDW} - 1 : 0]                   local_rdata;
   output                                    local_rdata_valid;
#if ($ecc == "true")
   output                                    local_rdata_error;
   output                                    ecc_interrupt;
#end
   output                                    local_wdata_req;
   output                                    local_init_done;
   output                                    local_refresh_ack;
   output                                    local_power_down_ack;
#if ($ecc == "true" || $csr == "true")
   input                                     csr_write_req;
   input                                     csr_read_req;
   input  [CSR_ADDR_WIDTH - 1 : 0]           csr_addr;
   input  [CSR_DATA_WIDTH / 8 - 1 : 0]       csr_be;
   input  [CSR_DATA_WIDTH - 1 : 0]           csr_wdata;
   output                                    csr_waitrequest;
   output [CSR_DATA_WIDTH - 1 : 0]           csr_rdata;
   output                                    csr_rdata_valid;
#end
#if ($bank == "true")
   output [${M.getValueString("bank_info_width")} - 1 : 0] bank_information;
   output [${M.getValueString("bank_open_width")} - 1 : 0]   bank_open;
#end
   output [${DQSW} * ${DR} / 2 - 1 : 0]      ctl_dqs_burst;
   output [${DQSW} * ${DR} / 2 - 1 : 0]      ctl_wdata_valid;
   output [${DW} * ${DR} - 1 : 0]            ctl_wdata;
   output [${DMW} * ${DR} - 1 : 0]           ctl_dm;
   output [${ADDRW} * ${DR} / 2 - 1 : 0]     ctl_addr;
   output [${BAW} * ${DR} / 2 - 1 : 0]       ctl_ba;
   output [${DR} / 2 - 1 : 0]                ctl_cas_n;
   output [${CSW} * ${DR} / 2 - 1 : 0]       ctl_cke;
   output [${CSW} * ${DR} / 2 - 1 : 0]       ctl_cs_n;
   output [${CSW} * ${DR} / 2 - 1 : 0]       ctl_odt;
   output [${DR} / 2 - 1 : 0]                ctl_ras_n;
   output [${DR} / 2 - 1 : 0]                ctl_we_n;
   output [${DR} / 2 - 1 : 0]                ctl_rst_n;
   output [${CLKW} - 1 : 0]                  ctl_mem_clk_disable;
   output [${DQSW} * ${DR} / 2 - 1 : 0]      ctl_doing_rd;
   output                                    ctl_cal_req;
   output [${DQSW} * ${CSW} - 1 : 0]         ctl_cal_byte_lane_sel_n;
   input  [${LATW} - 1 : 0]                  ctl_wlat;
   input  [${DW} * ${DR} - 1 : 0]            ctl_rdata;
   input  [${DR} / 2 - 1 : 0]                ctl_rdata_valid;
   input                                     ctl_cal_success;
   input                                     ctl_cal_fail;
   input                                     ctl_clk;
   input                                     ctl_reset_n;

#if ($hrb == "true")
   localparam CTL_DATA_WIDTH = LOCAL_DATA_WIDTH / 2;
   localparam CTL_ADDR_WIDTH = LOCAL_ADDR_WIDTH + 1;
#else
   localparam CTL_DATA_WIDTH = LOCAL_DATA_WIDTH;
   localparam CTL_ADDR_WIDTH = LOCAL_ADDR_WIDTH;
#end

   // controller local interface
   wire   [CTL_ADDR_WIDTH - 1 : 0]           ctl_local_address;
   wire                                      ctl_local_write_req;
   wire                                      ctl_local_read_req;
   wire   [CTL_DATA_WIDTH - 1 : 0]           ctl_local_wdata;
   wire   [CTL_DATA_WIDTH / 8 - 1 : 0]       ctl_local_be;
   wire   [LOCAL_SIZE_WIDTH - 1 : 0]         ctl_local_size;
   wire                                      ctl_local_ready;
   wire   [CTL_DATA_WIDTH - 1 : 0]           ctl_local_rdata;
   wire                                      ctl_local_rdata_valid;
   wire                                      ctl_local_wdata_req;

#if ($hrb == "true")
   wire                                      bridge_waitrequest;

   assign local_ready     = !bridge_waitrequest;
   assign local_wdata_req = local_write_req && !bridge_waitrequest;
   assign ctl_local_size  = {{LOCAL_SIZE_WIDTH{1'b0}}} | 1'b1;

   altera_avalon_half_rate_bridge #(
      .AVS_DATA_WIDTH (LOCAL_DATA_WIDTH),
      .AVS_ADDR_WIDTH (LOCAL_ADDR_WIDTH),
      .AVM_DATA_WIDTH (CTL_DATA_WIDTH),
      .AVM_ADDR_WIDTH (CTL_ADDR_WIDTH)
   ) half_rate_bridge_inst (
      .clk               (ctl_clk),
      .reset_n           (ctl_reset_n),
      .avs_address       (local_address),
      .avs_write         (local_write_req),
      .avs_read          (local_read_req),
      .avs_byteenable    (local_be),
      .avs_writedata     (local_wdata),
      .avs_readdata      (local_rdata),
      .avs_readdatavalid (local_rdata_valid),
      .avs_waitrequest   (bridge_waitrequest),
      .avm_address       (ctl_local_address),
      .avm_write         (ctl_local_write_req),
      .avm_read          (ctl_local_read_req),
      .avm_byteenable    (ctl_local_be),
      .avm_writedata     (ctl_local_wdata),
      .avm_readdata      (ctl_local_rdata),
      .avm_readdatavalid (ctl_local_rdata_valid),
      .avm_waitrequest   (!ctl_local_ready)
   );
#else
   assign ctl_local_address   = local_address;
   assign ctl_local_write_req = local_write_req;
   assign ctl_local_read_req  = local_read_req;
   assign ctl_local_wdata     = local_wdata;
   assign ctl_local_be        = local_be;
   assign ctl_local_size      = local_size;
   assign local_ready         = ctl_local_ready;
   assign local_rdata         = ctl_local_rdata;
   assign local_rdata_valid   = ctl_local_rdata_valid;
   assign local_wdata_req     = ctl_local_wdata_req;
#end

   alt_ddrx_controller #(
      .MEM_TYPE                       (MEM_TYPE),
      .LOCAL_SIZE_WIDTH               (LOCAL_SIZE_WIDTH),
      .LOCAL_ADDR_WIDTH               (CTL_ADDR_WIDTH),
      .LOCAL_DATA_WIDTH               (CTL_DATA_WIDTH),
      .LOCAL_IF_TYPE                  (LOCAL_IF_TYPE),
      .MEM_IF_CS_WIDTH                (MEM_IF_CS_WIDTH),
      .MEM_IF_CHIP_BITS               (MEM_IF_CHIP_BITS),
      .MEM_IF_CKE_WIDTH               (MEM_IF_CKE_WIDTH),
      .MEM_IF_ODT_WIDTH               (MEM_IF_ODT_WIDTH),
      .MEM_IF_ADDR_WIDTH              (MEM_IF_ADDR_WIDTH),
      .MEM_IF_ROW_WIDTH               (MEM_IF_ROW_WIDTH),
      .MEM_IF_COL_WIDTH               (MEM_IF_COL_WIDTH),
      .MEM_IF_BA_WIDTH                (MEM_IF_BA_WIDTH),
      .MEM_IF_DQS_WIDTH               (MEM_IF_DQS_WIDTH),
      .MEM_IF_DQ_WIDTH                (MEM_IF_DQ_WIDTH),
      .MEM_IF_DM_WIDTH                (MEM_IF_DM_WIDTH),
      .MEM_IF_CLK_PAIR_COUNT          (MEM_IF_CLK_PAIR_COUNT),
      .MEM_IF_CS_PER_DIMM             (MEM_IF_CS_PER_DIMM),
      .DWIDTH_RATIO                   (DWIDTH_RATIO),
      .CTL_LOOK_AHEAD_DEPTH           (CTL_LOOK_AHEAD_DEPTH),
      .CTL_CMD_QUEUE_DEPTH            (CTL_CMD_QUEUE_DEPTH),
      .CTL_HRB_ENABLED                (CTL_HRB_ENABLED),
      .CTL_ECC_ENABLED                (CTL_ECC_ENABLED),
      .CTL_ECC_RMW_ENABLED            (CTL_ECC_RMW_ENABLED),
      .CTL_ECC_CSR_ENABLED            (CTL_ECC_CSR_ENABLED),
      .CTL_CSR_ENABLED                (CTL_CSR_ENABLED),
      .CTL_ODT_ENABLED                (CTL_ODT_ENABLED),
      .CSR_ADDR_WIDTH                 (CSR_ADDR_WIDTH),
      .CSR_DATA_WIDTH                 (CSR_DATA_WIDTH),
      .CTL_OUTPUT_REGD                (CTL_OUTPUT_REGD),
      .MEM_CAS_WR_LAT                 (MEM_CAS_WR_LAT),
      .MEM_ADD_LAT                    (MEM_ADD_LAT),
      .MEM_TCL                        (MEM_TCL),
      .MEM_TRRD                       (MEM_TRRD),
      .MEM_TFAW                       (MEM_TFAW),
      .MEM_TRFC                       (MEM_TRFC),
      .MEM_TREFI                      (MEM_TREFI),
      .MEM_TRCD                       (MEM_TRCD),
      .MEM_TRP                        (MEM_TRP),
      .MEM_TWR                        (MEM_TWR),
      .MEM_TWTR                       (MEM_TWTR),
      .MEM_TRTP                       (MEM_TRTP),
      .MEM_TRAS                       (MEM_TRAS),
      .MEM_TRC                        (MEM_TRC),
      .ADDR_ORDER                     (ADDR_ORDER),
      .MEM_AUTO_PD_CYCLES             (MEM_AUTO_PD_CYCLES),
      .MEM_IF_RD_TO_WR_TURNAROUND_OCT (MEM_IF_RD_TO_WR_TURNAROUND_OCT),
      .MEM_IF_WR_TO_RD_TURNAROUND_OCT (MEM_IF_WR_TO_RD_TURNAROUND_OCT),
      .CTL_ECC_MULTIPLES_40_72        (CTL_ECC_MULTIPLES_40_72),
      .CTL_USR_REFRESH                (CTL_USR_REFRESH),
      .CTL_REGDIMM_ENABLED            (CTL_REGDIMM_ENABLED)
   ) alt_ddrx_controller_inst (
      .ctl_clk                 (ctl_clk),
      .ctl_reset_n             (ctl_reset_n),
      .local_ready             (ctl_local_ready),
      .local_read_req          (ctl_local_read_req),
      .local_write_req         (ctl_local_write_req),
      .local_wdata_req         (ctl_local_wdata_req),
      .local_size              (ctl_local_size),
#if ($avalon == "true" && $hrb != "true")
      .local_burstbegin        (local_burstbegin),
#else
      .local_burstbegin        (ctl_local_write_req || ctl_local_read_req),
#end
      .local_addr              (ctl_local_address),
      .local_rdata_valid       (ctl_local_rdata_valid),
#if ($ecc == "true")
      .local_rdata_error       (local_rdata_error),
#else
      .local_rdata_error       (),
#end
      .local_rdata             (ctl_local_rdata),
      .local_wdata             (ctl_local_wdata),
      .local_be                (ctl_local_be),
#if ($autopch == "true")
      .local_autopch_req       (local_autopch_req),
#else
      .local_autopch_req       (1'b0),
#end
#if ($multicast == "true")
      .local_multicast         (local_multicast_req),
#else
      .local_multicast         (1'b0),
#end
      .local_init_done         (local_init_done),
#if ($refresh == "true")
      .local_refresh_req       (local_refresh_req),
      .local_refresh_chip      (local_refresh_chip),
#else
      .local_refresh_req       (1'b0),
      .local_refresh_chip      ({MEM_IF_CS_WIDTH{1'b0}}),
#end
      .local_refresh_ack       (local_refresh_ack),
#if ($selfrfsh == "true")
      .local_self_rfsh_req     (local_self_rfsh_req),
      .local_self_rfsh_ack     (local_self_rfsh_ack),
#else
      .local_self_rfsh_req     (1'b0),
      .local_self_rfsh_ack     (),
#end
      .local_self_rfsh_chip    ({MEM_IF_CS_WIDTH{1'b1}}),
      .local_power_down_ack    (local_power_down_ack),
      .ctl_cal_success         (ctl_cal_success),
      .ctl_cal_fail            (ctl_cal_fail),
      .ctl_cal_req             (ctl_cal_req),
      .ctl_mem_clk_disable     (ctl_mem_clk_disable),
      .ctl_cal_byte_lane_sel_n (ctl_cal_byte_lane_sel_n),
      .afi_cke                 (ctl_cke),
      .afi_cs_n                (ctl_cs_n),
      .afi_ras_n               (ctl_ras_n),
      .afi_cas_n               (ctl_cas_n),
      .afi_we_n                (ctl_we_n),
      .afi_ba                  (ctl_ba),
      .afi_addr                (ctl_addr),
      .afi_odt                 (ctl_odt),
      .afi_rst_n               (ctl_rst_n),
      .afi_dqs_burst           (ctl_dqs_burst),
      .afi_wdata_valid         (ctl_wdata_valid),
      .afi_wdata               (ctl_wdata),
      .afi_dm                  (ctl_dm),
      .afi_wlat                (ctl_wlat[4 : 0]),
      .afi_doing_read          (ctl_doing_rd),
      .afi_rdata               (ctl_rdata),
      .afi_rdata_valid         (ctl_rdata_valid),
#if ($ecc == "true" || $csr == "true")
      .csr_write_req           (csr_write_req),
      .csr_read_req            (csr_read_req),
      .csr_addr                (csr_addr),
      .csr_be                  (csr_be),
      .csr_wdata               (csr_wdata),
      .csr_waitrequest         (csr_waitrequest),
      .csr_rdata               (csr_rdata),
      .csr_rdata_valid         (csr_rdata_valid),
#else
      .csr_write_req           (1'b0),
      .csr_read_req            (1'b0),
      .csr_addr                ({CSR_ADDR_WIDTH{1'b0}}),
      .csr_be                  ({(CSR_DATA_WIDTH / 8){1'b0}}),
      .csr_wdata               ({CSR_DATA_WIDTH{1'b0}}),
      .csr_waitrequest         (),
      .csr_rdata               (),
      .csr_rdata_valid         (),
#end
#if ($ecc == "true")
      .ecc_interrupt           (ecc_interrupt),
#else
      .ecc_interrupt           (),
#end
#if ($bank == "true")
      .bank_information        (bank_information),
      .bank_open               (bank_open)
#else
      .bank_information        (),
      .bank_open               ()
#end
   );

endmodule
