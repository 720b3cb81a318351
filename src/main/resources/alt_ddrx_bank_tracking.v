// alt_ddrx_bank_tracking: remembers which row is open in each bank of each chip, tells the state
// machine whether the queued command hits the open row, and exports the bank state.

module alt_ddrx_bank_tracking #(
   parameter MEM_IF_CS_WIDTH  = 1,
   parameter MEM_IF_CHIP_BITS = 1,
   parameter MEM_IF_ROW_WIDTH = 13,
   parameter MEM_IF_BA_WIDTH  = 2
) (
   ctl_clk,
   ctl_reset_n,
   do_activate,
   do_precharge,
   do_precharge_all,
   cmd_chip_addr,
   cmd_bank_addr,
   cmd_row_addr,
   bank_is_open,
   row_hit,
   bank_information,
   bank_open
);

   localparam BANKS = MEM_IF_CS_WIDTH * (1 << MEM_IF_BA_WIDTH);

   input                                       ctl_clk;
   input                                       ctl_reset_n;
   input                                       do_activate;
   input                                       do_precharge;
   input                                       do_precharge_all;
   input  [MEM_IF_CHIP_BITS - 1 : 0]           cmd_chip_addr;
   input  [MEM_IF_BA_WIDTH - 1 : 0]            cmd_bank_addr;
   input  [MEM_IF_ROW_WIDTH - 1 : 0]           cmd_row_addr;
   output                                      bank_is_open;
   output                                      row_hit;
   output [BANKS * MEM_IF_ROW_WIDTH - 1 : 0]   bank_information;
   output [BANKS - 1 : 0]                      bank_open;

   reg    [BANKS * MEM_IF_ROW_WIDTH - 1 : 0]   open_rows;
   reg    [BANKS - 1 : 0]                      open_banks;

   wire   [31 : 0]                             index = (cmd_chip_addr << MEM_IF_BA_WIDTH) + cmd_bank_addr;

   assign bank_information = open_rows;
   assign bank_open        = open_banks;
   assign bank_is_open     = open_banks[index];
   assign row_hit          = bank_is_open && open_rows[index * MEM_IF_ROW_WIDTH +: MEM_IF_ROW_WIDTH] == cmd_row_addr;

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         open_rows  <= {(BANKS * MEM_IF_ROW_WIDTH){1'b0}};
         open_banks <= {BANKS{1'b0}};
      end else if (do_precharge_all) begin
         open_banks <= {BANKS{1'b0}};
      end else if (do_activate) begin
         open_banks[index] <= 1'b1;
         open_rows[index * MEM_IF_ROW_WIDTH +: MEM_IF_ROW_WIDTH] <= cmd_row_addr;
      end else if (do_precharge) begin
         open_banks[index] <= 1'b0;
      end
   end

endmodule
