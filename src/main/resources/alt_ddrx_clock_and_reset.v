// alt_ddrx_clock_and_reset: resynchronises the controller reset to the controller clock.

module alt_ddrx_clock_and_reset (
   ctl_clk,
   ctl_reset_n,
   resynced_ctl_reset_n
);

   input  ctl_clk;
   input  ctl_reset_n;
   output resynced_ctl_reset_n;

   reg [1:0] reset_sync;

   assign resynced_ctl_reset_n = reset_sync[1];

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         reset_sync <= 2'b00;
      else
         reset_sync <= {reset_sync[0], 1'b1};
   end

endmodule
