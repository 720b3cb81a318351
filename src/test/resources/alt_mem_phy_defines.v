// Test data: ALTMEMPHY defines, read by TestParametersFromDefinesFile,
// TestVerilogPortExtractor and TestVerilogSwissArmyKnife.

`define     OCT_SERIES_TERM_CONTROL_WIDTH                 14
`define     OCT_PARALLEL_TERM_CONTROL_WIDTH               14
`define     ADC_ADDR_PERIOD_SEL                           0
`define     ADC_CS_N_PERIOD_SEL                           7
