// alt_ddrx_csr: the control and status register slave. Address 0: bit 0 enables the ECC interrupt,
// writing bit 1 clears the error count and the interrupt; address 1: number of read data words in
// error; address 2: the controller's memory timing (MEM_TCL, MEM_TRCD, MEM_TRP, MEM_TRAS bytes).

module alt_ddrx_csr #(
   parameter CSR_ADDR_WIDTH  = 16,
   parameter CSR_DATA_WIDTH  = 32,
   parameter CTL_ECC_ENABLED = 0,
   parameter MEM_TCL         = 4,
   parameter MEM_TRCD        = 2,
   parameter MEM_TRP         = 2,
   parameter MEM_TRAS        = 4
) (
   ctl_clk,
   ctl_reset_n,
   csr_write_req,
   csr_read_req,
   csr_addr,
   csr_be,
   csr_wdata,
   csr_waitrequest,
   csr_rdata,
   csr_rdata_valid,
   ecc_error,
   ecc_interrupt
);

   localparam [7:0] TCL  = MEM_TCL;
   localparam [7:0] TRCD = MEM_TRCD;
   localparam [7:0] TRP  = MEM_TRP;
   localparam [7:0] TRAS = MEM_TRAS;

   input                               ctl_clk;
   input                               ctl_reset_n;
   input                               csr_write_req;
   input                               csr_read_req;
   input  [CSR_ADDR_WIDTH - 1 : 0]     csr_addr;
   input  [CSR_DATA_WIDTH / 8 - 1 : 0] csr_be;
   input  [CSR_DATA_WIDTH - 1 : 0]     csr_wdata;
   output                              csr_waitrequest;
   output [CSR_DATA_WIDTH - 1 : 0]     csr_rdata;
   output                              csr_rdata_valid;
   input                               ecc_error;
   output                              ecc_interrupt;

   reg                                 int_enable;
   reg    [CSR_DATA_WIDTH - 1 : 0]     error_count;
   reg    [CSR_DATA_WIDTH - 1 : 0]     rdata;
   reg                                 rdata_valid;

   assign csr_waitrequest = 1'b0;
   assign csr_rdata       = rdata;
   assign csr_rdata_valid = rdata_valid;
   assign ecc_interrupt   = (CTL_ECC_ENABLED != 0) && int_enable && (error_count != 0);

   always @(posedge ctl_clk or negedge ctl_reset_n)
   begin
      if (!ctl_reset_n) begin
         int_enable  <= 1'b0;
         error_count <= {CSR_DATA_WIDTH{1'b0}};
         rdata       <= {CSR_DATA_WIDTH{1'b0}};
         rdata_valid <= 1'b0;
      end else begin
         if (ecc_error)
            error_count <= error_count + 1'b1;
         if (csr_write_req && csr_addr == 0 && csr_be[0]) begin
            int_enable <= csr_wdata[0];
            if (csr_wdata[1])
               error_count <= {CSR_DATA_WIDTH{1'b0}};
         end
         rdata_valid <= csr_read_req;
         if (csr_read_req) begin
            case (csr_addr)
               0       : rdata <= {{(CSR_DATA_WIDTH - 1){1'b0}}, int_enable};
               1       : rdata <= error_count;
               2       : rdata <= {TRAS, TRP, TRCD, TCL};
               default : rdata <= {CSR_DATA_WIDTH{1'b0}};
            endcase
         end
      end
   end

endmodule
