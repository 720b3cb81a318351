// alt_ddrx_encoder: encodes WORDS data words, with alt_ddrx_encoder_72 (64-bit words) or
// alt_ddrx_encoder_40 (32-bit words) as CODE_WIDTH says.

module alt_ddrx_encoder #(
   parameter CODE_WIDTH = 72,
   parameter WORDS      = 1
) (
   data,
   q
);

   localparam DATA_WIDTH = CODE_WIDTH - 8;

   input  [WORDS * DATA_WIDTH - 1 : 0] data;
   output [WORDS * CODE_WIDTH - 1 : 0] q;

   genvar i;
   generate
      for (i = 0; i < WORDS; i = i + 1) begin : word
         if (CODE_WIDTH == 72) begin : enc72
            alt_ddrx_encoder_72 encoder_inst (
               .data (data[i * DATA_WIDTH +: DATA_WIDTH]),
               .q    (q[i * CODE_WIDTH +: CODE_WIDTH])
            );
         end else begin : enc40
            alt_ddrx_encoder_40 encoder_inst (
               .data (data[i * DATA_WIDTH +: DATA_WIDTH]),
               .q    (q[i * CODE_WIDTH +: CODE_WIDTH])
            );
         end
      end
   endgenerate

endmodule
