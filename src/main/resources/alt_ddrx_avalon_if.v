// alt_ddrx_avalon_if: accepts local (Avalon or native) read and write requests while the command
// queue has room, and splits the local address into chip, row, bank and column addresses.

module alt_ddrx_avalon_if #(
   parameter LOCAL_SIZE_WIDTH  = 3,
   parameter LOCAL_ADDR_WIDTH  = 24,
   parameter MEM_IF_CHIP_BITS  = 1,
   parameter MEM_IF_CS_WIDTH   = 1,
   parameter MEM_IF_ROW_WIDTH  = 13,
   parameter MEM_IF_BA_WIDTH   = 2,
   parameter MEM_IF_COL_WIDTH  = 10,
   parameter DWIDTH_RATIO      = 4
) (
   local_read_req,
   local_write_req,
   local_size,
   local_addr,
   local_autopch_req,
   local_multicast,
   local_ready,
   queue_full,
   cmd_push,
   cmd_is_write,
   cmd_chip_addr,
   cmd_row_addr,
   cmd_bank_addr,
   cmd_col_addr,
   cmd_size,
   cmd_autopch,
   cmd_multicast
);

   localparam COL_SHIFT = (DWIDTH_RATIO == 4) ? 2 : 1;
   localparam CHIP_LSB  = MEM_IF_COL_WIDTH - COL_SHIFT + MEM_IF_BA_WIDTH + MEM_IF_ROW_WIDTH;

   input                             local_read_req;
   input                             local_write_req;
   input  [LOCAL_SIZE_WIDTH - 1 : 0] local_size;
   input  [LOCAL_ADDR_WIDTH - 1 : 0] local_addr;
   input                             local_autopch_req;
   input                             local_multicast;
   output                            local_ready;
   input                             queue_full;
   output                            cmd_push;
   output                            cmd_is_write;
   output [MEM_IF_CHIP_BITS - 1 : 0] cmd_chip_addr;
   output [MEM_IF_ROW_WIDTH - 1 : 0] cmd_row_addr;
   output [MEM_IF_BA_WIDTH - 1 : 0]  cmd_bank_addr;
   output [MEM_IF_COL_WIDTH - 1 : 0] cmd_col_addr;
   output [LOCAL_SIZE_WIDTH - 1 : 0] cmd_size;
   output                            cmd_autopch;
   output                            cmd_multicast;

   assign local_ready   = !queue_full;
   assign cmd_push      = (local_read_req || local_write_req) && !queue_full;
   assign cmd_is_write  = local_write_req;
   assign cmd_size      = local_size;
   assign cmd_autopch   = local_autopch_req;
   assign cmd_multicast = local_multicast;

   assign cmd_col_addr  = {local_addr[MEM_IF_COL_WIDTH - COL_SHIFT - 1 : 0], {COL_SHIFT{1'b0}}};
   assign cmd_bank_addr = local_addr[MEM_IF_COL_WIDTH - COL_SHIFT + MEM_IF_BA_WIDTH - 1 : MEM_IF_COL_WIDTH - COL_SHIFT];
   assign cmd_row_addr  = local_addr[CHIP_LSB - 1 : MEM_IF_COL_WIDTH - COL_SHIFT + MEM_IF_BA_WIDTH];

   generate
      if (MEM_IF_CS_WIDTH > 1) begin : chip
         assign cmd_chip_addr = local_addr[LOCAL_ADDR_WIDTH - 1 : CHIP_LSB];
      end else begin : one_chip
         assign cmd_chip_addr = {MEM_IF_CHIP_BITS{1'b0}};
      end
   endgenerate

endmodule
