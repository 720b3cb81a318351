// alt_ddrx_decoder_40: strips the 8 check bits (see alt_ddrx_encoder_40) from a 40-bit word and
// reports a word whose check bits do not match its data.

module alt_ddrx_decoder_40 (
   data,
   q,
   err_detected
);

   input  [39 : 0] data;
   output [31 : 0] q;
   output        err_detected;

   wire   [39 : 0] expected;

   alt_ddrx_encoder_40 encoder_inst (
      .data (data[31 : 0]),
      .q    (expected)
   );

   assign q            = data[31 : 0];
   assign err_detected = (expected[39 : 32] != data[39 : 32]);

endmodule
