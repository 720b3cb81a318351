
// ALTMEMPHY delay line (plain form): delays a WIDTH bit bus by DEPTH clock cycles.
#mw_prefix("alt_mem_phy_delay")
module alt_mem_phy_delay (
#end

   clk,
   d,
   q
);

   parameter WIDTH = 1;
   parameter DEPTH = 1;

   input  wire               clk;
   input  wire [WIDTH - 1 : 0] d;
   output wire [WIDTH - 1 : 0] q;

   reg [WIDTH - 1 : 0] pipe [0 : DEPTH - 1];
   integer i;

   always @(posedge clk) begin
      pipe[0] <= d;
      for (i = 1; i < DEPTH; i = i + 1)
         pipe[i] <= pipe[i - 1];
   end

   assign q = pipe[DEPTH - 1];

endmodule
