// ALTMEMPHY defines, included by the ALTMEMPHY HDL files.
// NewPhyModel substitutes them into the top level file before reading its ports.

`define     OCT_SERIES_TERM_CONTROL_WIDTH                 14
`define     OCT_PARALLEL_TERM_CONTROL_WIDTH               14
