/*
 * For StratixII-series families only, writes the PLL reconfiguration wrapper from the sii_style
 * template and runs qmegawiz on it. INIT_FILE_NAME points at the .mif that PLLGenerator names for
 * the same wrapper, and the device family is written in the template's expected form. A "_.bak"
 * copy is kept when debug_en is true; otherwise any backup with that name is marked for deletion
 * when the JVM exits.
 */
package altera.gen;

import altera.util.QuartusExecutables;
import altera.util.Subprocess;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class PLLReconfigGenerator implements Generator {
  private final IModule iModule;

  private final QuartusExecutables qexec;
  
  private final String wrappername;
  
  private final IModuleGenerateHDL.HDLLanguage lang;
  
  public PLLReconfigGenerator(String wrappername, IModuleGenerateHDL.HDLLanguage lang, IModule iModule, QuartusExecutables qexec) {
    this.wrappername = wrappername;
    this.lang = lang;
    this.iModule = iModule;
    this.qexec = qexec;
  }
  
  /**
   * Emits one PRIVATE line, for example prefix "//", key "X", type "NUMERIC" and value 3 give: //
   * Retrieval info: PRIVATE: X NUMERIC "3".
   */
  private void writePrivate(PrintWriter op, String prefix, String key, String type, int value) {
    writePrivate(op, prefix, key, type, Integer.toString(value));
  }
  
  private void writePrivate(PrintWriter op, String prefix, String key, String type, String value) {
    op.println(prefix + " Retrieval info: PRIVATE: " + key + " " + type + " \"" + value + "\"");
  }

  public void generate(File outputDir) throws GenerateFailed {
    IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(iModule, "family"));
    // Other families return without writing a file or starting a subprocess.
    if (!GenUtils.isStratixIISeries(family)) {
      return;
    }
    final File outputFile = new File(outputDir, wrappername + "_alt_mem_phy_reconfig" + Utils.extensionFromLanguage(lang));
    PrintWriter writer = null;
    try {
      writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile)));
      InputStream is = CNXFile.class.getClassLoader().getResourceAsStream("hdl/datapath/sii_style/alt_mem_phy_reconfig.v");
      CNXFile cnxFile = new CNXFile(is);
      // Must match the RECONFIG_FILE name that PLLGenerator builds from the same wrappername.
      final String scanChainMifFileName = wrappername + "_alt_mem_phy_pll";
      cnxFile.setPriv("INIT_FILE_NAME", scanChainMifFileName + ".mif");
      cnxFile.setPriv("INTENDED_DEVICE_FAMILY", Utils.quartusDeviceNameFromAnything(family));
      cnxFile.writeOut(writer, lang);
    } catch (IOException e) {
      throw new GenerateFailed(e);
    } finally {
      if (writer != null) writer.close();
    }
    File bakPath = null;
    // debug_en is unboxed directly, so the module must supply a Boolean for it.
    final boolean DEBUG = (Boolean)iModule.getValue("debug_en", Boolean.class);
    if (DEBUG) {
      try {
        bakPath = new File(outputFile.getPath() + "_.bak");
        if (bakPath.exists()) {
          bakPath.delete();
          boolean rev = false;
          if (rev && !bakPath.renameTo(new File(bakPath.getAbsolutePath() +"_bak"))) {
            System.out.println("rename failed");
          }
        }
        Utils.copyFile(outputFile, bakPath);
      } catch (IOException e) {
        throw new GenerateFailed("Copying backup pll reconfig wrapper to "+bakPath+" failed", e);
      }
    } else {
      new File(outputFile.getPath() + "_.bak").deleteOnExit();
    }
    // Unlike PLLGenerator, no output directory is passed; an interrupted wait is printed and
    // swallowed, skipping the result check.
    final Subprocess qwProcess = qexec.runQmegawiz(outputFile);
    try {
      qwProcess.waitFor();
      QuartusExecutables.checkQmegawizResult(qwProcess, outputFile);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
