// alt_ddrx_decoder: decodes WORDS code words, with alt_ddrx_decoder_72 (72-bit words) or
// alt_ddrx_decoder_40 (40-bit words) as CODE_WIDTH says; err_detected if any word is in error.

module alt_ddrx_decoder #(
   parameter CODE_WIDTH = 72,
   parameter WORDS      = 1
) (
   data,
   q,
   err_detected
);

   localparam DATA_WIDTH = CODE_WIDTH - 8;

   input  [WORDS * CODE_WIDTH - 1 : 0] data;
   output [WORDS * DATA_WIDTH - 1 : 0] q;
   output                              err_detected;

   wire   [WORDS - 1 : 0]              word_err;

   assign err_detected = |word_err;

   genvar i;
   generate
      for (i = 0; i < WORDS; i = i + 1) begin : word
         if (CODE_WIDTH == 72) begin : dec72
            alt_ddrx_decoder_72 decoder_inst (
               .data         (data[i * CODE_WIDTH +: CODE_WIDTH]),
               .q            (q[i * DATA_WIDTH +: DATA_WIDTH]),
               .err_detected (word_err[i])
            );
         end else begin : dec40
            alt_ddrx_decoder_40 decoder_inst (
               .data         (data[i * CODE_WIDTH +: CODE_WIDTH]),
               .q            (q[i * DATA_WIDTH +: DATA_WIDTH]),
               .err_detected (word_err[i])
            );
         end
      end
   endgenerate

endmodule
