package altera.gen;

import java.io.File;

/** A step of generation that writes (or removes) files in the output directory. */
public interface Generator
{
   public void generate(File outputDir) throws GenerateFailed;
}
