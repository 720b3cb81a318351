// alt_ddrx_timers_fsm: one timing constraint: counts COUNT - 1 cycles from start, then reports ready.

module alt_ddrx_timers_fsm #(
   parameter COUNT = 2
) (
   ctl_clk,
   ctl_reset_n,
   start,
   ready
);

   input        ctl_clk;
   input        ctl_reset_n;
   input        start;
   output       ready;

   reg [15 : 0] count;

   assign ready = (count == 0);

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         count <= 16'd0;
      else if (start)
         count <= (COUNT > 1) ? COUNT - 1 : 0;
      else if (count != 0)
         count <= count - 1'b1;
   end

endmodule
