
// ALTMEMPHY address and command path (plain form): one register stage of WIDTH bits.
#mw_prefix("alt_mem_phy_addr_cmd")
module alt_mem_phy_addr_cmd (
#end

   clk,
   reset_n,
   d,
   q
);

   parameter WIDTH = 1;

   input  wire               clk;
   input  wire               reset_n;
   input  wire [WIDTH - 1 : 0] d;
   output reg  [WIDTH - 1 : 0] q;

   always @(posedge clk or negedge reset_n)
      if (!reset_n)
         q <= {WIDTH{1'b0}};
      else
         q <= d;

endmodule
