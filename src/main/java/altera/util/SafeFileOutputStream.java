package altera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file output stream that writes to a temporary file.  The temporary file
 * will be moved to (renamed) to the filename supplied in the constructor
 * when the atomicRename() method is called.  If the renaming fails, then
 * an IOException will be thrown.
 */
public class SafeFileOutputStream extends OutputStream {
    private final FileOutputStream parent;
    private final File destination;
    private final File tempFile;
    /**
     * Set only by close(). atomicRename() checks it.
     */
    private boolean parentClosed = false;
    
    public SafeFileOutputStream(File destination) throws IOException {
        this.destination = destination;
        // atomic renaming will not work if the two files are on separate partitions,
        // so make the temporary file in the same directory as the destination
        tempFile = File.createTempFile(destination.getName(), ".tmp", destination.getParentFile());
        parent = new FileOutputStream(tempFile);
    }
    
    @Override
    public void close() throws IOException {
        parent.close();
        parentClosed = true;
    }

    @Override
    public void flush() throws IOException {
        parent.flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        parent.write(b, off, len);
    }

    @Override
    public void write(byte[] b) throws IOException {
        parent.write(b);
    }

    @Override
    public void write(int b) throws IOException {
        parent.write(b);
    }
    
    /**
     * Call this method to perform the move from the temporary file to the
     * filename supplied in the constructor
     */
    public void atomicRename() throws IOException {
        // The temp file must be closed first, so every written byte is in it before it takes the
        // destination name.
        if (!parentClosed) {
            throw new IllegalStateException("SafeFileOutputStream must be close()'ed before calling atomicRename()");
        }
        
        if (!tempFile.renameTo(destination)) {
            // Delete the existing destination and retry the rename
            destination.delete();
            if (!tempFile.renameTo(destination)) {
                // The temp file is deleted only when the destination still exists. Otherwise the
                // written data is kept in the temp file.
                if (destination.exists()) {
                    tempFile.delete();
                }
                throw new IOException("Could not rename \n" + tempFile +
                        "\nto\n" + destination);
            }
        }
    }
}
