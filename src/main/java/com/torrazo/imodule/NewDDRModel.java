/*
 * Models a configurable DDR, DDR2 or DDR3 memory controller component for a system builder,
 * exposing its parameters, ports, connection points, extensions and PTF description. The
 * constructor stores the element class and calls init. init reads INI settings, registers the
 * parameter groups, picks the memory type from the element class name, chains the HDL generators
 * and hooks two caches to parameter changes. getSmartPorts and getConnectionPoints build their
 * lists from current parameter values and keep them in those caches until a change resets them;
 * both branch the same way on DDRx mode, ECC enable and CSR enable. getExtension hands out this
 * object, a GUI, the generator or a validator on request, and generatePTF assembles a node tree
 * from parameter values.
 */
package com.torrazo.imodule;

import altera.gen.BugFixingGenerator;
import altera.gen.CombineGenerators;
import altera.gen.PrintGenerationFinishedMessage;
import altera.gen.ddr.S2GenerateHDL;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.util.QuartusExecutables;
import altera.util.ReadINI;
import altera.util.Utils;

import com.torrazo.common.editor.EditorAccessible;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.entityinterfaces.moduleext.ISetDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.megawizard.IMegaWizard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.parameters.BoardSettings;
import com.torrazo.parameters.DDR3Parameters;
import com.torrazo.parameters.DerivedParameters;
import com.torrazo.parameters.FlowSettings;
import com.torrazo.parameters.GeneralSettings;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.parameters.MemoryInitialization;
import com.torrazo.parameters.MemorySettings;
import com.torrazo.parameters.MemoryTiming;
import com.torrazo.parameters.OtherSettings;
import com.torrazo.ports.common.SmartPort;
import com.torrazo.ports.ddr.CSRAvalonPorts;
import com.torrazo.ports.ddr.ControllerAvalonPorts;
import com.torrazo.ports.ddr.ControllerExportPorts;
import com.torrazo.ports.ddr.ECCAvalonPorts;
import com.torrazo.ports.ddr.ECCInterruptPorts;
import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;
import com.torrazo.sopcmodel.beanelement.BeanElement;
import com.torrazo.sopcmodel.clock.Clock;
import com.torrazo.sopcmodel.embeddedsw.Configuration;
import com.torrazo.sopcmodel.embeddedsw.MemoryInfo;
import com.torrazo.sopcmodel.extensions.IElementExtAssignments;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.sopcmodel.wire.Wire;
import com.torrazo.ui.ddr.DDRGUI;
import com.torrazo.utilities.altNode.AltNode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter storage, propertyClasses, readINI, generator, gui, elementClass and the two caches are
 * inherited from NewXModel. This class fills them in init and reads them back in the port,
 * connection-point and extension methods.
 */
public class NewDDRModel
   extends NewXModel
   implements IModule, ISetDeviceFamily, EditorAccessible,
              IModuleSetInitialParameterValues, IElementGeneratePTF,
          IElementExtAssignments {

  /**
   * Parameter keys passed to getValue, setValue, getValueString and Utils.paramB. Each string is
   * the stored parameter name, so it must match the name used wherever that parameter is defined;
   * edit both together or lookups stop finding the value.
   */
  public static final String AC_PHASE                                   = "ac_phase";
  public static final String AC_CLK_SELECT                              = "ac_clk_select";

  /**
   * FAMILY and LOCAL_IF_DRATE are the two keys that trigger the GUI filter refresh in extraUpdate;
   * FAMILY is also written as device_family into the PTF.
   */
  public static final String FAMILY                                     = "family";
  public static final String SPEED_GRADE                                = "speed_grade";
  public static final String PROJECT_FAMILY                             = "project_family";
  public static final String ENABLE_V72_RSU                             = "enable_v72_rsu";
  public static final String FAST_SIMULATION_EN                         = "fast_simulation_en";
  /**
   * Read as a Double in getConnectionPoints to set the sysclk rate in hertz.
   */
  public static final String LOCAL_IF_CLK_MHZ                           = "local_if_clk_mhz";
  public static final String LOCAL_IF_DRATE                             = "local_if_drate";
  public static final String LOCAL_IF_DWIDTH                            = "local_if_dwidth";
  public static final String REG_DIMM                                   = "reg_dimm";
  public static final String DWIDTH_RATIO                               = "dwidth_ratio";
  public static final String DSS_TINIT_TCK                             = "dss_tinit_tck";
  public static final String DSS_TINIT_RST_US                           = "dss_tinit_rst_us";
  public static final String DSS_TINIT_RST                              = "dss_tinit_rst";
  public static final String WRITE_DESKEW_MODE                          = "write_deskew_mode";
  public static final String WRITE_DESKEW_T10                           = "write_deskew_t10";
  public static final String WRITE_DESKEW_HC_T10                        = "write_deskew_hc_t10";
  public static final String WRITE_DESKEW_T9I                           = "write_deskew_t9i";
  public static final String WRITE_DESKEW_HC_T9I                        = "write_deskew_hc_t9i";
  public static final String WRITE_DESKEW_T9NI                          = "write_deskew_t9ni";
  public static final String WRITE_DESKEW_HC_T9NI                       = "write_deskew_hc_t9ni";
  public static final String WRITE_DESKEW_RANGE                         = "write_deskew_range";
  public static final String READ_DESKEW_MODE                           = "read_deskew_mode";
  public static final String MEM_TCL                                    = "mem_tcl";
  public static final String MEM_BL                                     = "mem_bl";
  public static final String MEM_BTYPE                                  = "mem_btype";
  public static final String MEM_ATCL                                   = "mem_atcl";
  public static final String MEM_WTCL                                   = "mem_wtcl";
  public static final String MEM_RTT_NOM                                = "mem_rtt_nom";
  public static final String MEM_PASR                                   = "mem_pasr";
  public static final String MEM_SRTR                                   = "mem_srtr";
  public static final String MEM_ASRM                                   = "mem_asrm";
  public static final String MEM_RTT_WR                                 = "mem_rtt_wr";
  public static final String MEM_MPR_LOC                                = "mem_mpr_loc";
  public static final String MEM_MPR_OPER                               = "mem_mpr_oper";
  public static final String MEM_DRV_IMPEDANCE = "mem_drv_impedance";
  public static final String MEM_DLL_EN = "mem_dll_en";
  public static final String MEM_DLL_PCH = "mem_dll_pch";
  /**
   * Set in init to "DDR2 SDRAM" or "DDR3 SDRAM" from the element class name, and exported as
   * memtype in the PTF.
   */
  public static final String MEM_IF_MEMTYPE                             = "mem_if_memtype";
  public static final String MEM_IF_TWR_CK                              = "mem_if_twr_ck";
  /**
   * getExtAssignments parses this value with the Integer constructor, so its string form must be a
   * whole number.
   */
  public static final String MEM_IF_DWIDTH                              = "mem_if_dwidth";
  public static final String MEM_IF_DM_WIDTH                            = "mem_if_dm_width";
  public static final String MEM_IF_PRESET_RLAT                         = "mem_if_preset_rlat";
  public static final String MEM_IF_DQSN_EN                             = "mem_if_dqsn_en";
  public static final String MEM_IF_OCT_EN                              = "mem_if_oct_en";
  public static final String MEM_IF_MR_0                                = "mem_if_mr_0";
  public static final String MEM_IF_MR_1                                = "mem_if_mr_1";
  public static final String MEM_IF_MR_2                                = "mem_if_mr_2";
  public static final String MEM_IF_MR_3                                = "mem_if_mr_3";
  public static final String MEM_IF_TINIT_US                            = "mem_if_tinit_us";
  /**
   * Read as a Double to set both aux clock rates; the local interface clock is not used for those.
   */
  public static final String MEM_IF_CLK_MHZ                             = "mem_if_clk_mhz";
  public static final String MEM_IF_CLK_PS_STR                          = "mem_if_clk_ps_str";
  public static final String MEM_IF_DQ_PER_DQS                          = "mem_if_dq_per_dqs";
  public static final String MEM_IF_CS_WIDTH                            = "mem_if_cs_width";
  public static final String MEM_IF_TINIT_CK                            = "mem_if_tinit_ck";
  public static final String PLL_REF_CLK_MHZ                            = "pll_ref_clk_mhz";
  public static final String DLL_EXTERNAL                               = "dll_external";
  public static final String DLL_DELAY_BUFFER_MODE                      = "dll_delay_buffer_mode";
  public static final String DLL_DELAY_CHAIN_LENGTH                     = "dll_delay_chain_length";
  public static final String MEM_IF_CLK_PAIR_COUNT = "mem_if_clk_pair_count";
  public static final String MEM_IF_DM_PINS_EN                          = "mem_if_dm_pins_en";
  public static final String MEM_IF_PSEUDO_X36                          = "mem_if_pseudo_x36";
  public static final String PHY_IF_TYPE_AFI                            = "phy_if_type_afi";
  /**
   * Decides whether the sys_clk_in port is listed and whether the avalon slaves associate with the
   * shared clock bus or with sysclk.
   */
  public static final String CLK_SOURCE_SHARING_EN                      = "clk_source_sharing_en";
  public static final String SHARED_SYS_CLK_SOURCE                      = "shared_sys_clk_source";
  public static final String REF_CLK_SOURCE                             = "ref_clk_source";

  public static final String DEBUG_EN                                   = "debug_en";
  public static final String EXPORT_DEBUG_PORT                          = "export_debug_port";

  /**
   * Read as a Boolean and unboxed directly, so it must hold a value. Together with CSR_EN and DDRx
   * mode it chooses which ECC and CSR ports and connection points exist.
   */
  public static final String CTL_ECC_EN = "ctl_ecc_en";
  public static final String LOCAL_IF_BURST_LENGTH                      = "local_if_burst_length";
  public static final String LOCAL_IF_AWIDTH                            = "local_if_awidth";
  public static final String MEM_IF_BANKADDR_WIDTH                      = "mem_if_bankaddr_width";
  public static final String MEM_IF_ROWADDR_WIDTH                       = "mem_if_rowaddr_width";
  public static final String MEM_IF_COLADDR_WIDTH                       = "mem_if_coladdr_width";
  public static final String MEM_IF_CLK_PS = "mem_if_clk_ps";

  public static final String MEM_IO_STD                                 = "mem_io_std";
  public static final String DQS_OUT_MODE = "dqs_out_mode";
  public static final String MEM_ODT = "mem_odt";

  public static final String PIPELINE_COMMANDS                          = "pipeline_commands";
  public static final String DQS_PHASE                                  = "dqs_phase";
  public static final String DEDICATED_MEMORY_CLK_EN                    = "dedicated_memory_clk_en";
  public static final String DEDICATED_MEMORY_CLK_PHASE                 = "dedicated_memory_clk_phase";
  public static final String PLL_STEPS_PER_CYCLE                        = "pll_steps_per_cycle";
  public static final String LOCAL_IF_TYPE_AVALON                       = "local_if_type_avalon";
  public static final String MEM_IF_PCHADDR_BIT                         = "mem_if_pchaddr_bit";
  public static final String USER_REFRESH_EN                            = "user_refresh_en";
  public static final String CLOCK_INDEX_WIDTH                          = "clock_index_width";
  public static final String READ_LAT_WIDTH                             = "read_lat_width";
  public static final String TRAINING_DATA_WIDTH                        = "training_data_width";
  public static final String RESYNC_CALIBRATION_AND_SETUP_EN            = "resync_calibration_and_setup_en";
  public static final String POSTAMBLE_CALIBRATION_AND_SETUP_EN         = "postamble_calibration_and_setup_en";
  public static final String MIMIC_PATH_TRACKING_EN                     = "mimic_path_tracking_en";
  public static final String LOCAL_IF_TYPE_AVALON_STR                   = "local_if_type_avalon_str";
  public static final String DQS_DELAY_CTL_WIDTH                        = "dqs_delay_ctl_width";
  public static final String PLL_RECONFIG_DATA_SIZE                     = "pll_reconfig_data_size";

  public static final String DQS_PHASE_SETTING                          = "dqs_phase_setting";
  public static final String MEM_IF_ADDR_WIDTH                          = "mem_if_addr_width";
  public static final String MEM_IF_DQS_WIDTH                           = "mem_if_dqs_width";
  public static final String SCAN_CLK_DIVIDE_BY                         = "scan_clk_divide_by";
  public static final String DLL_EXPORT_IMPORT                          = "dll_export_import";

  public static final String MEM_IF_ADDR_CMD_PHASE                      = "mem_if_addr_cmd_phase";
  public static final String ADDR_CMD_2T_EN                             = "addr_cmd_2t_en";
  public static final String ADDR_CMD_ADD_1T                            = "addr_cmd_add_1t";
  public static final String ADDR_CMD_NEGEDGE_EN                        = "addr_cmd_negedge_en";
  public static final String ADDR_COUNT_WIDTH                           = "addr_count_width";
  public static final String CAPTURE_MIMIC_PATH                         = "capture_mimic_path";
  public static final String DDR_MIMIC_PATH_EN                          = "ddr_mimic_path_en";
  public static final String GENERATE_WRITE_DQS                         = "generate_write_dqs";
  public static final String LOCAL_IF_CLK_PS                            = "local_if_clk_ps";
  public static final String LOCAL_BURST_LEN_BITS                       = "local_burst_len_bits";
  public static final String MEM_ADDR_CMD_BUS_COUNT                     = "mem_addr_cmd_bus_count";
  public static final String MEM_IF_BE_WIDTH                            = "mem_if_be_width";
  public static final String MEM_IF_DQS_CAPTURE_EN                      = "mem_if_dqs_capture_en";
  public static final String MEM_IF_POSTAMBLE_EN_WIDTH                  = "mem_if_postamble_en_width";
  public static final String MIMIC_DEBUG_EN                             = "mimic_debug_en";
  public static final String NUM_DEBUG_SAMPLES_TO_STORE                 = "num_debug_samples_to_store";
  public static final String NUM_MIMIC_SAMPLE_CYCLES                    = "num_mimic_sample_cycles";
  public static final String PLL_EXPORT_IMPORT                          = "pll_export_import";
  public static final String ODT_ADD_1T                                 = "odt_add_1t";
  public static final String PLL_REF_CLK_PS                             = "pll_ref_clk_ps";
  public static final String PLL_TYPE                                   = "pll_type";
  public static final String POSTAMBLE_INITIAL_LAT                      = "postamble_initial_lat";
  public static final String POSTAMBLE_AWIDTH                           = "postamble_awidth";
  public static final String POSTAMBLE_HALFT_EN                         = "postamble_halft_en";
  public static final String POSTAMBLE_RESYNC_LAT_CTL_EN                = "postamble_resync_lat_ctl_en";
  public static final String RDP_RESYNC_LAT_CTL_EN                      = "rdp_resync_lat_ctl_en";
  public static final String RDP_INITIAL_LAT                            = "rdp_initial_lat";
  public static final String RESYNC_PIPELINE_DEPTH                      = "resync_pipeline_depth";
  public static final String RESYNC_CALIBRATE_ONLY_ONE_BIT_EN           = "resync_calibrate_only_one_bit_en";
  public static final String USE_MEM_CLK_FOR_ADDR_CMD_CLK  = "use_mem_clk_for_addr_cmd_clk";
  public static final String ADDR_CMD_ADD_INTERMEDIATE_REGS  = "addr_cmd_add_intermediate_regs";
  public static final String QDRII_MEM_DLL_NUM_CLK_CYCLES  = "qdrii_mem_dll_num_clk_cycles";
  public static final String PLL_RECONFIG_PORTS_EN  = "pll_reconfig_ports_en";


  public static final String MEM_TDQSCK_PS                              = "mem_tdqsck_ps";
  public static final String MEM_FMAX                                   = "mem_fmax";
  public static final String MEM_TDQSS_CK                               = "mem_tdqss_ck";
  public static final String MEM_TDSS_CK                                = "mem_tdss_ck";
  public static final String MEM_TDSH_CK                                = "mem_tdsh_ck";
  public static final String CHIP_OR_DIMM                               = "chip_or_dimm";
  public static final String LEVELLING                                  = "levelling";


/**
 * Controller feature keys; only CTL_HRB_EN is read here, where it halves the sysclk rate.
 */
public static final String CTL_AUTOPCH_EN                = "ctl_autopch_en";
public static final String CTL_SELF_REFRESH_EN           = "ctl_self_refresh_en";
public static final String INVERT_ADDR_CMD_TXFR_CLK      = "invert_addr_cmd_txfr_clk";
public static final String HP_CTL                        = "hp_ctl";
public static final String DDRX_CTL                      = "ddrx_ctl";
public static final String CONTROLLER_TYPE               = "controller_type";
public static final String CTL_AUTO_CORRECT_EN           = "ctl_auto_correct_en";
public static final String CTL_HRB_EN                    = "ctl_hrb_en";


public static final String AUTO_POWERDN_EN              = "auto_powerdn_en";
public static final String AUTO_POWERDN_CYCLES           = "auto_powerdn_cycles";
public static final String CTL_LOOKAHEAD_DEPTH           = "ctl_lookahead_depth";
public static final String LOCAL_CMD_QUEUE_DEPTH         = "local_cmd_queue_depth";
/**
 * CSR_EN only matters in DDRx mode with ECC off; with ECC on in DDRx mode the CSR slave is added
 * anyway, and outside DDRx mode it is ignored.
 */
public static final String CSR_EN                        = "csr_en";

public static final String MEM_IF_TRC_CK=               "mem_if_trc_ck";
public static final String MEM_IF_TFAW_CK=              "mem_if_tfaw_ck";
public static final String MEM_IF_TRRD_CK=              "mem_if_trrd_ck";
public static final String MEM_IF_TRTP_CK=              "mem_if_trtp_ck";
public static final String MAX_LOCAL_SIZE=              "max_local_size";
public static final String MEM_ATCL_CK=                 "mem_atcl_ck";
public static final String MEM_IF_TRFC_CK=              "mem_if_trfc_ck";
public static final String MEM_IF_TREFI_CK=             "mem_if_trefi_ck";
public static final String MEM_IF_TRCD_CK=              "mem_if_trcd_ck";
public static final String MEM_IF_TRAS_CK=              "mem_if_tras_ck";
public static final String MEM_IF_TRP_CK=               "mem_if_trp_ck";

public static final String MULTICAST_WR_EN=             "multicast_wr_en";
public static final String MEM_ADDR_MAPPING=            "mem_addr_mapping";
public static final String CTL_REGDIMM_ENABLED=         "ctl_regdimm_enabled";
public static final String EXPORT_BANK_INFO=            "export_bank_info";
public static final String BANK_INFO_WIDTH=             "bank_info_width";
public static final String BANK_OPEN_WIDTH=             "bank_open_width";
public static final String MEM_IF_RD_TO_WR_TURNAROUND_OCT="mem_if_rd_to_wr_turnaround_oct";

  /**
   * elementClass is stored before init runs because init calls getElementClass().getName() to
   * choose the memory type, with no null check, so a null element class makes construction fail.
   */
  public NewDDRModel(ILibrarian librarian,
                     NewDDRClass elementClass
                     ) {
    super(librarian);

    this.elementClass = elementClass;

    /*
     * Try to get the default quartus installation and read in the INI.
     */
    init();
  }

    public void init() {
        // A later setName call in this method replaces this one, so the name left after init is
        // altmemddr.
        setName("altmemphy");
        // The INI is read through the default Quartus executables. The downgrade flag is a static
        // field on Utils, so the value set here applies to every user of Utils, not only this
        // instance.
        QuartusExecutables executables = QuartusExecutables.getDefaultQuartusExecutables();
        readINI = new ReadINI(executables,null);
        Utils.downgrade_critical_warning = readINI.isCritcicalWarningsDowngraded();


        // Cleared first so a repeated init does not append a second copy of every group. readINI
        // must be built before this point because the first group receives it.
        propertyClasses.clear();

        // Property classes in the order they should appear on the GUI when a
        // whole bunch of them have to be displayed.
        propertyClasses.add(new FlowSettings(this, readINI));
        propertyClasses.add(new GeneralSettings(this));
        propertyClasses.add(new MemoryInitialization(this));
        propertyClasses.add(new MemorySettings(this));
        propertyClasses.add(new MemoryTiming(this));
        propertyClasses.add(new OtherSettings(this));
        propertyClasses.add(new LocalInterfaceSettings(this));
        propertyClasses.add(new DDR3Parameters(this));
        propertyClasses.add(new DerivedParameters(this));
        propertyClasses.add(new BoardSettings(this));

        // Initialize the memory type from the element class.
        if (getElementClass().getName().equals("altmemddr2")) {
            // An element class named altmemddr matches neither branch, so MEM_IF_MEMTYPE is not
            // set here for it.
            setValue(MEM_IF_MEMTYPE, "DDR2 SDRAM");
        }
        else if (getElementClass().getName().equals("altmemddr3")) {
            setValue(MEM_IF_MEMTYPE, "DDR3 SDRAM");
        }

        setName("altmemddr");
        // Generators are added in this sequence: DDR HDL, controller module, phy HDL, slave phy
        // module, finish message, then the delay step. The finish message therefore sits after
        // every generator that writes HDL.
        CombineGenerators generators = new CombineGenerators();
        generators.add(new S2GenerateHDL(this));
        generators.add(new ModuleGenerateHDL(this, ModuleGenerateHDL.PhyController.Controller));
        generators.add(new altera.gen.phy.S2GenerateHDL(this, true));
        // Generate the hdl for the slave phy instances
        generators.add(new ModuleGenerateHDL(this, ModuleGenerateHDL.PhyController.PhySlave));
        generators.add(new PrintGenerationFinishedMessage(this, ModuleGenerateHDL.PhyController.Controller));
        // The language and destination setters do nothing. generateHDL only sleeps one second; if
        // interrupted it prints the stack trace and returns normally, so generation continues
        // either way.
        generators.add(new IModuleGenerateHDL() {
          @Override
          public void setGenerationLanguage(HDLLanguage lang) {
          }
          @Override
          public void setDestinationPaths(File outputDir,File altOutputDir) {
          }
          @Override
          public void generateHDL(String libName,
                                  IMessageLogger logger,
                                  IQuartusSynthLink quartusSynthLink) {
            // Some parameters only evaluate after other unrelated parameters
            // are evaluated, so wait until everything is up to date
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        });
        // This wrapper, not the bare CombineGenerators, is what getExtension returns for both
        // generator interfaces.
        generator = new BugFixingGenerator(generators, this);

        // Reset the caches whenever a parameter changes
        addChangeListener(smartPortCache);
        // Both caches listen for changes. Without these two calls getSmartPorts and
        // getConnectionPoints would keep returning lists built from the parameter values seen on
        // their first call.
        addChangeListener(connectionPointCache);
    }

    // Needs to know if we're in ddrx mode to determine the final list of ports.
    public List<SmartPort> getSmartPorts() {
        // A non-null cache entry is returned without rebuilding, so every branch below only runs
        // after the cache has been reset or on the first call.
        List<SmartPort> result = smartPortCache.get();
        if (result != null) {
            return result;
        }
        result = new ArrayList<SmartPort>();

        // contrary to the name, not all of these ports will end up being
        // present in the final list
        result.addAll(new ControllerAvalonPorts(this));
        // Unlike getConnectionPoints, no isPresent filter is applied when adding these groups. The
        // list can therefore name ports that a connection point later leaves out.
        result.addAll(new ControllerExportPorts(this));
        // pll_ref_clk, phy_clk, both aux clocks and soft_reset_n are listed in every
        // configuration; sys_clk_in depends on clock source sharing.
        result.add(new SmartPort("pll_ref_clk",     Clock.CLOCK,        IPort.Direction.Input,    this));
        result.add(new SmartPort("phy_clk",         Clock.CLOCK,        IPort.Direction.Output,   this));
        if (Utils.paramB(this, (CLK_SOURCE_SHARING_EN))) {
           // only needed when the system clock source is shared
           result.add(new SmartPort("sys_clk_in",   Clock.CLOCK,    IPort.Direction.Input,    this));

        }
        result.add(new SmartPort("aux_full_rate_clk",  Clock.CLOCK,        IPort.Direction.Output,   this));
        result.add(new SmartPort("aux_half_rate_clk",  Clock.CLOCK,        IPort.Direction.Output,   this));
        result.add(new SmartPort("soft_reset_n",    Wire.EXPORT,        IPort.Direction.Input,    this));

        // conditionally add ECC ports
        if (LocalInterfaceSettings.isDDRxMode(this)) {
            // Worked cases: DDRx with ECC gives ECC interrupt plus CSR ports; DDRx with only
            // CSR_EN gives CSR ports; non-DDRx with ECC gives ECC avalon plus interrupt ports;
            // non-DDRx without ECC adds none, whatever CSR_EN is. getConnectionPoints follows the
            // same branches, so change both together.
            if (getValue(CTL_ECC_EN, Boolean.class)){
                result.addAll(new ECCInterruptPorts(this));
                result.addAll(new CSRAvalonPorts(this));
            } else if (getValue(CSR_EN, Boolean.class)) {
                result.addAll(new CSRAvalonPorts(this));
            }
        } else if(getValue(CTL_ECC_EN, Boolean.class)) {
            result.addAll(new ECCAvalonPorts(this));
            result.addAll(new ECCInterruptPorts(this));
        }

        // Stored so the next call returns this list until a parameter change resets the cache.
        smartPortCache.set(result);

        return result;
    }

    // connection points, to tell SOPC Builder what's the groups of ports
    // to treat as a group
    @Override
    public synchronized List<IConnectionPoint> getConnectionPoints() {
        // The cache is checked under this method's lock; a hit returns the earlier list.
        List<IConnectionPoint> result = connectionPointCache.get();
        // isDDRxMode is only used by the ECC/CSR branch further down; the s1 setup queries the
        // mode again on its own.
        Boolean isDDRxMode = LocalInterfaceSettings.isDDRxMode(this); // less typing to the get the same info
        if (result != null) {
            return result;
        }

        result = new ArrayList<IConnectionPoint>();

        // Create the controller avalon slave
        IMutableConnectionPoint s1 = newConnectionPoint("avalon", false);
        s1.setName("s1");
        s1.setValue("isMemoryDevice", true);
        // s1 is marked as a memory device and may have up to 32 reads outstanding.
        s1.setValue("maximumPendingReadTransactions", 32);
        if (LocalInterfaceSettings.isDDRxMode(this)) {
           // In DDRx mode s1 reports linewrapBursts as false; in every other mode it is true.
           s1.setValue("linewrapBursts", false);
        }
        else {
           s1.setValue("linewrapBursts", true);
        }
        // Only ports whose isPresent is true join s1, so the avalon interface shrinks with the
        // configuration.
        for (SmartPort conduit : new ControllerAvalonPorts(this)) {
            if (conduit.isPresent()) {
                s1.addPort(conduit.toSOPCPort());
            }
        }
        s1.setModule(this);

         // Set the extension for the avalon interface to make it record that
        // it's a memory device
          if (s1 instanceof BeanConnectionPoint) {
              ((BeanConnectionPoint) s1).addExtension(new IElementExtAssignments() {
                  // Each call builds a fresh map, writes isMemoryDevice through a Configuration
                  // wrapper around it, and returns that same map. The extension is only attached
                  // when s1 is a BeanConnectionPoint; otherwise only the setValue flag above
                  // records it.
                  public Map<String, String> getExtAssignments() {
                      Map<String, String> map = new LinkedHashMap<String, String>();
                      Configuration conf = new Configuration(map);
                      conf.addBoolean("isMemoryDevice", true);
                      return map;
                  }
              } , IElementExtAssignments.class);
          }

        // Controller external interface
        IMutableConnectionPoint external_connection =
                newConnectionPoint("conduit", true);
        // The conduit collects the present export ports so they leave the system as one exported
        // group.
        external_connection.setName("external_connection");
        for (SmartPort conduit : new ControllerExportPorts(this)) {
            if (conduit.isPresent()) {
                external_connection.addPort(conduit.toSOPCPort());
            }
        }
        external_connection.setModule(this);


        // Shared clock bus
          IMutableConnectionPoint shared_clk_bus = newConnectionPoint("clock", false);
          // The shared clock bus is always built, because the CSR and ECC slaves below may
          // associate with it. It is only added to the result when clock source sharing is
          // enabled.
          shared_clk_bus.setName("shared_sys_clk");
          shared_clk_bus.addPort(Port.create("sys_clk_in", Clock.CLOCK, IPort.Direction.Input));
          shared_clk_bus.setModule(this);

        // Reference clock.
        IMutableConnectionPoint refclk = newConnectionPoint("clock", false);
        refclk.setName("refclk");
        // soft_reset_n sits on the reference clock interface as an active-low reset, so reset
        // enters together with pll_ref_clk.
        refclk.addPort(Port.create("pll_ref_clk", Clock.CLOCK, IPort.Direction.Input));
        refclk.addPort(Port.create("soft_reset_n", Clock.RESET_N, IPort.Direction.Input));
        refclk.setModule(this);

        // system clock.
        IMutableConnectionPoint sysclk = newConnectionPoint("clock", true);
        sysclk.setName("sysclk");
        sysclk.setModule(this);
        sysclk.addPort(Port.create("phy_clk", Clock.CLOCK, IPort.Direction.Output));
        // Example: LOCAL_IF_CLK_MHZ 133.5 gives clockRate 133500000; with CTL_HRB_EN on, it gives
        // 66750000. The long cast drops any fractional hertz. CTL_HRB_EN is unboxed directly and
        // must hold a value.
        sysclk.setValue("clockRateKnown", true);
        // With ctl_hrb_en the internal clock is half the local_if_clk_mhz
        if (getValue(CTL_HRB_EN, Boolean.class).booleanValue()){
          sysclk.setValue("clockRate", (long)((getValue(LOCAL_IF_CLK_MHZ, Double.class))*1000000 /2));
        }
        else {
        sysclk.setValue("clockRate", (long)((getValue(LOCAL_IF_CLK_MHZ, Double.class))*1000000));
        }

        // aux clk. full
        IMutableConnectionPoint auxclk = newConnectionPoint("clock", true);
        auxclk.setName("auxfull");
        auxclk.addPort(Port.create("aux_full_rate_clk", Clock.CLOCK, IPort.Direction.Output));
        auxclk.setModule(this);
        auxclk.setValue("clockRateKnown", true);
        // Example: MEM_IF_CLK_MHZ 300.0 gives an aux full rate of 300000000 Hz. The half-rate
        // point below divides the same product by 2, giving 150000000.
        auxclk.setValue("clockRate", (long)((getValue(MEM_IF_CLK_MHZ, Double.class))*1000000));

        // aux clk. half
        IMutableConnectionPoint auxhalfclk = newConnectionPoint("clock", true);
        auxhalfclk.setName("auxhalf");
        auxhalfclk.addPort(Port.create("aux_half_rate_clk", Clock.CLOCK, IPort.Direction.Output));
        auxhalfclk.setModule(this);
        auxhalfclk.setValue("clockRateKnown", true);
        auxhalfclk.setValue("clockRate", (long)((getValue(MEM_IF_CLK_MHZ, Double.class))*1000000/2));

        // Associate up the connection points with their preferred clocks.
        if (Utils.paramB(this, CLK_SOURCE_SHARING_EN)) {
          // With sharing on, s1 is clocked by the shared bus, which is added to the result first
          // and so precedes s1. Otherwise s1 associates with sysclk.
          s1.addAssociatedConnectionPoint(shared_clk_bus);
          result.add(shared_clk_bus);
        }
        else {
          s1.addAssociatedConnectionPoint(sysclk);
        }


        // These six points are added in every configuration, in this fixed order after the
        // optional shared bus.
        result.add(s1);
        result.add(external_connection);
        result.add(refclk);
        result.add(sysclk);
        result.add(auxclk);
        result.add(auxhalfclk);

        // Add the controller ECC / CSR slave and interrupt
        if (isDDRxMode) {
           // DDRx with ECC: csr_slave takes every CSRAvalonPorts port without an isPresent check,
           // allows 3 pending reads, and uses the same clock choice as s1. The interrupt is then
           // associated with csr_slave.
           if (getValue(CTL_ECC_EN, Boolean.class).booleanValue()) {
              // Add the CSR slave interfaces
              IMutableConnectionPoint csr_slave = newConnectionPoint("avalon", false);
              for (SmartPort port : new CSRAvalonPorts(this))
                 csr_slave.addPort(port.toSOPCPort());
              csr_slave.setName("csr_slave");
              csr_slave.setModule(this);
              csr_slave.setValue("maximumPendingReadTransactions", 3);
              if (Utils.paramB(this, CLK_SOURCE_SHARING_EN)) {
                csr_slave.addAssociatedConnectionPoint(shared_clk_bus);
              }
              else {
                csr_slave.addAssociatedConnectionPoint(sysclk);
              }
              result.add(csr_slave);

              IMutableConnectionPoint ecc_interrupt = newConnectionPoint("interrupt", false);
              for (SmartPort port : new ECCInterruptPorts(this))
                 ecc_interrupt.addPort(port.toSOPCPort());
              ecc_interrupt.setName("ecc_interrupt");
              ecc_interrupt.setModule(this);
              ecc_interrupt.addAssociatedConnectionPoint(csr_slave);
              result.add(ecc_interrupt);
           } else if (getValue(CSR_EN, Boolean.class)) {
              // Add the CSR slave interfaces

              IMutableConnectionPoint csr_slave = newConnectionPoint("avalon", false);
              // Same CSR slave as the ECC branch above, but with no interrupt point.
              for (SmartPort port : new CSRAvalonPorts(this)) {
                 csr_slave.addPort(port.toSOPCPort());
              }
              csr_slave.setName("csr_slave");
              csr_slave.setModule(this);
              csr_slave.setValue("maximumPendingReadTransactions", 3);
              if (Utils.paramB(this, CLK_SOURCE_SHARING_EN)) {
                csr_slave.addAssociatedConnectionPoint(shared_clk_bus);
              }
              else {
                csr_slave.addAssociatedConnectionPoint(sysclk);
              }
              result.add(csr_slave);
           }
        } else   {
            // Outside DDRx mode only ECC matters. ecc_slave takes every ECCAvalonPorts port and
            // sets no pending-read limit, and its interrupt is associated with ecc_slave.
            if (getValue(CTL_ECC_EN, Boolean.class)) {
                // Add the ECC slave interfaces
                IMutableConnectionPoint ecc_slave =
                        newConnectionPoint("avalon", false);
                for (SmartPort port : new ECCAvalonPorts(this))
                    ecc_slave.addPort(port.toSOPCPort());
                ecc_slave.setName("ecc_slave");
                ecc_slave.setModule(this);
                if (Utils.paramB(this, CLK_SOURCE_SHARING_EN)) {
                  ecc_slave.addAssociatedConnectionPoint(shared_clk_bus);
                }
                else {
                  ecc_slave.addAssociatedConnectionPoint(sysclk);
                }
                result.add(ecc_slave);


                IMutableConnectionPoint ecc_interrupt =
                        newConnectionPoint("interrupt", false);
                for (SmartPort port : new ECCInterruptPorts(this))
                    ecc_interrupt.addPort(port.toSOPCPort());
                ecc_interrupt.setName("ecc_interrupt");
                ecc_interrupt.setModule(this);
                ecc_interrupt.addAssociatedConnectionPoint(ecc_slave);
                result.add(ecc_interrupt);
            }
        }
        // Cached here so later calls skip the rebuild until a parameter change resets it.
        connectionPointCache.set(result);

        return result;
    }


    /**
     * The isInstance test comes first, so any interface NewDDRModel itself implements is answered
     * with this object. The isAssignableFrom tests also match supertypes of the named interfaces.
     * Each IMegaWizard request builds and initializes a new DDRGUI and stores it in gui, which
     * extraUpdate later refreshes. Any type not handled gets null.
     */
    public <T> T getExtension(Class<T> clazz) {

        // for ddr module and controller
        if (clazz.isInstance(this))
            return clazz.cast(this);

        if (clazz.isAssignableFrom(IMegaWizard.class)) {
          DDRGUI ddrGui = new DDRGUI();
          ddrGui.init(this);
          gui = ddrGui;
          return (T) ddrGui;
        }

        // Both generator interfaces receive the same BugFixingGenerator built in init; the
        // unchecked cast assumes it implements the requested type.
        if (clazz.isAssignableFrom(IModuleGenerateFromIPTB2.class)) {
            return (T) generator;
        }


        if (clazz.isAssignableFrom(IModuleGenerateHDL.class)) {
            return (T) generator;
        }
        if (clazz.equals(IElementGeneratePTF.class))        {
            return clazz.cast(this);
        }

        if (clazz.equals(IModuleSetInitialParameterValues.class))
            return clazz.cast(this);

        // A new DDRSystemValidation is created on each request.
        if (clazz.equals(IElementValidateWithParent.class)) {
            return clazz.cast(new DDRSystemValidation(this));
        }

        return null;
    }

        /**
         * Reports true for this object's own types, the GUI, generator, PTF, initial-value,
         * ext-assignment and validation interfaces, and for BeanElement and its supertypes;
         * anything else gets false.
         */
        public boolean hasExtension(Class clazz) {
            // for ddr module and controller
            if (clazz.isInstance(this))
                return true;
            if (clazz.isAssignableFrom(IMegaWizard.class)){
                return true;
            }

           if (clazz.isAssignableFrom(BeanElement.class)) {
             return true;
           }

            if (clazz.isAssignableFrom(IModuleGenerateFromIPTB2.class)){
               return true;
            }

            if (clazz.isAssignableFrom(IElementGeneratePTF.class)){
               return true;
            }
            if (clazz.isAssignableFrom(IModuleSetInitialParameterValues.class)){
                return true;
            }
            if (clazz.equals(IElementExtAssignments.class)){
                return true;
            }
            if (clazz.equals(IElementValidateWithParent.class)){
                return true;
            }
            return false;
        }


  /**
   * Called with the name of an invalidated parameter, which must not be null. Filters only refresh
   * once getExtension has created a GUI; the cast relies on gui having been set to a DDRGUI there.
   */
  @Override
  public void extraUpdate(String invalidated_parameter) {
    // Refresh the GUI filters when the family or data rate changes
    if (invalidated_parameter.equals(FAMILY) ||
        invalidated_parameter.equals(LOCAL_IF_DRATE)) {
      if (gui != null) {
        ((DDRGUI) gui).updateGuiFilters();
      }
    }
  }

    // IElementExtAssignments extension

    public Map<String, String> getExtAssignments() {
        // Example: mem_if_dwidth "72" gives 144 as the memory init data width. A value that is not
        // a whole number makes the Integer constructor throw NumberFormatException. The literal
        // key is the same string as MEM_IF_DWIDTH.
        Map<String, String> map = new LinkedHashMap<String, String>();
        Integer wordaddrwidth = new Integer(getValueString("mem_if_dwidth")).intValue()*2;

        // The settings are applied through a MemoryInfo wrapper around the map that this method
        // returns.
        MemoryInfo mem_info = new MemoryInfo(map);
        mem_info.setMemInitDataWidth(wordaddrwidth);
        mem_info.setGenerateDatSym(true);// always output the dat and sym file
        mem_info.setDatSymInstallDir(MemoryInfo.InstallDir.SIM_DIR);
        return map;
    };


    // PTF generation

    public AltNode generatePTF(IMessageLogger logger) {
        // The MODULE node is named after the current model name, which is altmemddr after init
        // unless changed later.
        AltNode tree = new AltNode("MODULE", getName());

        AltNode.Builder builder = new AltNode.Builder(tree);
        builder.addAssignment("iss_model_name", "altera_memory");




        String elementClassName = getElementClass().getName();
         // The class name is matched ignoring case. An element class name that is not listed
         // throws, so PTF generation fails for it until a branch is added here.
         if (elementClassName.equalsIgnoreCase("altmemddr"))
            builder.addAssignment("class","ddr_high_perf");
          else if (elementClassName.equalsIgnoreCase("altmemddr2"))
            builder.addAssignment("class","ddr2_high_perf");
          else if (elementClassName.equalsIgnoreCase("altmemddr3"))
            builder.addAssignment("class","ddr3_high_perf");
          else {
          throw new RuntimeException("Unknown element class " + getElementClass().getName());
          }

          builder.addChild(generateWSAAltNode());//Generate altNode of subtree WIZARD_SCRIPT_ARGUMENTS.
          builder.addChild(generateModuleSBI());//Generate altNode of subtree SYSTEM_BUILDER_INFO

      return tree;
    }

    private AltNode generateWSAAltNode(){//Generate altNode of subtree WIZARD_SCRIPT_ARGUMENTS.
        AltNode altNode =  new AltNode("WIZARD_SCRIPT_ARGUMENTS");
        AltNode.Builder builder = new AltNode.Builder(altNode);
        // Every value is taken with getValueString under a PTF key that often differs from the
        // parameter key, for example ba_width from MEM_IF_BANKADDR_WIDTH and clockspeed from
        // MEM_IF_CLK_PS.
        builder.addAssignment("device_family", getValueString(FAMILY));
        builder.addAssignment("datawidth", getValueString(MEM_IF_DWIDTH));
        builder.addAssignment("memtype", getValueString(MEM_IF_MEMTYPE));
        builder.addAssignment("local_burst_length", getValueString(LOCAL_IF_BURST_LENGTH));
        builder.addAssignment("num_chipselects", getValueString(MEM_IF_CS_WIDTH));
        builder.addAssignment("cas_latency", getValueString(MEM_TCL));
        builder.addAssignment("local_addr_width", getValueString(LOCAL_IF_AWIDTH));
        builder.addAssignment("ba_width", getValueString(MEM_IF_BANKADDR_WIDTH));
        builder.addAssignment("row_width", getValueString(MEM_IF_ROWADDR_WIDTH));
        builder.addAssignment("col_width", getValueString(MEM_IF_COLADDR_WIDTH));
        builder.addAssignment("addr_width", getValueString(MEM_IF_ADDR_WIDTH));
        builder.addAssignment("clockspeed", getValueString(MEM_IF_CLK_PS));
        builder.addAssignment("data_width_ratio", getValueString(DWIDTH_RATIO));
        builder.addAssignment("reg_dimm", getValueString(REG_DIMM));
        builder.addAssignment("dq_per_dqs", getValueString(MEM_IF_DQ_PER_DQS));
        builder.addAssignment("phy_if_type_afi", getValueString(PHY_IF_TYPE_AFI));
        // DDRx mode is written as the string "true" or "false".
        boolean isDDRxMode = LocalInterfaceSettings.isDDRxMode(this);
        String isDDRxModeString =  Boolean.toString(isDDRxMode);
        builder.addAssignment("ddrx", isDDRxModeString);
        return altNode;
    }

    private AltNode generateModuleSBI(){//Generate altNode of subtree SYSTEM_BUILDER_INFO
        AltNode altNode =  new AltNode("SYSTEM_BUILDER_INFO");
        AltNode.Builder builder = new AltNode.Builder(altNode);
        // The builder info subtree carries this one assignment only.
        builder.addAssignment("Instantiate_In_System_Module", "1");
        return altNode;
    }

}
