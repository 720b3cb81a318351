// alt_ddrx_afi_block: the AFI data path: sends the write data with its strobes and data mask,
// marks the read cycles, and returns the read data with its valid.

module alt_ddrx_afi_block #(
   parameter MEM_IF_DQ_WIDTH  = 8,
   parameter MEM_IF_DQS_WIDTH = 1,
   parameter MEM_IF_DM_WIDTH  = 1,
   parameter DWIDTH_RATIO     = 4
) (
   ctl_clk,
   ctl_reset_n,
   do_write,
   do_read,
   write_data,
   write_be,
   wdata_pop,
   afi_dqs_burst,
   afi_wdata_valid,
   afi_wdata,
   afi_dm,
   afi_doing_read,
   afi_rdata,
   afi_rdata_valid,
   read_data,
   read_data_valid
);

   localparam AFI_DATA_WIDTH = MEM_IF_DQ_WIDTH * DWIDTH_RATIO;
   localparam AFI_DM_WIDTH   = MEM_IF_DM_WIDTH * DWIDTH_RATIO;
   localparam AFI_DQS_WIDTH  = MEM_IF_DQS_WIDTH * DWIDTH_RATIO / 2;

   input                            ctl_clk;
   input                            ctl_reset_n;
   input                            do_write;
   input                            do_read;
   input  [AFI_DATA_WIDTH - 1 : 0]  write_data;
   input  [AFI_DM_WIDTH - 1 : 0]    write_be;
   output                           wdata_pop;
   output [AFI_DQS_WIDTH - 1 : 0]   afi_dqs_burst;
   output [AFI_DQS_WIDTH - 1 : 0]   afi_wdata_valid;
   output [AFI_DATA_WIDTH - 1 : 0]  afi_wdata;
   output [AFI_DM_WIDTH - 1 : 0]    afi_dm;
   output [AFI_DQS_WIDTH - 1 : 0]   afi_doing_read;
   input  [AFI_DATA_WIDTH - 1 : 0]  afi_rdata;
   input  [DWIDTH_RATIO / 2 - 1 : 0] afi_rdata_valid;
   output [AFI_DATA_WIDTH - 1 : 0]  read_data;
   output                           read_data_valid;

   reg                              writing;
   reg                              reading;
   reg    [AFI_DATA_WIDTH - 1 : 0]  wdata_r;
   reg    [AFI_DM_WIDTH - 1 : 0]    dm_r;

   assign wdata_pop       = do_write;
   assign afi_dqs_burst   = {AFI_DQS_WIDTH{writing}};
   assign afi_wdata_valid = {AFI_DQS_WIDTH{writing}};
   assign afi_wdata       = wdata_r;
   assign afi_dm          = dm_r;
   assign afi_doing_read  = {AFI_DQS_WIDTH{reading}};
   assign read_data       = afi_rdata;
   assign read_data_valid = afi_rdata_valid[0];

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         writing <= 1'b0;
         reading <= 1'b0;
         wdata_r <= {AFI_DATA_WIDTH{1'b0}};
         dm_r    <= {AFI_DM_WIDTH{1'b1}};
      end else begin
         writing <= do_write;
         reading <= do_read;
         wdata_r <= write_data;
         dm_r    <= ~write_be;
      end
   end

endmodule
