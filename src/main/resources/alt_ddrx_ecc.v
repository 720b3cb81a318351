// alt_ddrx_ecc: with CTL_ECC_ENABLED, encodes the local write data into the memory words
// (alt_ddrx_encoder) and checks the read data (alt_ddrx_decoder); 72-bit memory words when the
// memory width is a multiple of 72, else 40-bit words. Without ECC the data passes unchanged.

module alt_ddrx_ecc #(
   parameter CTL_ECC_ENABLED  = 0,
   parameter LOCAL_DATA_WIDTH = 32,
   parameter MEM_IF_DQ_WIDTH  = 8,
   parameter MEM_IF_DM_WIDTH  = 1,
   parameter DWIDTH_RATIO     = 4
) (
   wdata,
   wdata_be,
   write_data,
   write_be,
   read_data,
   read_data_valid,
   local_rdata,
   local_rdata_valid,
   local_rdata_error
);

   localparam AFI_DATA_WIDTH = MEM_IF_DQ_WIDTH * DWIDTH_RATIO;
   localparam AFI_DM_WIDTH   = MEM_IF_DM_WIDTH * DWIDTH_RATIO;
   localparam CODE_WIDTH     = (MEM_IF_DQ_WIDTH % 72 == 0) ? 72 : 40;
   localparam WORDS          = AFI_DATA_WIDTH / CODE_WIDTH;
   localparam BE_PER_WORD    = (CODE_WIDTH - 8) / 8;

   input  [LOCAL_DATA_WIDTH - 1 : 0]     wdata;
   input  [LOCAL_DATA_WIDTH / 8 - 1 : 0] wdata_be;
   output [AFI_DATA_WIDTH - 1 : 0]       write_data;
   output [AFI_DM_WIDTH - 1 : 0]         write_be;
   input  [AFI_DATA_WIDTH - 1 : 0]       read_data;
   input                                 read_data_valid;
   output [LOCAL_DATA_WIDTH - 1 : 0]     local_rdata;
   output                                local_rdata_valid;
   output                                local_rdata_error;

   assign local_rdata_valid = read_data_valid;

   generate
      if (CTL_ECC_ENABLED != 0) begin : ecc
         wire err_detected;
         genvar i;

         alt_ddrx_encoder #(
            .CODE_WIDTH (CODE_WIDTH),
            .WORDS      (WORDS)
         ) encoder_inst (
            .data (wdata),
            .q    (write_data)
         );

         alt_ddrx_decoder #(
            .CODE_WIDTH (CODE_WIDTH),
            .WORDS      (WORDS)
         ) decoder_inst (
            .data         (read_data),
            .q            (local_rdata),
            .err_detected (err_detected)
         );

         // the check bits are always written
         for (i = 0; i < WORDS; i = i + 1) begin : be
            assign write_be[i * (BE_PER_WORD + 1) +: BE_PER_WORD + 1] = {1'b1, wdata_be[i * BE_PER_WORD +: BE_PER_WORD]};
         end

         assign local_rdata_error = read_data_valid && err_detected;
      end else begin : no_ecc
         assign write_data        = wdata;
         assign write_be          = wdata_be;
         assign local_rdata       = read_data;
         assign local_rdata_error = 1'b0;
      end
   endgenerate

endmodule
