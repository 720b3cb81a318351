-- megafunction wizard: %ALTMEMPHY%
-- a VHDL comment that is not retrieval info
-- Retrieval info: <?xml version="1.0" encoding="UTF-8"?>
-- Retrieval info: <ipvariation>
  -- indented comment
--Retrieval info: (no space: not retrieval info)
-- Retrieval info:   <parameter name="family" value="Arria II GX"/>
-- Retrieval info:   <parameter name="mem_if_dwidth" value="8"/>
-- Retrieval info: </ipvariation>
entity fred3 is end fred3; -- trailing comment
