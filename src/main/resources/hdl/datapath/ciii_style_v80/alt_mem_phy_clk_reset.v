
// ALTMEMPHY clock and reset generation (plain form): the PLL, the memory clock
// outputs and a reset synchronised to the PHY clock.
#mw_prefix("alt_mem_phy_clk_reset")
module alt_mem_phy_clk_reset (
#end

   pll_ref_clk,
   global_reset_n,
   soft_reset_n,
   reset_request_n,
   phy_clk_1x,
   reset_phy_clk_1x_n,
   aux_half_rate_clk,
   aux_full_rate_clk,
   mem_clk,
   mem_clk_n
);

   parameter MEM_IF_CLK_PAIR_COUNT = 1;

   input  wire                                 pll_ref_clk;
   input  wire                                 global_reset_n;
   input  wire                                 soft_reset_n;
   output wire                                 reset_request_n;
   output wire                                 phy_clk_1x;
   output reg                                  reset_phy_clk_1x_n;
   output wire                                 aux_half_rate_clk;
   output wire                                 aux_full_rate_clk;
   inout  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0] mem_clk;
   inout  wire [MEM_IF_CLK_PAIR_COUNT - 1 : 0] mem_clk_n;

   wire [4 : 0] pll_clk;
   wire pll_locked;

#mw_prefix("alt_mem_phy_pll")
   alt_mem_phy_pll pll (
#end

      .areset       (~global_reset_n),
      .inclk0       (pll_ref_clk),
      .c0           (pll_clk[0]),
      .c1           (pll_clk[1]),
      .c2           (pll_clk[2]),
      .c3           (pll_clk[3]),
      .c4           (pll_clk[4]),
      .phasecounterselect (3'd0),
      .phasestep    (1'b0),
      .phaseupdown  (1'b0),
      .scanclk      (pll_ref_clk),
      .phasedone    (),
      .locked       (pll_locked)
   );

   assign phy_clk_1x        = pll_clk[0];
   assign aux_half_rate_clk = pll_clk[0];
   assign aux_full_rate_clk = pll_clk[1];
   assign mem_clk           = {MEM_IF_CLK_PAIR_COUNT{pll_clk[1]}};
   assign mem_clk_n         = ~{MEM_IF_CLK_PAIR_COUNT{pll_clk[1]}};
   assign reset_request_n   = pll_locked;

   always @(posedge phy_clk_1x or negedge global_reset_n)
      if (!global_reset_n)
         reset_phy_clk_1x_n <= 1'b0;
      else
         reset_phy_clk_1x_n <= pll_locked & soft_reset_n;

endmodule
