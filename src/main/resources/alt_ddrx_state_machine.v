// alt_ddrx_state_machine: issues the queued command to the memory: precharges a bank with another
// row open, activates the row, then reads or writes; refreshes when the refresh interval is over or
// the user asks; enters self refresh on request.

module alt_ddrx_state_machine #(
   parameter CTL_USR_REFRESH = 0
) (
   ctl_clk,
   ctl_reset_n,
   ctl_cal_success,
   cmd_valid,
   cmd_is_write,
   cmd_autopch,
   bank_is_open,
   row_hit,
   act_to_rdwr_ready,
   act_to_pch_ready,
   pch_ready,
   wr_to_pch_ready,
   rfc_ready,
   refresh_due,
   local_refresh_req,
   local_self_rfsh_req,
   do_activate,
   do_precharge,
   do_precharge_all,
   do_read,
   do_write,
   do_refresh,
   do_self_rfsh,
   do_auto_precharge,
   cmd_pop,
   local_init_done,
   local_refresh_ack,
   local_self_rfsh_ack,
   local_power_down_ack
);

   localparam INIT = 3'd0, IDLE = 3'd1, PCH = 3'd2, ACT = 3'd3, RDWR = 3'd4, REFRESH = 3'd5, SELF_RFSH = 3'd6;

   input      ctl_clk;
   input      ctl_reset_n;
   input      ctl_cal_success;
   input      cmd_valid;
   input      cmd_is_write;
   input      cmd_autopch;
   input      bank_is_open;
   input      row_hit;
   input      act_to_rdwr_ready;
   input      act_to_pch_ready;
   input      pch_ready;
   input      wr_to_pch_ready;
   input      rfc_ready;
   input      refresh_due;
   input      local_refresh_req;
   input      local_self_rfsh_req;
   output     do_activate;
   output     do_precharge;
   output     do_precharge_all;
   output     do_read;
   output     do_write;
   output     do_refresh;
   output     do_self_rfsh;
   output     do_auto_precharge;
   output     cmd_pop;
   output     local_init_done;
   output     local_refresh_ack;
   output     local_self_rfsh_ack;
   output     local_power_down_ack;

   reg [2:0]  state;

   wire       refresh_wanted = (CTL_USR_REFRESH != 0) ? local_refresh_req : refresh_due;
   wire       can_precharge  = act_to_pch_ready && wr_to_pch_ready;

   assign local_init_done      = (state != INIT);
   assign do_precharge         = (state == IDLE) && cmd_valid && !refresh_wanted && bank_is_open && !row_hit && can_precharge;
   assign do_activate          = (state == IDLE || state == PCH) && cmd_valid && !refresh_wanted && !bank_is_open && pch_ready;
   assign do_read              = (state == IDLE || state == RDWR) && cmd_valid && row_hit && act_to_rdwr_ready && !cmd_is_write;
   assign do_write             = (state == IDLE || state == RDWR) && cmd_valid && row_hit && act_to_rdwr_ready && cmd_is_write;
   assign do_auto_precharge    = (do_read || do_write) && cmd_autopch;
   assign cmd_pop              = do_read || do_write;
   assign do_precharge_all     = (state == IDLE) && refresh_wanted && can_precharge && pch_ready && rfc_ready;
   assign do_refresh           = do_precharge_all;
   assign do_self_rfsh         = (state == IDLE) && local_self_rfsh_req && !cmd_valid;
   assign local_refresh_ack    = do_refresh;
   assign local_self_rfsh_ack  = (state == SELF_RFSH);
   assign local_power_down_ack = 1'b0;

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n)
         state <= INIT;
      else case (state)
         INIT      : if (ctl_cal_success) state <= IDLE;
         IDLE      : if (do_refresh) state <= REFRESH;
                     else if (do_self_rfsh) state <= SELF_RFSH;
                     else if (do_precharge) state <= PCH;
                     else if (do_activate) state <= ACT;
         PCH       : if (do_activate) state <= ACT;
         ACT       : if (act_to_rdwr_ready) state <= RDWR;
         RDWR      : if (cmd_pop) state <= IDLE;
         REFRESH   : if (rfc_ready) state <= IDLE;
         SELF_RFSH : if (!local_self_rfsh_req) state <= IDLE;
         default   : state <= IDLE;
      endcase
   end

endmodule
