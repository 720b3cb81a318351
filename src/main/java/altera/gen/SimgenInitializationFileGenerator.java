/*
 * Writes a short text file of DECLARE_VHDL_COMPONENT lines, each naming one component built from
 * the wrapper name, in a fixed order: PLL first, then reconfig for some families, the sequencer
 * wrapper, the sequencer, dq_dqs for one family, and delay last. Family and memory type are read
 * from the module when the file is written.
 */
package altera.gen;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.parameters.LocalInterfaceSettings;

import java.io.IOException;
import java.io.PrintWriter;

public class SimgenInitializationFileGenerator extends FileGenerator {
	private String wrapperName;
	private IModule module;
	
	public SimgenInitializationFileGenerator(String wrapperName, IModule module) {
		this.module = module;
		this.wrapperName = wrapperName;
	}

	@Override
	public String getFileName() {
		// For a wrapper named "ddr" the file name is "ddr_simgen_init.txt".
		return wrapperName + "_simgen_init.txt";
	}

	/**
	 * The grouped case labels below share a single body, which is the fall-through this
	 * suppression covers.
	 */
	@SuppressWarnings("fallthrough")
	@Override
	public void writeFile(PrintWriter w) throws IOException, GenerateFailed {
		// These are read at write time rather than in the constructor, so the output reflects the
		// module's values when writeFile runs.
		IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(module.getValueString("family"));
		EMemoryType memType = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
		
		w.println("DECLARE_VHDL_COMPONENT=" + wrapperName + "_alt_mem_phy_pll");
		
		// Stratix II style families also declare the reconfig component
		switch(family) {
		case STRATIXII:
		case STRATIXIIGX:
		case HARDCOPYII:
		case STRATIXIIGXLITE:
			w.println("DECLARE_VHDL_COMPONENT=" + wrapperName + "_alt_mem_phy_reconfig");
			break;
		default:
			break;
		}
		
		// Both sequencer names come from GenUtils, using the memory type and the module's AFI-mode
		// flag.
		w.println("DECLARE_VHDL_COMPONENT=" + 
				GenUtils.getSequencerWrapperProjectName(wrapperName, memType,
						LocalInterfaceSettings.isAfiModeEnabled(module)));
		w.println("DECLARE_VHDL_COMPONENT=" +GenUtils.getSequencerProjectName(wrapperName, memType,
				LocalInterfaceSettings.isAfiModeEnabled(module)));
		
		// Arria II devices also declare the dq dqs component
		if (family == IDeviceFamily.EDeviceFamily.ARRIAII) 
			w.println("DECLARE_VHDL_COMPONENT=" + wrapperName + "_alt_mem_phy_dq_dqs");
		
        w.println("DECLARE_VHDL_COMPONENT=" + wrapperName + "_alt_mem_phy_delay");
	}
}
