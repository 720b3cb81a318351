/*
 * Presents PHY parameters read from the IRAM header as display strings. The constructor picks an
 * IRamContent view for the given MMI once. getValue switches on an EParameter and asks that view
 * for the value. For sequencer type and version it calls the static IRamContentXXX helpers
 * instead. Each result is turned into a String by concatenating it with an empty string, and the
 * enum supplies the display label for each parameter.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

public class GDParameterization implements NodeName
{
  // Attributes
  MMI mmi;

  /** Access to raw values in IRAM header */
  IRamContent iram_content;

  // Constructor
  public GDParameterization(MMI mmi) {
    this.mmi = mmi;
    // The view is chosen once here, and getValue reuses it for every numeric and family query,
    // passing mmi each time.
    iram_content = IRamContentXXX.getIRamContent(mmi);
  }

  public String getValue(EParameter p) {
    String ret = null;
    switch(p) {
    case MEM_IF_DWIDTH:
      ret = iram_content.getDWidth(mmi) + "";
      break;
    case MEM_IF_DQS_CAPTURE:
      ret = iram_content.getDQSCapture(mmi) + "";
      break;
    case MEM_IF_DQ_PER_DQS:
      ret = iram_content.getDQperDQS(mmi) + "";
      break;
    case MEM_IF_DMWIDTH:
      ret = iram_content.getDMWidth(mmi) + "";
      break;
    case MEM_IF_DQSWIDTH:
      ret = iram_content.getDQSWidth(mmi) + "";
      break;
    case MEM_IF_CHIPSELECT:
      // The chip-select parameter is reported as the number of ranks.
      ret = iram_content.getNumberOfRanks(mmi) + "";
      break;
    case FAMILY_GROUP:
      ret = iram_content.getFamilyGroup(mmi).getTitle() + "";
      break;
    case SEQUENCER_TYPE:
      ret = IRamContentXXX.getSequencerType(mmi).Message() + "";
      break;
    case VERSION:
      ret = IRamContentXXX.getHDLEVersion(mmi).name + "";
      break;
    }
    // Each of the nine EParameter constants has a case, so ret is set for all of them; a null p
    // throws from the switch before this line.
    return ret;
  }

  public String getName() { return "PHY parameterization"; }


  /** List of things to expose, potentially a read to hardware. */
  public enum EParameter
  {
    MEM_IF_DWIDTH            ("DWidth (Interface size)"),
    MEM_IF_DQSWIDTH          ("DQS Width (Number of DQS Group)"),
    MEM_IF_DQ_PER_DQS        ("DQ Per DQS"),
    MEM_IF_DMWIDTH           ("DM Width"),
    MEM_IF_CHIPSELECT        ("Number of ranks"),
    MEM_IF_DQS_CAPTURE       ("DQS Capture"),
    SEQUENCER_TYPE           ("Sequencer Type"),
    FAMILY_GROUP             ("Family group"),
    VERSION                  ("Quartus release associated with current Phy HDL");

    
    private EParameter(String n) {
      name = n;
    }
    private final String name;
    public String getName() { return name; }
  }
}
