package altera.gen;

import altera.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base for generators that write exactly one file, named by getFileName, under the output
 * directory.
 */
public abstract class FileGenerator implements Generator
{
   /**
    * Write the contents of the file to the PrintWriter pw.
    * @throws GenerateFailed so that IOExceptions can be converted to GenerateFailed Exceptions
    * @throws IOException
    */
   public abstract void writeFile(PrintWriter pw) throws IOException, GenerateFailed;

   public abstract String getFileName();

   @Override
   public void generate(File outputDir) throws GenerateFailed
   {
      String fileName = getFileName();
      /**
       * Form the full path name of the output
       */
      File file = new File(outputDir, fileName);
      // Parent directories are created first so that opening the stream does not fail on a missing
      // path.
      Utils.makeDirsForFile(file);

      PrintWriter pw = null;

      try
      {
         pw = new PrintWriter(new FileOutputStream(file));
         writeFile(pw);
      }
      catch (IOException e)
      {
         throw new GenerateFailed(e);
      }
      finally
      {
         // Closes the file even when writeFile throws.
         if(pw != null)
            pw.close();
      }
   }
}
