/*
 * Builds the DQ/DQS clearbox HDL file for a memory PHY. It loads the altdq_dqs_aii.cbx template
 * into a ClearboxFile, overrides entries with values read from the module's parameters, then has
 * ClearboxFile write its input file and run the clearbox tool. generate() throws GenerateFailed on
 * an I/O error, when the subprocess does not run, or when it exits with a nonzero code.
 */
package altera.gen;

import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ClearboxDQDQSGenerator implements Generator {
    private final QuartusExecutables qexec;
    private final IModule module;
    private final String wrappername;
    private final IModuleGenerateHDL.HDLLanguage lang;
    
    public ClearboxDQDQSGenerator(String wrappername, QuartusExecutables qexec, IModule module, IModuleGenerateHDL.HDLLanguage lang) {
        this.wrappername = wrappername;
        this.qexec = qexec;
        this.module = module;
        this.lang = lang;
    }

    @Override
    public void generate(File dir) throws GenerateFailed {
        // For wrappername "top" the output is top_alt_mem_phy_dq_dqs, plus the extension Utils
        // gives for lang, placed inside dir.
        File outputFile = new File(dir, wrappername + "_" + "alt_mem_phy_dq_dqs" + Utils.extensionFromLanguage(lang));
        InputStream in = null;
        try {
            EMemoryType memtype = EMemoryType.fromString((String)Utils.paramS(module, "mem_if_memtype"));

            // The template is read from the current jar first; only when that throws IOException
            // does it fall back to the class loader.
            try {
                in = Utils.getResourceAsStreamFromCurrentJar("altdq_dqs_aii.cbx");
            } catch(IOException e) {
                in = getClass().getClassLoader().getResourceAsStream("altdq_dqs_aii.cbx");
            }
            // Template lines are parsed before the set calls below, so each of those calls
            // replaces any template entry with the same key.
            ClearboxFile inputs = new ClearboxFile(qexec, in);

            inputs.set("number_of_bidir_dq", ((Integer) module.getValue("mem_if_dq_per_dqs", Integer.class)).intValue());
            // "yes" in any letter case gives 1, and anything else gives 0.
            inputs.set("number_of_output_dq", ((String) module.getValue("mem_if_dm_pins_en", String.class)).equalsIgnoreCase("yes") ? 1 : 0);
            // Stored raw, so DIFFERENTIAL or NONE is written without quotes.
            inputs.setRaw("dqs_dqsn_mode", ((Boolean) module.getValue("mem_if_dqsn_en", Boolean.class)).booleanValue() ? "DIFFERENTIAL" : "NONE");
            inputs.set("dqs_delay_chain_phase_setting", ((Integer) module.getValue("dqs_phase_setting", Integer.class)).intValue());

            String delay_buffer_mode = (String) module.getValue("dll_delay_buffer_mode", String.class);
            inputs.setRaw("dll_delay_buffer_mode", delay_buffer_mode);
            // The same unquoted value is written under both keys.
            inputs.setRaw("delay_buffer_mode", delay_buffer_mode);

            // Written as a quoted string, e.g. 200.0 gives "200.0 MHz", and the text must pass
            // ClearboxFile's character check.
            inputs.set("dqs_input_frequency", "" + module.getValue("mem_if_clk_mhz", Double.class) + " MHz");
            
            // Only DDR3 adds dqs_oe_reg_mode; every other memory type keeps whatever the template
            // set.
            switch(memtype) {
            case DDR3:
                inputs.set("dqs_oe_reg_mode", "FF");
                break;
            default:
                break;
            }
            
            // The shift is scaled by 100 and rounded down to an int, e.g. 1.257 becomes 125.7 and
            // then 125.
            int dqs_phase = (int)Math.floor(((Double) module.getValue("dqs_phase_shift", Double.class)).doubleValue() * 100);
            inputs.set("dqs_phase_shift", dqs_phase);

            Subprocess proc = inputs.generate(outputFile);

            // runOk() is checked before waitFor(), so a process that failed to run is reported
            // without waiting on it.
            if (!proc.runOk()) {
                throw new GenerateFailed(proc.toString() + " didn't runOk()");
            }
                
            // Blocks until the clearbox process exits, and only exit code 0 counts as success.
            int resultCode = proc.waitFor();
            if (resultCode != 0) {
                throw new GenerateFailed("Clearbox result code:" + resultCode);
            }

        } catch(IOException ioException) {
            throw new GenerateFailed(ioException);

        } catch(InterruptedException e) {
            // An interruption ends generation without reporting an error.
            
        } finally {
            // Runs on every exit path, including a parse failure in ClearboxFile or a failed
            // subprocess.
            if (in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    // Of course we swallow this exception.
                }
            }
        }
    }
}
