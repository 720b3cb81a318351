/*
 * Round-trips a custom memory preset through a temporary XML file and checks how loading treats
 * good and bad files. Every model comes from newPresetModel, built fresh from the
 * parameter_info_library.xml classpath resource. The preset is saved by one model and loaded by
 * another, so only the file links them.
 */
package com.torrazo.common.editor;

import altera.util.QuartusExecutables;
import altera.util.ReadINI;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import junit.framework.TestCase;

/**
 * Saving a custom preset to a file and loading it back, as PresetIO does for the preset editor.
 */
public class TestCustomPreset extends TestCase {

    /**
     * Builds a new altmemddr2 model on each call. A missing resource gives a null stream, which
     * makes the InputStreamReader constructor throw NullPointerException.
     */
    private PresetModel newPresetModel() throws Exception {
        InputStreamReader in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(
                "com/torrazo/common/editor/parameter_info_library.xml"));
        return new PresetModel(in, "altmemddr2", new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), null), null, false);
    }

    public void testSaveAndLoad() throws Exception {
        Preset preset = newPresetModel().getPreset("Micron MT47H64M8CB-3").clone();
        preset.setName("My DDR2");
        preset.getParameter("mem_if_dwidth").setValue("32");
        File file = File.createTempFile("preset", ".xml");
        file.deleteOnExit();
        // Saved through a different model from the one that loads it below, so the final
        // assertions pass only if the new name and the width of 32 actually reached the file.
        newPresetModel().saveCustomPreset(preset, file);

        // a loaded preset reaches the preset list through the filters
        PresetModel presetModel = newPresetModel();
        FilterModel filterModel = new FilterModel(presetModel, null);
        PresetListModel presetListModel = new PresetListModel();
        filterModel.setPresetListModel(presetListModel);
        // The filter model has to be listening before loadCustomPreset runs, because the list is
        // expected to learn of the new preset through that insertion event.
        presetModel.addPresetInsertionListener(filterModel);
        presetModel.loadCustomPreset(file);

        assertEquals("My DDR2", presetListModel.getElementAt(presetListModel.getSize() - 1));
        assertEquals("32", presetModel.getPreset("My DDR2").getParameter("mem_if_dwidth").getValue());
    }

    public void testLoadInvalid() throws Exception {
        File file = File.createTempFile("preset", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // The file has an unknown parameter (mem_if_speed) and an out-of-range value (mem_tcl at
        // 4.5), and it omits mem_if_dwidth. All three errors must appear together in one exception
        // message.
        out.write("<preset name=\"Bad\">\n"
                + "  <parameter name=\"mem_if_memtype\" value=\"DDR2 SDRAM\"/>\n"
                + "  <parameter name=\"mem_if_speed\" value=\"fast\"/>\n"
                + "  <parameter name=\"mem_tcl\" value=\"4.5\"/>\n"
                + "</preset>\n");
        out.close();

        PresetModel presetModel = newPresetModel();
        try {
            presetModel.loadCustomPreset(file);
            fail("an invalid preset was loaded");
        } catch (RuntimeException e) {
            // the errors the preset editor lists in its VerboseDialog
            assertTrue(e.getMessage(), e.getMessage().contains("Parameter 'mem_if_speed' is an unknown parameter."));
            assertTrue(e.getMessage(), e.getMessage().contains("The value (4.5) of the parameter 'mem_tcl' is out of range."));
            assertTrue(e.getMessage(), e.getMessage().contains("Parameter 'mem_if_dwidth' is missing from this preset."));
        }
        assertNull(presetModel.getPreset("Bad"));
    }
}
