-- ALTMEMPHY sequencer alt_mem_phy_sequencer (plain form): the entity the sequencer wrapper
-- instantiates, with the calibration handshake only.

library ieee;
use ieee.std_logic_1164.all;

entity alt_mem_phy_sequencer is
   generic (
      FAMILY                             : string  := "Stratix II";
      CLOCK_INDEX_WIDTH                  : integer := 3;
      DWIDTH_RATIO                       : integer := 4;
      LOCAL_IF_BURST_LENGTH              : integer := 2;
      LOCAL_BURST_LEN_BITS               : integer := 1;
      LOCAL_IF_DWIDTH                    : integer := 32;
      LOCAL_IF_AWIDTH                    : integer := 23;
      LOCAL_IF_TYPE_AVALON_STR           : string  := "true";
      PLL_STEPS_PER_CYCLE                : integer := 16;
      READ_LAT_WIDTH                     : integer := 5;
      TRAINING_DATA_WIDTH                : integer := 16;
      RESYNC_CALIBRATION_AND_SETUP_EN    : integer := 1;
      POSTAMBLE_CALIBRATION_AND_SETUP_EN : integer := 1;
      MIMIC_PATH_TRACKING_EN             : integer := 1;
      RESYNC_CALIBRATE_ONLY_ONE_BIT_EN   : integer := 0;
      ENABLE_DEBUG                       : integer := 0;
      ENABLE_V72_RSU                     : integer := 0
   );
   port (
      clk             : in  std_logic;
      rst_n           : in  std_logic;
      ctl_cal_req     : in  std_logic;
      ctl_cal_success : out std_logic;
      ctl_cal_fail    : out std_logic
   );
end entity alt_mem_phy_sequencer;

architecture rtl of alt_mem_phy_sequencer is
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
