package altera.gen;

import altera.util.QSFUtil;
import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Generate a .vo/.vho file by running quartus_map --simgen. The generated file
 * will have the same name as the topleveFile, but with .vo or .vho appended,
 * depending on lang.
 */
public class SimgenGenerator implements Generator {

	/** The language for the generated file - Verilog or VHDL */
    private IModuleGenerateHDL.HDLLanguage lang;

    /** The module to generate from */
    private IModule module;
    
    /** Files we depend on that need to be loaded into the Quartus project */
    private String[] fileDependencies;

    /** The top level file to generate .vo/.vho file for
     * 
     * This file is important, as the basename of this (excluding extension)
     * is the name of the top-level entity that Quartus will look for in the
     * file. 
     */
    private String topLevelFile;

	/**
	 * Construct a SimgenGenerator
	 * 
	 * @param topLevelFile File to generate from
	 * @param fileDependencies Additionalc files to be loaded into the project
	 *    when generating the Quartus project file. These should be in the
	 *    output directory.
	 * @param lang Generate Verilog or VHDL
	 * @param module The module to generate from
	 */
    public SimgenGenerator(String                             topLevelFile,
                           String[]                           fileDependencies,
                           IModuleGenerateHDL.HDLLanguage     lang,
                           IModule                            module)
    {
        this.lang = lang;
        this.module = module;
        this.fileDependencies = fileDependencies;
        this.topLevelFile = topLevelFile;
    }
                                                                                	
    /*
     * Generate the simgen model
     */
    @Override
    public void generate(File outputDir) throws GenerateFailed {
        // The model is built from the top-level file in outputDir. Absolute paths keep the .qsf
        // entries valid when quartus_map runs from simgen_temp.
        File topLevelFilePath =
            new File(outputDir.getAbsolutePath(), this.topLevelFile);
        // topLevelFile must contain a "." or substring throws. "ddr_top.v" gives entity "ddr_top",
        // which also names the .qsf and the produced model.
        String topEntityName = this.topLevelFile
            .substring(0, this.topLevelFile.lastIndexOf("."));
        // All Quartus project files and outputs stay in simgen_temp; only the model is copied back
        // to outputDir.
        File simgenTempDir = new File(outputDir, "simgen_temp");
        File qsfFile = new File(simgenTempDir, topEntityName + ".qsf");
        
        try {
            simgenTempDir.mkdirs();
            PrintWriter writer =
                new PrintWriter(new BufferedWriter(new FileWriter(qsfFile)));
            writer.println("set_global_assignment -name FAMILY \"" +
                           Utils.quartusDeviceNameFromAnything(Utils.paramS(module, "FAMILY")) + "\"");
            writer.println("set_global_assignment -name DEVICE AUTO");
            writer.println("set_global_assignment -name TOP_LEVEL_ENTITY " + topEntityName);
            writer.println(QSFUtil.addFileToProject(topLevelFilePath.getAbsolutePath()));
            // Dependencies are resolved against outputDir. A missing one aborts as GenerateFailed
            // before quartus_map is run.
            for (int i = 0; i < this.fileDependencies.length; i++) {
                File dependencyFile = new File(outputDir, this.fileDependencies[i]);
                if (!dependencyFile.isFile()) {
                    throw new IOException("File " + dependencyFile.getAbsolutePath() + " does not exist");
                }
                writer.println(QSFUtil.addFileToProject(dependencyFile.getAbsolutePath()));
            }
            writer.close();
        } catch (IOException e) {
            throw new GenerateFailed(e);
        }
        
        System.out.println("Generating the simgen model for " + this.topLevelFile);
        System.out.println("Running quartus_map...");
        
        QuartusExecutables q = QuartusExecutables.getDefaultQuartusExecutables();
        try {
            Subprocess p;
            // quartus_map runs with simgen_temp as its working directory, which is where the
            // .vo/.vho is later copied from.
            p = new Subprocess(new String[] {q.getQuartusStarCmd("map").getAbsolutePath(),
                                         qsfFile.getAbsolutePath(),
                                         "--simgen",
                                         "--simgen_parameter=\"CBX_HDL_LANGUAGE="+this.lang.toString()+"\""},
                               null, simgenTempDir);

            if (!p.runOk()) {
                throw new GenerateFailed("Couldn't run quartus_map", p.getError());
            }
            int rc = p.waitFor();
            if (rc != 0) {
                System.out.println("quartus_map: " + p.getStdout());
                throw new GenerateFailed("Failed to generate simgen model for " + topEntityName + 
                                         " return code was:" + rc + 
                                         " stderr:" + p.getStderr() +
                                         " stdout:" + p.getStdout());
            }
        } catch (InterruptedException e) {
            // An interrupt ends generate without an exception and without copying any model.
            return;
        }

        File from = null;
        File to = null;
        try {
            // Only VERILOG and VHDL copy a model; any other language leaves outputDir unchanged.
            // from and to are set before copyFile, so the catch can name them.
            if (this.lang == IModuleGenerateHDL.HDLLanguage.VERILOG) {
                from = new File(simgenTempDir, topEntityName + ".vo");
                // The extension is replaced, not appended: "ddr_top.v" yields "ddr_top.vo".
                to = new File(outputDir, topEntityName + ".vo");
                Utils.copyFile(from, to);
            } else if (this.lang == IModuleGenerateHDL.HDLLanguage.VHDL) {
                from = new File(simgenTempDir, topEntityName + ".vho");
                to = new File(outputDir, topEntityName + ".vho");
                Utils.copyFile(from, to);
            }
        } catch (IOException e) {
            throw new GenerateFailed("Failed to copy " + from.getAbsolutePath()
                                     + " to " + to.getAbsolutePath(), e);
        }
    }
}
