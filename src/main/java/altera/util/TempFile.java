package altera.util;

import java.io.File;
import java.io.IOException;

/** A tool to make unique temporary directories.
 */
public class TempFile 
{

    /** Create a directory with a unique name
     */
    public static File mkdtemp(String suffix) throws IOException
    {
        return mkdtemp( suffix, TempFile.class.getSimpleName() );
    }

    /**
     * createTempFile rejects prefixes shorter than three characters. A null suffix gives ".tmp".
     */
    public static File mkdtemp(String suffix, String prefix) throws IOException
    {
        return mkdtemp( suffix, prefix, null);
    }
    
    public static File mkdtemp(String suffix, String prefix, final File basedir) throws IOException
    {
        final File baseAbsDir;

        if( basedir == null ) {
            baseAbsDir = new File( System.getProperty("java.io.tmpdir") );
        } else {
            baseAbsDir = basedir;
        }

        // Create a tempfile then turn it into a directory instead.
        
        File tmpDir = File.createTempFile( prefix, suffix, baseAbsDir );
        // createTempFile only reserves a unique name by creating an empty file. Deleting it and
        // making a directory of the same name reuses that name.
        tmpDir.delete();
        tmpDir.mkdir();

        return tmpDir;
    }
    
    public static File mkstemp( String suffix, String prefix, File dir ) throws IOException
    {
        return File.createTempFile(prefix, suffix, dir);
    }
    
}
