// alt_ddrx_ddr3_odt_gen: DDR3 on-die termination: ODT is turned on with the write command and held
// for MEM_CAS_WR_LAT + 2 cycles.

module alt_ddrx_ddr3_odt_gen #(
   parameter MEM_CAS_WR_LAT = 5
) (
   ctl_clk,
   ctl_reset_n,
   do_write,
   int_odt
);

   input        ctl_clk;
   input        ctl_reset_n;
   input        do_write;
   output       int_odt;

   reg [7 : 0]  count;

   assign int_odt = do_write || (count != 0);

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         count <= 8'd0;
      else if (do_write)
         count <= MEM_CAS_WR_LAT + 2;
      else if (count != 0)
         count <= count - 1'b1;
   end

endmodule
