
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
