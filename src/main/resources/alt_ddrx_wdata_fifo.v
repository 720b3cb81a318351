// alt_ddrx_wdata_fifo: holds the write data and byte enables of the queued write (one entry).

module alt_ddrx_wdata_fifo #(
   parameter LOCAL_DATA_WIDTH = 32
) (
   ctl_clk,
   ctl_reset_n,
   wdata_push,
   local_wdata,
   local_be,
   wdata_pop,
   wdata,
   wdata_be
);

   input                                 ctl_clk;
   input                                 ctl_reset_n;
   input                                 wdata_push;
   input  [LOCAL_DATA_WIDTH - 1 : 0]     local_wdata;
   input  [LOCAL_DATA_WIDTH / 8 - 1 : 0] local_be;
   input                                 wdata_pop;
   output [LOCAL_DATA_WIDTH - 1 : 0]     wdata;
   output [LOCAL_DATA_WIDTH / 8 - 1 : 0] wdata_be;

   reg    [LOCAL_DATA_WIDTH - 1 : 0]     data;
   reg    [LOCAL_DATA_WIDTH / 8 - 1 : 0] be;

   assign wdata    = data;
   assign wdata_be = be;

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         data <= {LOCAL_DATA_WIDTH{1'b0}};
         be   <= {(LOCAL_DATA_WIDTH / 8){1'b0}};
      end else if (wdata_push) begin
         data <= local_wdata;
         be   <= local_be;
      end
   end

endmodule
