/*
 * Builds and writes the example design, controller wrapper and support files for a DDR, DDR2 or
 * DDR3 memory interface module. The caller first uses the setters to record the HDL language, the
 * output directory and whether a simulation model is wanted, then calls generateHDL, which reads
 * those fields. generateHDL queues Generator objects, choosing between the DDRx controller file
 * set and the older high-performance controller set. The template-based generators get a context
 * map whose controller_generics entry comes from one of the two generic-list builders. The queued
 * generators run in insertion order against the output directory, but the .ocp file for the older
 * controller is copied at once, before any of them runs.
 */
package altera.gen.ddr;

import altera.gen.CopyResource;
import altera.gen.GenerateFailed;
import altera.gen.GenerateSim;
import altera.gen.Generator;
import altera.gen.PinPlannerFileGenerator;
import altera.gen.PinPlannerTCLReplacementGenerator;
import altera.gen.VelocityGenerator;
import altera.gen.europa.DDREuropaWrapper;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.gen.velocity.generics.Generic;
import altera.timing.GenerateExampleTopSDC;
import altera.util.EMemoryType;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.parameters.types.AddressMapping;
import com.torrazo.parameters.types.FastSimulation;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Generates the example design and controller HDL files for the DDR, DDR2 and DDR3 memory interfaces.
 */
public class S2GenerateHDL implements IModuleGenerateFromIPTB2 {
    /** Set the HDL language/file format. */
    private IModuleGenerateHDL.HDLLanguage language = null;
    /** Sets the VHD and Verilog generation directory. */
    private File outputDir;
    /** reference to the DDR1, 2, 3 EMIF parameterization object */
    private final IModule module;
   /** Whether a simulation model is generated. */
    private boolean simgenModel;

    /**
     * Creates the generator for the given module.
     *
     * @param module The DDR memory interface module.
     */
    public S2GenerateHDL(IModule module)
    {
        // The module is the only source of parameters: generateHDL and both generic-list builders
        // read every value from it by name.
        this.module = module;
    }
    @Override
    public void setFilesToGenerate(Collection<IModuleGenerateFromIPTB.EIPTBFileType> fileTypes) {
    }

    /**
     * The language chooses the example top file extension and is passed to the Europa wrapper and
     * simulation generators, so it must be set before generateHDL runs; otherwise it stays null.
     */
    @Override
    public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage language) {
        this.language = language;
    }
   
    @Override
    public void enableGreybox(boolean enable) 
    {
        return;
    }
    
    /**
     * asmDir becomes the single destination: every queued generator writes there and the .ocp file
     * is copied into it.
     */
    @Override
    public void setDestinationPaths(File hdlDir, File asmDir) {
        this.outputDir = asmDir;
    }
    
     /**
      * Only the enable flag is kept. It is one of the two conditions for producing the
      * fast-simulation controller wrapper on the non-DDRx path.
      */
     @Override
    public void setSimulationOutput(boolean enable, IModuleGenerateHDL.HDLLanguage language) {
        this.simgenModel = enable;
    }
    @Override
    public void setQuartusProject(File quartusProjectFile) {
    }

    public void setQuartusRootdir(File quartusRootdir) {
    }

    public void setFilesToSkipGeneration(Collection<String> filesToSkip) {
    }

    /**
     * Always returns false, so generation cannot be stopped through this call.
     */
    public boolean cancelGeneration() {
        return false;
    }
    
    @Override
    public void generateHDL(String coreName, IMessageLogger msgLogger, IQuartusSynthLink synthLink) {
        // DDRx mode selects the alt_ddrx controller files and generic list; otherwise the memory
        // type picks one of the auk high-performance controllers.
        final boolean isDdrx = LocalInterfaceSettings.isDDRxMode(module);
    
        try {
            // Generators are only queued here. Nothing is written until the loop near the end runs
            // them in the order they were added.
            Collection<Generator> generation = new Vector<Generator>();
            
            Utils.info(msgLogger, "Generating the Example Design.");
            
            // Retrieve the Europa wrapper file
            generation.add(new DDREuropaWrapper(module, language, coreName));
            generation.add(new GenerateSim(coreName, module, language));
            
            
            // This context is shared by the example top and controller wrapper templates. fastSim
            // is false here, so the normal wrapper is rendered, while the fast-simulation variant
            // gets its own map.
            Map<String,Object> context = new HashMap<String,Object>();
            
            if(isDdrx)
                context.put("controller_generics", createDDRxControllerGenericList(module));
            else
                context.put("controller_generics", createControllerGenericList(module) );
            
            context.put("fastSim", false);
            
            // Only the non-DDRx switch uses this. An unrecognised type there throws a
            // RuntimeException that neither handler of this method catches, so it reaches the
            // caller.
            EMemoryType memType = EMemoryType.fromString((String)module.getValue("mem_if_memtype",String.class));
            
            // The example top template name gets the extension for the chosen language, and that
            // same name is the template rendered below.
            String exampleTop = "ex_lfsr8" + Utils.extensionFromLanguage(language);
            // fastModeCtlWrapper stays empty in DDRx mode because only the older controller path
            // uses it.
            String ctlWrapper = "", fastModeCtlWrapper = "";
            String controller = "", controllerExtra = "";
            
            // In DDRx mode the controller and all its support files, including the half-rate
            // bridge and its SDC constraints, are copied unchanged; only the wrapper is rendered
            // from a template.
            if(isDdrx) {
                ctlWrapper = "alt_ddrx_controller_wrapper.v";
                String decoder_72 = "alt_ddrx_decoder_72.v";
                String ddr2_odt = "alt_ddrx_ddr2_odt_gen.v";
                String ddr3_odt = "alt_ddrx_ddr3_odt_gen.v";
                String decoder_40 = "alt_ddrx_decoder_40.v";
                String decoder = "alt_ddrx_decoder.v";
                String input_if = "alt_ddrx_input_if.v";
                String encoder_40 = "alt_ddrx_encoder_40.v";
                String encoder_72 = "alt_ddrx_encoder_72.v";
                String encoder = "alt_ddrx_encoder.v";
                String ecc = "alt_ddrx_ecc.v";
                String wdata_fifo = "alt_ddrx_wdata_fifo.v";
                String timer_fsm = "alt_ddrx_timers_fsm.v";
                String bank_tracking = "alt_ddrx_bank_tracking.v";
                String timers = "alt_ddrx_timers.v";
                String afi_block = "alt_ddrx_afi_block.v";
                String state_machine = "alt_ddrx_state_machine.v";
                String odt_gen = "alt_ddrx_odt_gen.v";
               
                controller = "alt_ddrx_controller.v";
                List<String> controllerSupport = new ArrayList<String>();
                   
               
                controllerSupport.add(controller);
                controllerSupport.add("alt_ddrx_addr_cmd.v");
                controllerSupport.add(afi_block);
                controllerSupport.add("alt_ddrx_avalon_if.v");
                controllerSupport.add(bank_tracking);
                controllerSupport.add("alt_ddrx_clock_and_reset.v");
                controllerSupport.add("alt_ddrx_cmd_queue.v");
                controllerSupport.add("alt_ddrx_csr.v");
                controllerSupport.add(ddr2_odt);
                controllerSupport.add(ddr3_odt);
                controllerSupport.add(decoder);
                controllerSupport.add(decoder_72);
                controllerSupport.add(decoder_40);
                controllerSupport.add(ecc);
                controllerSupport.add(encoder);
                controllerSupport.add(encoder_40);
                controllerSupport.add(encoder_72);
                controllerSupport.add(input_if);
                controllerSupport.add(odt_gen);
                controllerSupport.add(state_machine);
                controllerSupport.add(timers);
                controllerSupport.add(timer_fsm);
                controllerSupport.add(wdata_fifo);
                controllerSupport.add("altera_avalon_half_rate_bridge.v");
                controllerSupport.add("altera_avalon_half_rate_bridge_constraints.sdc");
               
                /* Adds all of the support controller files to the generation */
                for(String f: controllerSupport) {
                    // Each resource is copied under its own name, loaded through this class's
                    // class loader. A FileNotFoundException from creating one ends generation
                    // before any generator runs, and the outer handler logs it.
                    generation.add(new CopyResource(f, "", getClass().getClassLoader()));
                }
               
            } else {
                
            
                // The ECC flag chooses between the ECC and non-ECC wrapper templates, each paired
                // with a fast-mode output name. DDR and DDR2 share one wrapper pair and one
                // controller file.
                switch(memType) {
                case DDR:
                case DDR2:
                    // Add sim model for the controller wrapper
                    if( (Boolean) module.getValue("ctl_ecc_en",Boolean.class)) { 
                        ctlWrapper = "auk_ddr_hp_controller_ecc_wrapper.v";
                        fastModeCtlWrapper = "auk_ddr_hp_controller_ecc_wrapper_fast_mode.v";
                    } else {
                        ctlWrapper = "auk_ddr_hp_controller_wrapper.v";
                        fastModeCtlWrapper = "auk_ddr_hp_controller_wrapper_fast_mode.v";
                    }
                    controller = "auk_ddr_hp_controller.vhd";
                   
                    break;
                case DDR3:
                    if( (Boolean) module.getValue("ctl_ecc_en",Boolean.class)) { 
                        ctlWrapper = "auk_ddr3_hp_controller_ecc_wrapper.v";
                        fastModeCtlWrapper = "auk_ddr3_hp_controller_ecc_wrapper_fast_mode.v";
                    } else {
                        ctlWrapper = "auk_ddr3_hp_controller_wrapper.v";
                        fastModeCtlWrapper = "auk_ddr3_hp_controller_wrapper_fast_mode.v";
                    }
                    controller = "auk_ddr3_hp_controller.vhd";
                    
                   
                    break;
                default:
                    // Any other memory type aborts generation with an unchecked exception that
                    // propagates out of generateHDL.
                    throw new RuntimeException("Assert unknown memtype"+memType);
                }
                // Add the ECC module
                if( (Boolean) module.getValue("ctl_ecc_en",Boolean.class)) {
                    // A missing altmemecc.vhd resource is only printed here, so generation
                    // continues without the ECC file instead of stopping.
                    try {
                        Utils.info(msgLogger, "Generating the Error Code Detection and Correction Logic.");
                        generation.add(new CopyResource("altmemecc.vhd", "", getClass().getClassLoader()));
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
               
                // Both conditions are needed: fast simulation enabled on the module and a
                // simulation model requested through setSimulationOutput.
                if( module.getValue("fast_simulation_en",FastSimulation.class) != FastSimulation.DISABLED && simgenModel) {
                    // Generate the controller wrapper with the fast simulation capability.
                    Map<String,Object> fastContext = new HashMap<String,Object>();
                    fastContext.put("controller_generics", createControllerGenericList(module) );
                    fastContext.put("fastSim", true);
                   
                    // The same wrapper template is rendered twice: here with fastSim true into a
                    // file named after fastModeCtlWrapper, and below with fastSim false under its
                    // own name.
                    String OutputCTLFile = VelocityGenerator.wrapFilename(fastModeCtlWrapper, coreName);
                    VelocityGenerator ctlGen = new VelocityGenerator(ctlWrapper, fastContext, module, coreName, OutputCTLFile, false);
                    generation.add(ctlGen);
                }
               
                
                // The controller itself is copied as is, not rendered.
                generation.add(new CopyResource(controller, "", getClass().getClassLoader()));
            }
           
            // wrapFilename derives output names from the template name and the core name, so each
            // core gets its own copies.
            String OutputExamFile = VelocityGenerator.wrapFilename(exampleTop, coreName);
            VelocityGenerator exameGen = new VelocityGenerator(exampleTop, context, module, coreName, OutputExamFile, false);
            generation.add(exameGen);
            String OutputCTLFile = VelocityGenerator.wrapFilename(ctlWrapper, coreName);
            // This is rendered on both paths; in DDRx mode it receives the DDRx generics held in
            // the shared context.
            VelocityGenerator ctlGen = new VelocityGenerator(ctlWrapper, context, module, coreName, OutputCTLFile, false);
            generation.add(ctlGen);
           
           
            
            // Generate the ocp file
            if(!isDdrx) {
                // The element class name of the module decides which megacore library .ocp file is
                // copied. DDR and DDR2 share the lower-case ddr_hp_controller file name but read
                // from different megacore directories.
                String ctlName = module.getElementClass().getName();
                String lowerCtlName="", capCtlName="";
                File ocpFile;
                if(ctlName.equals("altmemddr")) {
                    lowerCtlName = "ddr_hp_controller";
                    capCtlName = "ddr_high_performance_controller";
                } else if(ctlName.equals("altmemddr2")) {
                    lowerCtlName = "ddr_hp_controller";
                    capCtlName = "ddr2_high_performance_controller";
                } else if(ctlName.equals("altmemddr3")) {
                    lowerCtlName = "ddr3_hp_controller";
                    capCtlName = "ddr3_high_performance_controller";
                } else
                    throw new RuntimeException("Could not recognize wizard name " + ctlName);
                
                // For altmemddr3 this reads lib/auk_ddr3_hp_controller.ocp from the
                // ddr3_high_performance_controller megacore directory and writes
                // auk_ddr3_hp_controller.ocp into outputDir.
                ocpFile = new File(WorkArounds.megacoreDir(capCtlName),"lib/auk_"+lowerCtlName+".ocp");
                try {
                    // This copy runs immediately, before any queued generator. An IOException is
                    // wrapped in a RuntimeException, which leaves generateHDL uncaught.
                    Utils.copyFile(ocpFile,new File(outputDir,"auk_"+lowerCtlName+".ocp"));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
            // Add Pin planner tcl
            Utils.info(msgLogger, "Generating the Pin Planner file.");
            // The pin planner file and its TCL replacement are queued for both controller
            // families; the replacement generator receives the Controller choice of PhyController.
            PinPlannerFileGenerator pinGen = new PinPlannerFileGenerator(coreName, module);
            generation.add(pinGen);
            
            
            PinPlannerTCLReplacementGenerator pinRepl = new PinPlannerTCLReplacementGenerator(coreName, module, ModuleGenerateHDL.PhyController.Controller);
            generation.add(pinRepl);
            
            // Add SDC file generation
            Utils.info(msgLogger, "Generating the Synopsys Design Constraints file for the example top level.");
            // The SDC targets the example top entity, whose name is the core name plus
            // _example_top.
            GenerateExampleTopSDC toplevelGen = new GenerateExampleTopSDC(module, coreName + "_example_top");
            generation.add(toplevelGen);
          
            int faileds = 0;
           
            // When the work-around allows failures, a failed generator is logged and the remaining
            // ones still run. Otherwise the first GenerateFailed ends the loop, the handler below
            // reports it once, and the later generators never run.
            for (Generator gen : generation) {
                try {
                    gen.generate(outputDir);                    
                } catch (GenerateFailed gf) {
                    faileds++;
                    if (WorkArounds.allowGenerationOfFilesToFail()) {
                        Utils.error(msgLogger, gf.getMessage());
                        gf.printStackTrace();
                    } else {                    
                        throw gf;
                    }
                }
            }
            
            
        } catch (GenerateFailed gf) {
            // GenerateFailed and FileNotFoundException are logged rather than rethrown, so the
            // caller learns of them only through the message logger.
            Utils.error(msgLogger, "Generation error: " + gf.getMessage());
        } catch (FileNotFoundException fnfe) {
            Utils.error(msgLogger, "Generation error: " + fnfe.getMessage());
        }
    }

    
     /**
     * Creates the generic list of the DDRx controller
     */
    protected List<Generic> createDDRxControllerGenericList(IModule module) {
        // Collects the alt_ddrx controller generics: the memory type, widths read from module
        // parameters, fixed queue and CSR sizes, and timing values converted to clock cycles and
        // clamped to fixed ranges.
        List<Generic> entries = new LinkedList<Generic>();
        // Only DDR, DDR2 and DDR3 are accepted; any other type throws UnsupportedMemoryType before
        // any entry is built.
        EMemoryType type = EMemoryType.fromString(Utils.paramS(module,"MEM_IF_MEMTYPE"));
        
        String memory = "";
        if(type.equals(EMemoryType.DDR))
            memory = "DDR";
        else if(type.equals(EMemoryType.DDR2))
            memory = "DDR2";
        else if(type.equals(EMemoryType.DDR3))
            memory = "DDR3";
        else
            throw new UnsupportedMemoryType(type);
        
        // A single chip select still gets one chip bit, because log2 is applied only when the
        // width is above 1.
        Integer mem_if_chip_bits = (Utils.paramI(module, "mem_if_cs_width") > 1) ? Utils.log2(Utils.paramI(module, "mem_if_cs_width")) : 1;
        
        
        Integer ctl_ecc_multiples = 0;
        Integer ctl_odt_enabled = 0;
        
        // ODT is enabled for DDR and DDR2 unless mem_odt reads disabled (in any letter case). For
        // DDR3 it is enabled unless mem_rtt_nom reads ODT Disabled, so each family compares a
        // different parameter against a different string.
        String odt = Utils.paramS(module, "mem_odt");
        String rtt_nom = Utils.paramS(module, "mem_rtt_nom");
        
        switch (type) {
            case DDR:
            case DDR2:
                if (!odt.equalsIgnoreCase("disabled")) {
                        ctl_odt_enabled = 1;
                }
                break;
            case DDR3:
                if (!rtt_nom.equalsIgnoreCase("ODT Disabled")) {
                        ctl_odt_enabled = 1;
                }
                break;
            default:
                ctl_odt_enabled = 0;
                break;
        }
        
        // This clock period in picoseconds is the divisor for every ns-to-cycle conversion below;
        // the within bounds then hold each result in its range.
        Integer mem_if_clk_ps = (Integer) module.getValue("mem_if_clk_ps", Integer.class);
        
        // Convert the ns timing values into clock cycles
        Integer mem_cas_wr_lat = within( (int)Utils.paramD(module, "mem_wtcl").doubleValue(), 4, 8);
        Integer mem_add_lat = within(Utils.paramI(module, "mem_atcl_ck"), 0, 6);
        Integer mem_tcl = within( (int)Utils.paramD(module, "mem_tcl").doubleValue(), 3, 11);
        // The value in ns is divided by the period in ps, multiplied by 1000 and rounded up. With
        // tRRD at 7.5 ns and a 3333 ps clock, that is about 2.25, which rounds up to 3 and lies
        // inside 2 to 8.
        Integer mem_trrd = within( (int)Math.ceil(Utils.paramD(module, "mem_trrd_ns")/mem_if_clk_ps*1000), 2, 8);
        
        Integer mem_tfaw = within((int)  Math.ceil(Utils.paramD(module, "mem_tfaw_ns")/mem_if_clk_ps*1000), 5, 32);
        Integer mem_trfc = within((int)  Math.ceil(Utils.paramD(module, "mem_if_trfc_ns")/mem_if_clk_ps*1000),12,255);
        // tREFI is in microseconds, hence the extra factor of 1000. At 7.8 us and 3333 ps this
        // gives about 2340.2 cycles, rounded up to 2341, inside 780 to 6240.
        Integer mem_trefi = within((int)  Math.ceil(Utils.paramD(module, "mem_if_trefi_us")/mem_if_clk_ps*1000*1000), 780, 6240);
        // For example, tRCD of 15 ns at 3333 ps gives 4.5, rounded up to 5.
        Integer mem_trcd = within((int)  Math.ceil(Utils.paramD(module, "mem_if_trcd_ns")/mem_if_clk_ps*1000),2,11);
        Integer mem_trp = within((int)  Math.ceil(Utils.paramD(module, "mem_if_trp_ns")/mem_if_clk_ps*1000), 2, 11);
        // tWR and tRC are read as cycle counts and passed through without clamping.
        Integer mem_twr = Utils.paramI(module, "mem_if_twr_ck");
        Integer mem_twtr = within(Utils.paramI(module, "mem_if_twtr_ck"),1, 10);
        Integer mem_trtp = within((int)  Math.ceil(Utils.paramD(module, "mem_trtp_ns")/mem_if_clk_ps*1000), 2, 8);
        Integer mem_tras = within((int)  Math.ceil(Utils.paramD(module, "mem_if_tras_ns")/mem_if_clk_ps*1000),4,29);
        Integer mem_trc = Utils.paramI(module, "mem_if_trc_ck");
        Integer mem_auto_pd_cycles = 0;
        
        entries.add(new Generic("MEM_TYPE",memory));
        
        // The width is one more than the log2safe result for max_local_size.
        entries.add(new Generic("LOCAL_SIZE_WIDTH",  Utils.log2safe(Utils.paramI(module,"max_local_size"))+1));
        entries.add(new Generic("LOCAL_ADDR_WIDTH",  Utils.paramI(module,"local_if_awidth")));
        
        // With ECC the DQ width is counted in 40-bit or 72-bit ECC multiples, and 40 is tried
        // first. So 80 gives 2, 72 gives 1 (72 mod 40 is 32), 360 gives 9, and a width divisible
        // by neither leaves the multiple at 0.
        if( (Boolean) module.getValue("ctl_ecc_en",Boolean.class)) {
            Integer MEM_IF_DWIDTH = (Integer) module.getValue("mem_if_dwidth",Integer.class);
            int rem40 = MEM_IF_DWIDTH % 40;
            int rem72 = MEM_IF_DWIDTH % 72;
                
            if(rem40 == 0)
                ctl_ecc_multiples = MEM_IF_DWIDTH/40;
            else if(rem72 == 0)
                ctl_ecc_multiples = MEM_IF_DWIDTH/72;
            
            entries.add(new Generic("LOCAL_DATA_WIDTH",  Utils.paramI(module,"local_if_dwidth_after_ecc")));
        } else {
            entries.add(new Generic("LOCAL_DATA_WIDTH",  Utils.paramI(module,"LOCAL_IF_DWIDTH")));
        }
        
        if((Boolean) module.getValue("local_if_type_avalon",Boolean.class))
            entries.add(new Generic("LOCAL_IF_TYPE",  "AVALON"));
        else
            entries.add(new Generic("LOCAL_IF_TYPE",  "NATIVE"));
        
        // TODO Need to fix mem_if_cs_width to be per rank vs per device.
        int cs_width;
        // For DDR3 the chip-select width is divided by chip selects per rank using integer
        // division, so 4 and 2 give 2; a per-rank value of 0 throws ArithmeticException. The
        // result sets the CS, CKE and ODT widths, while MEM_IF_CHIP_BITS keeps the value computed
        // earlier from mem_if_cs_width.
        cs_width = Utils.paramI(module,"mem_if_cs_width");
        if(type == EMemoryType.DDR3)
             cs_width /= Utils.paramI(module, "mem_if_cs_per_rank");
        
        entries.add(new Generic("MEM_IF_CS_WIDTH",  cs_width));
        entries.add(new Generic("MEM_IF_CHIP_BITS",  mem_if_chip_bits));
        entries.add(new Generic("MEM_IF_CKE_WIDTH",  cs_width));
        entries.add(new Generic("MEM_IF_ODT_WIDTH",  cs_width));
        entries.add(new Generic("MEM_IF_ADDR_WIDTH",  Utils.paramI(module,"mem_if_addr_width")));
        entries.add(new Generic("MEM_IF_ROW_WIDTH", Utils.paramI(module, "mem_if_rowaddr_width")));
        entries.add(new Generic("MEM_IF_COL_WIDTH", Utils.paramI(module, "mem_if_coladdr_width")));
        entries.add(new Generic("MEM_IF_BA_WIDTH", Utils.paramI(module, "mem_if_bankaddr_width")));
        entries.add(new Generic("MEM_IF_DQS_WIDTH", Utils.paramI(module,"mem_if_dqs_width")));
        entries.add(new Generic("MEM_IF_DQ_WIDTH", Utils.paramI(module,"mem_if_dwidth")));
        entries.add(new Generic("MEM_IF_DM_WIDTH", Utils.paramI(module, "mem_if_dm_width")));
        
        entries.add(new Generic("MEM_IF_CLK_PAIR_COUNT",  Utils.paramI(module,"mem_if_clk_pair_count")));
        entries.add(new Generic("MEM_IF_CS_PER_DIMM",  Utils.paramI(module,"MEM_IF_CS_PER_DIMM")));
        entries.add(new Generic("DWIDTH_RATIO",  Utils.paramI(module,"DWIDTH_RATIO")));
        entries.add(new Generic("CTL_LOOK_AHEAD_DEPTH",  Utils.paramI(module,"ctl_lookahead_depth")));
        // The command queue depth and the CSR address and data widths are fixed here, not read
        // from the module.
        entries.add(new Generic("CTL_CMD_QUEUE_DEPTH",  8));
        entries.add(new Generic("CTL_HRB_ENABLED",  Utils.paramB2I(module,"ctl_hrb_en")));
        // CTL_ECC_ENABLED and CTL_ECC_CSR_ENABLED are both taken from ctl_ecc_en.
        entries.add(new Generic("CTL_ECC_ENABLED",  Utils.paramB2I(module,"ctl_ecc_en")));
        entries.add(new Generic("CTL_ECC_RMW_ENABLED",  Utils.paramB2I(module,"ctl_auto_correct_en")));
        entries.add(new Generic("CTL_ECC_CSR_ENABLED",  Utils.paramB2I(module,"ctl_ecc_en")));
        entries.add(new Generic("CTL_CSR_ENABLED",  Utils.paramB2I(module,"csr_en")));
        entries.add(new Generic("CTL_ODT_ENABLED",  ctl_odt_enabled));
        entries.add(new Generic("CSR_ADDR_WIDTH",  16));
        entries.add(new Generic("CSR_DATA_WIDTH",  32));

        entries.add(new Generic("CTL_OUTPUT_REGD",  Utils.paramB2I(module,"pipeline_commands")));
        entries.add(new Generic("MEM_CAS_WR_LAT",  mem_cas_wr_lat));
        entries.add(new Generic("MEM_ADD_LAT",  mem_add_lat));
        entries.add(new Generic("MEM_TCL",  mem_tcl));
        entries.add(new Generic("MEM_TRRD",  mem_trrd));
        entries.add(new Generic("MEM_TFAW",  mem_tfaw));
        entries.add(new Generic("MEM_TRFC",  mem_trfc));
        entries.add(new Generic("MEM_TREFI",  mem_trefi));
        entries.add(new Generic("MEM_TRCD",  mem_trcd));
        entries.add(new Generic("MEM_TRP",  mem_trp));
        entries.add(new Generic("MEM_TWR",  mem_twr));
        entries.add(new Generic("MEM_TWTR",  mem_twtr));
        entries.add(new Generic("MEM_TRTP",  mem_trtp));
        entries.add(new Generic("MEM_TRAS",  mem_tras));
        entries.add(new Generic("MEM_TRC",  mem_trc));
        // ADDR_ORDER is the ordinal of the AddressMapping value, so reordering that enum's
        // constants changes the generated generic.
        entries.add(new Generic("ADDR_ORDER",((AddressMapping)module.getValue("mem_addr_mapping",AddressMapping.class)).ordinal()));
        entries.add(new Generic("MEM_AUTO_PD_CYCLES",Utils.paramI(module,"auto_powerdn_cycles")));
        entries.add(new Generic("MEM_IF_RD_TO_WR_TURNAROUND_OCT",Utils.paramI(module,"mem_if_rd_to_wr_turnaround_oct")));
        // The write-to-read OCT turnaround is fixed at 0, while the read-to-write turnaround comes
        // from the module.
        entries.add(new Generic("MEM_IF_WR_TO_RD_TURNAROUND_OCT",0));
        entries.add(new Generic("CTL_ECC_MULTIPLES_40_72",ctl_ecc_multiples));
        entries.add(new Generic("CTL_USR_REFRESH",Utils.paramB2I(module,"user_refresh_en")));
        entries.add(new Generic("CTL_REGDIMM_ENABLED",Utils.paramB2I(module, "ctl_regdimm_enabled")));
        
        return entries;
    }
    
    /**
     * Creates the generic list of the older DDR controller style
     */
    protected static List<Generic> createControllerGenericList(IModule module) {
        // Collects the auk high-performance controller generics. The method is static and feeds
        // both the normal wrapper context and the fast-simulation context.
        List<Generic> entries;
        entries = new LinkedList<Generic>();
        entries.add(new Generic("gLOCAL_DATA_BITS", Utils.paramI(module, "LOCAL_IF_DWIDTH")));
        entries.add(new Generic("gLOCAL_BURST_LEN", Utils.paramI(module, "LOCAL_IF_BURST_LENGTH")));
        entries.add(new Generic("gLOCAL_BURST_LEN_BITS", Utils.paramI(module, "LOCAL_BURST_LEN_BITS")));
        entries.add(new Generic("gLOCAL_AVALON_IF", Utils.paramS(module, "LOCAL_IF_TYPE_AVALON")));
        entries.add(new Generic("gDWIDTH_RATIO", Utils.paramI(module, "DWIDTH_RATIO")));
        // The memory type maps to lower-case sdram names. Any other type throws
        // UnsupportedMemoryType after five entries are already in the local list, and that list is
        // then discarded.
        EMemoryType type = EMemoryType.fromString(Utils.paramS(module,"MEM_IF_MEMTYPE"));
        String memory = "";
        if(type.equals(EMemoryType.DDR))
            memory = "ddr_sdram";
        else if(type.equals(EMemoryType.DDR2))
            memory = "ddr2_sdram";
        else if(type.equals(EMemoryType.DDR3))
            memory = "ddr3_sdram";
        else
            throw new UnsupportedMemoryType(type);

        entries.add(new Generic("gMEM_TYPE", memory));

        entries.add(new Generic("gMEM_CHIPSELS",Utils.paramI(module, "MEM_IF_CS_WIDTH")));
        // As in the DDRx list, one chip select gives one chip bit.
        Integer mem_if_chip_bits = (Utils.paramI(module, "MEM_IF_CS_WIDTH") > 1) ? Utils.log2(Utils.paramI(module, "MEM_IF_CS_WIDTH")) : 1;
        entries.add(new Generic("gMEM_CHIP_BITS", mem_if_chip_bits));

        entries.add(new Generic("gMEM_ROW_BITS", Utils.paramI(module, "MEM_IF_ROWADDR_WIDTH")));
        entries.add(new Generic("gMEM_BANK_BITS", Utils.paramI(module, "MEM_IF_BANKADDR_WIDTH")));
        entries.add(new Generic("gMEM_COL_BITS", Utils.paramI(module, "MEM_IF_COLADDR_WIDTH")));
        entries.add(new Generic("gMEM_DQ_PER_DQS", Utils.paramI(module, "MEM_IF_DQ_PER_DQS")));
        entries.add(new Generic("gMEM_PCH_BIT", Utils.paramI(module, "MEM_IF_PCHADDR_BIT")));
        // Total chip selects are divided by chip selects per DIMM using integer division, so 4 and
        // 2 give 2 ODT ranks; a per-DIMM value of 0 throws ArithmeticException.
        entries.add(new Generic("gMEM_ODT_RANKS", Utils.paramI(module, "mem_if_cs_width")
                / Utils.paramI(module, "MEM_IF_CS_PER_DIMM")));
        entries.add(new Generic("gPIPELINE_COMMANDS", Utils.paramB(module, "pipeline_commands")));
        // The family parameter is converted to a device name before it becomes a generic.
        entries.add(new Generic("gFAMILY",Utils.quartusDeviceNameFromAnything(Utils.paramS(module, "FAMILY"))));
        entries.add(new Generic("gREG_DIMM", Utils.paramB(module, "reg_dimm")));
        entries.add(new Generic("gUSER_REFRESH", Utils.paramS(module, "USER_REFRESH_EN")));
        entries.add(new Generic("ECC_CSR_ADDR_WIDTH", 8)); // A fixed number.

        //TODO: Fix portion of generic list that do not apply to DDR3
        if(!type.equals(EMemoryType.DDR3)) {
            // Non-DDR3 types get the local address width and the AFI flag, while DDR3 gets the DQ
            // width and address bits instead, so the two pairs never appear together.
            entries.add(new Generic("LOCAL_IF_AWIDTH", Utils.paramI(module, "LOCAL_IF_AWIDTH")));
            entries.add(new Generic("gUSE_AFI_IF", Utils.paramB(module, "phy_if_type_afi")));
        }

        if (type.equals(EMemoryType.DDR3)) {
            entries.add(new Generic("gMEM_DQ_WIDTH", Utils.paramI(module, "MEM_IF_DWIDTH")));
            entries.add(new Generic("gMEM_ADDR_BITS", Utils.paramI(module, "mem_if_addr_width")));
        }
        
        return entries;
    }

    /**
     * Limits the value to between the bounds that are specified.
     *
     * @param  value The value to be limited.
     * @param  lowerBound The returned value is not lower than this value.
     * @param  upperBound The returned value is not higher than this value.
     * @return The bounded value.
     */
    private int within(int value, int lowerBound, int upperBound) {
        // Clamps to the closed range. With bounds 2 and 8, a value of 1 gives 2, 12 gives 8, and 5
        // stays 5.
        if (value < lowerBound)
            return lowerBound;
        else if (value > upperBound)
            return upperBound;
        
        return value;
    }
    
}
