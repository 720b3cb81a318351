/*
 * Tests BugFixingGenerator by wrapping a stub IModuleGenerateHDL that records what it receives,
 * then checking those values after one generateHDL call. Each test builds a fresh altmemphy
 * instance.
 */
package altera.gen;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.imodule.AltMemPhyClass;

import java.io.File;

import junit.framework.TestCase;

public class TestBugFixingGenerator extends TestCase {

    /**
     * An instance whose wizard was never opened is still at the "default" preset:
     * the default preset is applied before the generator it wraps runs.
     */
    public void testDefaultPresetAppliedBeforeGeneration() {
        final IModule module = new AltMemPhyClass(null).newInstance();
        // One-element array, so the anonymous stub can store the preset it sees while generating.
        final String[] presetAtGeneration = new String[1];
        IModuleGenerateHDL parent = new IModuleGenerateHDL() {
            public void setGenerationLanguage(HDLLanguage language) {
            }
            public void setDestinationPaths(File first, File second) {
            }
            public void generateHDL(String name, IMessageLogger logger, IQuartusSynthLink quartusSynthLink) {
                // The stub reads the preset at generation time, so the value shows what the
                // wrapper set before calling it.
                presetAtGeneration[0] = module.getValueString("mem_if_preset");
            }
        };

        new BugFixingGenerator(parent, module).generateHDL("top", null, null);
        // A fresh instance starts at "default", so this name shows that a preset was applied
        // first.
        assertEquals("Micron MT47H32M16CC-3", presetAtGeneration[0]);
    }

    /** A host that names the wrapper with its path and sets no destination gets the wrapper's directory. */
    public void testDestinationFromTheWrapperPath() {
        IModule module = new AltMemPhyClass(null).newInstance();
        final File[] destination = new File[1];
        IModuleGenerateHDL parent = new IModuleGenerateHDL() {
            public void setGenerationLanguage(HDLLanguage language) {
            }
            public void setDestinationPaths(File first, File second) {
                destination[0] = first;
            }
            public void generateHDL(String name, IMessageLogger logger, IQuartusSynthLink quartusSynthLink) {
            }
        };

        // The name passed is the path out/ddr/top.v, and the test sets no destination itself, so
        // the one recorded comes from the wrapper.
        File wrapper = new File(new File("out", "ddr"), "top.v");
        new BugFixingGenerator(parent, module).generateHDL(wrapper.getPath(), null, null);
        assertEquals(wrapper.getParentFile(), destination[0]);
    }
}
