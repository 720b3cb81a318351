/*
 * Removes every entry of one directory whose whole name matches a regular expression, as a
 * generation step, and stops with GenerateFailed at the first entry it can't delete.
 */
package altera.gen;

import java.io.File;
import java.util.regex.Pattern;

/** Deletes the files of the target directory whose names match the regular expression. */
public class DeleteFilesMatchingReg implements Generator
{
    Pattern pattern;

    public DeleteFilesMatchingReg(String regex)
    {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public void generate (File directory) throws GenerateFailed
    {
        File[] files = directory.listFiles ();
        // listFiles gives null when the path is not a directory or can't be read, so there is
        // nothing to delete.
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            // matches() needs the whole name to match, so the pattern "old" leaves a file named
            // "old.v" in place.
            if (pattern.matcher (file.getName ()).matches ())
            {
                boolean deleted = file.delete ();
                if (! deleted)
                {
                    throw new GenerateFailed ("Couldn't automatically delete file : '" + file + "'.  Deleting it manually should fix the problem when you generate again.");
                }
            }
        }
    }
}
