/*
 * Exercises the altmemphy and altmemddr2/3 wizards as a user would. Each test creates a module
 * instance, takes its IMegaWizard extension as a Swing Container, edits the tables, combo box and
 * lists inside it, and reads the results back from the module's parameter values. Components are
 * found by type and position in a depth-first walk, so adding or reordering same-typed components
 * in the panels changes which one a test reaches.
 */
package com.torrazo.ui.common;

import com.torrazo.common.editor.EditorAccessible;
import com.torrazo.common.editor.FilterModel;
import com.torrazo.common.editor.MprSetting;
import com.torrazo.common.editor.ParameterTable;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.megawizard.IMegaWizard;
import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.imodule.NewDDRClass;
import com.torrazo.ui.ddr.DDRGUI;
import com.torrazo.ui.phy.PhyGUI;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import junit.framework.TestCase;

/**
 * The MegaWizards of altmemphy and altmemddr2/3 instances, driven through their Swing components
 * as a user would; no window is opened.
 */
public class TestPresetEditor extends TestCase {

    public void testOpenWizards() {
        IModule phy = new AltMemPhyClass(null).newInstance();
        assertTrue(phy.getExtension(IMegaWizard.class) instanceof PhyGUI);
        // an instance left at the "default" preset gets the first DDR2 SDRAM preset
        assertEquals("Micron MT47H32M16CC-3", phy.getValueString("mem_if_preset"));
        assertEquals("DDR2 SDRAM", phy.getValueString("mem_if_memtype"));

        IModule ddr2 = newDDRModule(NewDDRClass.ControllerType.DDR2);
        assertTrue(ddr2.getExtension(IMegaWizard.class) instanceof DDRGUI);
        assertEquals("Micron MT47H32M16CC-3", ddr2.getValueString("mem_if_preset"));
        assertEquals("5.0", ddr2.getValueString("mem_tcl"));
    }

    public void testReopenShowsInstanceValues() {
        IModule ddr2 = newDDRModule(NewDDRClass.ControllerType.DDR2);
        // Called before setValue, so the table check covers a value changed after the wizard
        // already exists, with the preset name unchanged.
        ddr2.getExtension(IMegaWizard.class);
        ddr2.setValue("mem_if_dwidth", 32);

        ParameterTable table = find((Container) ddr2.getExtension(IMegaWizard.class), ParameterTable.class, 0);
        assertEquals("32", table.getValueAt(row(table, "Total memory interface DQ width"), 1));
        assertEquals("Micron MT47H32M16CC-3", ddr2.getValueString("mem_if_preset"));
    }

    public void testFamilyFilter() {
        IModule phy = new AltMemPhyClass(null).newInstance();
        Container gui = (Container) phy.getExtension(IMegaWizard.class);
        JTable filters = find(gui, JTable.class, 0);
        // Before a family is chosen, the first filter does not offer DDR3 SDRAM. Selecting the
        // family in the first combo box sets the module's family and must add that option.
        assertFalse(((FilterModel) filters.getModel()).getFilter(0).getFilterList().contains("DDR3 SDRAM"));

        find(gui, JComboBox.class, 0).setSelectedItem("Stratix IV");
        assertEquals("Stratix IV", phy.getValueString("family"));
        FilterModel filterModel = (FilterModel) filters.getModel();
        assertTrue(filterModel.getFilter(0).getFilterList().contains("DDR3 SDRAM"));

        // Sets column 1 of filter row 0 to DDR3 SDRAM, which must leave exactly two presets in the
        // first JList.
        filterModel.setValueAt("DDR3 SDRAM", 0, 1);
        ListModel presets = find(gui, JList.class, 0).getModel();
        assertEquals(2, presets.getSize());
        assertEquals("Micron MT41J64M16LA-15E", presets.getElementAt(0));
    }

    public void testPickPresetAndEdit() {
        IModule ddr2 = newDDRModule(NewDDRClass.ControllerType.DDR2);
        Container gui = (Container) ddr2.getExtension(IMegaWizard.class);

        // Index 2 of the preset list is expected to be the JEDEC DDR2-533 unbuffered DIMM preset.
        // Selecting it copies its values, such as the width of 64 and CAS latency 4.0, into the
        // module and the table.
        find(gui, JList.class, 0).setSelectedIndex(2);
        assertEquals("JEDEC DDR2-533 Unbuffered DIMM", ddr2.getValueString("mem_if_preset"));
        assertEquals("64", ddr2.getValueString("mem_if_dwidth"));
        ParameterTable table = find(gui, ParameterTable.class, 0);
        assertEquals("4.0", table.getValueAt(row(table, "CAS latency"), 1));

        // a configurable parameter is edited without making the preset a custom one
        table.setValueAt("8", row(table, "Burst length"), 1);
        assertEquals("8", ddr2.getValueString("mem_bl"));
        assertEquals("JEDEC DDR2-533 Unbuffered DIMM", ddr2.getValueString("mem_if_preset"));
    }

    public void testChipSelectsResizeMirroring() {
        IModule ddr3 = newDDRModule(NewDDRClass.ControllerType.DDR3);
        ParameterTable table = find((Container) ddr3.getExtension(IMegaWizard.class), ParameterTable.class, 0);

        // the address mirroring mask has one bit per chip select
        table.setValueAt("2", row(table, "Number of chip selects"), 1);
        // Two chip selects give a two-character mask with both bits clear.
        assertEquals("00", ddr3.getValueString("mirror_addressing"));
    }

    public void testMprSettings() {
        IModule ddr3 = newDDRModule(NewDDRClass.ControllerType.DDR3);
        MprSetting mprSetting = new MprSetting(ddr3);
        // The edit goes into an MprSetting, and setParameters then applies it to the module. The
        // text 0.3 typed into row 0, column 1 must read back as the double 0.3 from
        // mp_DSS_percent.
        find(new MprEditor(mprSetting), JTable.class, 0).setValueAt("0.3", 0, 1);
        ((EditorAccessible) ddr3).setParameters(mprSetting);
        assertEquals(0.3, ddr3.getValue("mp_DSS_percent", Double.class), 0.0);
    }

    private static IModule newDDRModule(NewDDRClass.ControllerType type) {
        return new NewDDRClass(null, type).newInstance();
    }

    /**
     * Finds the row whose column 0 shows the display name. If no row matches, it throws
     * IllegalArgumentException carrying that name, so a renamed label fails the test at once.
     */
    private static int row(JTable table, String displayName) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 0).equals(displayName)) {
                return row;
            }
        }
        throw new IllegalArgumentException(displayName);
    }

    // The n-th component of the given type, depth first.
    private static <T> T find(Container container, Class<T> type, int n) {
        // All matches are collected first, so found.get(n) throws IndexOutOfBoundsException when
        // fewer than n+1 exist. The cast cannot fail because every entry passed isInstance.
        List<Component> found = new ArrayList<Component>();
        collect(container, type, found);
        return type.cast(found.get(n));
    }

    /**
     * Adds each child before its descendants, so an outer component comes before nested ones of
     * the same type.
     */
    private static void collect(Container container, Class<?> type, List<Component> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }
}
