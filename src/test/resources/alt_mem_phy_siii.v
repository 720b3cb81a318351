// Test data: the port declarations of a Stratix III ALTMEMPHY with the pre-AFI controller interface.
`include "alt_mem_phy_defines.v"

module alt_mem_phy_siii (pll_ref_clk, ctl_mem_addr_h, ctl_mem_addr_l, ctl_wdata, ctl_rdata, mem_dq, mem_dqs, oct_ctl_rs_value);

   input  wire                                                pll_ref_clk;
   input  wire [MEM_IF_ADDR_WIDTH - 1 : 0]                    ctl_mem_addr_h;
   input  wire [MEM_IF_ADDR_WIDTH - 1 : 0]                    ctl_mem_addr_l;
   input  wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]         ctl_wdata;
   output wire [MEM_IF_DWIDTH * DWIDTH_RATIO - 1 : 0]         ctl_rdata;
   inout  wire [MEM_IF_DWIDTH - 1 : 0]                        mem_dq;
   inout  wire [MEM_IF_DQS_WIDTH - 1 : 0]                     mem_dqs;
   input  wire [`OCT_SERIES_TERM_CONTROL_WIDTH - 1 : 0]       oct_ctl_rs_value;

endmodule
