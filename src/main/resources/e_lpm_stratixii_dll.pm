# Europa class of the Stratix II DLL atom (stratixii_dll): a blind instance of the
# atom with the delay chain settings of an ALTMEMPHY variation.
#   e_lpm_stratixii_dll->new({name => ..., clk => signal, delayctrlout => signal,
#       delay_buffer_mode => "LOW"|"HIGH", delay_chain_length => n,
#       input_frequency => "<period> ps", width => bits of delayctrlout})
package e_lpm_stratixii_dll;

use europa_all;
use strict;

our @ISA = ("e_blind_instance");

sub new
{
    my ($class, $args) = @_;
    my $self = e_blind_instance->new({
        name          => $args->{name},
        module        => "stratixii_dll",
        in_port_map   => { clk => $args->{clk} },
        out_port_map  => { delayctrlout => $args->{delayctrlout} },
        parameter_map => {
            delay_buffer_mode  => $args->{delay_buffer_mode},
            delay_chain_length => $args->{delay_chain_length},
            delayctrlout_width => $args->{width},
            input_frequency    => $args->{input_frequency},
        },
    });
    return bless $self, $class;
}

1;
