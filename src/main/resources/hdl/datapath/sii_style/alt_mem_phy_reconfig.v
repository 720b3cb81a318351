// megafunction wizard: %ALTPLL_RECONFIG%
// GENERATION: STANDARD
// VERSION: WM1.0
// MODULE: altpll_reconfig
// ============================================================
// CNX file retrieval info
// ============================================================
// Retrieval info: PRIVATE: INIT_FILE_NAME STRING "alt_mem_phy_pll.mif"
// Retrieval info: PRIVATE: INTENDED_DEVICE_FAMILY STRING "Stratix II"
// Retrieval info: LIBRARY: altera_mf altera_mf.altera_mf_components.all
// Retrieval info: CONSTANT: INTENDED_DEVICE_FAMILY STRING "Stratix II"
// Retrieval info: CONSTANT: LPM_TYPE STRING "altpll_reconfig"
// Retrieval info: USED_PORT: clock 0 0 0 0 INPUT NODEFVAL "clock"
// Retrieval info: USED_PORT: reset 0 0 0 0 INPUT NODEFVAL "reset"
// Retrieval info: USED_PORT: reconfig 0 0 0 0 INPUT GND "reconfig"
// Retrieval info: USED_PORT: read_param 0 0 0 0 INPUT GND "read_param"
// Retrieval info: USED_PORT: write_param 0 0 0 0 INPUT GND "write_param"
// Retrieval info: USED_PORT: counter_type 0 0 4 0 INPUT GND "counter_type[3..0]"
// Retrieval info: USED_PORT: counter_param 0 0 3 0 INPUT GND "counter_param[2..0]"
// Retrieval info: USED_PORT: data_in 0 0 9 0 INPUT GND "data_in[8..0]"
// Retrieval info: USED_PORT: pll_scandataout 0 0 0 0 INPUT GND "pll_scandataout"
// Retrieval info: USED_PORT: pll_scandone 0 0 0 0 INPUT GND "pll_scandone"
// Retrieval info: USED_PORT: busy 0 0 0 0 OUTPUT GND "busy"
// Retrieval info: USED_PORT: data_out 0 0 9 0 OUTPUT GND "data_out[8..0]"
// Retrieval info: USED_PORT: pll_areset 0 0 0 0 OUTPUT GND "pll_areset"
// Retrieval info: USED_PORT: pll_configupdate 0 0 0 0 OUTPUT GND "pll_configupdate"
// Retrieval info: USED_PORT: pll_scanclk 0 0 0 0 OUTPUT GND "pll_scanclk"
// Retrieval info: USED_PORT: pll_scanclkena 0 0 0 0 OUTPUT GND "pll_scanclkena"
// Retrieval info: USED_PORT: pll_scandata 0 0 0 0 OUTPUT GND "pll_scandata"
