// alt_ddrx_timers: the memory timing constraints the state machine waits for (alt_ddrx_timers_fsm
// each), and the refresh interval.

module alt_ddrx_timers #(
   parameter MEM_TRCD  = 2,
   parameter MEM_TRP   = 2,
   parameter MEM_TRAS  = 4,
   parameter MEM_TRFC  = 12,
   parameter MEM_TWR   = 2,
   parameter MEM_TREFI = 780
) (
   ctl_clk,
   ctl_reset_n,
   do_activate,
   do_precharge,
   do_write,
   do_refresh,
   act_to_rdwr_ready,
   act_to_pch_ready,
   pch_ready,
   wr_to_pch_ready,
   rfc_ready,
   refresh_due
);

   input        ctl_clk;
   input        ctl_reset_n;
   input        do_activate;
   input        do_precharge;
   input        do_write;
   input        do_refresh;
   output       act_to_rdwr_ready;
   output       act_to_pch_ready;
   output       pch_ready;
   output       wr_to_pch_ready;
   output       rfc_ready;
   output       refresh_due;

   reg [15 : 0] refi_count;

   assign refresh_due = (refi_count == 0);

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         refi_count <= MEM_TREFI;
      else if (do_refresh)
         refi_count <= MEM_TREFI;
      else if (refi_count != 0)
         refi_count <= refi_count - 1'b1;
   end

   alt_ddrx_timers_fsm #(.COUNT (MEM_TRCD)) trcd_inst (.ctl_clk (ctl_clk), .ctl_reset_n (ctl_reset_n), .start (do_activate),  .ready (act_to_rdwr_ready));
   alt_ddrx_timers_fsm #(.COUNT (MEM_TRAS)) tras_inst (.ctl_clk (ctl_clk), .ctl_reset_n (ctl_reset_n), .start (do_activate),  .ready (act_to_pch_ready));
   alt_ddrx_timers_fsm #(.COUNT (MEM_TRP))  trp_inst  (.ctl_clk (ctl_clk), .ctl_reset_n (ctl_reset_n), .start (do_precharge), .ready (pch_ready));
   alt_ddrx_timers_fsm #(.COUNT (MEM_TWR))  twr_inst  (.ctl_clk (ctl_clk), .ctl_reset_n (ctl_reset_n), .start (do_write),     .ready (wr_to_pch_ready));
   alt_ddrx_timers_fsm #(.COUNT (MEM_TRFC)) trfc_inst (.ctl_clk (ctl_clk), .ctl_reset_n (ctl_reset_n), .start (do_refresh),   .ready (rfc_ready));

endmodule
