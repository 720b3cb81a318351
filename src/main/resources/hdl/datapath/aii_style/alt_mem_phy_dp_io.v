
// ALTMEMPHY DQ/DQS I/O (plain form): registers the write data onto the DQ pins
// and captures the read data from them.
#mw_prefix("alt_mem_phy_dp_io")
module alt_mem_phy_dp_io (
#end

   clk,
   reset_n,
   wdata,
   rdata,
   mem_dq
);

   parameter MEM_IF_DWIDTH = 8;

   input  wire                         clk;
   input  wire                         reset_n;
   input  wire [MEM_IF_DWIDTH - 1 : 0] wdata;
   output reg  [MEM_IF_DWIDTH - 1 : 0] rdata;
   inout  wire [MEM_IF_DWIDTH - 1 : 0] mem_dq;

   reg [MEM_IF_DWIDTH - 1 : 0] dq_out;

   // The DQ/DQS I/O atoms of the group, made by clearbox (altdq_dqs)
#mw_prefix("alt_mem_phy_dq_dqs")
   alt_mem_phy_dq_dqs dq_dqs (
#end

      .dll_delayctrlin       (6'd0),
      .dq_input_reg_clk      (clk),
      .dq_output_reg_clk     (clk),
      .bidir_dq_input_data_in (mem_dq)
   );

   assign mem_dq = dq_out;

   always @(posedge clk or negedge reset_n)
      if (!reset_n) begin
         dq_out <= {MEM_IF_DWIDTH{1'b0}};
         rdata  <= {MEM_IF_DWIDTH{1'b0}};
      end else begin
         dq_out <= wdata;
         rdata  <= mem_dq;
      end

endmodule
