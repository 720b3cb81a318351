/*
 * Loads timing parameters for a device family from a classpath properties resource and hands them
 * out as integers. newDatasheet picks the resource from the family and captures the speed grade
 * and dqsphases in a Deps. Each DSParam turns that Deps into its lookup key, and getValueI reads
 * and parses the value under that key.
 */
package altera.timing;

import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.IOException;
import java.util.Properties;

/** Holds the various parameters from the datasheet. */
public class Datasheet {
  private Properties prop;
  private String propertiesFileNames[];
  private Deps deps;
  
  /**
   * Each file after the first is loaded into a Properties that uses the previous one as defaults.
   * With files A then B, a key present in both resolves to B's value, and keys only in A still
   * resolve.
   */
  Datasheet(Deps deps, String propertiesFileNames[]) {
    Properties prop = null;
    for (String propertyfile : propertiesFileNames) {
      if (prop == null)
        prop = new Properties();
      else
        prop = new Properties(prop);
      try {
        prop.load(getClass().getClassLoader().getResourceAsStream(propertyfile));
      } catch (IOException e) {
          // Load failures surface as unchecked exceptions, so callers of newDatasheet need no
          // throws clause.
          throw new RuntimeException("Couldn't find datasheet for "+propertyfile);
      }
    }
    this.prop = prop;
    this.propertiesFileNames = propertiesFileNames;
    this.deps = deps;
  }

  public static Datasheet newDatasheet(final IDeviceFamily.EDeviceFamily family, IDeviceFamily.ESpeedGrade spg, int dqsphases) {
    String propertiesFileNames[] = datasheetFileNames(family, spg);
    Deps deps = new Deps(spg, dqsphases);

    return new Datasheet(deps, propertiesFileNames);
  }

  /** Datasheet parameters depend on speed grade and on dqsphases */
  static class Deps {
    public final IDeviceFamily.ESpeedGrade sg;
    public final int dqsphases;

    public Deps(IDeviceFamily.ESpeedGrade sg, int dqsphases) {
      this.sg = sg;
      this.dqsphases = dqsphases;
    }

  }

  /**
   * Several families share one file; for example TARPON maps to
   * altera/timing/datasheet-CycloneIII.dat. Any family not listed throws.
   */
  static String[] datasheetFileNames(IDeviceFamily.EDeviceFamily family, IDeviceFamily.ESpeedGrade spg) {
    String basename;
    
    switch (family) {
    case STRATIXII:
    case STRATIXIIGX:
    case HARDCOPYII:
    case STRATIXIIGXLITE:
      basename = "StratixII";
      break;

    case CYCLONEIII:
    case TARPON:
    case STINGRAY:
      basename = "CycloneIII";
      break;

    case STRATIXIII:
    case HARDCOPYIII:
      basename = "StratixIII";
      break;

    case STRATIXIV:
    case HARDCOPYIV:
      basename = "StratixIV";
      break;

    case ARRIAII:
      basename = "ArriaII";
      break;

    default:
      throw new RuntimeException("Unknown Family:" + family);
    }

    basename = "altera/timing/datasheet-" + basename;
    return new String[] { basename + ".dat" };
  }

  /**
   * A missing key and a non-integer value both throw RuntimeException, with the files searched
   * named in the message.
   */
  public int getValueI(DSParam name) {
    String pname = name.nameInPropertiesFile(deps);
    String valueString = prop.getProperty(pname);
    if (valueString != null) {
      try {
        return Integer.parseInt(valueString);
      } catch (NumberFormatException e) {
        throw new RuntimeException("Couldn't parse integer parameter " + name + " or value" + valueString + "from file "
            + Utils.join(", ", propertiesFileNames));
      }
    } else
      throw new RuntimeException("Couldn't find parameter " + name + " (" + pname + ")from files " + Utils.join(", ", propertiesFileNames));
  }

  /**
   * Parameters without an override are looked up by their bare enum name. The three overrides add
   * suffixes so that one file can hold a value per speed grade, per dqsphases, or per both. For
   * example, tDQS_PHASE_JITTER with dqsphases 4 reads key tDQS_PHASE_JITTER_4.
   */
  public enum DSParam {
    tDCD {
      @Override
      public String nameInPropertiesFile(Deps deps) {
        return name() + "_" + deps.sg;
      }
    },

    tPLL_PSERR(), 
    tOUTHALFJITTER(), 
    tDQS_CLK_SKEW_ADDER(), 
    tDQS_PERIOD_JITTER(),
    tDQS_PHASE_JITTER {
      @Override
      public String nameInPropertiesFile(Deps deps) {
        return name() + "_" + deps.dqsphases;
      }
    },

    tDQS_PSERR {
      @Override
      public String nameInPropertiesFile(Deps deps) {
        return name() + "_" + deps.sg + "_" + deps.dqsphases;
      }
    };

    public String nameInPropertiesFile(Deps deps) {
      return name();
    }
  }
}
