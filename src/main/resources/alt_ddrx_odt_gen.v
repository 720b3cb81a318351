// alt_ddrx_odt_gen: drives the AFI ODT bus from the DDR2 or the DDR3 ODT timing, for the chip being
// written; all zeros when ODT is disabled.

module alt_ddrx_odt_gen #(
   parameter MEM_TYPE         = "DDR2",
   parameter MEM_IF_ODT_WIDTH = 1,
   parameter MEM_IF_CHIP_BITS = 1,
   parameter CTL_ODT_ENABLED  = 0,
   parameter MEM_ADD_LAT      = 0,
   parameter MEM_TCL          = 4,
   parameter MEM_CAS_WR_LAT   = 5,
   parameter DWIDTH_RATIO     = 4
) (
   ctl_clk,
   ctl_reset_n,
   do_write,
   cmd_chip_addr,
   afi_odt
);

   localparam SLOTS = DWIDTH_RATIO / 2;

   input                                     ctl_clk;
   input                                     ctl_reset_n;
   input                                     do_write;
   input  [MEM_IF_CHIP_BITS - 1 : 0]         cmd_chip_addr;
   output [MEM_IF_ODT_WIDTH * SLOTS - 1 : 0] afi_odt;

   wire                                      ddr2_odt;
   wire                                      ddr3_odt;
   wire                                      int_odt = (MEM_TYPE == "DDR3") ? ddr3_odt : ddr2_odt;
   wire   [MEM_IF_ODT_WIDTH - 1 : 0]         chip_odt = ({MEM_IF_ODT_WIDTH{1'b0}} | int_odt) << cmd_chip_addr;

   assign afi_odt = (CTL_ODT_ENABLED != 0) ? {SLOTS{chip_odt}} : {(MEM_IF_ODT_WIDTH * SLOTS){1'b0}};

   alt_ddrx_ddr2_odt_gen #(
      .MEM_ADD_LAT (MEM_ADD_LAT),
      .MEM_TCL     (MEM_TCL)
   ) ddr2_odt_gen_inst (
      .ctl_clk     (ctl_clk),
      .ctl_reset_n (ctl_reset_n),
      .do_write    (do_write),
      .int_odt     (ddr2_odt)
   );

   alt_ddrx_ddr3_odt_gen #(
      .MEM_CAS_WR_LAT (MEM_CAS_WR_LAT)
   ) ddr3_odt_gen_inst (
      .ctl_clk     (ctl_clk),
      .ctl_reset_n (ctl_reset_n),
      .do_write    (do_write),
      .int_odt     (ddr3_odt)
   );

endmodule
