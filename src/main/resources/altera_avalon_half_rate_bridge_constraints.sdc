# Timing constraints for the half rate bridge (altera_avalon_half_rate_bridge.v) of the DDR/DDR2/DDR3
# SDRAM High Performance Controller II: the bridge's slave-side registers change at most every other
# controller clock cycle, so the paths from them to the controller have two cycles.

set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|address*}] -setup -end 2
set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|address*}] -hold -end 1
set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|byteenable*}] -setup -end 2
set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|byteenable*}] -hold -end 1
set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|is_write*}] -setup -end 2
set_multicycle_path -from [get_registers {*altera_avalon_half_rate_bridge*|is_write*}] -hold -end 1
