/*
 * Drives IPToolbench to generate HDL and simulation files for an ALTMEMPHY physical layer or a
 * high-performance DDR, DDR2 or DDR3 controller. The setters store the language, output directory,
 * simulation and greybox choices, the product list and the project file. generateHDL then reads
 * all of these, so they must be set before it runs. generateHDL turns the module parameters and
 * these settings into a long list of command-line style arguments. It runs IPToolbench on a
 * WaitingThread and joins that thread, then checks which output files exist. Finally, for every
 * mode except Phy, it runs an IpAdvisorFileGenerator.
 */
package altera.gen.iptb;

import altera.gen.GenUtils;
import altera.gen.Generator;
import altera.gen.IpAdvisorFileGenerator;
import altera.ipbu.launcher.IPToolbench;
import altera.ipbu.launcher.IPToolbenchController;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.HdlTools;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.parameters.LocalInterfaceSettings;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ModuleGenerateHDL implements IModuleGenerateFromIPTB2 {

    /**
     * Phy adds the ALTMEMPHY megafunction arguments. PhySlave names the physical layer entity
     * baseName + "_phy". Controller selects a controller wizard by memory type.
     */
    public enum PhyController {
        Phy,
        Controller,
        PhySlave,
    }
    
    /**
     * This value is fixed at construction and selects the branch taken in each switch of
     * generateHDL and in the self-test.
     */
    private final PhyController phyController;

    private final IModule m_module;

    /**
     * outputDir must be set before generateHDL runs, because that method calls getAbsolutePath on
     * it.
     */
    private File reportDir = null;
    private File outputDir = null;

    private File quartusProject = null;

    /**
     * This flag is set by setSimulationOutput and decides whether the simgen_enable.enabled
     * argument is 1 or 0.
     */
    private boolean simgenModel;
    
    /**
     * This flag is true only when greybox output was requested and isGreyboxPossible returned
     * GREYBOX_CAN_GENERATE.
     */
    private boolean greyboxModel;

	public enum EGreyboxSupport {
		GREYBOX_CAN_GENERATE,
		GREYBOX_CANT_GENERATE_DUE_TO_EXTERNAL_DLL,
		GREYBOX_CANT_GENERATE_DUE_TO_OTHER,
	}

	public enum EGreyboxStatus {
		GREYBOX_NOT_REQUESTED,
		GREYBOX_REQUESTED_AND_GENERATED,
		GREYBOX_REQUESTED_BUT_SKIPPED,
	}
	/**
	 * enableGreybox sets these two fields, and generateHDL uses them to choose the warning it
	 * logs.
	 */
	private EGreyboxStatus greyboxModel_status = EGreyboxStatus.GREYBOX_NOT_REQUESTED;
	private EGreyboxSupport greyboxModel_support = EGreyboxSupport.GREYBOX_CAN_GENERATE;
	/**
	 * The warning text is keyed by support state; GREYBOX_CAN_GENERATE maps to an empty string.
	 */
	private HashMap<EGreyboxSupport,String> greybox_skipped_messages;

	private IModuleGenerateHDL.HDLLanguage language;
    private Collection<IModuleGenerateFromIPTB.EIPTBFileType> iptbProducts;

    public ModuleGenerateHDL(IModule m_module, PhyController phyController) {
        this.m_module = m_module;
        this.phyController = phyController;
        greybox_skipped_messages = new HashMap<EGreyboxSupport,String>();
        greybox_skipped_messages.put(EGreyboxSupport.GREYBOX_CANT_GENERATE_DUE_TO_EXTERNAL_DLL,"The Resource and Timing Estimation Model cannot generate due to the External DLL instantiation.");
        greybox_skipped_messages.put(EGreyboxSupport.GREYBOX_CANT_GENERATE_DUE_TO_OTHER,       "The Resource and Timing Estimation Model cannot generate."                                      );
        greybox_skipped_messages.put(EGreyboxSupport.GREYBOX_CAN_GENERATE                      ,"");
    }
    
    /**
     * generateHDL turns the parent directory (with forward slashes) and the file name into the
     * -projectpath and -projectname arguments.
     */
    public void setQuartusProject(File quartusProject) {
        this.quartusProject = quartusProject;
    }

    /**
     * The root directory given to IPToolbench comes from the QUARTUS_ROOTDIR environment variable,
     * not from this argument.
     */
    public void setQuartusRootdir(File quartusRootdir) {
    }

    /**
     * The files that get generated are set through setFilesToGenerate, not through this method.
     */
    public void setFilesToSkipGeneration(Collection<String> files) {
    }

    @Override
    public void setSimulationOutput(boolean outputChosen, IModuleGenerateHDL.HDLLanguage lang) {
        this.simgenModel = outputChosen;
    }

    @Override
    public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage lang) {
        // This must be called before generateHDL, which calls language.equals and would throw on
        // null.
        this.language = lang;
    }

    @Override
    public void setDestinationPaths(File reportPath, File generationPath) {
        this.reportDir = reportPath;
        if (reportDir != null) {
        }

        this.outputDir = generationPath;
    }

    public boolean cancelGeneration() {
        return false;
    }

	@Override
	public void enableGreybox(boolean greyboxModel) {
		greyboxModel_support = isGreyboxPossible( m_module );
		if (greyboxModel_support == EGreyboxSupport.GREYBOX_CAN_GENERATE) {
			this.greyboxModel = greyboxModel;
			if( greyboxModel )
				greyboxModel_status = EGreyboxStatus.GREYBOX_REQUESTED_AND_GENERATED;
			else
				greyboxModel_status = EGreyboxStatus.GREYBOX_NOT_REQUESTED;
		} else {
			this.greyboxModel = false;
			if( greyboxModel )
				greyboxModel_status = EGreyboxStatus.GREYBOX_REQUESTED_BUT_SKIPPED;
			else
				greyboxModel_status = EGreyboxStatus.GREYBOX_NOT_REQUESTED;
		}
	}

	/**
	 * Only the dll_external parameter is checked. If getValue returns null, unboxing it in the
	 * cast throws NullPointerException.
	 */
	public static EGreyboxSupport isGreyboxPossible( IModule module) {
		if ((Boolean) module.getValue("dll_external", Boolean.class)) {
			// External-DLL -> can't do greybox
			return EGreyboxSupport.GREYBOX_CANT_GENERATE_DUE_TO_EXTERNAL_DLL;
		}
		return EGreyboxSupport.GREYBOX_CAN_GENERATE;
	}
    @Override
    public void setFilesToGenerate(Collection<IModuleGenerateFromIPTB.EIPTBFileType> iptbProducts) {
        this.iptbProducts = iptbProducts;
    }

    @Override
    public void generateHDL(String baseName, IMessageLogger log, IQuartusSynthLink synthLink) {

        String[] extraArgs = new String[0];

        // Parameters
        Collection<IParameterDescriptor> parameterDescriptors = m_module.getParameterDescriptors();

        List<String> iptbArgs = new ArrayList<String>();

        // Setup the args...
        IDeviceFamily.EDeviceFamily family = DeviceFamilyTool.valueOf(m_module.getValueString("family"));
        // Memory type and family are each read once here and then reused by every later branch.
        EMemoryType type = EMemoryType.fromString((String)m_module.getValue("mem_if_memtype", String.class));

        List<String> nativelinkIncludes = new LinkedList<String>();
        
        boolean afiModeEnabled = LocalInterfaceSettings.isAfiModeEnabled(m_module);
        Boolean ddrxMode =  LocalInterfaceSettings.isDDRxMode(m_module);
        String vhdExt = ".vhd";
        String verilogExt = ".v";
        String ext =  verilogExt;
        if (language == IModuleGenerateHDL.HDLLanguage.VHDL)
             ext = vhdExt;

        // This collection is filled only after IPToolbench returns, and its generators run at the
        // very end.
        Collection<Generator> generators = new Vector<Generator>();
        
        String iptbOption = "-iptb_generator 1";
        
        // The option has no ';', so the split yields the single element "-iptb_generator 1", which
        // is appended after the project arguments.
        if (iptbOption != null)
            extraArgs = iptbOption.split(";");
        // Each parameter becomes one argument. For example, family = stratixiii gives
        // "-parameterization.family:stratixiii", and an empty value gives "...:XX".
        for (IParameterDescriptor d : parameterDescriptors) {
            String value = m_module.getValueString(d.getName());
            if ("".equals(value)) {
            		// An empty value is passed on as an undefined placeholder value
                value = "XX";
            }
            iptbArgs.add("-parameterization." + d.getName() + ":" + value);
        }
        // If the variable is unset, string concatenation produces "-quartus_rootdir:null".
        iptbArgs.add("-quartus_rootdir:"+System.getenv("QUARTUS_ROOTDIR"));

        iptbArgs.add("-simgen.use_alt_top:1");

        // For baseName "mem", phyName is "mem_phy" for PhySlave and "mem" otherwise. The delay
        // name is "mem_alt_mem_phy_delay" for Phy and "mem_phy_alt_mem_phy_delay" for both
        // PhySlave and Controller.
        String phyName = ( phyController == PhyController.PhySlave ) ? baseName + "_phy" : baseName;
        String alt_mem_phy_delayName = (phyController == PhyController.Phy ) ? baseName + "_alt_mem_phy_delay" : baseName + "_phy_alt_mem_phy_delay";
        // Provide a comma-separated list of libraries to be taken into account.
        if (language == IModuleGenerateHDL.HDLLanguage.VHDL 
        		&& 
        		(family == IDeviceFamily.EDeviceFamily.STRATIXIII || family == IDeviceFamily.EDeviceFamily.STRATIXIV)
        			&& (type == EMemoryType.DDR || type == EMemoryType.DDR2 || type == EMemoryType.DDR3) ) {
        	// The delay entity's VHDL file is added to the nativelink includes only for VHDL on
        	// Stratix III or IV with a DDR, DDR2 or DDR3 memory.
        	nativelinkIncludes.add(HdlTools.extend(alt_mem_phy_delayName, IModuleGenerateHDL.HDLLanguage.VHDL));
        }
        switch (phyController) {
        case Phy:
            // Phy adds its megafunction identity and then deliberately continues into the PhySlave
            // sequencer options.
            iptbArgs.add("-megafunction");
            iptbArgs.add("-megawiz_name:ALTMEMPHY");

            // falls through to the PhySlave settings
        case PhySlave:
        	// If the sequencer itself is simgened, only its wrapper becomes the alt_top. If only
        	// the wrapper is simgened, the sequencer is also blackboxed and an init file is named.
        	// If neither holds, no alt_top is added here.
        	if( GenUtils.isSequencerSimgened(type, afiModeEnabled, language) ) {
	            String sequencer_alttop_wrapper = GenUtils.getSequencerWrapperProjectName( phyName, type, afiModeEnabled );
	            iptbArgs.add("-simgen.alt_top:" + sequencer_alttop_wrapper);
	        } else if( GenUtils.isSequencerWrapperSimgenedAndSequencerBlackBoxed( type, afiModeEnabled, language) ) {
	            String sequencer_alttop_wrapper = GenUtils.getSequencerWrapperProjectName( phyName, type, afiModeEnabled );
	            iptbArgs.add("-simgen.alt_top:" + sequencer_alttop_wrapper);
	            iptbArgs.add("-simgen.command: --simgen_arbitrary_blackbox=+" + GenUtils.getSequencerProjectName( phyName, type, afiModeEnabled ) + " --ini=simgen_tri_bus_opt=on");
	            // outputDir must already be set here, otherwise getAbsolutePath throws.
	            iptbArgs.add("-simgen.parameter:SIMGEN_INITIALIZATION_FILE="+outputDir.getAbsolutePath()+ "/" + phyName + "_simgen_init.txt" );
        	}
            break;
        case Controller:
	        {
  	          // ddrxMode is a Boolean, so a null result would throw on unboxing.
  	          if(ddrxMode)
  	              iptbArgs.add("-simgen.alt_top:" + phyName + "_alt_ddrx_controller_wrapper");
  	          else
  	          {
              	// Memory types other than DDR, DDR2 and DDR3 add no alt_top here; they are
              	// rejected later, when the wizard is chosen.
              	switch (type) {
        	            case DDR:
        	            case DDR2:
        	            	if( (Boolean)m_module.getValue("ctl_ecc_en", Boolean.class)) {
        	            		iptbArgs.add("-simgen.alt_top:" + phyName + "_auk_ddr_hp_controller_ecc_wrapper");
        	            	} else {
	        	            	iptbArgs.add("-simgen.alt_top:" + phyName + "_auk_ddr_hp_controller_wrapper");
        	            	}
        	            	break;
        	            case DDR3:
        	            	if( (Boolean)m_module.getValue("ctl_ecc_en", Boolean.class)) {
		    	            	iptbArgs.add("-simgen.alt_top:" + phyName + "_auk_ddr3_hp_controller_ecc_wrapper");
		    	            } else {
		    	            	iptbArgs.add("-simgen.alt_top:" + phyName + "_auk_ddr3_hp_controller_wrapper");	            		
		    	            }
		                    break;
            	    }
              }
              
              List<String> nativelinkExcludes = new LinkedList<String>();
              // The controller's physical layer sub-entity is named baseName + "_phy", while
              // phyName stays baseName in this mode.
              String baseNameSubEntity = baseName + "_phy";
              
              if( GenUtils.isSequencerSimgened( type, afiModeEnabled, language )){
            	  nativelinkExcludes.add(GenUtils.getSequencerProjectName( baseNameSubEntity, type, afiModeEnabled ) + vhdExt );
              }
              // The sequencer wrapper is excluded under both its .vhd and .v names, whatever the
              // language.
              nativelinkExcludes.add(GenUtils.getSequencerWrapperProjectName( baseNameSubEntity, type, afiModeEnabled ) + vhdExt);
              nativelinkExcludes.add(GenUtils.getSequencerWrapperProjectName( baseNameSubEntity, type, afiModeEnabled ) + verilogExt);
              
              if(language == IModuleGenerateHDL.HDLLanguage.VHDL){
                  nativelinkIncludes.add(baseName + "_phy.vho");
                  nativelinkIncludes.add(GenUtils.getSequencerWrapperProjectName( baseNameSubEntity, type, afiModeEnabled ) + ".vho");
              }
              
              if (language.equals(IModuleGenerateHDL.HDLLanguage.VHDL)){
                  nativelinkExcludes.add( baseName + "_phy" + vhdExt);
                  nativelinkExcludes.add( baseName + "_phy_alt_mem_phy" + verilogExt);
                  nativelinkExcludes.add( "alt_mem_phy_defines" + verilogExt);
              }
              
              // The exclude list always holds at least the two wrapper names, so this argument is
              // always emitted for a Controller.
              iptbArgs.add("-simgen.nativelink_excludes:" + Utils.join(",", nativelinkExcludes));
  	        }
            break;
        default:
            throw new RuntimeException("Unknown enum value:" + phyController);
        }

        // If any is available, include the necessary requirements for simgen library building
        if (nativelinkIncludes.size() > 0)
	      iptbArgs.add("-simgen.nativelink_includes:" + Utils.join(",", nativelinkIncludes));
        
        // The same family string is passed to both the simgen and the simgen2 passes.
        iptbArgs.add("-simgen.family:" + m_module.getValue("family", String.class));
        iptbArgs.add("-simgen2.family:" + m_module.getValue("family", String.class));


        // List of all the blackboxes to be instantiated in the simgen project
	    List<String> simgenArgs = new ArrayList<String>();

        // Three names are always added to this list, so the blackbox argument below is always
        // emitted.
        List<String> blackboxedEntityNames = new LinkedList<String>();

        blackboxedEntityNames.add(GenUtils.getSequencerWrapperProjectName(phyName, type, afiModeEnabled));
        blackboxedEntityNames.add(phyName + "_alt_mem_phy_reconfig");
        blackboxedEntityNames.add(phyName + "_alt_mem_phy_pll");
        if (type == EMemoryType.DDR || type == EMemoryType.DDR2 || type == EMemoryType.DDR3) {
            blackboxedEntityNames.add(alt_mem_phy_delayName);
        }
        if(GenUtils.usesAltDqDqs(family) ) {
	            blackboxedEntityNames.add(phyName + "_alt_mem_phy_dq_dqs");
	        }

	    if (blackboxedEntityNames.size() > 0)
	    {
	        List<String> prefixedEntityNames = new LinkedList<String>();
	        for(String entityName : blackboxedEntityNames ) {
	            // Each name gets a '+' prefix and the names are joined with ';', for example
	            // "+mem_pll;+mem_reconfig".
	            prefixedEntityNames.add( "+" + entityName );
	        }
	          simgenArgs.add("--simgen_arbitrary_blackbox=" + Utils.join(";", prefixedEntityNames) );
	    }

	    simgenArgs.add("--ini=simgen_tri_bus_opt=on");

	    // The simgen2 options are joined with spaces, giving
	    // "-simgen2.command:--simgen_arbitrary_blackbox=+a;+b --ini=simgen_tri_bus_opt=on".
	    iptbArgs.add("-simgen2.command:" + Utils.join(" ", simgenArgs));
	    iptbArgs.add("-simgen2.parameter:SIMGEN_INITIALIZATION_FILE="+outputDir.getAbsolutePath()+ "/" + phyName + "_simgen_init.txt" );

        iptbArgs.add("-simgen_enable.language:" + (language == IModuleGenerateHDL.HDLLanguage.VHDL ? "vhdl" : "Verilog HDL"));

        if (simgenModel) {
            switch (phyController) {
            case Phy:
            case PhySlave:
                iptbArgs.add("-simgen_enable.enabled:1");
                Utils.info(log, "Generating the Functional Simulation Model for ALTMEMPHY");
                break;
            case Controller:
            	// Because && binds tighter than ||, simulation is enabled unless the controller is
            	// in DDRx mode with Verilog. That one case disables simgen and asks for native
            	// Verilog instead.
            	if( !ddrxMode || ddrxMode && language == IModuleGenerateHDL.HDLLanguage.VHDL)
            	{
	            	iptbArgs.add("-simgen_enable.enabled:1");
	                Utils.info(log, "Generating the Functional Simulation Model");
            	}
            	else
            	{
            		iptbArgs.add("-simgen_enable.enabled:0");
                    iptbArgs.add("-simgen.native:verilog");
            	}
                break;
            default:
                throw new RuntimeException("Unknown enum value:" + phyController);
            }

        } else {
            iptbArgs.add("-simgen_enable.enabled:0");
        }

        // Only Phy and PhySlave can get greybox arguments. The regex "\\\\" matches one backslash,
        // so "C:\out" becomes "C:/out/".
        if (greyboxModel &&  (phyController == PhyController.Phy)) {
            iptbArgs.add("-greybox.gb_enabled:" + (greyboxModel ? "1" : "0"));
            iptbArgs.add("-greybox.gb_extra_libdirs:" + outputDir.getAbsolutePath().replaceAll("\\\\", "/") + "/");

            Utils.info(log, "Generating the Resource and Timing Estimation Model");
        }

        if (greyboxModel &&  (phyController == PhyController.PhySlave)) {
            iptbArgs.add("-greybox.gb_enabled:" + (greyboxModel ? "1" : "0"));
            iptbArgs.add("-greybox.use_alt_top:true");
            // PhySlave points the greybox top at baseName, which wraps the "_phy" entity.
            iptbArgs.add("-greybox.alt_top:" + baseName);
            iptbArgs.add("-greybox.gb_extra_libdirs:" + outputDir.getAbsolutePath().replaceAll("\\\\", "/") + "/");

            Utils.info(log, "Generating the Resource and Timing Estimation Model");
        }

        if (greyboxModel_status == EGreyboxStatus.GREYBOX_REQUESTED_BUT_SKIPPED) {
            // The map has an entry for each support state, so the warning always has text.
            Utils.warning(log, greybox_skipped_messages.get(greyboxModel_support));
        }

        iptbArgs.add("-devicefamily:" + m_module.getValueString("family"));

        // For Verilog, the simgen2 pass is switched off.
        if (language.equals(IModuleGenerateHDL.HDLLanguage.VERILOG))
            iptbArgs.add("-simgen2:0");
        
        // Each product becomes a flag with its enum name lower-cased, so a constant FOO gives
        // "-foo".
        iptbArgs.add("-limitfiles");
        if (iptbProducts != null) {
            for (IModuleGenerateFromIPTB.EIPTBFileType fileType : iptbProducts) {
                iptbArgs.add( "-" + fileType.toString().toLowerCase() );
            }
        }
        
        if (quartusProject != null) {
            // If the project file has no parent directory, getParent returns null and the replace
            // call throws.
            iptbArgs.add("-projectpath:"+quartusProject.getParent().replace("\\", "/"));
            iptbArgs.add("-projectname:"+quartusProject.getName());
        }

        
        // Setup the extraArgs...
        for (String arg : extraArgs) {
            // The extra arguments go after the project options and before the wizard paths.
            iptbArgs.add(arg);
        }
        String wizard;
        // The wizard name picks the megacore lib and flow directories below and is also passed as
        // -wizard.
        switch (phyController) {
        	case Phy:
        	case PhySlave:
        		wizard = "altmemphy";
        		break;
        	case Controller:
    	        if(type.equals(EMemoryType.DDR)) {
    		    	wizard = "ddr_high_performance_controller";
    		    } else if (type.equals(EMemoryType.DDR2)) {
    		    	wizard = "ddr2_high_performance_controller";
    		    } else if (type.equals(EMemoryType.DDR3)) {
    		    	wizard = "ddr3_high_performance_controller";
    		    } else {
    		    	// An unsupported memory type is thrown here, after all the arguments are built
    		    	// but before IPToolbench runs.
    		    	throw new UnsupportedMemoryType( type );
    		    }
    		    break;
    		default:
    			throw new RuntimeException("Unknown enum value:" + phyController);		    
        }

		// The output file, for example <outputDir>/mem.vhd for VHDL, is the final positional
		// argument.
		File generatedFile = new File(outputDir + File.separator + phyName + Utils.extensionFromLanguage(language));
		// The child path "/lib" resolves under the megacore directory, giving <megacoreDir>/lib.
		iptbArgs.add("-lib_dir:"+new File(WorkArounds.megacoreDir(wizard), "/lib").getAbsolutePath());
		iptbArgs.add("-flow_dir:"+WorkArounds.megacoreCommonDir(wizard).getAbsolutePath());
		iptbArgs.add("-wizard:" + wizard);
		iptbArgs.add("-no_lib");
		iptbArgs.add("-qip.gx_libs:1");
		// When debug_en is true, IPToolbench runs with debug level 3; otherwise it runs with level
		// 0.
		if( !(Boolean)m_module.getValue("debug_en", boolean.class ))
		{
			iptbArgs.add("-debug:0");
		}
		else
		{
			iptbArgs.add("-debug:3");
		}
		iptbArgs.add("-silent");
        // Finally the generated file
        iptbArgs.add(generatedFile.getAbsolutePath());

        // The cast is valid because iptbArgs was created as an ArrayList.
        for( String s : (ArrayList<String>)iptbArgs){
            Utils.debug(log, s);
        }
        
        // Run IPToolbench in a separate thread and wait for it to finish
        try { 
            // join blocks until WaitingThread.run returns, which in turn waits for IPToolbench's
            // terminate callback. Exceptions are only printed, so the self-test and generators
            // still run afterwards.
            Thread thread = new WaitingThread( iptbArgs.toArray( new String[]{}));
            thread.start();
            
            thread.join();
        } catch (InterruptedException e ) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check that the expected files have been generated
        generateHdlSelfTest(baseName,log);
        

        Utils.debug(log, "Generate Exiting");

        // Phy mode produces no IP Advisor file; PhySlave and Controller each add one generator.
        switch ( phyController ) {
        	case Phy:
        		break;
        	default:
		        generators.add(new IpAdvisorFileGenerator(baseName, m_module, outputDir));
        }
        
        // Each generator's exception is printed and does not stop the generators after it.
        for (Generator g : generators) {
            try {
                g.generate(outputDir);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    // Success of generation is suspected when the simulation models are created.
    // If they are not here, they have been deleted because of a processing failure.
    // Information about failure can be found in .err files.
    // Hence this piece of code that reports whether the expected files are present.
    private void generateHdlSelfTest(String baseName, IMessageLogger log) {
        // The memory type is read again because this method takes only the base name.
        EMemoryType memType = EMemoryType.fromString((String)m_module.getValue("mem_if_memtype", String.class));
        List<File> expectedFiles = new LinkedList<File>();
        List<File> expectedAbsentFiles = new LinkedList<File>();
        Boolean ddrxMode =  LocalInterfaceSettings.isDDRxMode(m_module);

        // The two .vhd.err files are checked in every mode and every language.
        expectedAbsentFiles.add(new File(outputDir, baseName     + ".vhd"+".err"));
        expectedAbsentFiles.add(new File(outputDir, baseName     + "_phy" + ".vhd"+".err"));

        // A Controller always expects its main HDL file. It expects the simgen wrapper models only
        // for VHDL with simulation on, and the wrapper chosen follows DDRx mode and memory type as
        // in generateHDL.
        if (phyController == PhyController.Controller)
        {
            expectedFiles.add(  new File(outputDir, HdlTools.extend(baseName, language) ));
            
            if (language == IModuleGenerateHDL.HDLLanguage.VHDL && simgenModel){
	  	          if(ddrxMode){
	  	                expectedFiles.add(new File(outputDir, HdlTools.simgenExtend(baseName + "_alt_ddrx_controller_wrapper", language)));
	  	          } else {
	  	                switch (memType) {
	  		                case DDR:
	  		                case DDR2:
	  		                	expectedFiles.add(new File(outputDir, HdlTools.simgenExtend(baseName + "_auk_ddr_hp_controller_wrapper", language)));
	  		                	break;
	  		                case DDR3:
	  		                	expectedFiles.add(new File(outputDir, HdlTools.simgenExtend(baseName + "_auk_ddr3_hp_controller_wrapper", language)));
	  	                    break;
	  		            }
	              
	  	          }
            }
            
        } 
        else if (phyController == PhyController.PhySlave )
        {
            // PhySlave expects only the "_phy" HDL file; Phy expects nothing.
            expectedFiles.add(  new File(outputDir, HdlTools.extend(baseName + "_phy", language) ));
        }
        else if (phyController == PhyController.Phy)
        {
        }
        else
        {
            throw new RuntimeException("Unexpected generation mode!");
        }
        for (File f : expectedFiles)
        {
            // Expected files must be regular files, while the absent check below uses exists, so
            // even a directory with an .err name triggers a warning.
            if (!f.isFile())
            {
                Utils.warning(log, f + " doesn't exist but should have been created by IPToolbench.");
            } else {
                Utils.debug(log, f + " successfully created with simgen.");
            }
            
        }
        
        for (File f : expectedAbsentFiles)
        {
            if (f.exists())
            {
                Utils.warning(log, f + " exists but should not have been created by IPToolbench.");
            } else {
                Utils.debug(log, f + " is absent (as expected).");
            }
            
        }
        
    }
      
    
    /**
     * Controller thread that is passed to the main IPToolbench class and waits for it to terminate.
     */
    class WaitingThread extends Thread implements IPToolbenchController {
        /**
         * The argument array is handed unchanged to IPToolbench.iptb_service_main.
         */
        String[] args;
        IPToolbench iptb;
        /**
         * This flag is read and written only while holding this thread's monitor, and it is how
         * terminate wakes run.
         */
        private boolean terminated = false;
        
        public WaitingThread(String[] args) {
            this.args = args;
        }

        /**
         * IPToolbench calls this as the controller callback when it finishes; the exit code is
         * ignored.
         */
        public void terminate(int _code)
        {
            try {
                synchronized(this){
                    terminated = true;
                    notifyAll();
                }
            }
            catch (Exception e) {
                System.err.println( e.getMessage() );
            }
        }
        @Override
        public void run() {
            boolean debug = (Boolean)m_module.getValue("debug_en", boolean.class );
            String iptbClassName = "altera/ipbu/cnx2hdl/CnxDecoder.class";
            try {
                
                if (debug) {
                    System.out.println("trying to load "+iptbClassName);
                }
                // If the decoder class cannot be found through IPToolbench's class loader,
                // IPToolbench is skipped, run returns at once, and the self-test then reports
                // missing files.
                if (IPToolbench.class.getClassLoader().getResource( iptbClassName ) == null )  {
                    System.out.println("WARNING: can't load cnxto hdl");
                } else {
                    if (debug) {
                        System.out.println("calling iptb...");
                    }
                    System.out.flush();
                    System.err.flush();

                    try {
                        // This thread is passed in as the controller, so IPToolbench can later
                        // call terminate on it.
                        iptb = IPToolbench.iptb_service_main(args,this);
                        iptb.runService("generate");

                        try { 
                            synchronized(this){
                                // Looping on the flag covers both a terminate that arrives before
                                // wait and spurious wakeups. If terminate is never called, run and
                                // therefore generateHDL never return.
                                while (!terminated) {
                                    wait();
                                }
                            }
                        }
                        catch(InterruptedException e) {
                            System.out.println("I have been interrupted");
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace(System.err);
                        }
                    } catch (Exception e) {
                        System.err.println( e.getMessage() );
                        e.printStackTrace(System.err);
                    }
                }
                // Both streams are flushed so that IPToolbench output appears before the
                // completion message.
                System.out.flush();
                System.err.flush();

                if (debug) {
                    System.out.println("...iptb done");
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }
    
}
