// alt_ddrx_input_if: the local side of the controller: the local interface (alt_ddrx_avalon_if),
// the command queue (alt_ddrx_cmd_queue) and the write data store (alt_ddrx_wdata_fifo).

module alt_ddrx_input_if #(
   parameter LOCAL_SIZE_WIDTH    = 3,
   parameter LOCAL_ADDR_WIDTH    = 24,
   parameter LOCAL_DATA_WIDTH    = 32,
   parameter MEM_IF_CHIP_BITS    = 1,
   parameter MEM_IF_CS_WIDTH     = 1,
   parameter MEM_IF_ROW_WIDTH    = 13,
   parameter MEM_IF_BA_WIDTH     = 2,
   parameter MEM_IF_COL_WIDTH    = 10,
   parameter DWIDTH_RATIO        = 4,
   parameter CTL_CMD_QUEUE_DEPTH = 8
) (
   ctl_clk,
   ctl_reset_n,
   local_read_req,
   local_write_req,
   local_size,
   local_addr,
   local_wdata,
   local_be,
   local_autopch_req,
   local_multicast,
   local_ready,
   local_wdata_req,
   cmd_pop,
   cmd_valid,
   cmd_is_write,
   cmd_chip_addr,
   cmd_row_addr,
   cmd_bank_addr,
   cmd_col_addr,
   cmd_autopch,
   wdata_pop,
   wdata,
   wdata_be
);

   localparam CMD_WIDTH = 3 + LOCAL_SIZE_WIDTH + MEM_IF_CHIP_BITS + MEM_IF_ROW_WIDTH + MEM_IF_BA_WIDTH + MEM_IF_COL_WIDTH;

   input                                 ctl_clk;
   input                                 ctl_reset_n;
   input                                 local_read_req;
   input                                 local_write_req;
   input  [LOCAL_SIZE_WIDTH - 1 : 0]     local_size;
   input  [LOCAL_ADDR_WIDTH - 1 : 0]     local_addr;
   input  [LOCAL_DATA_WIDTH - 1 : 0]     local_wdata;
   input  [LOCAL_DATA_WIDTH / 8 - 1 : 0] local_be;
   input                                 local_autopch_req;
   input                                 local_multicast;
   output                                local_ready;
   output                                local_wdata_req;
   input                                 cmd_pop;
   output                                cmd_valid;
   output                                cmd_is_write;
   output [MEM_IF_CHIP_BITS - 1 : 0]     cmd_chip_addr;
   output [MEM_IF_ROW_WIDTH - 1 : 0]     cmd_row_addr;
   output [MEM_IF_BA_WIDTH - 1 : 0]      cmd_bank_addr;
   output [MEM_IF_COL_WIDTH - 1 : 0]     cmd_col_addr;
   output                                cmd_autopch;
   input                                 wdata_pop;
   output [LOCAL_DATA_WIDTH - 1 : 0]     wdata;
   output [LOCAL_DATA_WIDTH / 8 - 1 : 0] wdata_be;

   wire                                  queue_full;
   wire                                  cmd_push;
   wire                                  in_is_write;
   wire   [MEM_IF_CHIP_BITS - 1 : 0]     in_chip_addr;
   wire   [MEM_IF_ROW_WIDTH - 1 : 0]     in_row_addr;
   wire   [MEM_IF_BA_WIDTH - 1 : 0]      in_bank_addr;
   wire   [MEM_IF_COL_WIDTH - 1 : 0]     in_col_addr;
   wire   [LOCAL_SIZE_WIDTH - 1 : 0]     in_size;
   wire                                  in_autopch;
   wire                                  in_multicast;
   wire   [LOCAL_SIZE_WIDTH - 1 : 0]     cmd_size;
   wire                                  cmd_multicast;

   assign local_wdata_req = cmd_push && in_is_write;

   alt_ddrx_avalon_if #(
      .LOCAL_SIZE_WIDTH (LOCAL_SIZE_WIDTH),
      .LOCAL_ADDR_WIDTH (LOCAL_ADDR_WIDTH),
      .MEM_IF_CHIP_BITS (MEM_IF_CHIP_BITS),
      .MEM_IF_CS_WIDTH  (MEM_IF_CS_WIDTH),
      .MEM_IF_ROW_WIDTH (MEM_IF_ROW_WIDTH),
      .MEM_IF_BA_WIDTH  (MEM_IF_BA_WIDTH),
      .MEM_IF_COL_WIDTH (MEM_IF_COL_WIDTH),
      .DWIDTH_RATIO     (DWIDTH_RATIO)
   ) avalon_if_inst (
      .local_read_req    (local_read_req),
      .local_write_req   (local_write_req),
      .local_size        (local_size),
      .local_addr        (local_addr),
      .local_autopch_req (local_autopch_req),
      .local_multicast   (local_multicast),
      .local_ready       (local_ready),
      .queue_full        (queue_full),
      .cmd_push          (cmd_push),
      .cmd_is_write      (in_is_write),
      .cmd_chip_addr     (in_chip_addr),
      .cmd_row_addr      (in_row_addr),
      .cmd_bank_addr     (in_bank_addr),
      .cmd_col_addr      (in_col_addr),
      .cmd_size          (in_size),
      .cmd_autopch       (in_autopch),
      .cmd_multicast     (in_multicast)
   );

   alt_ddrx_cmd_queue #(
      .CMD_WIDTH           (CMD_WIDTH),
      .CTL_CMD_QUEUE_DEPTH (CTL_CMD_QUEUE_DEPTH)
   ) cmd_queue_inst (
      .ctl_clk     (ctl_clk),
      .ctl_reset_n (ctl_reset_n),
      .cmd_push    (cmd_push),
      .cmd_in      ({in_is_write, in_autopch, in_multicast, in_size, in_chip_addr, in_row_addr, in_bank_addr, in_col_addr}),
      .cmd_pop     (cmd_pop),
      .queue_full  (queue_full),
      .queue_valid (cmd_valid),
      .cmd_out     ({cmd_is_write, cmd_autopch, cmd_multicast, cmd_size, cmd_chip_addr, cmd_row_addr, cmd_bank_addr, cmd_col_addr})
   );

   alt_ddrx_wdata_fifo #(
      .LOCAL_DATA_WIDTH (LOCAL_DATA_WIDTH)
   ) wdata_fifo_inst (
      .ctl_clk     (ctl_clk),
      .ctl_reset_n (ctl_reset_n),
      .wdata_push  (local_wdata_req),
      .local_wdata (local_wdata),
      .local_be    (local_be),
      .wdata_pop   (wdata_pop),
      .wdata       (wdata),
      .wdata_be    (wdata_be)
   );

endmodule
