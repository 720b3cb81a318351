# Writes the memory models of the example testbench of a DDR/DDR2/DDR3 SDRAM High Performance
# Controller variation: <w>_mem_model (a small memory, 2 ** 8 beat pairs, that the addresses wrap
# around) and <w>_full_mem_model (memory for every address of the interface). Each is the model
# module and its RAM (e_small_ram). The model opens rows (ACTIVATE), takes a write burst in the
# cycles after WRITE (a beat on each clock edge, one RAM word per beat pair) and drives a read
# burst, with DQS, gCASLATENCY cycles after READ. GenerateSim moves both files into testbench/.
package generate_ddr_model;

use strict;
use Exporter;
use generate_ddr_instance;
use e_small_ram;

our @ISA = ("Exporter");
our @EXPORT = ("generate_mem_model");

# RAM address bits of the small model
my $SMALL_ADDR_BITS = 8;

sub generate_mem_model
{
    my $full_bits = $main::gMEM_ROW_BITS + $main::gMEM_BANK_BITS + $main::gMEM_COL_BITS - 1;
    write_mem_model($main::gWRAPPER_NAME . "_mem_model", $full_bits < $SMALL_ADDR_BITS ? $full_bits : $SMALL_ADDR_BITS);
    write_mem_model($main::gWRAPPER_NAME . "_full_mem_model", $full_bits);
}

sub write_mem_model
{
    my ($name, $ram_bits) = @_;
    my @ports = ddr_mem_model_ports();
    my %has = map { $_->{name} => $_ } @ports;
    my $dq = $main::MEM_IF_DWIDTH;
    my $dqs = $has{mem_dqs}{width};
    my $row = $main::gMEM_ROW_BITS;
    my $ba = $main::gMEM_BANK_BITS;
    my $col = $main::gMEM_COL_BITS;
    my $pairs = $main::CTL_DWIDTH_RATIO / 2;
    my $cl = int($main::gCASLATENCY) > 0 ? int($main::gCASLATENCY) : 1;
    my $full_bits = $row + $ba + $col - 1;
    my $ram = e_small_ram->new({ name => $name . "_ram_module", data_width => 2 * $dq, addr_width => $ram_bits });
    my $text;
    if (ddr_vhdl()) {
        my %dir = (in => "in", out => "out", inout => "inout");
        my $ports = join(";\n", map {
            "      $_->{name} : $dir{$_->{dir}} " . ($_->{vec} || $_->{width} > 1 ? "std_logic_vector(" . ($_->{width} - 1) . " downto 0)" : "std_logic")
        } @ports);
        my $dqsn = $has{mem_dqsn} ? "   mem_dqsn <= (others => not mem_clk(0)) when rd_count /= 0 else (others => 'Z');\n" : "";
        $text = $ram->hdl() . <<"EOF";

-- $name: memory model of $main::gWRAPPER_NAME ($main::gMEM_TYPE) for the example testbench

library ieee;
use ieee.std_logic_1164.all;
use ieee.numeric_std.all;

entity $name is
   port (
$ports
   );
end entity $name;

architecture europa of $name is
   component ${name}_ram_module
      port (
         data      : in  std_logic_vector(${\ (2 * $dq - 1)} downto 0);
         rdaddress : in  std_logic_vector(${\ ($ram_bits - 1)} downto 0);
         wraddress : in  std_logic_vector(${\ ($ram_bits - 1)} downto 0);
         wrclock   : in  std_logic;
         wren      : in  std_logic;
         q         : out std_logic_vector(${\ (2 * $dq - 1)} downto 0)
      );
   end component;

   constant PAIRS : integer := $pairs;
   constant CL    : integer := $cl;
   type row_array is array (0 to ${\ (2 ** $ba - 1)}) of std_logic_vector(${\ ($row - 1)} downto 0);
   signal open_row   : row_array;
   signal cmd_valid  : std_logic;
   signal cmd        : std_logic_vector(2 downto 0);
   signal cmd_addr   : std_logic_vector(${\ ($full_bits - 1)} downto 0);
   signal dq_rise    : std_logic_vector(${\ ($dq - 1)} downto 0);
   signal dq_fall    : std_logic_vector(${\ ($dq - 1)} downto 0);
   signal wr_capture : std_logic;
   signal wr_count   : integer range 0 to PAIRS;
   signal wr_addr    : unsigned(${\ ($ram_bits - 1)} downto 0);
   signal wr_next    : unsigned(${\ ($ram_bits - 1)} downto 0);
   signal rd_wait    : integer range 0 to CL;
   signal rd_count   : integer range 0 to PAIRS;
   signal rd_addr    : unsigned(${\ ($ram_bits - 1)} downto 0);
   signal rd_next    : unsigned(${\ ($ram_bits - 1)} downto 0);
   signal ram_data   : std_logic_vector(${\ (2 * $dq - 1)} downto 0);
   signal ram_q      : std_logic_vector(${\ (2 * $dq - 1)} downto 0);
begin

   cmd_valid <= '1' when mem_cke(0) = '1' and mem_cs_n /= (mem_cs_n'range => '1') else '0';
   cmd       <= mem_ras_n & mem_cas_n & mem_we_n;
   cmd_addr  <= open_row(to_integer(unsigned(mem_ba))) & mem_ba & mem_addr(${\ ($col - 1)} downto 1);
   ram_data  <= dq_fall & dq_rise;

   ram : ${name}_ram_module
      port map (
         data      => ram_data,
         rdaddress => std_logic_vector(rd_addr),
         wraddress => std_logic_vector(wr_addr),
         wrclock   => mem_clk(0),
         wren      => wr_capture,
         q         => ram_q
      );

   process (mem_clk(0))
   begin
      if falling_edge(mem_clk(0)) then
         dq_fall <= mem_dq;
      end if;
   end process;

   process (mem_clk(0))
   begin
      if rising_edge(mem_clk(0)) then
         dq_rise <= mem_dq;
         if cmd_valid = '1' and cmd = "011" then
            open_row(to_integer(unsigned(mem_ba))) <= mem_addr(${\ ($row - 1)} downto 0);
         end if;
         -- write burst: capture the beat pairs after WRITE
         if cmd_valid = '1' and cmd = "100" then
            wr_count   <= PAIRS;
            wr_next    <= unsigned(cmd_addr(${\ ($ram_bits - 1)} downto 0));
            wr_capture <= '0';
         elsif wr_count /= 0 then
            wr_count   <= wr_count - 1;
            wr_addr    <= wr_next;
            wr_next    <= wr_next + 1;
            wr_capture <= '1';
         else
            wr_capture <= '0';
         end if;
         -- read burst: CL cycles after READ
         if cmd_valid = '1' and cmd = "101" then
            rd_wait <= CL;
            rd_next <= unsigned(cmd_addr(${\ ($ram_bits - 1)} downto 0));
         elsif rd_wait /= 0 then
            rd_wait <= rd_wait - 1;
            if rd_wait = 1 then
               rd_count <= PAIRS;
               rd_addr  <= rd_next;
            end if;
         elsif rd_count /= 0 then
            rd_count <= rd_count - 1;
            rd_addr  <= rd_addr + 1;
         end if;
      end if;
   end process;

   mem_dq  <= ram_q(${\ ($dq - 1)} downto 0) when rd_count /= 0 and mem_clk(0) = '1' else
              ram_q(${\ (2 * $dq - 1)} downto $dq) when rd_count /= 0 else (others => 'Z');
   mem_dqs <= (others => mem_clk(0)) when rd_count /= 0 else (others => 'Z');
$dqsn
end architecture europa;
EOF
    } else {
        my %dir = (in => "input", out => "output", inout => "inout");
        my $list = join(",\n", map { "   $_->{name}" } @ports);
        my $decls = join("", map {
            "   $dir{$_->{dir}} " . ($_->{vec} || $_->{width} > 1 ? "[" . ($_->{width} - 1) . " : 0] " : "") . "$_->{name};\n"
        } @ports);
        my $dqsn = $has{mem_dqsn} ? "   assign mem_dqsn = (rd_count != 0) ? {$dqs\{~mem_clk[0]}} : {$dqs\{1'bz}};\n" : "";
        $text = $ram->hdl() . <<"EOF";

// $name: memory model of $main::gWRAPPER_NAME ($main::gMEM_TYPE) for the example testbench

module $name (
$list
);

   localparam PAIRS = $pairs;
   localparam CL    = $cl;

$decls
   reg  [${\ ($row - 1)} : 0] open_row [0 : ${\ (2 ** $ba - 1)}];
   reg  [${\ ($dq - 1)} : 0] dq_rise;
   reg  [${\ ($dq - 1)} : 0] dq_fall;
   reg         wr_capture;
   reg  [7 : 0] wr_count;
   reg  [${\ ($ram_bits - 1)} : 0] wr_addr;
   reg  [${\ ($ram_bits - 1)} : 0] wr_next;
   reg  [7 : 0] rd_wait;
   reg  [7 : 0] rd_count;
   reg  [${\ ($ram_bits - 1)} : 0] rd_addr;
   reg  [${\ ($ram_bits - 1)} : 0] rd_next;
   wire [${\ (2 * $dq - 1)} : 0] ram_q;

   wire        cmd_valid = mem_cke[0] && !(&mem_cs_n);
   wire [2:0]  cmd = {mem_ras_n, mem_cas_n, mem_we_n};
   wire [${\ ($full_bits - 1)} : 0] cmd_addr = {open_row[mem_ba], mem_ba, mem_addr[${\ ($col - 1)} : 1]};

   ${name}_ram_module ram (
      .data      ({dq_fall, dq_rise}),
      .rdaddress (rd_addr),
      .wraddress (wr_addr),
      .wrclock   (mem_clk[0]),
      .wren      (wr_capture),
      .q         (ram_q)
   );

   always @(negedge mem_clk[0])
      dq_fall <= mem_dq;

   initial
   begin
      wr_capture = 1'b0;
      wr_count = 0;
      rd_wait = 0;
      rd_count = 0;
   end

   always @(posedge mem_clk[0])
   begin
      dq_rise <= mem_dq;
      if (cmd_valid && cmd == 3'b011)
         open_row[mem_ba] <= mem_addr[${\ ($row - 1)} : 0];
      // write burst: capture the beat pairs after WRITE
      if (cmd_valid && cmd == 3'b100) begin
         wr_count   <= PAIRS;
         wr_next    <= cmd_addr[${\ ($ram_bits - 1)} : 0];
         wr_capture <= 1'b0;
      end else if (wr_count != 0) begin
         wr_count   <= wr_count - 1'b1;
         wr_addr    <= wr_next;
         wr_next    <= wr_next + 1'b1;
         wr_capture <= 1'b1;
      end else
         wr_capture <= 1'b0;
      // read burst: CL cycles after READ
      if (cmd_valid && cmd == 3'b101) begin
         rd_wait <= CL;
         rd_next <= cmd_addr[${\ ($ram_bits - 1)} : 0];
      end else if (rd_wait != 0) begin
         rd_wait <= rd_wait - 1'b1;
         if (rd_wait == 1) begin
            rd_count <= PAIRS;
            rd_addr  <= rd_next;
         end
      end else if (rd_count != 0) begin
         rd_count <= rd_count - 1'b1;
         rd_addr  <= rd_addr + 1'b1;
      end
   end

   assign mem_dq  = (rd_count != 0) ? (mem_clk[0] ? ram_q[${\ ($dq - 1)} : 0] : ram_q[${\ (2 * $dq - 1)} : $dq]) : {$dq\{1'bz}};
   assign mem_dqs = (rd_count != 0) ? {$dqs\{mem_clk[0]}} : {$dqs\{1'bz}};
$dqsn
endmodule
EOF
    }
    my $file = ddr_file($name);
    open(my $fh, ">", $file) or die "Europa: cannot write $file: $!\n";
    print $fh $text;
    close($fh);
}

1;
