// alt_ddrx_cmd_queue: holds the next command for the state machine (one entry).

module alt_ddrx_cmd_queue #(
   parameter CMD_WIDTH           = 32,
   parameter CTL_CMD_QUEUE_DEPTH = 8
) (
   ctl_clk,
   ctl_reset_n,
   cmd_push,
   cmd_in,
   cmd_pop,
   queue_full,
   queue_valid,
   cmd_out
);

   input                      ctl_clk;
   input                      ctl_reset_n;
   input                      cmd_push;
   input  [CMD_WIDTH - 1 : 0] cmd_in;
   input                      cmd_pop;
   output                     queue_full;
   output                     queue_valid;
   output [CMD_WIDTH - 1 : 0] cmd_out;

   reg                        valid;
   reg    [CMD_WIDTH - 1 : 0] entry;

   assign queue_full  = valid && !cmd_pop;
   assign queue_valid = valid;
   assign cmd_out     = entry;

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         valid <= 1'b0;
         entry <= {CMD_WIDTH{1'b0}};
      end else if (cmd_push) begin
         valid <= 1'b1;
         entry <= cmd_in;
      end else if (cmd_pop) begin
         valid <= 1'b0;
      end
   end

endmodule
