-- ALTMEMPHY sequencer alt_mem_phy_seq (plain form): the entity the sequencer wrapper
-- instantiates, with the calibration handshake only.

library ieee;
use ieee.std_logic_1164.all;

#mw_prefix("alt_mem_phy_seq")
entity alt_mem_phy_seq is
#end

   generic (
      -- #mw_generic_list("ddr3_sequencer_generics")
      #end

   );
   port (
      clk             : in  std_logic;
      rst_n           : in  std_logic;
      ctl_cal_req     : in  std_logic;
      ctl_cal_success : out std_logic;
      ctl_cal_fail    : out std_logic
   );
#mw_prefix("alt_mem_phy_seq")
end entity alt_mem_phy_seq;
#end


#mw_prefix("alt_mem_phy_seq")
architecture rtl of alt_mem_phy_seq is
#end

   signal done : std_logic;
begin
   -- plain form: calibration succeeds one clock after reset, and again after each request
   process (clk, rst_n)
   begin
      if rst_n = '0' then
         done <= '0';
      elsif rising_edge(clk) then
         done <= not ctl_cal_req;
      end if;
   end process;

   ctl_cal_success <= done;
   ctl_cal_fail    <= '0';
end architecture rtl;
