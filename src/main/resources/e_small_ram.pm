# A RAM module for the generated memory models: 2 ** addr_width words of data_width bits, written
# on the rising edge of wrclock when wren is high, read asynchronously at rdaddress.
#   my $ram = e_small_ram->new({name => ..., data_width => bits, addr_width => bits});
#   $ram->hdl()   the module (Verilog) or entity (VHDL) as $main::language says
package e_small_ram;

use strict;

sub new
{
    my ($class, $args) = @_;
    return bless { name => $args->{name}, data_width => $args->{data_width}, addr_width => $args->{addr_width} }, $class;
}

sub hdl
{
    my ($self) = @_;
    my ($name, $dw, $aw) = ($self->{name}, $self->{data_width}, $self->{addr_width});
    if (lc($main::language) eq "vhdl") {
        return <<"EOF";
library ieee;
use ieee.std_logic_1164.all;
use ieee.numeric_std.all;

entity $name is
   port (
      data      : in  std_logic_vector(${\ ($dw - 1)} downto 0);
      rdaddress : in  std_logic_vector(${\ ($aw - 1)} downto 0);
      wraddress : in  std_logic_vector(${\ ($aw - 1)} downto 0);
      wrclock   : in  std_logic;
      wren      : in  std_logic;
      q         : out std_logic_vector(${\ ($dw - 1)} downto 0)
   );
end entity $name;

architecture europa of $name is
   type mem_array_type is array (0 to 2 ** $aw - 1) of std_logic_vector(${\ ($dw - 1)} downto 0);
   signal mem_array : mem_array_type;
begin

   q <= mem_array(to_integer(unsigned(rdaddress)));

   process (wrclock)
   begin
      if rising_edge(wrclock) then
         if wren = '1' then
            mem_array(to_integer(unsigned(wraddress))) <= data;
         end if;
      end if;
   end process;

end architecture europa;
EOF
    }
    return <<"EOF";
module $name (
   data,
   rdaddress,
   wraddress,
   wrclock,
   wren,
   q
);

   input  [${\ ($dw - 1)} : 0] data;
   input  [${\ ($aw - 1)} : 0] rdaddress;
   input  [${\ ($aw - 1)} : 0] wraddress;
   input          wrclock;
   input          wren;
   output [${\ ($dw - 1)} : 0] q;

   reg    [${\ ($dw - 1)} : 0] mem_array [0 : (1 << $aw) - 1];

   assign q = mem_array[rdaddress];

   always @(posedge wrclock)
   begin
      if (wren)
         mem_array[wraddress] <= data;
   end

endmodule
EOF
}

1;
