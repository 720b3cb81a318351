// alt_ddrx_encoder_40: adds 8 check bits to a 32-bit word, check bit i being the parity of
// nibble i of the data.

module alt_ddrx_encoder_40 (
   data,
   q
);

   input  [31 : 0] data;
   output [39 : 0] q;

   genvar i;
   generate
      for (i = 0; i < 8; i = i + 1) begin : check
         assign q[32 + i] = ^data[i * 4 +: 4];
      end
   endgenerate

   assign q[31 : 0] = data;

endmodule
