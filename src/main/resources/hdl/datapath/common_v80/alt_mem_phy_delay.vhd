-- ALTMEMPHY delay line (plain form): delays a WIDTH bit bus by DEPTH clock cycles.

library ieee;
use ieee.std_logic_1164.all;

#mw_prefix("alt_mem_phy_delay")
entity alt_mem_phy_delay is
#end

   generic (
      WIDTH : natural := 1;
      DEPTH : natural := 1
   );
   port (
      clk : in  std_logic;
      d   : in  std_logic_vector(WIDTH - 1 downto 0);
      q   : out std_logic_vector(WIDTH - 1 downto 0)
   );
#mw_prefix("alt_mem_phy_delay")
end entity alt_mem_phy_delay;
#end

#mw_prefix("alt_mem_phy_delay")
architecture rtl of alt_mem_phy_delay is
#end

   type pipe_t is array (0 to DEPTH - 1) of std_logic_vector(WIDTH - 1 downto 0);
   signal pipe : pipe_t;
begin
   process (clk)
   begin
      if rising_edge(clk) then
         pipe(0) <= d;
         for i in 1 to DEPTH - 1 loop
            pipe(i) <= pipe(i - 1);
         end loop;
      end if;
   end process;

   q <= pipe(DEPTH - 1);
end architecture rtl;
