# Writes the example driver <w>_example_driver of a DDR/DDR2/DDR3 SDRAM High Performance Controller
# variation. Once the memory is initialised (local_init_done) it writes NUM_WORDS words of
# pseudo-random data at local addresses 0 .. NUM_WORDS - 1, reads them back and compares each byte
# with the same sequence: one <w>_ex_lfsr8 per data byte makes the write data, another one per byte
# the expected read data. pnf_per_byte and pnf_persist stay high while every byte read matched;
# test_complete rises when all words are back. test_status is the driver state.
# Called by generate_and_parse_example_driver (generate_ddr_instance.pm).
package write_example_driver;

use strict;
use Exporter;

our @ISA = ("Exporter");
our @EXPORT = ("write_example_driver");

# Number of words the driver writes and reads back
my $NUM_WORDS = 16;

sub write_example_driver
{
    my ($file) = @_;
    my $name = $main::gWRAPPER_NAME . "_example_driver";
    my $lfsr = $main::gWRAPPER_NAME . "_ex_lfsr8";
    my $dw = $main::LOCAL_IF_DWIDTH_AFTER_ECC;
    my $bytes = $dw / 8;
    my $aw = $main::LOCAL_IF_AWIDTH;
    my $sw = $main::gLOCAL_BURST_LEN_BITS;
    # local_size is a std_logic when one bit wide, as on the variation
    my $size_type = $sw > 1 ? "std_logic_vector(" . ($sw - 1) . " downto 0)" : "std_logic";
    my $size_one = $sw > 1 ? "std_logic_vector(to_unsigned(1, $sw))" : "'1'";
    my $text;
    if (generate_ddr_instance::ddr_vhdl()) {
        $text = <<"EOF";
-- $name: example driver of $main::gWRAPPER_NAME. Writes $NUM_WORDS words of pseudo-random data
-- ($lfsr per byte), reads them back and compares; pnf_persist stays high while all bytes match.

library ieee;
use ieee.std_logic_1164.all;
use ieee.numeric_std.all;

entity $name is
   port (
      clk               : in  std_logic;
      reset_n           : in  std_logic;
      local_ready       : in  std_logic;
      local_rdata       : in  std_logic_vector(${\ ($dw - 1)} downto 0);
      local_rdata_valid : in  std_logic;
      local_init_done   : in  std_logic;
      local_write_req   : out std_logic;
      local_read_req    : out std_logic;
      local_burstbegin  : out std_logic;
      local_address     : out std_logic_vector(${\ ($aw - 1)} downto 0);
      local_wdata       : out std_logic_vector(${\ ($dw - 1)} downto 0);
      local_be          : out std_logic_vector(${\ ($bytes - 1)} downto 0);
      local_size        : out $size_type;
      pnf_per_byte      : out std_logic_vector(${\ ($bytes - 1)} downto 0);
      pnf_persist       : out std_logic;
      test_complete     : out std_logic;
      test_status       : out std_logic_vector(7 downto 0)
   );
end entity $name;

architecture europa of $name is
   component $lfsr
      generic (
         seed : integer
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
   end component;

   constant NUM_WORDS : integer := $NUM_WORDS;
   type state_type is (INIT, WRITING, READING, WAIT_READS, DONE);
   signal state        : state_type;
   signal address      : unsigned(${\ ($aw - 1)} downto 0);
   signal reads_back   : integer range 0 to NUM_WORDS;
   signal write_req    : std_logic;
   signal read_req     : std_logic;
   signal write_accept : std_logic;
   signal read_accept  : std_logic;
   signal wr_pause     : std_logic;
   signal rd_pause     : std_logic;
   signal wr_data      : std_logic_vector(${\ ($dw - 1)} downto 0);
   signal rd_expected  : std_logic_vector(${\ ($dw - 1)} downto 0);
   signal pnf_bytes    : std_logic_vector(${\ ($bytes - 1)} downto 0);
   constant ALL_ONES   : std_logic_vector(${\ ($bytes - 1)} downto 0) := (others => '1');
begin

   write_req        <= '1' when state = WRITING else '0';
   read_req         <= '1' when state = READING else '0';
   write_accept     <= write_req and local_ready;
   read_accept      <= read_req and local_ready;
   wr_pause         <= not write_accept;
   rd_pause         <= not local_rdata_valid;
   local_write_req  <= write_req;
   local_read_req   <= read_req;
   local_burstbegin <= write_req or read_req;
   local_address    <= std_logic_vector(address);
   local_wdata      <= wr_data;
   local_be         <= (others => '1');
   local_size       <= $size_one;
   pnf_per_byte     <= pnf_bytes;
   pnf_persist      <= '1' when pnf_bytes = ALL_ONES else '0';
   test_complete    <= '1' when state = DONE else '0';
   test_status      <= std_logic_vector(to_unsigned(state_type'pos(state), 8));

   lfsrs : for i in 0 to ${\ ($bytes - 1)} generate
      wr_lfsr : $lfsr
         generic map (seed => i + 1)
         port map (clk => clk, reset_n => reset_n, enable => '1', pause => wr_pause, load => '0',
                   data => wr_data(i * 8 + 7 downto i * 8), ldata => (others => '0'));
      rd_lfsr : $lfsr
         generic map (seed => i + 1)
         port map (clk => clk, reset_n => reset_n, enable => '1', pause => rd_pause, load => '0',
                   data => rd_expected(i * 8 + 7 downto i * 8), ldata => (others => '0'));
   end generate;

   process (clk, reset_n)
   begin
      if reset_n = '0' then
         state      <= INIT;
         address    <= (others => '0');
         reads_back <= 0;
         pnf_bytes  <= (others => '1');
      elsif rising_edge(clk) then
         if local_rdata_valid = '1' then
            for i in 0 to ${\ ($bytes - 1)} loop
               if local_rdata(i * 8 + 7 downto i * 8) /= rd_expected(i * 8 + 7 downto i * 8) then
                  pnf_bytes(i) <= '0';
               end if;
            end loop;
            if reads_back < NUM_WORDS then
               reads_back <= reads_back + 1;
            end if;
         end if;
         case state is
            when INIT =>
               if local_init_done = '1' then
                  state <= WRITING;
               end if;
            when WRITING =>
               if write_accept = '1' then
                  if address = NUM_WORDS - 1 then
                     address <= (others => '0');
                     state   <= READING;
                  else
                     address <= address + 1;
                  end if;
               end if;
            when READING =>
               if read_accept = '1' then
                  if address = NUM_WORDS - 1 then
                     state <= WAIT_READS;
                  else
                     address <= address + 1;
                  end if;
               end if;
            when WAIT_READS =>
               if reads_back = NUM_WORDS then
                  state <= DONE;
               end if;
            when DONE =>
               null;
         end case;
      end if;
   end process;

end architecture europa;
EOF
    } else {
        $text = <<"EOF";
// $name: example driver of $main::gWRAPPER_NAME. Writes $NUM_WORDS words of pseudo-random data
// ($lfsr per byte), reads them back and compares; pnf_persist stays high while all bytes match.

module $name (
   clk,
   reset_n,
   local_ready,
   local_rdata,
   local_rdata_valid,
   local_init_done,
   local_write_req,
   local_read_req,
   local_burstbegin,
   local_address,
   local_wdata,
   local_be,
   local_size,
   pnf_per_byte,
   pnf_persist,
   test_complete,
   test_status
);

   localparam NUM_WORDS = $NUM_WORDS;
   localparam INIT = 3'd0, WRITING = 3'd1, READING = 3'd2, WAIT_READS = 3'd3, DONE = 3'd4;

   input                          clk;
   input                          reset_n;
   input                          local_ready;
   input  [${\ ($dw - 1)} : 0]    local_rdata;
   input                          local_rdata_valid;
   input                          local_init_done;
   output                         local_write_req;
   output                         local_read_req;
   output                         local_burstbegin;
   output [${\ ($aw - 1)} : 0]    local_address;
   output [${\ ($dw - 1)} : 0]    local_wdata;
   output [${\ ($bytes - 1)} : 0] local_be;
   output [${\ ($sw - 1)} : 0]    local_size;
   output [${\ ($bytes - 1)} : 0] pnf_per_byte;
   output                         pnf_persist;
   output                         test_complete;
   output [7 : 0]                 test_status;

   reg    [2 : 0]                 state;
   reg    [${\ ($aw - 1)} : 0]    address;
   reg    [31 : 0]                reads_back;
   reg    [${\ ($bytes - 1)} : 0] pnf_bytes;
   wire   [${\ ($dw - 1)} : 0]    wr_data;
   wire   [${\ ($dw - 1)} : 0]    rd_expected;

   wire write_accept = local_write_req && local_ready;
   wire read_accept  = local_read_req && local_ready;

   assign local_write_req  = (state == WRITING);
   assign local_read_req   = (state == READING);
   assign local_burstbegin = local_write_req || local_read_req;
   assign local_address    = address;
   assign local_wdata      = wr_data;
   assign local_be         = {$bytes\{1'b1}};
   assign local_size       = 1;
   assign pnf_per_byte     = pnf_bytes;
   assign pnf_persist      = &pnf_bytes;
   assign test_complete    = (state == DONE);
   assign test_status      = {5'b00000, state};

   genvar i;
   generate
      for (i = 0; i < $bytes; i = i + 1) begin : lfsrs
         $lfsr #(.seed (i + 1)) wr_lfsr (
            .clk     (clk),
            .reset_n (reset_n),
            .enable  (1'b1),
            .pause   (!write_accept),
            .load    (1'b0),
            .data    (wr_data[i * 8 +: 8]),
            .ldata   (8'b0)
         );
         $lfsr #(.seed (i + 1)) rd_lfsr (
            .clk     (clk),
            .reset_n (reset_n),
            .enable  (1'b1),
            .pause   (!local_rdata_valid),
            .load    (1'b0),
            .data    (rd_expected[i * 8 +: 8]),
            .ldata   (8'b0)
         );
      end
   endgenerate

   integer b;

   always @(posedge clk or negedge reset_n)
   begin
      if (!reset_n) begin
         state      <= INIT;
         address    <= 0;
         reads_back <= 0;
         pnf_bytes  <= {$bytes\{1'b1}};
      end else begin
         if (local_rdata_valid) begin
            for (b = 0; b < $bytes; b = b + 1)
               if (local_rdata[b * 8 +: 8] != rd_expected[b * 8 +: 8])
                  pnf_bytes[b] <= 1'b0;
            if (reads_back < NUM_WORDS)
               reads_back <= reads_back + 1;
         end
         case (state)
            INIT       : if (local_init_done) state <= WRITING;
            WRITING    : if (write_accept) begin
                            if (address == NUM_WORDS - 1) begin
                               address <= 0;
                               state   <= READING;
                            end else
                               address <= address + 1'b1;
                         end
            READING    : if (read_accept) begin
                            if (address == NUM_WORDS - 1)
                               state <= WAIT_READS;
                            else
                               address <= address + 1'b1;
                         end
            WAIT_READS : if (reads_back == NUM_WORDS) state <= DONE;
            default    : state <= DONE;
         endcase
      end
   end

endmodule
EOF
    }
    open(my $fh, ">", $file) or die "Europa: cannot write $file: $!\n";
    print $fh $text;
    close($fh);
}

1;
