// alt_ddrx_addr_cmd: drives the AFI address and command buses. A command goes in the first slot of
// the controller clock cycle (DWIDTH_RATIO / 2 slots), the other slots carry NOPs.

module alt_ddrx_addr_cmd #(
   parameter MEM_IF_CS_WIDTH   = 1,
   parameter MEM_IF_CHIP_BITS  = 1,
   parameter MEM_IF_CKE_WIDTH  = 1,
   parameter MEM_IF_ADDR_WIDTH = 13,
   parameter MEM_IF_ROW_WIDTH  = 13,
   parameter MEM_IF_COL_WIDTH  = 10,
   parameter MEM_IF_BA_WIDTH   = 2,
   parameter DWIDTH_RATIO      = 4
) (
   ctl_clk,
   ctl_reset_n,
   do_activate,
   do_precharge,
   do_precharge_all,
   do_read,
   do_write,
   do_refresh,
   do_self_rfsh,
   do_auto_precharge,
   cmd_chip_addr,
   cmd_row_addr,
   cmd_bank_addr,
   cmd_col_addr,
   afi_cke,
   afi_cs_n,
   afi_ras_n,
   afi_cas_n,
   afi_we_n,
   afi_ba,
   afi_addr,
   afi_rst_n
);

   localparam SLOTS = DWIDTH_RATIO / 2;
   localparam [MEM_IF_CS_WIDTH - 1 : 0] ONE_CS = 1;

   input                                        ctl_clk;
   input                                        ctl_reset_n;
   input                                        do_activate;
   input                                        do_precharge;
   input                                        do_precharge_all;
   input                                        do_read;
   input                                        do_write;
   input                                        do_refresh;
   input                                        do_self_rfsh;
   input                                        do_auto_precharge;
   input  [MEM_IF_CHIP_BITS - 1 : 0]            cmd_chip_addr;
   input  [MEM_IF_ROW_WIDTH - 1 : 0]            cmd_row_addr;
   input  [MEM_IF_BA_WIDTH - 1 : 0]             cmd_bank_addr;
   input  [MEM_IF_COL_WIDTH - 1 : 0]            cmd_col_addr;
   output [MEM_IF_CKE_WIDTH * SLOTS - 1 : 0]    afi_cke;
   output [MEM_IF_CS_WIDTH * SLOTS - 1 : 0]     afi_cs_n;
   output [SLOTS - 1 : 0]                       afi_ras_n;
   output [SLOTS - 1 : 0]                       afi_cas_n;
   output [SLOTS - 1 : 0]                       afi_we_n;
   output [MEM_IF_BA_WIDTH * SLOTS - 1 : 0]     afi_ba;
   output [MEM_IF_ADDR_WIDTH * SLOTS - 1 : 0]   afi_addr;
   output [SLOTS - 1 : 0]                       afi_rst_n;

   reg    [MEM_IF_CS_WIDTH - 1 : 0]             cs_n;
   reg                                          ras_n, cas_n, we_n, cke;
   reg    [MEM_IF_ADDR_WIDTH - 1 : 0]           addr;
   reg    [MEM_IF_BA_WIDTH - 1 : 0]             ba;

   // first slot carries the command, the others NOPs (chip select high)
   genvar i;
   generate
      for (i = 0; i < SLOTS; i = i + 1) begin : slot
         assign afi_cs_n[i * MEM_IF_CS_WIDTH +: MEM_IF_CS_WIDTH] = (i == 0) ? cs_n : {MEM_IF_CS_WIDTH{1'b1}};
         assign afi_ras_n[i] = (i == 0) ? ras_n : 1'b1;
         assign afi_cas_n[i] = (i == 0) ? cas_n : 1'b1;
         assign afi_we_n[i]  = (i == 0) ? we_n : 1'b1;
      end
   endgenerate

   assign afi_cke   = {(MEM_IF_CKE_WIDTH * SLOTS){cke}};
   assign afi_ba    = {SLOTS{ba}};
   assign afi_addr  = {SLOTS{addr}};
   assign afi_rst_n = {SLOTS{ctl_reset_n}};

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         cs_n  <= {MEM_IF_CS_WIDTH{1'b1}};
         {ras_n, cas_n, we_n} <= 3'b111;
         cke   <= 1'b0;
         addr  <= {MEM_IF_ADDR_WIDTH{1'b0}};
         ba    <= {MEM_IF_BA_WIDTH{1'b0}};
      end else begin
         cke   <= !do_self_rfsh;
         cs_n  <= {MEM_IF_CS_WIDTH{1'b1}};
         {ras_n, cas_n, we_n} <= 3'b111;
         ba    <= cmd_bank_addr;
         addr  <= {MEM_IF_ADDR_WIDTH{1'b0}};
         if (do_activate || do_precharge || do_precharge_all || do_read || do_write || do_refresh || do_self_rfsh)
            cs_n <= ~(ONE_CS << cmd_chip_addr);
         if (do_activate) begin
            {ras_n, cas_n, we_n} <= 3'b011;
            addr[MEM_IF_ROW_WIDTH - 1 : 0] <= cmd_row_addr;
         end else if (do_precharge || do_precharge_all) begin
            {ras_n, cas_n, we_n} <= 3'b010;
            addr[10] <= do_precharge_all;
         end else if (do_read || do_write) begin
            {ras_n, cas_n, we_n} <= do_write ? 3'b100 : 3'b101;
            addr[MEM_IF_COL_WIDTH - 1 : 0] <= cmd_col_addr;
            addr[10] <= do_auto_precharge;
         end else if (do_refresh || do_self_rfsh) begin
            {ras_n, cas_n, we_n} <= 3'b001;
         end
      end
   end

endmodule
