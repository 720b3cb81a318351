// megafunction wizard: %ALTMEMPHY%
module fred (clk);
// Retrieval info: <?xml version="1.0" encoding="UTF-8"?>
// Retrieval info: <ipvariation>
// Retrieval info:   <parameter name="family" value="Stratix II"/>
// Retrieval info:   <parameter name="mem_if_dwidth" value="8"/>
// Retrieval info: </ipvariation>
  input clk;
endmodule
