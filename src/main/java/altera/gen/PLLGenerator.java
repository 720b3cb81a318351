/*
 * Builds the PLL wrapper HDL from a bundled template, keeps a "_.bak" copy of it, then runs
 * qmegawiz on it and checks the result. The device family and memory type read from the module
 * decide the template directory, the per-output frequencies and which phase and reconfiguration
 * settings are written into the CNXFile. The wrapper is fully written and closed before the backup
 * copy and the subprocess use it. getClockRatios and pllSpeedGradeFromIModuleValue turn module
 * parameters into the values the template expects.
 */
package altera.gen;

import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates the PLL wrapper and runs qmegawiz on it.
 *
 */
public class PLLGenerator implements Generator {

    private final IModule iModule;

    private final QuartusExecutables qexec;

    private final String wrappername;

    private final IModuleGenerateHDL.HDLLanguage lang;
    
    public PLLGenerator(String wrappername, IModuleGenerateHDL.HDLLanguage lang, IModule iModule, QuartusExecutables qexec) {
        this.wrappername = wrappername;
        this.lang = lang;
        this.iModule = iModule;
        this.qexec = qexec;
    }

    /**
     * Calls qmegawiz to generate the pll.
     */
    public void generate(File outputDir) throws GenerateFailed {
    	// family drives the template path, clock ratios and every family-specific block below;
    	// memoryType only affects the phase settings.
    	final IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(iModule.getValue("family", String.class));
    	final EMemoryType memoryType = EMemoryType.fromString(iModule.getValueString("mem_if_memtype"));
    	
        File outputFile = new File(outputDir, getOutputName());
        // Clears the wrapper and its .cnx sibling left by a previous run before writing anew.
        Utils.tryToDelete(outputFile);
        Utils.tryToDelete(new File(Utils.rootname(outputFile) + ".cnx"));
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile)));
            
            // If getDFpreffix returned "sii", the resource would be
            // "hdl/datapath/sii_style/alt_mem_phy_pll.v".
            String prefix = "hdl/datapath/" + GenUtils.getDFpreffix(iModule) + "_style/";
            String filename = "alt_mem_phy_pll.v";
            ClassLoader loader = CNXFile.class.getClassLoader();
            // A missing resource throws RuntimeException rather than GenerateFailed; the finally
            // block still closes the already-created output file.
            InputStream is = loader.getResourceAsStream(prefix + filename);
            if (is == null)
                throw new RuntimeException("Couldn't find:" + filename);

            final CNXFile cnxFile = new CNXFile(is);
            
            cnxFile.setPriv("INCLK0_FREQ_EDIT", Utils.paramS(iModule, "pll_ref_clk_mhz"));

            final double memIfClkMhz = Utils.paramD(iModule, "mem_if_clk_mhz");
            // Output i gets memIfClkMhz times ratio i; for 200 MHz on STRATIXIII this writes
            // OUTPUT_FREQ0 "100.0", OUTPUT_FREQ1 to 4 "200.0", and OUTPUT_FREQ5 and 6 "100.0".
            final double[] clockRatios = PLLGenerator.getClockRatios(family);
            for (int i = 0; i < clockRatios.length; i++) {
                double output = memIfClkMhz * clockRatios[i];
                cnxFile.setPriv("OUTPUT_FREQ" + i, Double.toString(output));
            }
            
            // For example "C6" becomes "6" and "I4L" becomes "4l".
            cnxFile.setPriv("DEVICE_SPEED_GRADE", pllSpeedGradeFromIModuleValue(Utils.paramS(iModule, "speed_grade")));

            cnxFile.setPriv("INTENDED_DEVICE_FAMILY", Utils.quartusDeviceName(family));
            
            // Manual phase shifts
            if (GenUtils.hasStratixIIITypePLL(family)) {
                final Integer memIfClkPs = (Integer) iModule.getValue("mem_if_clk_ps", Integer.class);
                final Integer phaseStepsPerMemIfClk = (Integer) iModule.getValue("pll_steps_per_cycle", Integer.class);
                // Integer division truncates; a 5000 ps clock with 48 steps per cycle gives a step
                // of 104 ps.
                cnxFile.setPriv("MANUAL_PHASE_SHIFT_STEP_EDIT", Integer.toString(memIfClkPs/phaseStepsPerMemIfClk));
                cnxFile.setPriv("MANUAL_PHASE_SHIFT_STEP_UNIT", "ps");
            }
            
            // Phases for AC/Clock output PLL
            if (GenUtils.hasStratixIIITypeIOR(family)) {
                // ac_phase always goes to PHASE_SHIFT6; the other three shifts are 30, 60, -90 at
                // half rate, 0, 0, -90 at full rate, and -40, 0, 0 for DDR3 with levelling.
                final int ac_phase = (Integer)iModule.getValue("ac_phase", Integer.class);
                final boolean levelling = (Boolean)iModule.getValue("levelling", Boolean.class);
                final String local_if_drate = (String)iModule.getValue("local_if_drate", String.class);
                final int sph0, sph2, sph3;
                switch (memoryType) {
                case DDR3:
                    if (levelling) {
                        sph0 = -40;
                        sph2 = 0;
                        sph3 = 0;
                    } else {
                        if (local_if_drate.equalsIgnoreCase("half")) {
                            sph0 = 30;
                            sph2 = 60;
                            sph3 = -90;
                        } else {
                            // Escapes as a RuntimeException, not GenerateFailed; the finally block
                            // closes the partly prepared output file.
                            throw new RuntimeException("PHY does not support full rate PHY for DDR3 discrete devices");
                        }
                    }
                    break;
                default:
                    if (local_if_drate.equalsIgnoreCase("half")) {
                        sph0 = 30;
                        sph2 = 60;
                        sph3 = -90;
                    } else {
                        sph0 = 0;
                        sph2 = 0;
                        sph3 = -90;
                    }
                }
                cnxFile.setPriv("PHASE_SHIFT6", Integer.toString(ac_phase));
                cnxFile.setPriv("PHASE_SHIFT0", Integer.toString(sph0));
                cnxFile.setPriv("PHASE_SHIFT2", Integer.toString(sph2));
                cnxFile.setPriv("PHASE_SHIFT3", Integer.toString(sph3));
            }
            
            // Dedicated DQS clock PLL for StratixII types has shift
            if (GenUtils.isStratixIISeries(family)) {
                final Boolean dedicated_memory_clk_en = (Boolean) iModule.getValue("dedicated_memory_clk_en", Boolean.class);
                if (dedicated_memory_clk_en) {
                    final Integer dedicated_memory_clk_phase = (Integer)iModule.getValue("dedicated_memory_clk_phase", Integer.class);
                    cnxFile.setPriv("PHASE_SHIFT3", Integer.toString(dedicated_memory_clk_phase));
                }
                // For wrappername "ddr_top" this is "ddr_top_alt_mem_phy_pll.mif", the same name
                // PLLReconfigGenerator sets as its INIT_FILE_NAME.
                final String mifFileName = wrappername + "_" + "alt_mem_phy_pll" + ".mif";
                cnxFile.setPriv("RECONFIG_FILE", mifFileName);
                cnxFile.setConst("scan_chain_mif_file", mifFileName);
            }
            
            cnxFile.writeOut(writer, lang);
        } catch (IOException e) {
            throw new GenerateFailed(e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        // Write a new backup copy of this pll wrapper.
        File bakPath = null;
        try {
            // For "x_alt_mem_phy_pll.v" the backup is "x_alt_mem_phy_pll.v_.bak"; any older backup
            // is deleted before the copy.
            bakPath = new File(outputFile.getPath() + "_.bak");
            if (bakPath.exists()) {
                bakPath.delete();
                boolean rev = false;
                if (rev && !bakPath.renameTo(new File(bakPath.getAbsolutePath() +"_bak"))) {
                    System.out.println("rename failed");
                }
            }
            Utils.copyFile(outputFile, bakPath);
        } catch (IOException e) {
            throw new GenerateFailed("Copying backup pll wrapper to "+bakPath+" failed", e);
        }
        // Blocks until the subprocess ends; if interrupted, the stack trace is printed,
        // checkQmegawizResult is skipped and generate returns normally.
        final Subprocess process = qexec.runQmegawiz(outputFile, outputDir);
        try {
            process.waitFor();
            QuartusExecutables.checkQmegawizResult(process, outputFile);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public String getOutputName() {
        return wrappername + "_alt_mem_phy_pll" + Utils.extensionFromLanguage(lang);
    }

    /** Returns the clock ratios (output freq. rel. to memory interface clock freq.) for each of the
     * outputs from the PLL.
     * @param family - the Quartus device family.
     * @return the frequency ratio of each PLL output.
     */
    private static double[] getClockRatios(IDeviceFamily.EDeviceFamily family) {
        // The array length sets how many OUTPUT_FREQn keys generate writes: 6 for the STRATIXII
        // group and ARRIAII, 7 for the III/IV group and HARDCOPYIV, 5 for CYCLONEIII, TARPON and
        // STINGRAY; other families throw.
        switch (family) {
            case STRATIXII:
            case STRATIXIIGX:
            case STRATIXIIGXLITE:
            case HARDCOPYII:
                return new double[] {0.5, 1, 1, 1, 1, 1};

            case STRATIXIII:
            case STRATIXIV:
            case HARDCOPYIII:
                return new double[] {0.5, 1, 1, 1, 1, 0.5, 0.5};
            case HARDCOPYIV:
                return new double[] {0.5, 1, 1, 1, 1, 0.5, 0.5};

            case CYCLONEIII:
            case TARPON:
            case STINGRAY:
                return new double[] {0.5, 1, 1, 1, 1};
            case ARRIAII:
                return new double[] {0.5, 1, 1, 1, 1, 1};
            default:
                throw new RuntimeException("Don't know clock output frequency ratios for family:" + family);
        }
    }

    /**
     * Returns the speed grade without the temperature prefix.
     * @param idmv - the {@link IModule} return value.
     * @return - the speed grade, eg "6".
     */
    public static String pllSpeedGradeFromIModuleValue(String idmv) { 
        // Accepts the whole string only: an optional c/C/i/I prefix, digits, then an optional l/L;
        // group 1 is lowercased, and "A6" or "6X" throws.
        Pattern p = Pattern.compile("[cCiI]?([0-9]+[lL]?)");
        Matcher m = p.matcher(idmv);
        if (m.matches()) {
            return m.group(1).toLowerCase();
        }
        throw new RuntimeException("IModule returned speedGrade:" + idmv + " not of the right form");
    }
}
