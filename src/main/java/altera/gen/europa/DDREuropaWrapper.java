/*
 * Builds the Perl stub inputs for generating a DDR, DDR2 or DDR3 memory interface and its example
 * design, by reading the module's parameters in the constructor. It queues the Perl modules to
 * copy and load, a set of named variables, and the subroutines to run; EuropaWrapper.generate
 * later writes them into one script and runs it. The memory type must map to one of the three
 * SDRAM strings, or the constructor throws before any assignment is stored. The DDRx-mode test is
 * made twice, once to pick which physical-layer wrapper module to load and again near the end to
 * pick which wrapper subroutine to call.
 */
package altera.gen.europa;

import altera.util.EMemoryType;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.parameters.LocalInterfaceSettings;

public class DDREuropaWrapper extends EuropaWrapper {

    public DDREuropaWrapper(IModule priv, IModuleGenerateHDL.HDLLanguage hdl, String wrapperName) {
        super(priv, hdl, wrapperName);

        // Parsed once and reused by the type mapping below and by both registered-DIMM checks.
        EMemoryType memtype = EMemoryType.fromString(Utils.paramS(priv, "MEM_IF_MEMTYPE"));

        addResource("generate_ddr_instance.pm");
        addResource("e_lpm_stratixii_dll.pm");
        addResource("e_lpm_stratixiii_dll.pm");
        addResource("e_lpm_arriaii_dll.pm");
        addResource("write_sii_external_dll.pm");
        addResource("write_siii_external_dll.pm");
        addResource("write_aii_external_dll.pm");
        addResource("write_example_driver.pm");
        addResource("write_example_instance.pm");
        addResource("generate_ddr_model.pm");
        addResource("e_small_ram.pm");
        // In DDRx mode only the ddrx wrapper is copied and loaded. Otherwise both the plain and
        // the AFI wrapper modules are copied and loaded, because the choice between them is made
        // later from phy_if_type_afi.
        if (LocalInterfaceSettings.isDDRxMode(priv)) {
            addResource("write_ddrx_phy_wrapper.pm");
            addUse("write_ddrx_phy_wrapper");
        } else {
            addResource("write_ddr_phy_wrapper.pm");
            addResource("write_ddr_phy_afi_wrapper.pm");
            addUse("write_ddr_phy_afi_wrapper");
            addUse("write_ddr_phy_wrapper");
        }
        addUse("generate_ddr_instance");
        addUse("generate_ddr_model");

        addAssignment("gFAMILY", Utils.paramS(priv, "family").toLowerCase());
        String memtypeString;
        // Maps the type to the string the Perl side expects, for example DDR2 to "ddr2_sdram". Any
        // other type throws UnsupportedMemoryType, so no wrapper object is created.
        if (memtype.equals(EMemoryType.DDR))
            memtypeString = "ddr_sdram";
        else if (memtype.equals(EMemoryType.DDR2))
            memtypeString = "ddr2_sdram";
        else if (memtype.equals(EMemoryType.DDR3))
            memtypeString = "ddr3_sdram";
        else
            throw new UnsupportedMemoryType(memtype);
        addAssignment("gMEM_TYPE", memtypeString);
        addAssignment("DDRx", LocalInterfaceSettings.isDDRxMode(priv));
        // Turned on when either csr_en or ctl_ecc_en is set, so ECC alone still turns it on.
        addAssignment("CSR_EN", Utils.paramB(priv, "csr_en") || Utils.paramB(priv, "ctl_ecc_en"));
        addAssignment("MULTICAST_EN", Utils.paramB(priv, "multicast_wr_en"));
        addAssignment("CTL_REGDIMM_ENABLED", Utils.paramB(priv, "ctl_regdimm_enabled"));
        addAssignment("EXPORT_BANK_INFO", Utils.paramB(priv, "export_bank_info"));
        addAssignment("pll_reconfig_data_size", Utils.paramI(priv, "pll_reconfig_data_size"));
        addAssignment("gPHY_IF_TYPE_AFI", Utils.paramB(priv, "phy_if_type_afi")); // phy_if_type_afi is really datatype boolean
        addAssignment("gLOCAL_DATA_BITS", Utils.paramI(priv, "local_if_dwidth"));
        addAssignment("LOCAL_IF_DWIDTH_AFTER_ECC", Utils.paramI(priv, "LOCAL_IF_DWIDTH_AFTER_ECC"));
        addAssignment("gMEM_DQ_PER_DQS", Utils.paramI(priv, "MEM_IF_DQ_PER_DQS"));

        // DDR3 registered DIMMs count chip selects per rank
        if (Utils.paramS(priv, "chip_or_dimm").equalsIgnoreCase("Registered DIMM") && memtype==EMemoryType.DDR3) {
             // Integer division, for example MEM_IF_CS_WIDTH 4 with MEM_IF_CS_PER_RANK 2 gives
             // log2safe(2). A zero per-rank count throws ArithmeticException.
             addAssignment("gMEM_CHIP_BITS", Utils.log2safe(Utils.paramI(priv, "MEM_IF_CS_WIDTH")/Utils.paramI(priv, "MEM_IF_CS_PER_RANK")));
         }
         else {
             // Here the full chip-select count is used, so a width of 4 gives log2safe(4).
             addAssignment("gMEM_CHIP_BITS", Utils.log2safe(Utils.paramI(priv, "MEM_IF_CS_WIDTH")));
        }
        // Inverted, so enabling DQS capture turns the separate capture clock off.
        addAssignment("gENABLE_CAPTURE_CLK", !Utils.paramB(priv, "MEM_IF_DQS_CAPTURE_EN"));
        addAssignment("gREG_DIMM", Utils.paramB(priv, "reg_dimm"));
        addAssignment("gLOCAL_AVALON_IF", Utils.paramB(priv, "LOCAL_IF_TYPE_AVALON"));

        addAssignment("gMEM_CHIPSELS", Utils.paramI(priv, "MEM_IF_CS_WIDTH"));
        addAssignment("gMEM_CS_PER_RANK", Utils.paramI(priv, "MEM_IF_CS_PER_RANK"));
        addAssignment("gMEM_BANK_BITS", Utils.paramI(priv, "MEM_IF_BANKADDR_WIDTH"));
        addAssignment("gMEM_DQS_WIDTH", Utils.paramI(priv, "MEM_IF_DQS_WIDTH"));
        addAssignment("DBG_A_WIDTH", Utils.paramI(priv, "dbg_a_width"));
        addAssignment("gMEM_ROW_BITS", Utils.paramI(priv, "MEM_IF_ROWADDR_WIDTH"));
        addAssignment("gMEM_COL_BITS", Utils.paramI(priv, "MEM_IF_COLADDR_WIDTH"));
        addAssignment("gMEM_ADDR_BITS", Utils.paramI(priv, "mem_if_addr_width"));
        addAssignment("gMEM_PCH_BIT", Utils.paramI(priv, "MEM_IF_PCHADDR_BIT"));
        // Integer division truncates, so 4 chip selects with 2 per DIMM gives 2 ODT ranks, and 3
        // with 2 gives 1. A zero divisor throws.
        addAssignment("gMEM_ODT_RANKS", Utils.paramI(priv, "MEM_IF_CS_WIDTH") / Utils.paramI(priv, "MEM_IF_CS_PER_DIMM"));
        addAssignment("gLOCAL_BURST_LEN", Utils.paramI(priv, "LOCAL_IF_BURST_LENGTH"));
        addAssignment("gLOCAL_BURST_LEN_BITS", Utils.paramI(priv, "LOCAL_BURST_LEN_BITS"));
        addAssignment("gUSER_REFRESH", Utils.paramB(priv, "USER_REFRESH_EN"));

        // Converts MHz to a period in picoseconds as a Double, for example 400 MHz gives 1E6 / 400
        // = 2500.0.
        addAssignment("gCLOCK_PERIOD_IN_PS",1E6 / Utils.paramD(priv, "mem_if_clk_mhz"));
        addAssignment("gEXTRA_PL_REG",false);
        addAssignment("gADDR_CMD_NEGEDGE",false);
        addAssignment("gTINIT_CLOCKS",Utils.paramI(priv, "mem_if_tinit_ck"));
        addAssignment("gNUM_CLOCK_PAIRS",Utils.paramI(priv, "MEM_IF_CLK_PAIR_COUNT"));
        // A wrapper named "foo" gives "foo_example_top".
        addAssignment("gTOPLEVEL_NAME",wrapperName + "_example_top");
        addAssignment("gWRAPPER_NAME",wrapperName);

        addAssignment("gDDR_PREFIX_NAME", "mem_");
        addAssignment("gPARSE_EXAMPLE_DESIGN", true);
        addAssignment("gTESTBENCH_USE_VECTOR", false);
        // The key equals the base class's default hdlVariable. EuropaWrapper.generate writes its
        // own language line first and then this map entry, so this value comes later in the stub.
        addAssignment("language",Utils.languageNameFromLanguage(hdl).toLowerCase());
        addAssignment("gCASLATENCY", "2.0");

        // One version string feeds both quartus_version and gWIZARD_VERSION.
        String versionString = priv.getElementClass().getVersion().toString();
        addAssignment("quartus_version",versionString);
        addAssignment("gWIZARD_VERSION", versionString);
        addAssignment("gREGTEST_ADD_DLL_PORTS", false);

        // Booleans are not forwarded here; the flag becomes the string "dedicated" or "ddio".
        addAssignment("gCLOCK_GENERATION", (Utils.paramB(priv, "DEDICATED_MEMORY_CLK_EN") ? "dedicated" : "ddio"));
        addAssignment("MEM_IF_DWIDTH", Utils.paramI(priv, "mem_if_dwidth"));
        addAssignment("MEM_IF_DM_WIDTH", Utils.paramI(priv, "MEM_IF_DM_WIDTH"));

        addAssignment("ctl_hrb_en", Utils.paramB(priv,"CTL_HRB_EN") );

        // dwidth_ratio is doubled when HRB is enabled
        int dwidth_ratio;
        // With HRB on, a dwidth_ratio of 2 becomes 4. CTL_DWIDTH_RATIO below still gets the
        // unchanged parameter.
        if (Utils.paramB(priv,"CTL_HRB_EN") )
          dwidth_ratio = Utils.paramI(priv, "dwidth_ratio") * 2;
        else
          dwidth_ratio = Utils.paramI(priv, "dwidth_ratio");

        addAssignment("DWIDTH_RATIO", dwidth_ratio);
        addAssignment("CTL_DWIDTH_RATIO", Utils.paramI(priv, "dwidth_ratio"));
        addAssignment("LOCAL_IF_AWIDTH",Utils.paramI(priv, "LOCAL_IF_AWIDTH"));
        addAssignment("ENABLE_ECC",Utils.paramB(priv, "ctl_ecc_en")); 
        addAssignment("mem_if_dqsn_en", Utils.paramB(priv, "mem_if_dqsn_en"));

        addAssignment("pll_ref_clk_ps", Utils.paramI(priv, "PLL_REF_CLK_PS"));

        // common parameters
        addAssignment("clock_pos_pin_name", "mem_clk");
        addAssignment("clock_neg_pin_name", "mem_clk_n");

        // DDR3 registered DIMMs count chip selects per rank; at least one bit is used
        if (Utils.paramS(priv, "chip_or_dimm").equalsIgnoreCase("Registered DIMM") && memtype==EMemoryType.DDR3) {
            // Same per-rank quotient as gMEM_CHIP_BITS, but a quotient of 1 or less yields 1
            // instead of calling log2safe. For example 2/2 = 1 gives 1, and 8/2 = 4 gives
            // log2safe(4).
            addAssignment("gLEGAL_MEM_CHIP_BITS", (Utils.paramI(priv, "MEM_IF_CS_WIDTH")/Utils.paramI(priv, "MEM_IF_CS_PER_RANK"))>1 ? Utils.log2safe(Utils.paramI(priv, "MEM_IF_CS_WIDTH")/Utils.paramI(priv, "MEM_IF_CS_PER_RANK")) : 1);
        }
        else {
            // A single chip select gives 1; wider counts give log2safe of the count.
            addAssignment("gLEGAL_MEM_CHIP_BITS", Utils.paramI(priv, "MEM_IF_CS_WIDTH")>1 ? Utils.log2safe(Utils.paramI(priv, "MEM_IF_CS_WIDTH")) : 1);
        }

        // hardcoded trace and roundtrip values
        addAssignment("gRTL_ROUNDTRIP_CLOCKS", 0);        
        addAssignment("gTPD_DQS_TRACE_TOTAL_NOM", 0); 
        addAssignment("gTPD_CLOCK_TRACE_NOM", 0);
        addAssignment("gTPD_CLOCKFEEDBACK_TRACE_NOM", 0);

        addAssignment("gMEM_CLK_PHASE", Utils.paramI(priv, "dedicated_memory_clk_phase") );
        addAssignment("gMEM_CLK_PHASE_EN", Utils.paramB(priv, "dedicated_memory_clk_en"));
        addAssignment("pll_reconfig_ports_en", Utils.paramB(priv, "pll_reconfig_ports_en"));
        addAssignment("dll_external", Utils.paramB(priv, "dll_external"));
        addAssignment("dll_delay_buffer_mode", Utils.paramS(priv, "dll_delay_buffer_mode"));
        addAssignment("dll_delay_chain_length", Utils.paramI(priv, "dll_delay_chain_length"));
        addAssignment("mem_if_clk_ps_str", Utils.paramS(priv, "mem_if_clk_ps_str"));
        addAssignment("dqs_delay_ctl_width", Utils.paramI(priv, "dqs_delay_ctl_width"));
        addAssignment("use_generated_memory_model", Utils.paramB(priv, "use_generated_memory_model"));

        addAssignment("export_debug_port", Utils.paramB(priv, "export_debug_port"));

        addAssignment("ctl_autopch_en", Utils.paramB(priv, "ctl_autopch_en"));
        addAssignment("ctl_powerdn_en", Utils.paramB(priv, "ctl_powerdn_en"));
        addAssignment("ctl_self_refresh_en", Utils.paramB(priv, "ctl_self_refresh_en"));
        // Read as a string, unlike the boolean flags around it, and passed through as is.
        addAssignment("mem_if_dm_pins_en", Utils.paramS(priv, "mem_if_dm_pins_en"));
        addAssignment("clk_source_sharing_en", Utils.paramB(priv, "clk_source_sharing_en"));

        // memory timing parameters
        addAssignment("gMEM_TQHS_PS", Utils.paramS(priv, "mem_tqhs_ps"));
        // Timing values are copied as raw strings with no parsing or unit conversion here.
        addAssignment("gMEM_TAC_PS", Utils.paramS(priv, "mem_tac_ps"));
        addAssignment("gMEM_TDQSQ_PS", Utils.paramS(priv, "mem_tdqsq_ps"));
        addAssignment("gMEM_IF_TRCD_NS", Utils.paramS(priv, "mem_if_trcd_ns"));
        addAssignment("gMEM_IF_TWTR_CK", Utils.paramS(priv, "mem_if_twtr_ck"));
        addAssignment("gMEM_IF_TRP_NS", Utils.paramS(priv, "mem_if_trp_ns"));
        addAssignment("gMEM_TDSS_CK", Utils.paramS(priv, "mem_tdss_ck"));
        addAssignment("gMEM_IF_TRFC_NS", Utils.paramS(priv, "mem_if_trfc_ns"));

        // The raw string is passed through. Only the checks above compare it to "Registered DIMM",
        // and they ignore case.
        addAssignment("CHIP_OR_DIMM", Utils.paramS(priv, "chip_or_dimm"));

        // Exactly one physical-layer wrapper subroutine is queued, and it matches the modules
        // loaded above. Sub calls are written in the order they are added, so the wrapper runs
        // before the example instance, driver, testbench and memory model steps.
        if (LocalInterfaceSettings.isDDRxMode(priv))
            addSubCall("write_ddrx_phy_wrapper");
        else if (Utils.paramB(priv, "phy_if_type_afi"))
            addSubCall("write_ddr_phy_afi_wrapper");
        else
            addSubCall("write_ddr_phy_wrapper");
        addSubCall("generate_and_parse_example_instance");
        addSubCall("generate_and_parse_example_driver");
        addSubCall("write_example_testbench");
        addSubCall("generate_mem_model");
    }
}
