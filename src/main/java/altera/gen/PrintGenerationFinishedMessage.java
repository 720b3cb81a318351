/*
 * Logs the steps a user must take after generation, naming the timing-constraint file, the
 * pin-assignment script and, for controller modes, the example top-level entity. All three names
 * are built from the wrapper name. The language and destination-path setters required by the
 * interface do nothing.
 */
package altera.gen;

import altera.gen.iptb.ModuleGenerateHDL;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;

import java.io.File;

/**
 * Prints an information message telling the user how to constrain
 * the memory interface.
 */
public class PrintGenerationFinishedMessage implements IModuleGenerateHDL
{

    /**
     * Chooses the timing-file name and whether the example-top step is logged.
     */
    private final ModuleGenerateHDL.PhyController mode;

    public PrintGenerationFinishedMessage(IModule module, ModuleGenerateHDL.PhyController mode) {
        this.mode = mode;
    }

    @Override
    public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage language){}

    @Override
    public void setDestinationPaths(File fileToSimulatorScripts,File fileToSynthesisScripts ){}

    @Override
    public void generateHDL(String wrapperName, IMessageLogger msgLogger,IQuartusSynthLink quartusSynthLink)
    {
        String TqSdcName, PinScriptName, ExampleTopName;
        // Phy mode gives names like ddr_ctl_ddr_timing.sdc; every other mode inserts _phy, giving
        // ddr_ctl_phy_ddr_timing.sdc.
        switch (mode) {
        case Phy:
            TqSdcName = wrapperName + "_ddr_timing.sdc";
            break;
        default:
            TqSdcName = wrapperName + "_phy_ddr_timing.sdc";
            break;
        }
        // Matches the name PinPlannerTCLReplacementGenerator.getFileName produces for the same
        // wrapper.
        PinScriptName = wrapperName + "_pin_assignments.tcl";
        ExampleTopName = wrapperName + "_example_top";

        Utils.info(msgLogger, "Before compiling your variation in Quartus II, you should follow these steps:");
        Utils.info(msgLogger, "- Enable TimeQuest under Settings, Timing Analysis Settings.");
        Utils.info(msgLogger, "- Add the " + TqSdcName + " file to your Quartus II project.");
        Utils.info(msgLogger, "- Add I/O Standard assignments by running the " + PinScriptName + " script.");
        Utils.info(msgLogger, "- Set the Default I/O standard to match the memory interface I/O standard setting.");
        Utils.info(msgLogger, "- Turn on Optimize multi-corner timing in the Quartus II Fitter Settings.");
        Utils.info(msgLogger, "- Please make sure that address/command pins are placed on the same edge as the CK/CK# pins.");
        // The example top-level step is skipped in Phy mode only.
        if (mode != ModuleGenerateHDL.PhyController.Phy) {
            Utils.info(msgLogger, "- Set the top level entity of the project to " + ExampleTopName + ".");
        }
        Utils.info(msgLogger, "See the User Guide for more details.");

    }

}
