
// ALTMEMPHY sequencer wrapper (plain form): instantiates the sequencer with the
// generics of this variation.
#mw_prefix("alt_mem_phy_qdrii_sequencer_wrapper")
module alt_mem_phy_qdrii_sequencer_wrapper (
#end

   phy_clk_1x,
   reset_phy_clk_1x_n,
   ctl_cal_req,
   ctl_cal_success,
   ctl_cal_fail
);

   // #mw_generic_list("qdrii_sequencer_generics")
   #end

   input  wire phy_clk_1x;
   input  wire reset_phy_clk_1x_n;
   input  wire ctl_cal_req;
   output wire ctl_cal_success;
   output wire ctl_cal_fail;

#mw_prefix("alt_mem_phy_qdrii_sequencer")
   alt_mem_phy_qdrii_sequencer #(
#end

      .DWIDTH_RATIO                       (DWIDTH_RATIO),
      .MEM_IF_DWIDTH                      (MEM_IF_DWIDTH),
      .MEM_IF_DM_WIDTH                    (MEM_IF_DM_WIDTH),
      .MEM_IF_DQ_PER_DQS                  (MEM_IF_DQ_PER_DQS)
   ) seq_inst (
      .clk             (phy_clk_1x),
      .rst_n           (reset_phy_clk_1x_n),
      .ctl_cal_req     (ctl_cal_req),
      .ctl_cal_success (ctl_cal_success),
      .ctl_cal_fail    (ctl_cal_fail)
   );

endmodule
