package altera.gen;

import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.log.NullLogSystem;

/**
 * Renders a classpath Velocity template into outputName under the output directory, either
 * replacing that file or appending to it.
 */
public class VelocityGenerator extends FileGenerator {

	/** The velocity templates run using the following generator context. */
    public static final String KEY_MODULE = "IModule";
    public static final String KEY_WRAPPER_NAME = "WrapperName";
    public static final String KEY_HDL = "Hdl";
    public static final String KEY_OUTPUT_DIR = "OutputDir";
    public static final String KEY_FASTSIM = "fastSim";

	private String templateName;
    private IModule module;
    private String wrapperName;
    private String outputName;
    private boolean append;
    private IModuleGenerateHDL.HDLLanguage lang;
    private Map<String, Object> context;
    private boolean debug;
    private String appendDebugDir;
    private static final String APPEND_DEBUG_DIR_SUFFIX = "_temp";
    
    public static String wrapFilename(String outputSuffix, String wrapperName) {
        return wrapperName + "_" + outputSuffix;
    }
    
    private static Properties getDefaultProperties() {
        Properties prop = new Properties();
        // Entries are comma-separated; each class adds a custom directive the templates may use.
        String userDirectiveClassesSemicolon =
            "altera.gen.velocity.MWPrefixDirective," +
            "altera.gen.velocity.MWInsertSequencerGenerics," +
            "altera.gen.velocity.MWInsertControllerGenerics," +
            "altera.gen.velocity.MWInsertControllerParameters," +
            "altera.gen.velocity.MWInitializeSimScript," +
            "altera.gen.velocity.MWDelete," +
            "altera.gen.velocity.MWInsertDQGroupAssignments," +
            "altera.gen.velocity.MWMessageOff," + 
            "altera.gen.velocity.MWGenericList,"+
            "altera.gen.velocity.MWAssignmentList," +
            "altera.gen.velocity.MWInsertDDR3ControllerGenerics," +
			"altera.gen.velocity.MWInsertQDRIISequencerGenerics";
                // allow files and velocity templates to be loaded as resources
        prop.setProperty("resource.loader", "file,class");

        // Templates themselves are read through evaluate with a Reader. These loaders only serve
        // resources a template pulls in itself, trying the file loader before the classpath.
        prop.setProperty("class."+"resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        prop.setProperty("userdirective", userDirectiveClassesSemicolon);
        return prop;
    }

    /* Apply the default properties, including the user directives, to the
     * engine
     */
    private static void setDefaultProperties(VelocityEngine ve) {
        Properties prop = getDefaultProperties();
        
        for (Object key: prop.keySet()) {
            ve.setProperty((String)key, prop.get(key));
        }
        
    }
    
	/**
     * As {@link #VelocityGenerator(String, String, String, IModule, boolean)},
     * with append set to false
     */
	@Deprecated
    public VelocityGenerator(String templateName, String outputSuffix,
            String wrapperName, IModule module) {
        this(templateName, outputSuffix, wrapperName, module, false);
    }

    /**
     * @param templateName Name of the template
     * @param outputSuffix Suffix appended to the wrapper name to form the
     *    output filename
     * @param wrapperName Name to use for ${WrapperName}
     * @param module Module to generate from
     * @param append If the generated file should be appended to.
     * @deprecated Use {@link #VelocityGenerator(String, IModule, String, String, boolean)}
     */
	@Deprecated
	public VelocityGenerator(String templateName, String outputSuffix,
			String wrapperName, IModule module, boolean append) {
		// With outputSuffix "pll.v" and wrapperName "ddr" the output is "ddr_pll.v".
		this(templateName, module, wrapperName, wrapFilename(outputSuffix, wrapperName), append);
	}

    public VelocityGenerator(String templateName, IModule module,
            String wrapperName, String outputName) {
        this(templateName, module, wrapperName, outputName, false);
    }

    /**
     * @param templateName Name of the template
     * @param module Module to generate from
     * @param wrapperName Name to use for ${WrapperName}
     * @param outputName Filename to write out to
     * @param append If the generated file should be appended to.
     *      The debug-out mechanism may be used to output the temporary
     *      contents.
     */
    public VelocityGenerator(String templateName, IModule module,
            String wrapperName, String outputName, boolean append) {
        this(templateName, new HashMap<String, Object>(),
                module, wrapperName, outputName, append);
    }
    
    public VelocityGenerator(String templateName, Map<String, Object> context,
            IModule module, String wrapperName, String outputName,
            boolean append) {
        this.templateName = templateName;
        this.module = module;
        this.outputName = outputName;
        this.append = append;
        this.wrapperName = wrapperName;
        // debug_en is unboxed here, so a null value throws NullPointerException at construction.
        debug = (Boolean) module.getValue("debug_en", boolean.class);
        // getFileName returns outputName, so outputName must be assigned first. "ddr_pll.v" gives
        // debug directory "ddr_pll.v_temp".
        this.appendDebugDir =
            getFileName() + APPEND_DEBUG_DIR_SUFFIX;
        // The HDL language comes from the template's extension, not from the output name.
        lang = Utils.languageFromExtension(templateName, true);
        this.context = context;
    }

    /**
     * @param outputDir Project output directory
     * @return Directory holding the debug copies of appended output
     */
    private File projectDebugDir(File outputDir) {
        return new File(outputDir, appendDebugDir);
    }

    /** Write a debug-file with the temporary out of an appended file.  This is
     * useful so we can have a look at the intermediate state
     * @param outputDir Project output directory
     * @throws IOException
     */
    private void writeAppendDebugFile(File outputDir) throws IOException {
        // Write to the relevant directory
        File debugDir = projectDebugDir(outputDir);
        
        // Count the files in the directory
        File[] files = debugDir.listFiles();
        int intermediateNumber = 0;
        if (files != null) {
            intermediateNumber = files.length;
        }
        // Name the file with the expected order string
        File debugOut = new File(debugDir, Integer.toString(intermediateNumber+1) + "-" + this.templateName);
        Utils.makeDirsForFile(debugOut);
        
        PrintWriter writer = new PrintWriter(new FileOutputStream(debugOut));
        // The snapshot is a fresh rendering of this template alone, not a copy of the appended
        // output file.
        writeFile(writer);
        writer.close();
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see altera.gen.Generator#generate(java.io.File)
	 */
	@Override
	public void generate(File outputDir) throws GenerateFailed {
        
		File outputFile = new File(outputDir, getFileName());
        File logFile = new File(outputDir, getFileName() + ".log");

		VelocityEngine ve = new VelocityEngine();
        setDefaultProperties(ve);

		Utils.makeDirsForFile(outputFile);

		PrintWriter w = null;
		try {
			w = new PrintWriter(new FileOutputStream(outputFile, append));
			// Check if we need to delete our intermediate appended out
			if (!append && debug) {
			    Utils.deleteDirectory(projectDebugDir(outputDir));
			}
			
			if (append) {
			    // Separates the appended rendering from the existing contents.
			    w.println();
			    if (debug) {
			        // Create a debug version of the intermediate state so we
			        // can have a look
			        writeAppendDebugFile(outputDir);
			    }
			}
			
            // Log settings must be in place before init. With debug, Velocity logs to
            // <outputName>.log next to the output.
            if (debug) {
                ve.addProperty("runtime.log", logFile.getCanonicalPath());
            } else {
                ve.addProperty("runtime.log.logsystem", new NullLogSystem());
            }
            
			
	        try {
	            ve.init();
	        } catch(Exception e) {
	            e.printStackTrace();
	            // Init failure surfaces as RuntimeException, not GenerateFailed. By then a
	            // non-appending run has already truncated the output file.
	            throw new RuntimeException("Couldn't initialize VelocityEngine");
	        }
			writeFile(w, ve);
		} catch (IOException e) {
			throw new GenerateFailed(e);
		} finally {
			if (w != null) w.close();
		}
	}
	
	@Override
	public void writeFile(PrintWriter w) throws IOException {
        // A separate engine with default properties only; no log settings are applied.
        VelocityEngine ve = new VelocityEngine();
        setDefaultProperties(ve);

        try {
            ve.init();
        } catch(Exception e) {
            throw new RuntimeException("Couldn't initialize VelocityEngine");
        }
        writeFile(w, ve);
	}
	
	/** Write out the template to the writer, using the given Velocity engine
	 * 
	 * @param w
	 * @param ve Initialized Velocity Engine
	 * @throws IOException
	 */
    private void writeFile(PrintWriter w, VelocityEngine ve)
            throws IOException {
        VelocityContext vc = new VelocityContext();
        
        // Caller entries go in first, so the module, language and wrapper name below override
        // same-named keys. KEY_OUTPUT_DIR and KEY_FASTSIM are present only if the caller supplies
        // them.
        for (String key: context.keySet()) {
            vc.put(key, context.get(key));
        }
        // setup context
        vc.put(KEY_MODULE, module);
        vc.put(KEY_HDL, lang);
        vc.put(KEY_WRAPPER_NAME, wrapperName);

        // load and parse template
        Reader reader = null;
        URL path = null;
        try {
            // Load the template from the class path
            ClassLoader loader = VelocityGenerator.class.getClassLoader();

            // path is used only in the parse-error message and is null when the resource is
            // absent.
            path = loader.getResource(templateName);
            InputStream is =
                loader.getResourceAsStream(templateName);
            // This FileNotFoundException falls through to the catch-all and is reported as an
            // unknown error.
            if (is == null) throw new FileNotFoundException(templateName);
            reader = new InputStreamReader(is);
            ve.evaluate(vc, w, templateName, reader);
        }
        catch( ResourceNotFoundException rnfe )
        {
            throw new IOException("Failed to load template " + templateName);
        }
        catch( ParseErrorException pee )
        {
            throw new IOException("while generating " + outputName + " from "  + path + " ParseErrorException occurred : " + pee.getMessage());
        }
        catch( Exception e )    /* catch-all */
        {
            e.printStackTrace();
            throw new IOException("VelocityGenerator: Unknown error encountered while generating " + outputName);
        } finally {
            // Close failures are ignored so they cannot replace the rendering outcome.
            if( reader != null ) {
                try {
                    reader.close();
                    reader = null;
                } catch( IOException ioe2 ) {}
            }
        }
    }

    @Override
    public String getFileName() {
		return outputName;
	}
	
    @Override
    public String toString() {
    	return "VelocityGenerator(\""+templateName+"\", ...)";
    }

}
