/*
 * Builds the memory PHY output for one configured module: timing scripts, PLL instances, datapath
 * HDL rendered from templates, a sequencer and its wrappers, and optional pin-planner files. The
 * setters store the language, output directory and simulation flag, and generateHDL then reads
 * module parameters to choose template directories and one of four device-family groups. Work runs
 * in two phases: generators are first queued with optional progress messages, then run in
 * insertion order against one output directory. The static builders turn module parameters into
 * the ordered generic lists given to the sequencer templates as context.
 */
package altera.gen.phy;

import altera.gen.ClearboxDQDQSGenerator;
import altera.gen.CopyResource;
import altera.gen.DeleteFile;
import altera.gen.DeleteFilesMatchingReg;
import altera.gen.GenUtils;
import altera.gen.GenerateFailed;
import altera.gen.Generator;
import altera.gen.PLLGenerator;
import altera.gen.PLLReconfigGenerator;
import altera.gen.PinPlannerFileGenerator;
import altera.gen.PinPlannerTCLReplacementGenerator;
import altera.gen.VelocityGenerator;
import altera.gen.europa.ExternalDLLGenerator;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.gen.velocity.generics.Generic;
import altera.gen.velocity.generics.SizedVerilogGeneric;
import altera.timing.GenerateDDRTiming;
import altera.timing.GeneratePinsFile;
import altera.timing.GenerateReportTiming;
import altera.timing.GenerateReportTimingCore;
import altera.timing.GenerateSDC;
import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.UnsupportedHdl;
import altera.util.UnsupportedLocalIfDrate;
import altera.util.UnsupportedMemoryType;
import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.imodule.NewPhyModel;
import com.torrazo.megawizard2.html.MegaCoreVersionInfo;
import com.torrazo.parameters.types.FastSimulation;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The setters are meant to be called before generateHDL, which depends on the stored language,
 * output directory and simulation flag; one instance serves one module.
 */
public class S2GenerateHDL implements IModuleGenerateFromIPTB2 {

	/**
	 * The module supplies every parameter read during generation; isSlave only changes the name
	 * prefix, so wrapper "ddr" becomes "ddr_phy".
	 */
	public S2GenerateHDL(IModule module, boolean isSlave) {
		this.module = module;
		this.slave = isSlave;
	}

	public void setQuartusProject(File file) {
	}

	public void setQuartusRootdir(File quartusRootdir) {
	}

	public void setFilesToGenerate(Collection<IModuleGenerateFromIPTB.EIPTBFileType> files) {
	}

	public void setFilesToSkipGeneration(Collection<String> skippedFiles) {
	}

	@Override
	public void enableGreybox(boolean enable) {
	}

	/**
	 * Only the first flag is stored; it is one of the two conditions for writing the "_fast_mode"
	 * sequencer wrapper, and outputLang is not kept.
	 */
	public void setSimulationOutput(boolean isMainSimulationOutput, IModuleGenerateHDL.HDLLanguage outputLang) {
		this.simgenModel = isMainSimulationOutput;
	}

	/**
	 * generateHDL throws a RuntimeException while this is still null; the value picks the delay
	 * module variant and is passed to the PLL, PLL reconfig, external DLL and DQ/DQS generators.
	 */
	public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage lang) {
		this.language = lang;
	}

	/**
	 * Every generator writes into outputSimDir; outputSynthDir is not stored, so all files land in
	 * that one directory.
	 */
	public void setDestinationPaths(File outputSynthDir, File outputSimDir) {
		this.outputDir = outputSimDir;
	}

	public boolean cancelGeneration() {
		return false;
	}

	private final IModule module;
	/**
	 * Null until setGenerationLanguage; generateHDL checks it before queuing anything.
	 */
	private IModuleGenerateHDL.HDLLanguage language = null;
	/**
	 * Null until setDestinationPaths; passed unchanged to each generator's generate call.
	 */
	private File outputDir;
	private final boolean slave;
	/**
	 * False until setSimulationOutput is called with true.
	 */
	private boolean simgenModel;

	/**
	 * Same as the five-argument form, but with a fresh empty context map for templates that need
	 * no extra context variables.
	 */
	private VelocityGenerator newVelocityTx(String nameNoPreffixNoExt, String wrapper, String outNameNoPreffix, boolean override) {
		return newVelocityTx(new HashMap<String, Object>(), nameNoPreffixNoExt, wrapper, outNameNoPreffix, override);
	}

	/**
	 * Reads the template at the given path plus ".v" and writes to wrapFilename(outNameNoPreffix,
	 * wrapper) plus ".v". Callers pass megFn_name here for every datapath template, so those
	 * templates share one output name with the top file; the override flag is passed through
	 * unchanged.
	 */
	private VelocityGenerator newVelocityTx(Map<String, Object> context, String nameNoPreffixNoExt, String wrapper, String outNameNoPreffix,
			boolean override) {
		String outName = VelocityGenerator.wrapFilename(outNameNoPreffix, wrapper) + ".v";
		return new VelocityGenerator(nameNoPreffixNoExt + ".v", context, module, wrapper, outName, override);
	}

	/**
	 * VHDL counterpart of the method above, differing only in the ".vhd" suffix on both names; it
	 * is used only when the sequencer is rendered from a template.
	 */
	private VelocityGenerator newVelocityTxVhdl(Map<String, Object> context, String nameNoPreffixNoExt, String wrapper,
			String outNameNoPreffix, boolean override) {
		String outName = VelocityGenerator.wrapFilename(outNameNoPreffix, wrapper) + ".vhd";
		return new VelocityGenerator(nameNoPreffixNoExt + ".vhd", context, module, wrapper, outName, override);
	}

	/**
	 * Reads module parameters once, picks template directories, queues generators by device family
	 * and memory type, then runs them in order. GenerateFailed is logged and swallowed, so the
	 * caller sees a normal return. A plain RuntimeException thrown while queuing, such as for an
	 * unknown family or data rate, propagates to the caller.
	 */
	public void generateHDL(String wrapper, IMessageLogger logger, IQuartusSynthLink util) {
		Utils.debug(logger, "S2 generateHDL wrapperName:" + wrapper);
		Utils.debug(logger, "Outputdir:" + outputDir);
		final boolean afi = (Boolean) module.getValue("phy_if_type_afi", Boolean.class);
		final boolean levelling = (Boolean) module.getValue("levelling", Boolean.class);
		final String localDataRate = (String) module.getValue("local_if_drate", String.class);
		final boolean externalDLL = (Boolean) module.getValue("dll_external", Boolean.class);
		// Each location comes in a plain variant and a "_v80" variant; the choice between them is
		// made once afi is known.
		final String styleLoc = "hdl/datapath/" + GenUtils.getDFpreffix(module) + "_style/";
		final String afiStyleLoc = "hdl/datapath/" + GenUtils.getDFpreffix(module) + "_style_v80/";
		final String commonLoc = "hdl/datapath/common/";
		final String afiCommonLoc = "hdl/datapath/common_v80/";
		final String topLoc = "hdl/top/" + GenUtils.getDFpreffix(module) + "/";
		final String afiTopLoc = "hdl/top/" + GenUtils.getDFpreffix(module) + "_v80/";
		// Every output name below derives from wrapper1 rather than wrapper, so slave instances
		// get their own file set.
		String wrapper1 = wrapper;
		if (slave) {
			wrapper1 = wrapper1 + "_phy";
		}

		// The check comes before anything is queued, so an unset language leaves the output
		// directory untouched.
		if (language == null) {
			throw new RuntimeException("setGenerationLanguage() has not been called on IModuleGenerateHDL" + this.toString());
		}

		try {
			// Nothing touches disk until the run loop at the end, so an exception thrown while
			// this list is being built means no file is written, not even the timing scripts.
			List<GeneratorMessage> gennies = new LinkedList<GeneratorMessage>();

			// This single executables instance is shared by the PLL, PLL reconfig and clearbox
			// DQ/DQS generators.
			QuartusExecutables quartusExecutables = QuartusExecutables.getDefaultQuartusExecutables();

			// The timing constraint, report and pins files are always produced in Verilog whatever
			// language is set, and they run first.
			gennies.add(new GeneratorMessage(new GenerateSDC(wrapper1, IModuleGenerateHDL.HDLLanguage.VERILOG, module), "Generating the Synopsys Design Constraints file."));
			gennies.add(new GeneratorMessage(new GenerateReportTiming(wrapper1, IModuleGenerateHDL.HDLLanguage.VERILOG, module), "Generating the Timing Report script."));
			// The two extra timing scripts are queued only for the new analysis flow, and they run
			// without an info message.
			if ((boolean) module.getValue("new_timing_analysis_flow", Boolean.class)) {
				gennies.add(new GeneratorMessage(new GenerateReportTimingCore(wrapper1, module), null));
				gennies.add(new GeneratorMessage(new GenerateDDRTiming(wrapper1, module), null));
			}
			gennies.add(new GeneratorMessage(new GeneratePinsFile(wrapper1, IModuleGenerateHDL.HDLLanguage.VERILOG, module), null));
			gennies.add(new GeneratorMessage(new PLLGenerator(wrapper1, language, module, quartusExecutables),
					"Generating the ALTPLL Megafunction instance."));

			// family selects the datapath switch below, and memType selects the sequencer switch
			// that follows it.
			final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
			final EMemoryType memType = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
			final String megFn_name = "alt_mem_phy";
			// This wrapped "alt_mem_phy" name plus ".v" is the output name for every template in
			// the first family group.
			final String filename = VelocityGenerator.wrapFilename(megFn_name, wrapper1) + ".v";
			// Only the top-level templates use this false value; the datapath submodules pass
			// true.
			final boolean override = false;
			// When afi is true the plain directories are chosen, and when it is false the "_v80"
			// ones are used, such as "hdl/top/<prefix>_v80/".
			final String styleLoc_ = afi ? styleLoc : afiStyleLoc;
			final String commonLoc_ = afi ? commonLoc : afiCommonLoc;
			final String topLoc_ = afi ? topLoc : afiTopLoc;
			// Deletions and the copy of the defines file are queued ahead of every template, so
			// they run before any template output is written. A FileNotFoundException raised while
			// building these steps becomes GenerateFailed; the outer catch only logs it, so
			// generation ends before any generator runs.
			try {
				String defines = "alt_mem_phy_defines.v";

				gennies.add(new GeneratorMessage(new DeleteFile(defines), null));
				gennies.add(new GeneratorMessage(new CopyResource(commonLoc_ + defines, "", VelocityGenerator.class.getClassLoader()), null));
				// Each of the four suffixes yields two deletion patterns, eight in all, such as
				// "<wrapped name>_sii.*" and "<wrapped name>_pll_sii.*".
				String[] device_family = { "sii", "siii", "ciii", "aii" };
				for (int i = 0; i < device_family.length; i++) {
					gennies.add(new GeneratorMessage(new DeleteFilesMatchingReg(VelocityGenerator.wrapFilename(megFn_name, wrapper1) + "_"
							+ device_family[i] + ".*"), null));
					gennies.add(new GeneratorMessage(new DeleteFilesMatchingReg(
							VelocityGenerator.wrapFilename(megFn_name, wrapper1) + "_pll_" + device_family[i] + ".*"), null));
				}
				// These two fixed VHDL file names are deleted as well, before generation.
				String oldQdrSequencerHdl = "alt_mem_phy_qdrii_sequencer.vhd";
				String oldDss = "alt_mem_phy_dss.vhd";
				gennies.add(new GeneratorMessage(new DeleteFile(oldQdrSequencerHdl), null));
				gennies.add(new GeneratorMessage(new DeleteFile(oldDss), null));
			} catch (FileNotFoundException e1) {
				throw new GenerateFailed(e1);
			}
			// Each family group queues its own datapath set, and any family not listed throws. The
			// shared common-directory modules are queued after the switch.
			switch (family) {
			case STRATIXIII:
			case STRATIXIV:
			case HARDCOPYIII:
			case HARDCOPYIV:
				// The top file is the only one here that carries a console message and uses
				// override false.
				VelocityGenerator topFile = new VelocityGenerator(topLoc_ + "alt_mem_phy.v", module, wrapper1, filename, override);
				gennies.add(new GeneratorMessage(topFile, "Generating the ALTMEMPHY Megafunction instance."));
				// This group calls the generator constructor directly with the shared filename
				// instead of going through newVelocityTx.
				VelocityGenerator octDelay = new VelocityGenerator(styleLoc_ + "alt_mem_phy_oct_delay" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(octDelay));
				VelocityGenerator ac = new VelocityGenerator(styleLoc_ + "alt_mem_phy_ac" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(ac));
				VelocityGenerator addr_cmd = new VelocityGenerator(styleLoc_ + "alt_mem_phy_addr_cmd" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(addr_cmd));
				VelocityGenerator dp_io = new VelocityGenerator(styleLoc_ + "alt_mem_phy_dp_io.v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(dp_io));
				VelocityGenerator dq_io = new VelocityGenerator(styleLoc_ + "alt_mem_phy_dq_io.v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(dq_io));
				VelocityGenerator clk_reset = new VelocityGenerator(styleLoc_ + "alt_mem_phy_clk_reset.v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(clk_reset));
				VelocityGenerator postamble = new VelocityGenerator(styleLoc_ + "alt_mem_phy_postamble.v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(postamble));
				VelocityGenerator read_dp_group = new VelocityGenerator(commonLoc_ + "alt_mem_phy_read_dp_group.v", module, wrapper1, filename,
						true);
				gennies.add(new GeneratorMessage(read_dp_group));
				// The read-data-valid module is added only on the afi path.
				if (afi) {
					VelocityGenerator rdata_valid = new VelocityGenerator(commonLoc_ + "alt_mem_phy_rdata_valid.v", module, wrapper1, filename,
							true);
					gennies.add(new GeneratorMessage(rdata_valid));
				}
				VelocityGenerator write_dp;
				// The rate is compared without regard to case, so "full" and "Full" both pick the
				// "_fr" variant; any other value throws before anything is generated.
				if (localDataRate.equalsIgnoreCase("FULL")) {
					write_dp = new VelocityGenerator(styleLoc_ + "alt_mem_phy_write_dp_fr.v", module, wrapper1, filename, true);
				} else if (localDataRate.equalsIgnoreCase("HALF")) {
					write_dp = new VelocityGenerator(styleLoc_ + "alt_mem_phy_write_dp.v", module, wrapper1, filename, true);
				} else {
					throw new UnsupportedLocalIfDrate(localDataRate);
				}
				gennies.add(new GeneratorMessage(write_dp));
				VelocityGenerator dqs_op = new VelocityGenerator(styleLoc_ + "alt_mem_phy_dqs_op" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(dqs_op));
				VelocityGenerator delay;
				// This is the only template whose choice depends on language. For Verilog it uses
				// the shared filename; for VHDL it writes a separate file named wrapper1 +
				// "_alt_mem_phy_delay.vhd", such as "ddr_phy_alt_mem_phy_delay.vhd", with override
				// false. Any other language throws UnsupportedHdl.
				if (language == IModuleGenerateHDL.HDLLanguage.VERILOG) {
					delay = new VelocityGenerator(commonLoc_ + "alt_mem_phy_delay" + ".v", module, wrapper1, filename, true);
				} else if (language == IModuleGenerateHDL.HDLLanguage.VHDL) {
					String filename2 = wrapper1 + "_alt_mem_phy_delay.vhd";
					delay = new VelocityGenerator(commonLoc_ + "alt_mem_phy_delay" + ".vhd", module, wrapper1, filename2, false);
				} else {
					throw new UnsupportedHdl(language);
				}
				gennies.add(new GeneratorMessage(delay));
				VelocityGenerator dqs_ip = new VelocityGenerator(styleLoc_ + "alt_mem_phy_dqs_ip" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(dqs_ip));
				VelocityGenerator dm = new VelocityGenerator(styleLoc_ + "alt_mem_phy_dm" + ".v", module, wrapper1, filename, true);
				gennies.add(new GeneratorMessage(dm));

				boolean generateExternalDll = (Boolean) module.getValue("dll_external", Boolean.class);
				// The external DLL generator is queued only when the module's dll_external
				// parameter is true.
				if (generateExternalDll) {
					ExternalDLLGenerator dll = new ExternalDLLGenerator(module, language, wrapper1);
					gennies.add(new GeneratorMessage(dll, "Generating an External DLL."));
				}
				break;
			// Every template in this group goes through newVelocityTx. The ac and addr_cmd modules
			// come from the style directory when afi is true and from the common directory
			// otherwise.
			case CYCLONEIII:
			case STINGRAY:
			case TARPON:
				VelocityGenerator top2 = newVelocityTx(topLoc_ + "alt_mem_phy", wrapper1, megFn_name, override);
				gennies.add(new GeneratorMessage(top2, "Generating the ALTMEMPHY Megafunction instance."));
				VelocityGenerator clk_reset2 = newVelocityTx(styleLoc_ + "alt_mem_phy_clk_reset", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(clk_reset2));
				if (afi) {
					VelocityGenerator ac2 = newVelocityTx(styleLoc_ + "alt_mem_phy_ac", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(ac2));
					VelocityGenerator addr_cmd2 = newVelocityTx(styleLoc_ + "alt_mem_phy_addr_cmd", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(addr_cmd2));
				} else {
					VelocityGenerator ac3 = newVelocityTx(commonLoc_ + "alt_mem_phy_ac", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(ac3));
					VelocityGenerator addr_cmd3 = newVelocityTx(commonLoc_ + "alt_mem_phy_addr_cmd", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(addr_cmd3));
				}
				VelocityGenerator dp_io2 = newVelocityTx(styleLoc_ + "alt_mem_phy_dp_io", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(dp_io2));
				VelocityGenerator read_dp2 = newVelocityTx(commonLoc_ + "alt_mem_phy_read_dp", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(read_dp2));
				// In this group the write datapath and rdata_valid modules come from the common
				// directory. An unknown rate throws a plain RuntimeException, which the outer
				// catch does not intercept.
				if (localDataRate.equalsIgnoreCase("FULL")) {
					VelocityGenerator write_dp2 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp_fr", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp2));
					if (afi) {
						VelocityGenerator rdata_valid2 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid2));
					}
				} else if (localDataRate.equalsIgnoreCase("HALF")) {
					VelocityGenerator write_dp3 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp3));
					if (afi) {
						VelocityGenerator rdata_valid3 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid3));
					}
				} else {
					throw new RuntimeException("Unknown local interface data rate");
				}
				break;
			// This group takes ac, addr_cmd and postamble from the common directory whatever afi
			// is, and it is the only group with PLL reconfiguration.
			case STRATIXII:
			case STRATIXIIGX:
			case STRATIXIIGXLITE:
			case HARDCOPYII:
				VelocityGenerator top3 = newVelocityTx(topLoc_ + "alt_mem_phy", wrapper1, megFn_name, override);
				gennies.add(new GeneratorMessage(top3, "Generating the ALTMEMPHY Megafunction instance."));
				VelocityGenerator ac4 = newVelocityTx(commonLoc_ + "alt_mem_phy_ac", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(ac4));
				VelocityGenerator addr_cmd4 = newVelocityTx(commonLoc_ + "alt_mem_phy_addr_cmd", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(addr_cmd4));
				VelocityGenerator dp_io3 = newVelocityTx(styleLoc_ + "alt_mem_phy_dp_io", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(dp_io3));
				VelocityGenerator clk_reset3 = newVelocityTx(styleLoc_ + "alt_mem_phy_clk_reset", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(clk_reset3));
				VelocityGenerator postamble2 = newVelocityTx(commonLoc_ + "alt_mem_phy_postamble", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(postamble2));
				VelocityGenerator read_dp4 = newVelocityTx(commonLoc_ + "alt_mem_phy_read_dp", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(read_dp4));
				if (localDataRate.equalsIgnoreCase("FULL")) {
					VelocityGenerator write_dp5 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp_fr", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp5));
					if (afi) {
						VelocityGenerator rdata_valid4 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid4));
					}
				} else if (localDataRate.equalsIgnoreCase("HALF")) {
					VelocityGenerator write_dp6 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp6));
					if (afi) {
						VelocityGenerator rdata_valid5 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid5));
					}
				} else {
					throw new RuntimeException("Unknown local interface data rate");
				}
				// The reconfiguration generator is queued after the datapath templates, so it runs
				// after them.
				gennies.add(new GeneratorMessage(new PLLReconfigGenerator(wrapper1, language, module, quartusExecutables),
						"Generating the ALTPLL_RECONFIG Megafunction instance."));
				if (externalDLL) {
					ExternalDLLGenerator dll2 = new ExternalDLLGenerator(module, language, wrapper1);
					gennies.add(new GeneratorMessage(dll2, "Generating the External DLL."));
				}
				break;
			// In this group only addr_cmd depends on afi. The group ends with the clearbox DQ/DQS
			// generator, which receives the language and the shared executables.
			case ARRIAII:
				VelocityGenerator top4 = newVelocityTx(topLoc_ + "alt_mem_phy", wrapper1, megFn_name, override);
				gennies.add(new GeneratorMessage(top4, "Generating the ALTMEMPHY Megafunction instance."));
				VelocityGenerator ac5 = newVelocityTx(commonLoc_ + "alt_mem_phy_ac", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(ac5));
				if (afi) {
					VelocityGenerator addr_cmd5 = newVelocityTx(styleLoc_ + "alt_mem_phy_addr_cmd", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(addr_cmd5));
				} else {
					VelocityGenerator addr_cmd6 = newVelocityTx(commonLoc_ + "alt_mem_phy_addr_cmd", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(addr_cmd6));
				}
				VelocityGenerator dp_io4 = newVelocityTx(styleLoc_ + "alt_mem_phy_dp_io", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(dp_io4));
				VelocityGenerator clk_reset4 = newVelocityTx(styleLoc_ + "alt_mem_phy_clk_reset", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(clk_reset4));
				VelocityGenerator postamble3 = newVelocityTx(commonLoc_ + "alt_mem_phy_postamble", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(postamble3));
				VelocityGenerator read_dp7 = newVelocityTx(commonLoc_ + "alt_mem_phy_read_dp", wrapper1, megFn_name, true);
				gennies.add(new GeneratorMessage(read_dp7));
				if (localDataRate.equalsIgnoreCase("FULL")) {
					VelocityGenerator write_dp8 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp_fr", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp8));
					if (afi) {
						VelocityGenerator rdata_valid6 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid6));
					}
				} else if (localDataRate.equalsIgnoreCase("HALF")) {
					VelocityGenerator write_dp9 = newVelocityTx(commonLoc_ + "alt_mem_phy_write_dp", wrapper1, megFn_name, true);
					gennies.add(new GeneratorMessage(write_dp9));
					if (afi) {
						VelocityGenerator rdata_valid7 = newVelocityTx(commonLoc_ + "alt_mem_phy_rdata_valid", wrapper1, megFn_name, true);
						gennies.add(new GeneratorMessage(rdata_valid7));
					}
				} else {
					throw new RuntimeException("Unknown local interface data rate");
				}
				if (externalDLL) {
					ExternalDLLGenerator dll3 = new ExternalDLLGenerator(module, language, wrapper1);
					gennies.add(new GeneratorMessage(dll3, "Generating the External DLL."));
				}
				ClearboxDQDQSGenerator clearboxDQDQsGen2 = new ClearboxDQDQSGenerator(wrapper1, quartusExecutables, module, language);
				gennies.add(new GeneratorMessage(clearboxDQDQsGen2));
				break;
			default:
				// This is thrown while queuing, so no file is generated for an unsupported family.
				throw new RuntimeException("Unrecognised family: " + family.toString());
			}
			// These four common-directory modules are queued for every supported family, after the
			// family-specific ones.
			VelocityGenerator mux = newVelocityTx(commonLoc_ + "alt_mem_phy_mux", wrapper1, megFn_name, true);
			gennies.add(new GeneratorMessage(mux));
			VelocityGenerator dqs_mimic = newVelocityTx(commonLoc_ + "alt_mem_phy_mimic", wrapper1, megFn_name, true);
			gennies.add(new GeneratorMessage(dqs_mimic));
			VelocityGenerator mimic_dbg = newVelocityTx(commonLoc_ + "alt_mem_phy_mimic_debug", wrapper1, megFn_name, true);
			gennies.add(new GeneratorMessage(mimic_dbg));
			VelocityGenerator reset_pipe = newVelocityTx(commonLoc_ + "alt_mem_phy_reset_pipe", wrapper1, megFn_name, true);
			gennies.add(new GeneratorMessage(reset_pipe));
			// c holds generics built with fast simulation disabled, for the normal wrapper and the
			// template-rendered sequencer; c2 holds generics built with the module's setting and
			// feeds only the "_fast_mode" wrapper.
			final Map<String, Object> c = new HashMap<String, Object>();
			final Map<String, Object> c2 = new HashMap<String, Object>(); // vars for fast_mode
			final FastSimulation fastSimulation = (FastSimulation) module.getValue("fast_simulation_en", FastSimulation.class);
			String encryptedHdlJar;
			String encryptedHdlProjectNoPreffix = null;
			String encryptedWrapperJar;
			final String encryptedWrapperProjectNameNoPreffix;
			// The context key depends on memory type. DDR and DDR2 with afi use the
			// "ddr3_sequencer_generics" key and the DDR3 builder, and any other type throws
			// UnsupportedMemoryType.
			switch (memType) {
			case QDR2:
			case QDR2P:
				// The QDR list does not depend on fast simulation, so c and c2 receive equal,
				// separately built lists.
				c.put("qdrii_sequencer_generics", createQDRIISequencerGenericList(module));
				c2.put("qdrii_sequencer_generics", createQDRIISequencerGenericList(module));
				break;
			case DDR:
			case DDR2:
				if (afi) {
					c.put("ddr3_sequencer_generics", createDdr2AfiSequencerGenericList(module, FastSimulation.DISABLED));
					c2.put("ddr3_sequencer_generics", createDdr2AfiSequencerGenericList(module, fastSimulation));
				} else {
					c.put("ddr_sequencer_generics", createDDRSequencerGenericList(module, FastSimulation.DISABLED));
					c2.put("ddr_sequencer_generics", createDDRSequencerGenericList(module, fastSimulation));
				}
				break;
			case DDR3:
				c.put("ddr3_sequencer_generics", createDDR3SequencerGenericList(module, FastSimulation.DISABLED));
				c2.put("ddr3_sequencer_generics", createDDR3SequencerGenericList(module, fastSimulation));
				break;
			default:
				throw new UnsupportedMemoryType(memType);
			}

			// Project names and resource paths come from GenUtils, keyed by memType and afi; the
			// sequencer HDL path also depends on levelling.
			encryptedHdlProjectNoPreffix = GenUtils.getSequencerProjectNameNoPreffix(wrapper1, memType, afi);
			encryptedWrapperProjectNameNoPreffix = GenUtils.getSequencerWrapperProjectNameNoPreffix(wrapper1, memType, afi);
			encryptedHdlJar = GenUtils.getSequencerJarPath(memType, afi, levelling);
			encryptedWrapperJar = GenUtils.getSequencerWrapperJarPath(memType, afi);

			try {
				// The sequencer is either rendered as a VHDL template with context c and override
				// false, or copied as the resource "<path>.vhd". A missing resource only logs a
				// warning, and generation goes on without a sequencer.
				if (GenUtils.isSequencerClearAndPrefixed(memType, afi)) {
					// These trace lines go to standard output, not to the message logger.
					System.out.println("#AFI afi generate sequencer: " + encryptedHdlJar + " " + encryptedHdlProjectNoPreffix);
					gennies.add(new GeneratorMessage(newVelocityTxVhdl(c, encryptedHdlJar, wrapper1, encryptedHdlProjectNoPreffix, false),
							null));
				} else { // generating non-afi
					System.out.println("#AFI !afi generate sequencer: " + encryptedHdlJar + ".vhd");
					gennies.add(new GeneratorMessage(new CopyResource(encryptedHdlJar + ".vhd", "", this.getClass().getClassLoader()), null));
				}

			} catch (FileNotFoundException e) {
				Utils.warning(logger, "Couldn't find encrypted sequencer. Skipping");
			}
			System.out.println("#AFI generate sequencer wrapper: " + encryptedWrapperJar + " " + wrapper1 + " "
					+ encryptedWrapperProjectNameNoPreffix);
			// The normal wrapper is always rendered from c, so it never carries the
			// fast-simulation generics.
			gennies.add(new GeneratorMessage(newVelocityTx(c, encryptedWrapperJar, wrapper1, encryptedWrapperProjectNameNoPreffix, false),
					null));

			// Both conditions are required: FAST with simgenModel false produces no fast-mode
			// wrapper.
			if (fastSimulation != FastSimulation.DISABLED && simgenModel) {
				System.out.println("#AFI generate sequencer wrapper fast mode: " + encryptedWrapperJar + " "
						+ encryptedWrapperProjectNameNoPreffix + "_fast_mode");
				gennies.add(new GeneratorMessage(newVelocityTx(c2, encryptedWrapperJar, wrapper1, encryptedWrapperProjectNameNoPreffix
						+ "_fast_mode", false), null));
			}

			// The pin planner file and the I/O assignment script are produced only for NewPhyModel
			// modules.
			if (module instanceof NewPhyModel) {
				gennies.add(new GeneratorMessage(new PinPlannerFileGenerator(wrapper1, module), "Generating the Pin Planner file."));
				gennies.add(new GeneratorMessage(new PinPlannerTCLReplacementGenerator(wrapper1, module, ModuleGenerateHDL.PhyController.Phy),
						"Generating the I/O Assignments script."));
			}
			// Runs each queued generator in insertion order, all writing into outputDir.
			for (GeneratorMessage gm : gennies) {
				Generator g = gm.generator();
				try {
					// time to run method
					long time = -System.currentTimeMillis();
					Utils.debug(logger, "Running generator: " + g);
					// A generator with a null message is announced only at debug level.
					if (gm.message() != null) {
						Utils.info(logger, gm.message());
					}
					g.generate(outputDir);
					time += System.currentTimeMillis();
					Utils.debug(logger, "Generation of " + g.toString() + " took: " + time + " ms");
				} catch (GenerateFailed e) {
					// When the workaround allows it, a failed generator is logged and the loop
					// continues. Otherwise the failure reaches the outer catch, and the remaining
					// generators are skipped.
					if (WorkArounds.allowGenerationOfFilesToFail()) {
						Utils.error(logger, e.getMessage());
						e.printStackTrace();
					} else {
						throw e;
					}
				}
			}
		} catch (GenerateFailed e) {
			// The failure is logged and swallowed here, so the caller cannot tell from the return
			// that output is incomplete.
			Utils.error(logger, e.getMessage());
			e.printStackTrace();

		}
	}

	/**
	 * Builds eleven generics in fixed order. Some names differ from the parameter they read:
	 * LATENCY_COUNTER_WIDTH from READ_LAT_WIDTH, ADDR_WIDTH from LOCAL_IF_AWIDTH, and
	 * ENABLE_CALIBRATION from RESYNC_CALIBRATION_AND_SETUP_EN.
	 */
	protected static List<Generic> createQDRIISequencerGenericList(IModule m) {
		List<Generic> ret = new LinkedList<Generic>();
		ret.add(new Generic("QDRII_MEM_DLL_NUM_CLK_CYCLES", Utils.paramI(m, "QDRII_MEM_DLL_NUM_CLK_CYCLES")));
		ret.add(new Generic("LATENCY_COUNTER_WIDTH", Utils.paramI(m, "READ_LAT_WIDTH")));
		ret.add(new Generic("DWIDTH_RATIO", Utils.paramI(m, "DWIDTH_RATIO")));
		ret.add(new Generic("ADDR_WIDTH", Utils.paramI(m, "LOCAL_IF_AWIDTH")));
		ret.add(new Generic("MEM_IF_CS_WIDTH", Utils.paramI(m, "mem_if_cs_width")));
		ret.add(new Generic("MEM_IF_DWIDTH", Utils.paramI(m, "MEM_IF_DWIDTH")));
		ret.add(new Generic("MEM_IF_DQ_PER_DQS", Utils.paramI(m, "MEM_IF_DQ_PER_DQS")));
		ret.add(new Generic("MEM_IF_DM_WIDTH", Utils.paramI(m, "MEM_IF_DM_WIDTH")));
		ret.add(new Generic("SCAN_CLK_DIVIDE_BY", Utils.paramI(m, "SCAN_CLK_DIVIDE_BY")));
		// A boolean parameter is emitted here as an INTEGER-typed generic.
		ret.add(new Generic("ENABLE_CALIBRATION", Generic.EGenericType.INTEGER, Utils
				.paramB(m, "RESYNC_CALIBRATION_AND_SETUP_EN")));
		ret.add(new Generic("MEM_IF_PRESET_RLAT", Utils.paramI(m, "mem_if_preset_rlat")));
		return ret;
	}

	/**
	 * Builds the generics for the DDR and DDR2 path without afi; fast simulation affects only
	 * RESYNC_CALIBRATE_ONLY_ONE_BIT_EN.
	 */
	protected static List<Generic> createDDRSequencerGenericList(IModule m, FastSimulation fastSimulation) {
		List<Generic> ret = new LinkedList<Generic>();
		ret.add(new Generic("FAMILY", Utils.paramS(m, "family")));
		ret.add(new Generic("CLOCK_INDEX_WIDTH", Utils.paramI(m, "CLOCK_INDEX_WIDTH")));
		ret.add(new Generic("DWIDTH_RATIO", Utils.paramI(m, "DWIDTH_RATIO")));
		ret.add(new Generic("LOCAL_IF_BURST_LENGTH", Utils.paramI(m, "LOCAL_IF_BURST_LENGTH")));
		ret.add(new Generic("LOCAL_BURST_LEN_BITS", Utils.paramI(m, "LOCAL_BURST_LEN_BITS")));
		ret.add(new Generic("LOCAL_IF_DWIDTH", Utils.paramI(m, "LOCAL_IF_DWIDTH")));
		ret.add(new Generic("LOCAL_IF_AWIDTH", Utils.paramI(m, "LOCAL_IF_AWIDTH")));
		ret.add(new SizedVerilogGeneric("LOCAL_IF_TYPE_AVALON_STR", Generic.EGenericType.STRING, Utils.paramS(m, "LOCAL_IF_TYPE_AVALON_STR"), 0, 39));
		ret.add(new Generic("PLL_STEPS_PER_CYCLE", Utils.paramI(m, "PLL_STEPS_PER_CYCLE")));
		ret.add(new Generic("READ_LAT_WIDTH", Utils.paramI(m, "READ_LAT_WIDTH")));
		ret.add(new Generic("TRAINING_DATA_WIDTH", Utils.paramI(m, "TRAINING_DATA_WIDTH")));
		ret.add(new Generic("RESYNC_CALIBRATION_AND_SETUP_EN", Generic.EGenericType.INTEGER, Utils
				.paramB(m, "RESYNC_CALIBRATION_AND_SETUP_EN")));
		ret.add(new Generic("POSTAMBLE_CALIBRATION_AND_SETUP_EN", Generic.EGenericType.INTEGER, Utils.paramB(m,
				"POSTAMBLE_CALIBRATION_AND_SETUP_EN")));
		ret.add(new Generic("MIMIC_PATH_TRACKING_EN", Generic.EGenericType.INTEGER, Utils.paramB(m, "MIMIC_PATH_TRACKING_EN")));
		// This is true for FAST and SUPERFAST and false only for DISABLED.
		ret.add(new Generic("RESYNC_CALIBRATE_ONLY_ONE_BIT_EN", Generic.EGenericType.INTEGER, fastSimulation != FastSimulation.DISABLED));
		// Debug is fixed at 0 and is not read from the module.
		ret.add(new Generic("ENABLE_DEBUG", 0));
		ret.add(new Generic("ENABLE_V72_RSU", Generic.EGenericType.INTEGER, Utils.paramB(m, "enable_v72_rsu")));
		return ret;
	}

	/**
	 * Looks up the version info through this class's own class loader.
	 */
	public static int findMegacoreBuildNum() {
		return findMegacoreBuildNum(S2GenerateHDL.class.getClassLoader());
	}

	/**
	 * Returns the third of exactly six version numbers, so {a, b, c, d, e, f} gives c. It returns
	 * 0 when the info is null, when the numbers are null or not exactly six, or when reading
	 * throws IOException.
	 */
	public static int findMegacoreBuildNum(ClassLoader loader) {

		int buildNum = 0;
		try {
			MegaCoreVersionInfo versionInfo = MegaCoreVersionInfo.createVersionInfo(loader);
			if (versionInfo != null) {
				int[] numbers = versionInfo.getNumbers();
				if (numbers != null && numbers.length == 6) {
					buildNum = numbers[2];
				}
			}
		} catch (IOException e) {
			// can't read version info
		}
		return buildNum;

	}

	/**
	 * Builds the generics shared by DDR3 and by DDR and DDR2 with afi. It adds fixed and
	 * parameter-driven generics, then derives CAPABILITIES from speed grade, fast simulation and
	 * family, then the init timing and rank layout.
	 */
	protected static List<Generic> createDDR3SequencerGenericList(IModule m, FastSimulation fastSimulation) {
		List<Generic> ret = new LinkedList<Generic>();
		// The speed grade gets a "C" prefix, so "6" becomes "C6".
		ret.add(new Generic("SPEED_GRADE", "C" + Utils.paramS(m, "speed_grade")));
		ret.add(new Generic("MEM_IF_DQS_WIDTH", Utils.paramI(m, "MEM_IF_DQS_WIDTH")));
		ret.add(new Generic("MEM_IF_DWIDTH", Utils.paramI(m, "MEM_IF_DWIDTH")));
		ret.add(new Generic("MEM_IF_DM_WIDTH", Utils.paramI(m, "MEM_IF_DM_WIDTH")));
		ret.add(new Generic("MEM_IF_DQ_PER_DQS", Utils.paramI(m, "MEM_IF_DQ_PER_DQS")));
		ret.add(new Generic("DWIDTH_RATIO", Utils.paramI(m, "DWIDTH_RATIO")));
		ret.add(new Generic("CLOCK_INDEX_WIDTH", Utils.paramI(m, "CLOCK_INDEX_WIDTH")));
		ret.add(new Generic("MEM_IF_CLK_PAIR_COUNT", Utils.paramI(m, "MEM_IF_CLK_PAIR_COUNT")));
		ret.add(new Generic("MEM_IF_ADDR_WIDTH", Utils.paramI(m, "MEM_IF_ADDR_WIDTH")));
		ret.add(new Generic("MEM_IF_BANKADDR_WIDTH", Utils.paramI(m, "MEM_IF_BANKADDR_WIDTH")));
		ret.add(new Generic("MEM_IF_CS_WIDTH", Utils.paramI(m, "MEM_IF_CS_WIDTH")));
		ret.add(new Generic("RESYNCHRONISE_AVALON_DBG", 0));
		ret.add(new Generic("DBG_A_WIDTH", Utils.paramI(m, "DBG_A_WIDTH")));
		ret.add(new Generic("DQS_PHASE_SETTING", Utils.paramI(m, "DQS_PHASE_SETTING")));
		ret.add(new Generic("SCAN_CLK_DIVIDE_BY", Utils.paramI(m, "SCAN_CLK_DIVIDE_BY")));
		ret.add(new Generic("PLL_STEPS_PER_CYCLE", Utils.paramI(m, "PLL_STEPS_PER_CYCLE")));
		ret.add(new Generic("MEM_IF_CLK_PS", Utils.paramI(m, "MEM_IF_CLK_PS")));
		ret.add(new Generic("DQS_DELAY_CTL_WIDTH", Utils.paramI(m, "DQS_DELAY_CTL_WIDTH")));
		// MEM_IF_MEMTYPE is added only for DDR3, DDR2 and DDR; any other type leaves it out.
		final EMemoryType memType = EMemoryType.fromString(Utils.paramS(m, "mem_if_memtype"));
		if (memType == EMemoryType.DDR3) {
			ret.add(new Generic("MEM_IF_MEMTYPE", "DDR3"));
		} else if (memType == EMemoryType.DDR2) {
			ret.add(new Generic("MEM_IF_MEMTYPE", "DDR2"));
		} else if (memType == EMemoryType.DDR) {
			ret.add(new Generic("MEM_IF_MEMTYPE", "DDR"));
		}

		ret.add(new Generic("RANK_HAS_ADDR_SWAP", Utils.paramI(m, "RANK_HAS_ADDR_SWAP")));
		ret.add(new Generic("MEM_IF_MR_0", Utils.paramI(m, "mem_if_mr_0")));
		ret.add(new Generic("MEM_IF_MR_1", Utils.paramI(m, "mem_if_mr_1")));
		ret.add(new Generic("MEM_IF_MR_2", Utils.paramI(m, "mem_if_mr_2")));
		ret.add(new Generic("MEM_IF_MR_3", Utils.paramI(m, "mem_if_mr_3")));
		ret.add(new Generic("MEM_IF_OCT_EN", Generic.EGenericType.INTEGER, Utils.paramB(m, "MEM_IF_OCT_EN")));
		// This is 0 whenever the build number cannot be read.
		ret.add(new Generic("IP_BUILDNUM", findMegacoreBuildNum()));
		ret.add(new Generic("FAMILY", Utils.paramS(m, "FAMILY")));
		ret.add(new Generic("FAMILYGROUP_ID", Utils.paramI(m, "FAMILYGROUP_ID")));
		ret.add(new Generic("MEM_IF_ADDR_CMD_PHASE", Utils.paramI(m, "MEM_IF_ADDR_CMD_PHASE")));
		int simGeneric;
		// tInitRst starts at 0 and keeps that value under DISABLED for types other than DDR3.
		int tInitTck, tInitRst = 0;
		int capFrefixedVal = 0;

		IDeviceFamily.ESpeedGrade speedGrade = Utils.speedGradeFromString(Utils.paramS(m, "speed_grade"));
		Double memIfClkMhz = Utils.paramD(m, "mem_if_clk_mhz");

		boolean dm_pins_en = Utils.paramBS(m, "mem_if_dm_pins_en");

		// capability bits depend on speed grade and on whether DM pins are used
		switch (speedGrade) {
		case SG_4:
			if (dm_pins_en) {
				capFrefixedVal = 985;
			} else {
				capFrefixedVal = 729;
			}
			break;
		case SG_3:
			if (dm_pins_en) {
				capFrefixedVal = 985;
			} else {
				capFrefixedVal = 729;
			}
			break;
		case SG_2:
			// SG_2 is the only grade where the clock matters, and only strictly above 400.0: 450
			// MHz with DM pins gives 255, while exactly 400 gives 985.
			if (memIfClkMhz > 400.0) {
				if (dm_pins_en) {
					capFrefixedVal = 255;
				} else {
					capFrefixedVal = 253;
				}
			} else {
				if (dm_pins_en) {
					capFrefixedVal = 985;
				} else {
					capFrefixedVal = 729;
				}
			}
			break;
		case SG_4L:
			if (dm_pins_en) {
				capFrefixedVal = 985;
			} else {
				capFrefixedVal = 729;
			}
			break;
		// Grades not listed get 217 whether or not DM pins are used.
		default:
			capFrefixedVal = 217;
			break;
		}

		// FAST and SUPERFAST replace the capability value and fix both init counts at 200.
		// DISABLED keeps the speed-grade value, reads tinit from the module, and reads the reset
		// count only for DDR3; any other mode throws.
		switch (fastSimulation) {
		case SUPERFAST:
			simGeneric = 1;
			capFrefixedVal = 0x000;
			tInitTck = 200;
			tInitRst = 200;
			break;
		case FAST:
			simGeneric = 2;
			capFrefixedVal = 0x080;
			tInitTck = 200;
			tInitRst = 200;
			break;
		case DISABLED:
			simGeneric = 0;
			tInitTck = Utils.paramI(m, "dss_tinit_tck");
			if (memType == EMemoryType.DDR3) {
				tInitRst = Utils.paramI(m, "dss_tinit_rst");
			}

			break;
		default:
			throw new RuntimeException("Unknown value for fastsimulation mode:" + fastSimulation);
		}

		final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(m, "family"));
		final boolean levelling = (Boolean) m.getValue("levelling", Boolean.class);
		// not DDR3 or levelling=0
		if (memType == EMemoryType.DDR2 || memType == EMemoryType.DDR || memType == EMemoryType.DDR3 && !levelling) {
			if (family.equals(IDeviceFamily.EDeviceFamily.CYCLONEIII) || family.equals(IDeviceFamily.EDeviceFamily.TARPON)
					|| family.equals(IDeviceFamily.EDeviceFamily.STINGRAY)) {
				capFrefixedVal = 0x800;
			} else {
				capFrefixedVal = 0x000;
			}
		}

		ret.add(new Generic("CAPABILITIES", capFrefixedVal));
		ret.add(new Generic("WRITE_DESKEW_T10", Utils.paramI(m, "write_deskew_t10")));
		ret.add(new Generic("WRITE_DESKEW_HC_T10", Utils.paramI(m, "write_deskew_hc_t10")));
		ret.add(new Generic("WRITE_DESKEW_T9NI", Utils.paramI(m, "write_deskew_t9ni")));
		ret.add(new Generic("WRITE_DESKEW_HC_T9NI", Utils.paramI(m, "write_deskew_hc_t9ni")));
		ret.add(new Generic("WRITE_DESKEW_T9I", Utils.paramI(m, "write_deskew_t9i")));
		ret.add(new Generic("WRITE_DESKEW_HC_T9I", Utils.paramI(m, "write_deskew_hc_t9i")));
		ret.add(new Generic("WRITE_DESKEW_RANGE", Utils.paramI(m, "write_deskew_range")));
		ret.add(new Generic("IOE_PHASES_PER_TCK", Utils.paramI(m, "dll_delay_chain_length")));
		ret.add(new Generic("ADV_LAT_WIDTH", 5));
		ret.add(new Generic("RDP_ADDR_WIDTH", 4));
		ret.add(new Generic("IOE_DELAYS_PER_PHS", 5));
		ret.add(new Generic("SINGLE_DQS_DELAY_CONTROL_CODE", 0));
		ret.add(new Generic("PRESET_RLAT", 0));
		ret.add(new Generic("FORCE_HC", 0));
		// DQS capture is set to 0 for the same three families that get 0x800 above, and to 1 for
		// all others.
		if (family.equals(IDeviceFamily.EDeviceFamily.CYCLONEIII) || family.equals(IDeviceFamily.EDeviceFamily.TARPON)
				|| family.equals(IDeviceFamily.EDeviceFamily.STINGRAY)) {
			ret.add(new Generic("MEM_IF_DQS_CAPTURE_EN", 0));
		} else {
			ret.add(new Generic("MEM_IF_DQS_CAPTURE_EN", 1));
		}
		ret.add(new Generic("REDUCE_SIM_TIME", simGeneric));
		ret.add(new Generic("TINIT_TCK", tInitTck));
		// TINIT_RST can be non-zero only for DDR3.
		if (memType == EMemoryType.DDR3) {
			ret.add(new Generic("TINIT_RST", tInitRst));
		} else {
			ret.add(new Generic("TINIT_RST", 0));
		}
		final boolean exportdebug = (Boolean) m.getValue("export_debug_port", Boolean.class);
		int v = 0;
		if (exportdebug) {
			v = 1;
		}
		ret.add(new Generic("GENERATE_ADDITIONAL_DBG_RTL", v));
		// For DDR3 the chip-select width is divided by chip selects per rank: a width of 4 with 2
		// per rank gives 2. Other types use the raw width and report one chip select per rank.
		int csWidth = ((Integer) m.getValue("mem_if_cs_width", Integer.class)).intValue();
		if (memType == EMemoryType.DDR3) {
			int csPerRank = ((Integer) m.getValue("mem_if_cs_per_rank", Integer.class)).intValue();
			csWidth = ((Integer) m.getValue("mem_if_cs_width", Integer.class)).intValue() / csPerRank;
			ret.add(new Generic("MEM_IF_CS_PER_RANK", csPerRank));
		} else {
			ret.add(new Generic("MEM_IF_CS_PER_RANK", 1));
		}

		// A width of 1 maps to one rank per slot, and any width above 1 maps to 2; a width of 4
		// gives 2.
		if (csWidth == 1) {
			ret.add(new Generic("MEM_IF_RANKS_PER_SLOT", 1));
		} else if (csWidth > 1) {
			ret.add(new Generic("MEM_IF_RANKS_PER_SLOT", 2));
		} else { // csWidth<1
			new RuntimeException("Unsupported number of ranks.");
		}

		// The generic is named "CHIP_OR_DIMM"; it and RDIMM_CONFIG_BITS take the parameter's
		// string value.
		ret.add(new Generic("chip_or_dimm".toUpperCase(), m.getValueString("chip_or_dimm")));
		ret.add(new Generic("RDIMM_CONFIG_BITS", m.getValueString("rdimm_config_bits")));
		return ret;
	}

	/* pass-through for AFI */
	protected static List<Generic> createDdr2AfiSequencerGenericList(IModule m, FastSimulation fastSimulation) {
		// DDR and DDR2 with afi reuse the DDR3 builder, which itself branches on memory type for
		// MEM_IF_MEMTYPE, CAPABILITIES, TINIT_RST and MEM_IF_CS_PER_RANK.
		return createDDR3SequencerGenericList(m, fastSimulation);
	}

	/**
	 * Pairs a queued generator with an optional info message. generateHDL creates these while
	 * queuing and reads them back in the run loop.
	 */
	class GeneratorMessage {
		public GeneratorMessage(Generator gen, String msg) {
			this.generator = gen;
			this.msg = msg;
		}

		/**
		 * With a null message the generator is run without an info-level message.
		 */
		public GeneratorMessage(Generator gen) {
			this(gen, null);
		}

		Generator generator() {
			return generator;
		}

		String message() {
			return msg;
		}

		Generator generator;
		String msg;
	}
}
