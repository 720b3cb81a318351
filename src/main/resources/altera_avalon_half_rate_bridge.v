// altera_avalon_half_rate_bridge: Avalon bridge from a slave port twice as wide as the master port.
// Each slave read or write becomes two master transfers, the low half at address 2 * a and the high
// half at 2 * a + 1; a read returns when both halves are back. The slave side waits meanwhile.
// Timing constraints: altera_avalon_half_rate_bridge_constraints.sdc.

module altera_avalon_half_rate_bridge #(
   parameter AVS_DATA_WIDTH = 64,
   parameter AVS_ADDR_WIDTH = 24,
   parameter AVM_DATA_WIDTH = 32,
   parameter AVM_ADDR_WIDTH = 25
) (
   clk,
   reset_n,
   avs_address,
   avs_write,
   avs_read,
   avs_byteenable,
   avs_writedata,
   avs_readdata,
   avs_readdatavalid,
   avs_waitrequest,
   avm_address,
   avm_write,
   avm_read,
   avm_byteenable,
   avm_writedata,
   avm_readdata,
   avm_readdatavalid,
   avm_waitrequest
);

   localparam IDLE = 2'd0, FIRST = 2'd1, SECOND = 2'd2, WAIT_READ = 2'd3;

   input                               clk;
   input                               reset_n;
   input  [AVS_ADDR_WIDTH - 1 : 0]     avs_address;
   input                               avs_write;
   input                               avs_read;
   input  [AVS_DATA_WIDTH / 8 - 1 : 0] avs_byteenable;
   input  [AVS_DATA_WIDTH - 1 : 0]     avs_writedata;
   output [AVS_DATA_WIDTH - 1 : 0]     avs_readdata;
   output                              avs_readdatavalid;
   output                              avs_waitrequest;
   output [AVM_ADDR_WIDTH - 1 : 0]     avm_address;
   output                              avm_write;
   output                              avm_read;
   output [AVM_DATA_WIDTH / 8 - 1 : 0] avm_byteenable;
   output [AVM_DATA_WIDTH - 1 : 0]     avm_writedata;
   input  [AVM_DATA_WIDTH - 1 : 0]     avm_readdata;
   input                               avm_readdatavalid;
   input                               avm_waitrequest;

   reg    [1 : 0]                      state;
   reg                                 is_write;
   reg    [AVS_ADDR_WIDTH - 1 : 0]     address;
   reg    [AVS_DATA_WIDTH - 1 : 0]     data;
   reg    [AVS_DATA_WIDTH / 8 - 1 : 0] byteenable;
   reg                                 high_half_back;
   reg                                 readdatavalid;

   wire                                high = (state == SECOND);

   assign avs_waitrequest   = (state != IDLE);
   assign avs_readdata      = data;
   assign avs_readdatavalid = readdatavalid;
   assign avm_address       = {address, high};
   assign avm_write         = (state == FIRST || state == SECOND) && is_write;
   assign avm_read          = (state == FIRST || state == SECOND) && !is_write;
   assign avm_byteenable    = high ? byteenable[AVS_DATA_WIDTH / 8 - 1 : AVM_DATA_WIDTH / 8] : byteenable[AVM_DATA_WIDTH / 8 - 1 : 0];
   assign avm_writedata     = high ? data[AVS_DATA_WIDTH - 1 : AVM_DATA_WIDTH] : data[AVM_DATA_WIDTH - 1 : 0];

   always @(posedge clk or negedge reset_n)
   begin
      if (!reset_n) begin
         state          <= IDLE;
         is_write       <= 1'b0;
         address        <= {AVS_ADDR_WIDTH{1'b0}};
         data           <= {AVS_DATA_WIDTH{1'b0}};
         byteenable     <= {(AVS_DATA_WIDTH / 8){1'b0}};
         high_half_back <= 1'b0;
         readdatavalid  <= 1'b0;
      end else begin
         readdatavalid <= 1'b0;
         case (state)
            IDLE      : if (avs_write || avs_read) begin
                           state          <= FIRST;
                           is_write       <= avs_write;
                           address        <= avs_address;
                           data           <= avs_writedata;
                           byteenable     <= avs_byteenable;
                           high_half_back <= 1'b0;
                        end
            FIRST     : if (!avm_waitrequest) state <= SECOND;
            SECOND    : if (!avm_waitrequest) state <= is_write ? IDLE : WAIT_READ;
            WAIT_READ : if (avm_readdatavalid && high_half_back) begin
                           state         <= IDLE;
                           readdatavalid <= 1'b1;
                        end
         endcase
         if (!is_write && avm_readdatavalid && state != IDLE) begin
            if (!high_half_back) begin
               data[AVM_DATA_WIDTH - 1 : 0] <= avm_readdata;
               high_half_back <= 1'b1;
            end else begin
               data[AVS_DATA_WIDTH - 1 : AVM_DATA_WIDTH] <= avm_readdata;
            end
         end
      end
   end

endmodule
