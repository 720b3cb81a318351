package altera.gen.europa;

import altera.gen.CopyResource;
import altera.gen.GenerateFailed;
import altera.gen.Generator;
import altera.util.PerlEncoder;
import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract file generator that calls europa perl modules to generate.
 * Can also bundle other resources and files with the Europa code.
 */
public abstract class EuropaWrapper implements Generator {
    protected final IModule priv;
    protected final IModuleGenerateHDL.HDLLanguage hdl;
    protected final String wrapperName;

    /**
     * The stub body is built in this buffer during generate and then written to the temporary .pm
     * file.
     */
    protected final StringWriter sw;
    protected final PrintWriter pw;

    protected List<File> libs;
    protected List<String> uses;
    /**
     * A map, so a repeated name keeps only the last value and the output order is not the
     * insertion order.
     */
    protected Map<String, Object> assigns;
    protected List<String> subs;

    /**
     * a list of resource paths loaded through the class loader
     */
    protected List<String> resourcesFromClasspath;
    /**
     * files on the current file system
     */
    protected List<File> filesFromDisk;


    /**
     * Defaults for the two variables every stub sets; subclasses can rename them with the setters
     * below.
     */
    protected String outputDirectoryVariable = "output_directory";
    protected String hdlVariable = "language";

    public EuropaWrapper(final IModule priv, final IModuleGenerateHDL.HDLLanguage hdl, final String wrapperName) {
        this.priv = priv;
        this.hdl = hdl;
        this.wrapperName = wrapperName;

        filesFromDisk = new ArrayList<>();
        resourcesFromClasspath = new ArrayList<>();

        sw = new StringWriter();
        pw = new PrintWriter(sw);

        libs = new ArrayList<>();
        uses = new ArrayList<>();
        subs = new ArrayList<>();
        assigns = new HashMap<>();

    }

    /**
     * Creates europa_temp, copies in resources and files, writes a perl stub, runs it in dir, and
     * deletes europa_temp unless debug_en is set. Any GenerateFailed leaves europa_temp in place.
     */
    @Override
    public final void generate(final File dir) throws GenerateFailed {
        final QuartusExecutables qex = QuartusExecutables.getDefaultQuartusExecutables();
        final File europaTempDir = new File(dir, "europa_temp");
        File tmp;

        // mkdirs returns false for an existing directory, so exists() accepts reuse.
        if (!(europaTempDir.mkdirs() || europaTempDir.exists())) {
            throw new GenerateFailed("Could not create temporary europa directory " + europaTempDir.getAbsolutePath());
        }

        for (String resourcePath : resourcesFromClasspath) {
            try {
                // The loader of the runtime subclass resolves the resource, which is copied into
                // dir/europa_temp.
                CopyResource task = new CopyResource(resourcePath, "europa_temp", getClass().getClassLoader());
                task.generate(dir);
            } catch (FileNotFoundException e) {
                throw new GenerateFailed("EuropaWrapper couldn't find resource " + resourcePath + " FileNotFoundException:", e);
            }
        }

        for (File file : filesFromDisk) {
            try {
               // Disk files go into dir itself, not europa_temp, so they survive the cleanup.
               Utils.copyFile(file, new File(dir, file.getName()));
            } catch (IOException e) {
                throw new GenerateFailed("EuropaWrapper couldn't find file " + file + " FileNotFoundException:", e);
            }
        }


        try {
            // The stub lives in europa_temp, so it is deleted along with it.
            tmp = File.createTempFile("stub", ".pm", europaTempDir);
            PrintWriter pw2 = new PrintWriter(new FileWriter(tmp));

            // libs

            // register temp europa directory in the library path, so that our perl stubs are accessible
            writeUseLib(new File(dir, "europa_temp"));
            // Each BEGIN block unshifts onto @INC, so the last path written is searched first:
            // addUseLib dirs, then perl_lib, europa, bin, and europa_temp last.
            writeUseLib(new File(qex.getQuartusRootdir(), "sopc_builder/bin"));
            writeUseLib(new File(qex.getQuartusRootdir(), "sopc_builder/bin/europa"));
            writeUseLib(new File(qex.getQuartusRootdir(), "sopc_builder/bin/perl_lib"));
            for (File lib : libs) {
                writeUseLib(lib);
            }

            // uses
            for (String use : uses) {
                // The use lines follow the BEGIN blocks so they resolve against the extended @INC.
                writeUse(use);
            }

            // assignments
            // these are set first so that they can be overriden by subclasses as needed using addAssignment
            //  in their constructors
            writeAssignment(hdlVariable, Utils.languageNameFromLanguage(hdl).toLowerCase());
            // Backslashes become slashes and a trailing slash is added, e.g. C:\out\x becomes
            // C:/out/x/.
            writeAssignment(outputDirectoryVariable, dir.getCanonicalPath().replaceAll("\\\\","/") + "/");
            // HashMap order is unspecified, so no assignment may rely on another being set before
            // it.
            for (Map.Entry<String, Object> a : assigns.entrySet()) {
                writeAssignment(a.getKey(), a.getValue());
            }

            // subs
            for (String name : subs) {
                // Calls run in addSubCall order, after every assignment.
                writeSubCall(name);
            }

            pw2.println(sw.toString());
            pw2.close();
        } catch (IOException e) {
            throw new GenerateFailed("Failed to generate temporary file for europa generation", e);
        }

        // run perl to generate
        String[] cmdline = new String[] { tmp.getAbsolutePath() };
        Subprocess process = qex.runPerl(cmdline, null, dir);
        try {
            int retCode = process.waitFor();
            if (retCode != 0) {
                String err = process.getStderr();
                String out = process.getStdout();
                System.out.println("Europa generation failed.  Perl process returned: " + retCode + " stderr: \n" + err);
                // a missing SoPC-Builder package gets its own message, otherwise stdout and stderr are reported
                if (err.contains("@INC") && err.contains("an't locate") && err.toLowerCase().contains("europa_all.pm"))
                    throw new GenerateFailed("Europa generation failed.  The required SoPC-Builder package is probably not installed.");
                else
                    throw new GenerateFailed("Europa generation failed.  \nSTDOUT: " + out + "\nSTDERR: " + err );

            } else if ((Boolean) priv.getValue("debug_en", Boolean.class)) {
                System.out.println("Europa generation complete. stdout for " + Utils.join(" ", cmdline) + " follows:");
                System.out.println(process.getStdout());
            }
        } catch (InterruptedException e) {
            throw new GenerateFailed(e);
        }

        // remove the temp directory unless debugging
        if (!(Boolean) priv.getValue("debug_en", boolean.class) && europaTempDir.isDirectory())
            Utils.deleteDirectory(europaTempDir);
    }

    /**
     * Accepts only String, Integer, Double and Boolean. Any other type fails at generate time, not
     * when addAssignment is called.
     */
    private void writeAssignment(final String varname, final Object val) throws GenerateFailed {
        if (val instanceof String) {
            PerlEncoder.writeSet(pw, varname, (String)val);
        } else if (val instanceof Integer) {
            PerlEncoder.writeSet(pw, varname, ((Integer)val).intValue());
        } else if (val instanceof Double) {
            PerlEncoder.writeSet(pw, varname, (Double)val);
        } else if (val instanceof Boolean) {
            // booleans are written as the strings "true" or "false"
            final String pVal = (Boolean)val ? "true" : "false";
            // In Perl the string "false" is true, so the scripts must compare the value rather
            // than test it for truth.
            PerlEncoder.writeSet(pw, varname, pVal);
        } else {
            throw new GenerateFailed("Don't know to output assignment to " + varname +
                    " from java type " + val.getClass().getCanonicalName() + " (" + val.toString() + ")");
        }
    }
    private void writeUseLib(final File f) throws GenerateFailed {
        try {
            // Uses the canonical path with forward slashes, escaped by PerlEncoder inside a
            // double-quoted string.
            pw.println("BEGIN{unshift @INC, \"" + PerlEncoder.encode(f.getCanonicalPath().replaceAll("\\\\","/")) + "\"}");
        } catch (IOException e) {
            throw new GenerateFailed(e);
        }
    }
    private void writeUse(final String module) {
        pw.println("use " + module + ";");
    }
    private void writeSubCall(final String name) {
        pw.println("&" + name + "();");
    }

    /**
     * add a variable assignment to the generated perl stub.
     * @param varname String.  The variable name without a $
     * @param val Object.  Can be String, Integer, Double or Boolean.
     */
    protected void addAssignment(final String varname, final Object val) {
        // A later call with the same name replaces the earlier value.
        assigns.put(varname, val);
    }

    /**
     * add a directory to be added to the perl libpath during generation
     * @param dir
     */
    protected void addUseLib(final File dir) {
        libs.add(dir);
    }

    /**
     * add a module to be "used" during the europa generation.
     * @param module String. The name of the module without use; e.g. "use foo::bar" would be
     *               "foo::bar"
     */
    protected void addUse(final String module) {
        uses.add(module);
    }

    /**
     * add a call to be made during generation
     * @param name String.  The name of the subroutine to call without the trailing ()
     */
    protected void addSubCall(final String name) {
        subs.add(name);
    }

    protected void setOutputDirectoryVariable(final String name) {
        outputDirectoryVariable = name;
    }

    protected void setHdlVariable(final String name) {
        hdlVariable = name;
    }

    /**
     * Checked when added: a missing path or a directory throws at once.
     */
    protected void addFile(final File f) throws GenerateFailed {
        if (f.isFile()) {
            filesFromDisk.add(f);
        } else {
            throw new GenerateFailed("Could not find file " + f.getAbsolutePath());
        }
    }

    /**
     * A class-path resource, copied into europa_temp when generate runs.
     */
    protected void addResource(final String res) {
        resourcesFromClasspath.add(res);
    }
}
