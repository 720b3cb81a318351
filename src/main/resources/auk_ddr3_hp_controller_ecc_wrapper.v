## Controller wrapper with error detection (altmemecc) of a DDR3 SDRAM High Performance Controller
## variation (ddr.S2GenerateHDL).
## Context: IModule, WrapperName, controller_generics, fastSim (shorter memory initialisation).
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
#set($avalon = $M.getValueString("local_if_type_avalon"))
#set($refresh = $M.getValueString("user_refresh_en"))
#set($powerdn = $M.getValueString("ctl_powerdn_en"))
#set($selfrfsh = $M.getValueString("ctl_self_refresh_en"))
#set($autopch = $M.getValueString("ctl_autopch_en"))
// ${WrapperName}_auk_ddr3_hp_controller_ecc_wrapper: the DDR3 SDRAM High Performance Controller
// (auk_ddr3_hp_controller) of ${WrapperName}, with the variation's memory settings, behind the error
// detection logic (altmemecc) and its CSR slave.

module ${WrapperName}_auk_ddr3_hp_controller_ecc_wrapper (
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
#end
#if ($autopch == "true")
   local_autopch_req,
#end
#if ($powerdn == "true")
   local_powerdn_req,
   local_powerdn_ack,
#end
#if ($selfrfsh == "true")
   local_self_rfsh_req,
   local_self_rfsh_ack,
#end
   local_ready,
   local_rdata,
   local_rdata_valid,
   local_wdata_req,
   local_init_done,
   local_refresh_ack,
   local_rdata_error,
   ecc_addr,
   ecc_wdata,
   ecc_be,
   ecc_write_req,
   ecc_read_req,
   ecc_rdata,
   ecc_interrupt,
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
#end
#if ($autopch == "true")
   input                                     local_autopch_req;
#end
#if ($powerdn == "true")
   input                                     local_powerdn_req;
   output                                    local_powerdn_ack;
#end
#if ($selfrfsh == "true")
   input                                     local_self_rfsh_req;
   output                                    local_self_rfsh_ack;
#end
   output                                    local_ready;
   output [${LDW} - 1 : 0]                   local_rdata;
   output                                    local_rdata_valid;
   output                                    local_wdata_req;
   output                                    local_init_done;
   output                                    local_refresh_ack;
   output                                    local_rdata_error;
   input  [7 : 0]                            ecc_addr;
   input  [31 : 0]                           ecc_wdata;
   input  [3 : 0]                            ecc_be;
   input                                     ecc_write_req;
   input                                     ecc_read_req;
   output [31 : 0]                           ecc_rdata;
   output                                    ecc_interrupt;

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
   input  [${DW} * ${DR} - 1 : 0]            ctl_rdata;
   input  [${DR} / 2 - 1 : 0]                ctl_rdata_valid;
   input                                     ctl_cal_success;
   input                                     ctl_cal_fail;
   input                                     ctl_clk;
   input                                     ctl_reset_n;

   wire                                      clk = ctl_clk;
   wire                                      reset_n = ctl_reset_n;

   assign ctl_mem_clk_disable     = {${CLKW}{1'b0}};
   assign ctl_cal_req             = 1'b0;
   assign ctl_cal_byte_lane_sel_n = {(${DQSW} * ${CSW}){1'b0}};

   // memory settings
   wire [2:0]                                mem_tcl;
   wire [1:0]                                mem_bl;
   wire                                      mem_btype;
   wire                                      mem_dll_en;
   wire [2:0]                                mem_drv_str;
   wire [2:0]                                mem_odt;
   wire [1:0]                                mem_twtr;
   wire [3:0]                                mem_trcd;
   wire [3:0]                                mem_twr;
   wire [3:0]                                mem_tras;
   wire [2:0]                                mem_trp;
   wire [6:0]                                mem_trfc;
   wire [15:0]                               mem_trefi;

   // #mw_insert_controller_parameters() #end

   // controller side of the error detection logic
   wire [gLOCAL_DATA_BITS - 1 : 0]           ctl_local_wdata;
   wire [gLOCAL_DATA_BITS / 8 - 1 : 0]       ctl_local_be;
   wire [gLOCAL_DATA_BITS - 1 : 0]           ctl_local_rdata;
   wire                                      ctl_local_rdata_valid;

   altmemecc #(
      .gLOCAL_DATA_BITS   (${LDW}),
      .LOCAL_IF_AWIDTH    (${AW}),
      .ECC_CSR_ADDR_WIDTH (ECC_CSR_ADDR_WIDTH)
   ) altmemecc_inst (
      .clk               (clk),
      .reset_n           (reset_n),
      .local_address     (local_address),
      .local_read_req    (local_read_req),
      .local_wdata       (local_wdata),
      .local_be          (local_be),
      .local_rdata       (local_rdata),
      .local_rdata_valid (local_rdata_valid),
      .local_rdata_error (local_rdata_error),
      .ctl_wdata         (ctl_local_wdata),
      .ctl_be            (ctl_local_be),
      .ctl_rdata         (ctl_local_rdata),
      .ctl_rdata_valid   (ctl_local_rdata_valid),
      .ecc_addr          (ecc_addr),
      .ecc_wdata         (ecc_wdata),
      .ecc_be            (ecc_be),
      .ecc_write_req     (ecc_write_req),
      .ecc_read_req      (ecc_read_req),
      .ecc_rdata         (ecc_rdata),
      .ecc_interrupt     (ecc_interrupt)
   );

   auk_ddr3_hp_controller #(
      .gLOCAL_DATA_BITS      (gLOCAL_DATA_BITS),
      .gLOCAL_BURST_LEN      (gLOCAL_BURST_LEN),
      .gLOCAL_BURST_LEN_BITS (gLOCAL_BURST_LEN_BITS),
      .gLOCAL_AVALON_IF      (gLOCAL_AVALON_IF),
      .gDWIDTH_RATIO         (gDWIDTH_RATIO),
      .gMEM_TYPE             (gMEM_TYPE),
      .gMEM_CHIPSELS         (gMEM_CHIPSELS),
      .gMEM_CHIP_BITS        (gMEM_CHIP_BITS),
      .gMEM_ROW_BITS         (gMEM_ROW_BITS),
      .gMEM_BANK_BITS        (gMEM_BANK_BITS),
      .gMEM_COL_BITS         (gMEM_COL_BITS),
      .gMEM_DQ_PER_DQS       (gMEM_DQ_PER_DQS),
      .gMEM_PCH_BIT          (gMEM_PCH_BIT),
      .gMEM_ODT_RANKS        (gMEM_ODT_RANKS),
      .gPIPELINE_COMMANDS    (gPIPELINE_COMMANDS),
      .gFAMILY               (gFAMILY),
      .gREG_DIMM             (gREG_DIMM),
      .gUSER_REFRESH         (gUSER_REFRESH),
      .gMEM_DQ_WIDTH         (gMEM_DQ_WIDTH),
      .gMEM_ADDR_BITS        (gMEM_ADDR_BITS),
      .LOCAL_IF_AWIDTH       (${AW})
   ) auk_ddr3_hp_controller_inst (
      .clk                       (clk),
      .reset_n                   (reset_n),
      .local_address             (local_address),
      .local_write_req           (local_write_req),
      .local_read_req            (local_read_req),
#if ($avalon == "true")
      .local_burstbegin          (local_burstbegin),
#end
      .local_wdata               (ctl_local_wdata),
      .local_be                  (ctl_local_be),
      .local_size                (local_size),
#if ($refresh == "true")
      .local_refresh_req         (local_refresh_req),
#end
#if ($autopch == "true")
      .local_autopch_req         (local_autopch_req),
#end
#if ($powerdn == "true")
      .local_powerdn_req         (local_powerdn_req),
      .local_powerdn_ack         (local_powerdn_ack),
#end
#if ($selfrfsh == "true")
      .local_self_rfsh_req       (local_self_rfsh_req),
      .local_self_rfsh_ack       (local_self_rfsh_ack),
#end
      .local_ready               (local_ready),
      .local_rdata               (ctl_local_rdata),
      .local_rdata_valid         (ctl_local_rdata_valid),
      .local_wdata_req           (local_wdata_req),
      .local_init_done           (local_init_done),
      .local_refresh_ack         (local_refresh_ack),
      .mem_tcl                   (mem_tcl),
      .mem_bl                    (mem_bl),
      .mem_btype                 (mem_btype),
      .mem_dll_en                (mem_dll_en),
      .mem_drv_str               (mem_drv_str),
      .mem_odt                   (mem_odt),
      .mem_twtr                  (mem_twtr),
      .mem_trcd                  (mem_trcd),
      .mem_twr                   (mem_twr),
      .mem_tras                  (mem_tras),
      .mem_trp                   (mem_trp),
      .mem_trfc                  (mem_trfc),
      .mem_trefi                 (mem_trefi),
      .ctl_dqs_burst             (ctl_dqs_burst),
      .ctl_wdata_valid           (ctl_wdata_valid),
      .ctl_dm                    (ctl_dm),
      .ctl_addr                  (ctl_addr),
      .ctl_ba                    (ctl_ba),
      .ctl_cas_n                 (ctl_cas_n),
      .ctl_ras_n                 (ctl_ras_n),
      .ctl_we_n                  (ctl_we_n),
      .ctl_cke                   (ctl_cke),
      .ctl_cs_n                  (ctl_cs_n),
      .ctl_odt                   (ctl_odt),
      .ctl_rst_n                 (ctl_rst_n),
      .ctl_cal_success           (ctl_cal_success),
      .ctl_cal_fail              (ctl_cal_fail),
      .ctl_wdata                 (ctl_wdata),
      .ctl_doing_rd              (ctl_doing_rd),
      .ctl_rdata                 (ctl_rdata),
      .ctl_rdata_valid           (ctl_rdata_valid)
   );

endmodule
