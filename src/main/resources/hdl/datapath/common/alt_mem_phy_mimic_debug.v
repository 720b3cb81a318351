
// ALTMEMPHY mimic path debug sample store (plain form): one register stage of WIDTH bits.
#mw_message_off("10036,10230")

#end

#mw_prefix("alt_mem_phy_mimic_debug")
module alt_mem_phy_mimic_debug (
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
