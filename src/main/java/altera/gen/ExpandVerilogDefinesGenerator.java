/*
 * Rewrites one existing file in place under the output directory. The file is read through
 * VerilogSwissArmyKnife.substitute with the substitution map into an in-memory StringWriter. It is
 * then overwritten with one "`define" line per entry of defines, followed by the substituted text.
 * Both phases turn FileNotFoundException and IOException into GenerateFailed.
 */
package altera.gen;

import altera.util.VerilogSwissArmyKnife;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class ExpandVerilogDefinesGenerator implements Generator
{
   Map<String, String> substitutions;
   String filename;
   List<String> defines;


   public ExpandVerilogDefinesGenerator(Map<String, String> substitutions, String filename, List<String> defines)
   {
      this.substitutions = substitutions;
      this.filename = filename;
      this.defines = defines;
   }

   @Override
public void generate(File dir) throws GenerateFailed
   {
      File f = new File(dir, filename);

      //first expand the file
      StringWriter sw = new StringWriter();

      try
      {
         Reader reader = new FileReader(f);
         VerilogSwissArmyKnife.substitute(substitutions, reader, sw);
         reader.close();
      }
      catch (FileNotFoundException e)
      {
         throw new GenerateFailed("File \"" + f + "\" could not be found.", e);
      }
      catch (IOException e)
      {
         throw new GenerateFailed("IOException : ", e);
      }


      //then write it back out
      try
      {
         // FileWriter truncates f when it opens, so this may only happen after the whole file is
         // held in sw; doing it earlier would lose the content.
         FileWriter fw = new FileWriter(f);
         PrintWriter pw = new PrintWriter(fw);

         // The defines go ahead of the body in list order, one per line; for example "A" and "B 2"
         // become "`define A" and "`define B 2".
         for (String define:defines)
         {
            pw.write("`define ");
            pw.println(define);
         }

         pw.write(sw.toString());

         pw.close();
      }
      catch (FileNotFoundException e)
      {
         throw new GenerateFailed("File \"" + f + "\" could not be found.", e);
      }
      catch (IOException e)
      {
         throw new GenerateFailed("IOException : ", e);
      }
   }
}
