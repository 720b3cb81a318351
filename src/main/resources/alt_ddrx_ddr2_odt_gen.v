// alt_ddrx_ddr2_odt_gen: DDR2 on-die termination: ODT is turned on MEM_ADD_LAT + MEM_TCL - 3 cycles
// after the write command and held for the write burst.

module alt_ddrx_ddr2_odt_gen #(
   parameter MEM_ADD_LAT = 0,
   parameter MEM_TCL     = 4
) (
   ctl_clk,
   ctl_reset_n,
   do_write,
   int_odt
);

   localparam DELAY = (MEM_ADD_LAT + MEM_TCL > 3) ? MEM_ADD_LAT + MEM_TCL - 3 : 0;

   input  ctl_clk;
   input  ctl_reset_n;
   input  do_write;
   output int_odt;

   reg [DELAY + 2 : 0] pipe;

   assign int_odt = |pipe[DELAY + 2 : DELAY];

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         pipe <= {(DELAY + 3){1'b0}};
      else
         pipe <= {pipe[DELAY + 1 : 0], do_write};
   end

endmodule
