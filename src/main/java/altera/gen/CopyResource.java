/*
 * Copies a named resource into a generated file. The constructor checks up front that the resource
 * can be opened, and generate() writes its bytes under the target folder, either replacing the
 * file or appending to it. The resource is looked up in the current jar first and, when that
 * throws IOException, through the given class loader.
 */
package altera.gen;

import altera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CopyResource implements Generator {
    private final String resourceName;
    private final String pathname;
    private final boolean append;
    private final ClassLoader cl;
    
    public CopyResource(String resourceName, String pathname, ClassLoader cl) throws FileNotFoundException {
        // Defaults to replacing the file rather than appending.
        this(resourceName, pathname, cl, false);
    }

    public CopyResource(String resourceName, String pathname, ClassLoader cl, boolean append) throws FileNotFoundException {
        this.resourceName = resourceName;
        this.pathname = pathname;
        this.append = append;
        this.cl = cl;
        InputStream in = null;
        
        try {
            try {
                in = Utils.getResourceAsStreamFromCurrentJar(this.resourceName);
            } catch(IOException e) {
                in = cl.getResourceAsStream(this.resourceName);
            }
            
            // A resource that cannot be found fails construction, before any generation starts.
            if ( in == null ) {
                throw new FileNotFoundException("CopyResource couldn't find:" + this.resourceName);
            }
            
            // One byte is read as a probe before the stream is closed; a first byte of 0 ends
            // construction with FileNotFoundException.
            try {
                int b = in.read();
                if ( b == 0 ) {
                    throw new FileNotFoundException("CopyResource could not read any data from " + this.resourceName);
                }
            } catch( IOException e ) {
                // Read errors are ignored here.
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    // Of course we swallow this exception!
                }
            }
        }            
    }
    
    @Override
    public String toString() {
        return "CopyResource(" + resourceName + ", " + pathname + ");";
    }

    @Override
    public void generate(File dir) throws GenerateFailed {
        File out = new File(dir, pathname);
        // When the target is an existing folder, the last part of the resource name is used inside
        // it, e.g. pathname rtl and resource lib/x.v give dir/rtl/x.v.
        if (out.isDirectory()) {
            out = new File(out, new File(resourceName).getName());
        }

        Utils.makeDirsForFile(out);

        InputStream in = null;
        
        try {
            try {
                in = Utils.getResourceAsStreamFromCurrentJar(this.resourceName);
            } catch(IOException e) {
                in = cl.getResourceAsStream(this.resourceName);
            }

            try {
                // append decides whether the bytes are added to an existing file or replace it.
                int sz = Utils.writeFileFromInputStream(out, in, append);
                // An empty copy only prints a warning naming the class loader used; it does not
                // fail generation.
                if (sz == 0) {
                    System.out.println("WARNING Wrote 0 bytes for " + this.toString()
                                       + ", using " + cl);
                }
            } catch(IOException e) {
                throw new GenerateFailed("Couldn't copy from " + resourceName + " to " + pathname, e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    // Of course we swallow this exception!
                }
            }
        }
    }
}
