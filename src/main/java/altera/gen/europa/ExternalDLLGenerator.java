/*
 * Sets up a Perl run that writes only an external DLL, choosing the writer for Stratix II, Stratix
 * III or Arria II parts from the module's family parameter. All three pairs of DLL resources are
 * copied whatever the family, but only the matching writer module is loaded and its subroutine
 * called. Any other family throws in the constructor. The DLL settings, wrapper name and clock
 * period are passed as stub variables.
 */
package altera.gen.europa;

import altera.util.DeviceFamilyTool;
import altera.util.UnsupportedDeviceFamily;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

/**
 * Generates the external DLL for memory generation.
 * Uses perl and the europa code to do so.
 */
public class ExternalDLLGenerator extends EuropaWrapper {

    public ExternalDLLGenerator(final IModule priv, final IModuleGenerateHDL.HDLLanguage hdl, final String wrapperName) {
        super(priv, hdl, wrapperName);

        // resources
        addResource("e_lpm_stratixii_dll.pm");
        addResource("write_sii_external_dll.pm");
        addResource("e_lpm_stratixiii_dll.pm");
        addResource("write_siii_external_dll.pm");
        addResource("e_lpm_arriaii_dll.pm");
        addResource("write_aii_external_dll.pm");

        // get corresponding dll writer
        IDeviceFamily.EDeviceFamily family = DeviceFamilyTool.valueOf(priv.getValue("family", String.class));
        if (DeviceFamilyTool.isStratix2Family(family)) {
            addUse("write_sii_external_dll");
            addSubCall("write_sii_external_dll");
        } else if (DeviceFamilyTool.isStratix3Family(family)) {
            addUse("write_siii_external_dll");
            addSubCall("write_siii_external_dll");
        } else if (family.equals(IDeviceFamily.EDeviceFamily.ARRIAII)) {
            addUse("write_aii_external_dll");
            addSubCall("write_aii_external_dll");
        } else {
            // No writer is queued for other families, so construction fails instead of producing a
            // stub with nothing to call.
            throw new UnsupportedDeviceFamily(family);
        }

        // arguments
        addAssignment("dll_delay_buffer_mode", Utils.paramS(priv, "dll_delay_buffer_mode"));
        addAssignment("dll_delay_chain_length", Utils.paramI(priv, "dll_delay_chain_length"));
        addAssignment("gWRAPPER_NAME", wrapperName);
        // Same conversion as the DDR wrapper: 200 MHz gives 5000.0 ps.
        addAssignment("gCLOCK_PERIOD_IN_PS", 1E6 / Utils.paramD(priv, "mem_if_clk_mhz"));
        addAssignment("mem_if_clk_ps_str", Utils.paramS(priv, "mem_if_clk_ps_str"));
    }
}
