-- ${WrapperName}_ex_lfsr8: 8-bit linear feedback shift register. The example driver uses one per
-- data byte to make its pseudo-random write data and to predict the read data.

library ieee;
use ieee.std_logic_1164.all;
use ieee.numeric_std.all;

entity ${WrapperName}_ex_lfsr8 is
   generic (
      seed : integer := 32
   );
   port (
      clk     : in  std_logic;
      reset_n : in  std_logic;
      enable  : in  std_logic;
      pause   : in  std_logic;
      load    : in  std_logic;
      data    : out std_logic_vector(7 downto 0);
      ldata   : in  std_logic_vector(7 downto 0)
   );
end entity ${WrapperName}_ex_lfsr8;

architecture rtl of ${WrapperName}_ex_lfsr8 is
   signal lfsr_data : std_logic_vector(7 downto 0);
begin

   data <= lfsr_data;

   process (clk, reset_n)
   begin
      if reset_n = '0' then
         lfsr_data <= std_logic_vector(to_unsigned(seed mod 256, 8));
      elsif rising_edge(clk) then
         if enable = '0' then
            lfsr_data <= std_logic_vector(to_unsigned(seed mod 256, 8));
         elsif load = '1' then
            lfsr_data <= ldata;
         elsif pause = '0' then
            lfsr_data <= lfsr_data(6 downto 0) & (lfsr_data(7) xor lfsr_data(5) xor lfsr_data(4) xor lfsr_data(3));
         end if;
      end if;
   end process;

end architecture rtl;
