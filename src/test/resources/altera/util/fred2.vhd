-- megafunction wizard: %ALTMEMPHY%
entity fred2 is
-- Retrieval info: <?xml version="1.0" encoding="UTF-8"?>
-- Retrieval info: <ipvariation>
-- Retrieval info:   <parameter name="family" value="Stratix III"/>
-- Retrieval info:   <parameter name="mem_if_dwidth" value="8"/>
-- Retrieval info: </ipvariation>
end fred2;
