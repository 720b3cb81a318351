-- auk_ddr3_hp_controller: DDR3 SDRAM High Performance Controller.
-- Takes one local read or write request at a time and issues it to ALTMEMPHY through the AFI
-- (ctl_* command buses, one slot per half of the PHY clock cycle); the memory settings (mem_tcl,
-- mem_bl, ...) come from the controller wrapper. Inputs that a wrapper does not use default to '0'.

library ieee;
use ieee.std_logic_1164.all;

entity auk_ddr3_hp_controller is
   generic (
      gLOCAL_DATA_BITS      : integer := 32;
      gLOCAL_BURST_LEN      : integer := 1;
      gLOCAL_BURST_LEN_BITS : integer := 1;
      gLOCAL_AVALON_IF      : string  := "false";
      gDWIDTH_RATIO         : integer := 4;
      gMEM_TYPE             : string  := "ddr3_sdram";
      gMEM_CHIPSELS         : integer := 1;
      gMEM_CHIP_BITS        : integer := 1;
      gMEM_ROW_BITS         : integer := 13;
      gMEM_BANK_BITS        : integer := 3;
      gMEM_COL_BITS         : integer := 10;
      gMEM_DQ_PER_DQS       : integer := 8;
      gMEM_PCH_BIT          : integer := 10;
      gMEM_ODT_RANKS        : integer := 1;
      gPIPELINE_COMMANDS    : string  := "true";
      gFAMILY               : string  := "Stratix III";
      gREG_DIMM             : string  := "false";
      gUSER_REFRESH         : string  := "false";
      gMEM_DQ_WIDTH         : integer := 8;
      gMEM_ADDR_BITS        : integer := 13;
      LOCAL_IF_AWIDTH       : integer := 24
   );
   port (
      clk                 : in  std_logic;
      reset_n             : in  std_logic;

      -- local interface
      local_address       : in  std_logic_vector(LOCAL_IF_AWIDTH - 1 downto 0);
      local_write_req     : in  std_logic := '0';
      local_read_req      : in  std_logic := '0';
      local_burstbegin    : in  std_logic := '0';
      local_wdata         : in  std_logic_vector(gLOCAL_DATA_BITS - 1 downto 0);
      local_be            : in  std_logic_vector(gLOCAL_DATA_BITS / 8 - 1 downto 0);
      local_size          : in  std_logic_vector(gLOCAL_BURST_LEN_BITS - 1 downto 0);
      local_refresh_req   : in  std_logic := '0';
      local_autopch_req   : in  std_logic := '0';
      local_powerdn_req   : in  std_logic := '0';
      local_self_rfsh_req : in  std_logic := '0';
      local_ready         : out std_logic;
      local_rdata         : out std_logic_vector(gLOCAL_DATA_BITS - 1 downto 0);
      local_rdata_valid   : out std_logic;
      local_wdata_req     : out std_logic;
      local_init_done     : out std_logic;
      local_refresh_ack   : out std_logic;
      local_powerdn_ack   : out std_logic;
      local_self_rfsh_ack : out std_logic;

      -- memory settings
      mem_tcl             : in  std_logic_vector(2 downto 0);
      mem_bl              : in  std_logic_vector(1 downto 0);
      mem_btype           : in  std_logic;
      mem_dll_en          : in  std_logic;
      mem_drv_str         : in  std_logic_vector(2 downto 0);
      mem_odt             : in  std_logic_vector(2 downto 0);
      mem_twtr            : in  std_logic_vector(1 downto 0);
      mem_trcd            : in  std_logic_vector(3 downto 0);
      mem_twr             : in  std_logic_vector(3 downto 0);
      mem_tras            : in  std_logic_vector(3 downto 0);
      mem_trp             : in  std_logic_vector(2 downto 0);
      mem_trfc            : in  std_logic_vector(6 downto 0);
      mem_trefi           : in  std_logic_vector(15 downto 0);

      -- PHY interface (AFI)
      ctl_dqs_burst       : out std_logic_vector(gMEM_DQ_WIDTH / gMEM_DQ_PER_DQS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_wdata_valid     : out std_logic_vector(gMEM_DQ_WIDTH / gMEM_DQ_PER_DQS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_wdata           : out std_logic_vector(gMEM_DQ_WIDTH * gDWIDTH_RATIO - 1 downto 0);
      ctl_dm              : out std_logic_vector(gMEM_DQ_WIDTH * gDWIDTH_RATIO / 8 - 1 downto 0);
      ctl_addr            : out std_logic_vector(gMEM_ADDR_BITS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_ba              : out std_logic_vector(gMEM_BANK_BITS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_cas_n           : out std_logic_vector(gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_ras_n           : out std_logic_vector(gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_we_n            : out std_logic_vector(gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_cke             : out std_logic_vector(gMEM_CHIPSELS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_cs_n            : out std_logic_vector(gMEM_CHIPSELS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_odt             : out std_logic_vector(gMEM_CHIPSELS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_rst_n           : out std_logic_vector(gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_doing_rd        : out std_logic_vector(gMEM_DQ_WIDTH / gMEM_DQ_PER_DQS * gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_rdata           : in  std_logic_vector(gMEM_DQ_WIDTH * gDWIDTH_RATIO - 1 downto 0);
      ctl_rdata_valid     : in  std_logic_vector(gDWIDTH_RATIO / 2 - 1 downto 0);
      ctl_cal_success     : in  std_logic := '0';
      ctl_cal_fail        : in  std_logic := '0'
   );
end entity auk_ddr3_hp_controller;

architecture rtl of auk_ddr3_hp_controller is
   constant SLOTS : integer := gDWIDTH_RATIO / 2;
   signal wr_cmd      : std_logic;
   signal rd_cmd      : std_logic;
   signal cmd_addr    : std_logic_vector(gMEM_ADDR_BITS - 1 downto 0);
   signal cmd_ba      : std_logic_vector(gMEM_BANK_BITS - 1 downto 0);
   signal wdata_r     : std_logic_vector(gLOCAL_DATA_BITS - 1 downto 0);
   signal be_r        : std_logic_vector(gLOCAL_DATA_BITS / 8 - 1 downto 0);
   signal refresh_r   : std_logic;
   signal powerdn_r   : std_logic;
   signal self_rfsh_r : std_logic;
begin

   local_init_done <= ctl_cal_success;
   local_ready     <= ctl_cal_success and not (wr_cmd or rd_cmd);
   local_wdata_req <= wr_cmd;

   -- one request at a time: register it, issue it in the next cycle
   process (clk, reset_n)
   begin
      if reset_n = '0' then
         wr_cmd      <= '0';
         rd_cmd      <= '0';
         cmd_addr    <= (others => '0');
         cmd_ba      <= (others => '0');
         wdata_r     <= (others => '0');
         be_r        <= (others => '0');
         refresh_r   <= '0';
         powerdn_r   <= '0';
         self_rfsh_r <= '0';
      elsif rising_edge(clk) then
         wr_cmd      <= ctl_cal_success and local_write_req and not (wr_cmd or rd_cmd);
         rd_cmd      <= ctl_cal_success and local_read_req and not local_write_req and not (wr_cmd or rd_cmd);
         cmd_addr    <= (others => '0');
         cmd_addr(gMEM_COL_BITS - 1 downto 0) <= local_address(gMEM_COL_BITS - 1 downto 0);
         cmd_ba      <= local_address(gMEM_COL_BITS + gMEM_BANK_BITS - 1 downto gMEM_COL_BITS);
         wdata_r     <= local_wdata;
         be_r        <= local_be;
         refresh_r   <= local_refresh_req;
         powerdn_r   <= local_powerdn_req;
         self_rfsh_r <= local_self_rfsh_req;
      end if;
   end process;

   local_refresh_ack   <= refresh_r;
   local_powerdn_ack   <= powerdn_r;
   local_self_rfsh_ack <= self_rfsh_r;
   local_rdata         <= ctl_rdata;
   local_rdata_valid   <= ctl_rdata_valid(0);

   -- the command goes in slot 0, the other slots carry NOPs
   cmd_slots : for i in 0 to SLOTS - 1 generate
      ctl_addr((i + 1) * gMEM_ADDR_BITS - 1 downto i * gMEM_ADDR_BITS) <= cmd_addr;
      ctl_ba((i + 1) * gMEM_BANK_BITS - 1 downto i * gMEM_BANK_BITS)   <= cmd_ba;
      ctl_cs_n((i + 1) * gMEM_CHIPSELS - 1 downto i * gMEM_CHIPSELS)   <= (others => '0') when i = 0 and (wr_cmd = '1' or rd_cmd = '1') else (others => '1');
      ctl_cke((i + 1) * gMEM_CHIPSELS - 1 downto i * gMEM_CHIPSELS)    <= (others => '1');
      ctl_odt((i + 1) * gMEM_CHIPSELS - 1 downto i * gMEM_CHIPSELS)    <= (others => wr_cmd);
      ctl_ras_n(i) <= '1';
      ctl_cas_n(i) <= not (wr_cmd or rd_cmd) when i = 0 else '1';
      ctl_we_n(i)  <= not wr_cmd when i = 0 else '1';
      ctl_rst_n(i) <= reset_n;
   end generate;

   ctl_wdata       <= wdata_r;
   ctl_dm          <= not be_r;
   ctl_dqs_burst   <= (others => wr_cmd);
   ctl_wdata_valid <= (others => wr_cmd);
   ctl_doing_rd    <= (others => rd_cmd);

end architecture rtl;
