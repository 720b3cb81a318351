/*
 * Moves the memory-model HDL files from the output directory into a "testbench" subdirectory, and
 * separately renders a run_sim.tcl script from a template. In generate, both model file names are
 * built from wrapperName plus the extension for lang, so they must already have been written with
 * that same naming. writeFileNativelink is independent of generate and can be called on any
 * directory.
 */
package altera.gen;

import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.IOException;

public class GenerateSim implements Generator {
	private final IModule module;
	private final String wrapperName;

	private final IModuleGenerateHDL.HDLLanguage lang;
	
	public GenerateSim(String wrapperName, IModule module, IModuleGenerateHDL.HDLLanguage lang) {
		this.wrapperName = wrapperName;
		this.lang = lang;
		this.module = module;
	}	
	
	public void generate(File outputDir) throws GenerateFailed {
		
		// Only used to confirm after directory creation that the testbench subdirectory really
		// exists, so later copies have somewhere to land.
		File testbenchDir = new File(outputDir, "testbench");
		
		// Memory models already generated into the main output dir
		File memModelFile = new File(outputDir, wrapperName + "_mem_model" + Utils.extensionFromLanguage(lang));
		File fullMemModelFile = new File(outputDir, wrapperName + "_full_mem_model" + Utils.extensionFromLanguage(lang));

		// Move the memory models out of the main output dir and into
		// the testbench subdir
		File testbenchMemModel = new File (outputDir, "testbench/" + memModelFile.getName());
		File testbenchFullMemModel = new File (outputDir, "testbench/" + fullMemModelFile.getName());
		
		// If the testbench directory still does not exist after this call, the isDirectory check
		// below fails the generation before any copy is attempted.
		Utils.makeDirsForFile(testbenchMemModel);
		
		if (!testbenchDir.isDirectory())
			throw new GenerateFailed("GenerateSim: Could not find " + testbenchDir.getAbsolutePath());
		
		try {
			Utils.copyFile(memModelFile, testbenchMemModel);
			// The original is only marked for deletion when the JVM exits, so it stays in
			// outputDir for the rest of the run; a failed copy throws before this line, leaving
			// the original unmarked.
			memModelFile.deleteOnExit();

			Utils.copyFile(fullMemModelFile, testbenchFullMemModel);
			fullMemModelFile.deleteOnExit();
		} catch (IOException e) {
			throw new GenerateFailed("GenerateSim: Could not move " + memModelFile.getAbsolutePath() + " to "
					+ testbenchMemModel.getAbsolutePath(), e);
		}
	}
	
	
    public void writeFileNativelink(File outputDir) throws GenerateFailed {

        // mkdirs returns false when the directory already exists, so exists() tells that harmless
        // case apart from a real creation failure.
        if (!outputDir.mkdirs() && !outputDir.exists()) {
            throw new GenerateFailed("GenerateSim: Could not create directory: "
                    + outputDir.getAbsolutePath());
        }
        
        String templateFile = "nativelink_util" + ".tcl";
        String outputFilename = "run_sim.tcl";

        new VelocityGenerator(templateFile, outputFilename, wrapperName, module).generate(outputDir);
    }
}
