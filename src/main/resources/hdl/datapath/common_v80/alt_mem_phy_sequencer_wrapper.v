
// ALTMEMPHY sequencer wrapper (plain form): instantiates the sequencer with the
// generics of this variation.
#mw_prefix("alt_mem_phy_sequencer_wrapper")
module alt_mem_phy_sequencer_wrapper (
#end

   phy_clk_1x,
   reset_phy_clk_1x_n,
   ctl_cal_req,
   ctl_usr_mode_rdy,
   resynchronisation_successful
);

   // #mw_generic_list("ddr_sequencer_generics")
   #end

   input  wire phy_clk_1x;
   input  wire reset_phy_clk_1x_n;
   input  wire ctl_cal_req;
   output wire ctl_usr_mode_rdy;
   output wire resynchronisation_successful;

   alt_mem_phy_sequencer #(
      .FAMILY                             (FAMILY),
      .CLOCK_INDEX_WIDTH                  (CLOCK_INDEX_WIDTH),
      .DWIDTH_RATIO                       (DWIDTH_RATIO),
      .LOCAL_IF_BURST_LENGTH              (LOCAL_IF_BURST_LENGTH),
      .LOCAL_BURST_LEN_BITS               (LOCAL_BURST_LEN_BITS),
      .LOCAL_IF_DWIDTH                    (LOCAL_IF_DWIDTH),
      .LOCAL_IF_AWIDTH                    (LOCAL_IF_AWIDTH),
      .LOCAL_IF_TYPE_AVALON_STR           (LOCAL_IF_TYPE_AVALON_STR),
      .PLL_STEPS_PER_CYCLE                (PLL_STEPS_PER_CYCLE),
      .READ_LAT_WIDTH                     (READ_LAT_WIDTH),
      .TRAINING_DATA_WIDTH                (TRAINING_DATA_WIDTH),
      .RESYNC_CALIBRATION_AND_SETUP_EN    (RESYNC_CALIBRATION_AND_SETUP_EN),
      .POSTAMBLE_CALIBRATION_AND_SETUP_EN (POSTAMBLE_CALIBRATION_AND_SETUP_EN),
      .MIMIC_PATH_TRACKING_EN             (MIMIC_PATH_TRACKING_EN),
      .RESYNC_CALIBRATE_ONLY_ONE_BIT_EN   (RESYNC_CALIBRATE_ONLY_ONE_BIT_EN),
      .ENABLE_DEBUG                       (ENABLE_DEBUG),
      .ENABLE_V72_RSU                     (ENABLE_V72_RSU)
   ) seq_inst (
      .clk             (phy_clk_1x),
      .rst_n           (reset_phy_clk_1x_n),
      .ctl_cal_req     (ctl_cal_req),
      .ctl_cal_success (ctl_usr_mode_rdy),
      .ctl_cal_fail    (resynchronisation_successful)
   );

endmodule
