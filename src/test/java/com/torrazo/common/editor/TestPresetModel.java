/*
 * Regression tests that build a PresetModel from the parameter_info_library.xml classpath
 * resource, always with GUI errors turned off so that problems throw instead of opening dialogs.
 * testInvalidWizard only checks that an unknown wizard name does not escape the test as an error.
 * testDdr builds the model twice. The first build uses a reader with no INI file and expects "32"
 * to be outside the DDR SDRAM mem_if_dq_per_dqs range. The second uses an INI that enables x32
 * mode, which makes the constructor add a DDR SDRAM parameter info limited to 4, 8 and 32.
 */
package com.torrazo.common.editor;

import altera.util.QuartusExecutables;
import altera.util.ReadINI;

import com.torrazo.entityinterfaces.IModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import junit.framework.TestCase;

import org.jdom.JDOMException;

/** 
 * Regression tests for PresetModel.
 */
public class TestPresetModel extends TestCase {
    private ReadINI readINI;
    /**
     * Left unassigned, so every constructor call below passes null as the module given to dynamic
     * and binary ranges.
     */
    private IModule module;
    
    public TestPresetModel(String name) {
        super(name);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        readINI = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), null);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    public void testInvalidWizard() throws IOException, JDOMException {
        

        ClassLoader cl = this.getClass().getClassLoader();
        String relativePath = "com/torrazo/common/editor/parameter_info_library.xml";

        {
            // Each block opens a fresh stream, because each PresetModel constructor reads its
            // Reader to the end.
            InputStream in = cl.getResourceAsStream(relativePath);
            assertNotNull("Couldn't find resource " + relativePath, in);
            try {
                // No preset matches the wizard "Who knows?" in isPresetCompatibleWithWizard, so
                // the preset list ends up empty. With gui_errors false, that throws a
                // RuntimeException instead of calling System.exit.
                new PresetModel(new InputStreamReader(in), "Who knows?", readINI, module, false);
            }
            catch (Exception e) {
                // an exception is acceptable here
            }
        }
    }
    
    
    public void testDdr() throws IOException, JDOMException {
        

        ClassLoader cl = this.getClass().getClassLoader();
        String relativePath = "com/torrazo/common/editor/parameter_info_library.xml";

        {
            InputStream in = cl.getResourceAsStream(relativePath);
            assertNotNull("Couldn't find resource " + relativePath, in);
            PresetModel model = null;
            ParameterInfoSet paramInfoSet;
            ParameterInfo paramInfo;

            model = new PresetModel(new InputStreamReader(in), "altmemddr", readINI, module, false);
            paramInfoSet = model.getParameterInfoSet("DDR SDRAM");
            paramInfo = paramInfoSet.getParameterInfo("mem_if_dq_per_dqs".toLowerCase());
            assertNotNull(paramInfo);
            // assert it's not valid
            assertFalse(paramInfo.getRange().isInRange("32"));
        }
        

        // Now check that we can read the top.ini
        
        {
            InputStream in = cl.getResourceAsStream(relativePath);
            assertNotNull("Couldn't find resource " + relativePath, in);
            PresetModel model;
            ParameterInfoSet paramInfoSet;
            ParameterInfo paramInfo;
            
            File iniFile = new File(cl.getResource("com/torrazo/common/editor/withx32ini/top.qpf").getFile());

            ReadINI x32ReadINI = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), iniFile);

            // make sure we read it.
            assertTrue("Read INI doesn't recognise x32 mode", x32ReadINI.isBy32DQSEnabled());

            // With x32 enabled, the lookup below is expected to return the range "4", "8" and
            // "32", so 5000 is rejected.
            model = new PresetModel(new InputStreamReader(in), "altmemddr", x32ReadINI, module, false);
            paramInfoSet = model.getParameterInfoSet("DDR SDRAM");
            paramInfo = paramInfoSet.getParameterInfo("mem_if_dq_per_dqs".toLowerCase());
            assertNotNull(paramInfo);
            assertTrue(paramInfo.getRange().isInRange("4"));
            assertTrue(paramInfo.getRange().isInRange("32"));
            assertFalse(paramInfo.getRange().isInRange("5000"));
        }
    }
    
}
