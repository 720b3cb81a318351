-- altmemecc: error detection for the DDR/DDR2/DDR3 SDRAM High Performance Controller.
-- Sits between the local interface (gLOCAL_DATA_BITS user bits, a multiple of 64) and the
-- controller (72 bits for every 64): each 64-bit word gets 8 check bits, check bit i being the
-- parity of data byte i. Read data with a wrong check bit raises local_rdata_error, counts in the
-- error counter and, when enabled, raises ecc_interrupt.
-- CSR (ecc_addr): 0 = control (bit 0 interrupt enable, a write of bit 1 clears the counter and
-- the interrupt), 1 = error count, 2 = address of the last read with an error.

library ieee;
use ieee.std_logic_1164.all;
use ieee.numeric_std.all;

entity altmemecc is
   generic (
      gLOCAL_DATA_BITS   : integer := 64;
      LOCAL_IF_AWIDTH    : integer := 24;
      ECC_CSR_ADDR_WIDTH : integer := 8
   );
   port (
      clk               : in  std_logic;
      reset_n           : in  std_logic;

      -- local side
      local_address     : in  std_logic_vector(LOCAL_IF_AWIDTH - 1 downto 0);
      local_read_req    : in  std_logic;
      local_wdata       : in  std_logic_vector(gLOCAL_DATA_BITS - 1 downto 0);
      local_be          : in  std_logic_vector(gLOCAL_DATA_BITS / 8 - 1 downto 0);
      local_rdata       : out std_logic_vector(gLOCAL_DATA_BITS - 1 downto 0);
      local_rdata_valid : out std_logic;
      local_rdata_error : out std_logic;

      -- controller side
      ctl_wdata         : out std_logic_vector(gLOCAL_DATA_BITS / 64 * 72 - 1 downto 0);
      ctl_be            : out std_logic_vector(gLOCAL_DATA_BITS / 64 * 9 - 1 downto 0);
      ctl_rdata         : in  std_logic_vector(gLOCAL_DATA_BITS / 64 * 72 - 1 downto 0);
      ctl_rdata_valid   : in  std_logic;

      -- ECC CSR slave
      ecc_addr          : in  std_logic_vector(ECC_CSR_ADDR_WIDTH - 1 downto 0);
      ecc_wdata         : in  std_logic_vector(31 downto 0);
      ecc_be            : in  std_logic_vector(3 downto 0);
      ecc_write_req     : in  std_logic;
      ecc_read_req      : in  std_logic;
      ecc_rdata         : out std_logic_vector(31 downto 0);
      ecc_interrupt     : out std_logic
   );
end entity altmemecc;

architecture rtl of altmemecc is
   constant WORDS : integer := gLOCAL_DATA_BITS / 64;

   function check_bits (d : std_logic_vector(63 downto 0)) return std_logic_vector is
      variable c : std_logic_vector(7 downto 0);
   begin
      for b in 0 to 7 loop
         c(b) := '0';
         for i in 0 to 7 loop
            c(b) := c(b) xor d(b * 8 + i);
         end loop;
      end loop;
      return c;
   end function;

   signal rd_error     : std_logic;
   signal int_enable   : std_logic;
   signal error_count  : unsigned(31 downto 0);
   signal error_addr   : std_logic_vector(LOCAL_IF_AWIDTH - 1 downto 0);
   signal read_addr    : std_logic_vector(LOCAL_IF_AWIDTH - 1 downto 0);
begin

   words_gen : for w in 0 to WORDS - 1 generate
      ctl_wdata(w * 72 + 63 downto w * 72)      <= local_wdata(w * 64 + 63 downto w * 64);
      ctl_wdata(w * 72 + 71 downto w * 72 + 64) <= check_bits(local_wdata(w * 64 + 63 downto w * 64));
      ctl_be(w * 9 + 7 downto w * 9)            <= local_be(w * 8 + 7 downto w * 8);
      ctl_be(w * 9 + 8)                         <= '1';
      local_rdata(w * 64 + 63 downto w * 64)    <= ctl_rdata(w * 72 + 63 downto w * 72);
   end generate;

   process (ctl_rdata)
      variable err : std_logic;
   begin
      err := '0';
      for w in 0 to WORDS - 1 loop
         if check_bits(ctl_rdata(w * 72 + 63 downto w * 72)) /= ctl_rdata(w * 72 + 71 downto w * 72 + 64) then
            err := '1';
         end if;
      end loop;
      rd_error <= err;
   end process;

   local_rdata_valid <= ctl_rdata_valid;
   local_rdata_error <= ctl_rdata_valid and rd_error;
   ecc_interrupt     <= int_enable when error_count /= 0 else '0';

   process (clk, reset_n)
   begin
      if reset_n = '0' then
         int_enable  <= '0';
         error_count <= (others => '0');
         error_addr  <= (others => '0');
         read_addr   <= (others => '0');
         ecc_rdata   <= (others => '0');
      elsif rising_edge(clk) then
         if local_read_req = '1' then
            read_addr <= local_address;
         end if;
         if ctl_rdata_valid = '1' and rd_error = '1' then
            error_count <= error_count + 1;
            error_addr  <= read_addr;
         end if;
         if ecc_write_req = '1' and unsigned(ecc_addr) = 0 and ecc_be(0) = '1' then
            int_enable <= ecc_wdata(0);
            if ecc_wdata(1) = '1' then
               error_count <= (others => '0');
            end if;
         end if;
         if ecc_read_req = '1' then
            ecc_rdata <= (others => '0');
            if unsigned(ecc_addr) = 0 then
               ecc_rdata(0) <= int_enable;
            elsif unsigned(ecc_addr) = 1 then
               ecc_rdata <= std_logic_vector(error_count);
            elsif unsigned(ecc_addr) = 2 then
               ecc_rdata(LOCAL_IF_AWIDTH - 1 downto 0) <= error_addr;
            end if;
         end if;
      end if;
   end process;

end architecture rtl;
