package altera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** HostileProcessException is an Exception that bundles some important needed
 * details to be able to reproduce a systems call outside of the TCL
 * context.
 */
public class HostileProcessException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Compared case-insensitively with environment keys; matching variables are written commented
     * out in cmd.sh.
     */
    private static final String[] ignored_vars = {"user", "home"};
    private File storeDir;

    private static String escapeQuotes(String str)
    {
        // Backslashes are doubled first, then each double quote gets a backslash, e.g. a\b"c
        // becomes a\\b\"c. Reversing the order would double the backslash added before the quote.
        return str.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\"");
    }
    
    /**
     * Initialize a HostileProcessException without copied files or
     * captured output.
     * 
     * @param command the executed command
     * @param environment the environment of the executed command
     * @param wd working directory in which the process was executed
     * @param message the exception message
     */
    public HostileProcessException(String[] command, String[] environment,
            File wd, String message)
            throws IOException
    {
        // Empty arrays, so the full constructor still writes empty stdout.txt and stderr.txt and
        // lists no copied files.
        this(command, environment, wd, new File[0], new byte[0], new byte[0],
                message);
    }
    
    /**
     * Initialize a HostileProcessException with its stack trace and some
     * other vital information.
     * 
     * @param command the executed command
     * @param wd working directory in which the process was executed
     * @param copyFiles files which should be copied into the report directory
     * so that the exact set of setup files used to run a given command is
     * reproducible
     */
    public HostileProcessException(String[] command,
            String[] environment, File wd, File[] copyFiles, byte[] stdout, 
            byte[] stderr,
            String message) 
            throws IOException
    {
        super(message);
        // Each exception gets its own directory, exposed through getStoreDir.
        storeDir = Utils.createTempDir("hostile-");
        
        List<File> copyNoFile = new ArrayList<File>();
        List<File> copyWorked = new ArrayList<File>();

        if (copyFiles != null) {
            // A failed copy is recorded and listed in cmd.sh instead of aborting the report.
            for (File copyFile : copyFiles) {
                File dest = new File(storeDir, copyFile.getName());
                
                try {
                    Utils.copyFile(copyFile, dest);
                    copyWorked.add(copyFile);
                } catch (IOException e) {
                    copyNoFile.add(copyFile);
                }
            }
        }
        
        File scriptFile = new File(storeDir, "cmd.sh");
        PrintWriter scriptOut;
        
        File stdOut = new File(storeDir, "stdout.txt");
        // stdout must not be null, while stderr may be, leaving stderr.txt empty. Write errors
        // propagate as IOException from the constructor.
        OutputStream stdOutWriter = new FileOutputStream(stdOut);
        stdOutWriter.write(stdout);
        stdOutWriter.close();
        
        File stdErr = new File(storeDir, "stderr.txt");;
        OutputStream stdErrWriter = new FileOutputStream(stdErr);
        if (stderr != null) {
            stdErrWriter.write(stderr);
        }
        stdErrWriter.close();
        
        scriptOut = new PrintWriter(
                new FileWriter(scriptFile));

        scriptOut.println("#!/bin/bash");
        
        scriptOut.println();
        scriptOut.println("# Command environment:");
                    
        // environment must not be null.
        for (String environLine : environment)
        {
            // Split at the first '=' only, so values containing '=' survive; an entry without '='
            // is exported with an empty value.
            String[] t = environLine.split("=", 2);
            String key = t[0];
            String val = "";
            
            if (t.length > 1) {
                val = t[1];
            }
            
            boolean ignored = false;
            
            for (String str : ignored_vars) {
                if (key.equalsIgnoreCase(str)) {
                    ignored = true;
                }
            }
            
            if (ignored) {
                scriptOut.println("# Folowing variable is ignored for " +
                        "convenience.  Usually it is not relevant.");
                scriptOut.println("# export " + key + "=" + val);
            } else {
                scriptOut.println("export " + key + "=" + val);
            }
        }
            
        scriptOut.println();
        scriptOut.println("# Change to working directory of original command.");
        scriptOut.println("cd " + wd);

        // Arguments are joined by single spaces, leaving a trailing space.
        for (String arg : command) {
            scriptOut.print(escapeQuotes(arg));
            scriptOut.print(" ");
        }
        
        scriptOut.println();
        scriptOut.println();
        
        if (copyWorked.size() > 0) {
            scriptOut.println("# The following files were copied into " +
                    "this directory:");
            
            for (File copyFile : copyWorked) {
                scriptOut.println("#  " + copyFile.getAbsolutePath());
            }
        }
        
        if (copyNoFile.size() > 0) {
            scriptOut.println("# Errors were found copying the following " +
                    "files into this directory.");
            
            for (File copyError : copyNoFile) {
                scriptOut.println("#  " + copyError.getAbsolutePath());
            }
        }
        
        scriptOut.close();
    }
    
    /**
     * Retrieve the temporary directory with all of the metafiles that were
     * stored to help debug the event.
     * @return temporary directory
     */
    public File getStoreDir()
    {
        return storeDir;
    }
}
