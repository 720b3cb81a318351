/*
 * Produces the "<wrapperName>_advisor.ipa" file by extracting an advisor template from the archive
 * that holds this class and copying it line by line to the writer. The memory type from
 * mem_if_memtype picks which template entry is extracted. The entry goes through a temporary
 * generic.xml in outputDir, which is read back with each "&lt;variation_name&gt;" placeholder
 * replaced by wrapperName. The temporary file is deleted only after the whole copy succeeds.
 */
package altera.gen;

import altera.util.EMemoryType;

import com.torrazo.entityinterfaces.IModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpAdvisorFileGenerator extends FileGenerator {

    private IModule module;
    private String wrapperName;
    private File outputDir;
    
    public IpAdvisorFileGenerator(String wrapperName, IModule module, File outputDir) {
        this.wrapperName = wrapperName;
        this.module = module;
        this.outputDir = outputDir;
    }

    public String getFileName() {
        return wrapperName + "_advisor.ipa";
    }

    public void writeFile(PrintWriter writer) throws GenerateFailed, IOException {
        String advisorType = "";
        
        // DDR, DDR2 and DDR3 each select an advisor name used as the jar entry prefix; any other
        // type leaves advisorType empty.
        EMemoryType memType = EMemoryType.fromString((String)module.getValue("mem_if_memtype", String.class));
        
        switch (memType) {
        case DDR: 
            advisorType = "DDRAdvisor";
            break;
        case DDR2: 
            advisorType = "DDR2Advisor";
            break;
        case DDR3: 
            advisorType = "DDR3Advisor";
            break;
        default:
            break;
        }

        //extract generic.xml from the core and place into outDir folder
        JarFile jarFile = null;
        // Opens the archive found by getCorePath; an IOException here propagates unchanged instead
        // of being wrapped.
        jarFile = new JarFile(this.getCorePath());
        File file = new File(outputDir, "generic.xml");        
        if (jarFile != null) {//if the jar/zip file was found
            Enumeration<JarEntry> jarFileEnum = jarFile.entries();       
            while (jarFileEnum.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry)jarFileEnum.nextElement();
                // Every matching entry is written to the same generic.xml, each new
                // FileOutputStream truncating it, so the last match in archive order is what gets
                // read back.
                if (jarEntry.getName().startsWith("altera/gen/" + advisorType)) {                                
                    InputStream input = jarFile.getInputStream(jarEntry);
                    FileOutputStream out = new FileOutputStream(file);
                    while (input.available() > 0) {  
                        out.write(input.read());
                    }
                    out.close();
                    input.close();
                }
            }     
        } 

        LineNumberReader lineReader = null;
        try {
            lineReader = new LineNumberReader(new FileReader(file));
            String templateLine = null;
            String modifyLine = null;

            while ((templateLine = lineReader.readLine()) != null) {
                modifyLine = templateLine;
                // The placeholder holds no regex metacharacters, so both the test and replaceAll
                // treat it literally; for example "<n>&lt;variation_name&gt;</n>" with wrapperName
                // "ddr_top" becomes "<n>ddr_top</n>".
                if (getModifiedLine(templateLine, "&lt;variation_name&gt;")) {
                    modifyLine = modifyLine.replaceAll("&lt;variation_name&gt;", wrapperName);
                }
 
                writer.println(modifyLine);
            }
            writer.println("");            //Finish off with a line feed.

            lineReader.close();
            // Reached only when reading succeeds; on any exception the temporary file stays in
            // outputDir.
            file.delete();
            
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, including a missing generic.xml when no jar entry matched, reaches
            // the caller as an IOException.
            throw new IOException("Unable to generate advisor file from template", e);
        }
        
    }
    
    protected String getCorePath() {
        File file = null;
        String filePath = null;
        try {
           // The code-source URL path is percent-encoded, so it is decoded before use; for example
           // "/opt/my%20tools/core.jar" becomes "/opt/my tools/core.jar". Either exception returns
           // null.
           filePath = URLDecoder.decode(this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile().toString(),"UTF-8");
           file = new File(filePath);
           return file.getCanonicalPath(); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Compiles a as a regex and returns true if it occurs anywhere in outLine; any exception is
     * printed and yields false.
     */
    private boolean getModifiedLine(String outLine, String a) {
        boolean status = false;
        Pattern p = Pattern.compile(a); // does our line have characters needing replacement?
        Matcher m = p.matcher("");

        try {
            m.reset(outLine);
            if (m.find()) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

}
