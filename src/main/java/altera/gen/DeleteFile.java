/*
 * Generator step that clears a stale output file before generation continues. A missing file is
 * silently accepted.
 */
package altera.gen;

import java.io.File;

/** Deletes the named file from the target directory, if it exists. */
public class DeleteFile implements Generator
{
    String filename;

    public DeleteFile(String filename)
    {
        this.filename = filename;
    }

    @Override
    public void generate (File directory) throws GenerateFailed
    {
        File file = new File (directory, filename);
        if (file.exists ())
        {
            // `File.delete` reports failure by returning false rather than throwing, so the result
            // is turned into `GenerateFailed` with the full path.
            boolean deleted = file.delete ();
            if (! deleted)
            {
                throw new GenerateFailed ("Couldn't automatically delete file : '" + file + "'.  Deleting it manually should fix the problem when you generate again.");
            }
        }
    }
}
