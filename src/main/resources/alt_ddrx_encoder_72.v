// alt_ddrx_encoder_72: adds 8 check bits to a 64-bit word, check bit i being the parity of
// byte i of the data.

module alt_ddrx_encoder_72 (
   data,
   q
);

   input  [63 : 0] data;
   output [71 : 0] q;

   genvar i;
   generate
      for (i = 0; i < 8; i = i + 1) begin : check
         assign q[64 + i] = ^data[i * 8 +: 8];
      end
   endgenerate

   assign q[63 : 0] = data;

endmodule
