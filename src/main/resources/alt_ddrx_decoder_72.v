// alt_ddrx_decoder_72: strips the 8 check bits (see alt_ddrx_encoder_72) from a 72-bit word and
// reports a word whose check bits do not match its data.

module alt_ddrx_decoder_72 (
   data,
   q,
   err_detected
);

   input  [71 : 0] data;
   output [63 : 0] q;
   output        err_detected;

   wire   [71 : 0] expected;

   alt_ddrx_encoder_72 encoder_inst (
      .data (data[63 : 0]),
      .q    (expected)
   );

   assign q            = data[63 : 0];
   assign err_detected = (expected[71 : 64] != data[71 : 64]);

endmodule
