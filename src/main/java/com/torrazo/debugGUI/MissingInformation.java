/*
 * Collects configuration values that cannot be read from the hardware state and must come from the
 * command line or the user. Each element names a value and decides from an MMI whether it is
 * needed. importMissingInformation asks for each needed value, taking command-line answers first
 * and prompting otherwise, and stores the replies for getValue. getNumberOfQuestionsNeeded counts
 * how many prompts a given MMI and command line would cause. The only element registered asks for
 * the number of ranks after certain levelling calibration failures.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDSequencer;
import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MissingInformation {
  public static final String MISSING_NUM_RANKS ="mem_if_cs_width";
  /**
   * Answers from the last importMissingInformation call; null before the first call.
   */
  private HashMap<String, String> values;

  public List <MissingInformationElement> missing_information_elements = new LinkedList <MissingInformationElement>();



  public MissingInformation() {
    init();
  }


  private void init() {
    // The rank count is needed only when the HDL version is at least 9.0sp2, the sequencer is AFI
    // levelling, and calibration did not succeed with the failure stage named Initialization or
    // Write leveling, compared without regard to case.
    addMissingInformationElement(new MissingInformationElement(
        MISSING_NUM_RANKS,
        "Your Design uses 9.0sp2 HDL (or above), the DDR3 levelling sequencer didn't pass the Write Levelling Calibration Stage.\n"+
        "You must provide the number of ranks:")
        {
            @Override
           public boolean isNeeded(final MMI mmi) {
              final GDSequencer.ESequencer seq = IRamContentXXX.getSequencerType(mmi);
              final GDCalibrationResult f = new GDCalibrationResult(mmi);

              final String stageName = new CalibrationStages(seq).getStageForInt(f.getFailureCalibrationStage()).getName();

              final boolean calib_failed = f.getResult() != GDCalibrationResult.ECalStatus.SUCCESS ? true :false;
              final boolean fail_stage1 = stageName.equalsIgnoreCase("Initialization");
              final boolean fail_stage2 = stageName.equalsIgnoreCase("Write leveling");
              // E.g. a failed calibration whose stage is Write leveling counts here, but a success
              // that reports the same stage does not.
              final boolean calib_failed_wl_calib = calib_failed && (fail_stage1 || fail_stage2)? true : false;

              final boolean quartus_ver_greater_9sp2 = IRamContentXXX.getHDLEVersion(mmi).version >= IPLLSweep.EVersion.QUARTUS_90sp2.version? true : false;


              final boolean afi_levelling_seq = (seq == GDSequencer.ESequencer.AFI_LEVELLING)? true: false;

              return  quartus_ver_greater_9sp2 && afi_levelling_seq && calib_failed_wl_calib ;
           }
      });
  }

  private void addMissingInformationElement(MissingInformationElement missinginformationelement) {
    missing_information_elements.add(missinginformationelement);
  }

  /**
   * One named value and the prompt shown for it; the base isNeeded always returns false, so each
   * element overrides it.
   */
  public class MissingInformationElement {
    String name;
    String message;

    public MissingInformationElement (String name, String message) {
      this.name = name;
      this.message = message;
    }

    public boolean isNeeded(MMI mmi) {
      return false;
    }
  }


  /**
   * Returns false as soon as the user cancels a prompt, with answers gathered so far kept; answers
   * from the command line are used without prompting.
   */
  public boolean importMissingInformation(JFrame frame, final CmdLine cmdline, final MMI mmi ) {


    // Reset on every call, so values from an earlier import are dropped.
    values = new HashMap<String, String> ();
    for (MissingInformationElement mie : missing_information_elements) {
      final boolean isneeded = mie.isNeeded(mmi);
      if (isneeded) {
         if (cmdline.getMissingInformation(mie.name) != null) {
            values.put(mie.name, cmdline.getMissingInformation(mie.name));
         }
         else {
           final String reply = JOptionPane.showInputDialog(frame, mie.message, "missing information",
              JOptionPane.WARNING_MESSAGE);
           if (reply == null) return false;
           values.put(mie.name, reply);
        }
      }
    }
    return true;
  }

  /**
   * Counts needed elements that have no command-line answer, the same ones
   * importMissingInformation would prompt for.
   */
  public int getNumberOfQuestionsNeeded(final CmdLine cmdline, final MMI mmi) {
     int count = 0;
    for (MissingInformationElement mie : missing_information_elements) {
      final boolean isneeded = mie.isNeeded(mmi);
      if (isneeded) {
        if (cmdline.getMissingInformation(mie.name) == null) {
          count++;
        }
      }
    }
    return count;
  }
  /**
   * Names are matched against elements case-insensitively but looked up in values by the exact
   * name passed; a known name with no stored answer gives null.
   */
  public String getValue(String name) {
    for (MissingInformationElement mie : missing_information_elements) {
      if (mie.name.equalsIgnoreCase(name)) {
        return values.containsKey(name)?values.get(name):null;
      }
    }
    // Names that match no element throw rather than return null, which separates unknown names
    // from unanswered ones.
    throw new RuntimeException("Unknown Missing Information identifier: "+name);
  }

  public boolean contains(String name) {
    for (MissingInformationElement mie : missing_information_elements) {
      if (mie.name.equalsIgnoreCase(name)) return true;
    }
    return false;
  }

  /**
   * Evaluates the named element's rule against mmi; like getValue, it throws for unknown names.
   */
  public boolean isNeeded(String name, MMI mmi) {
    for (MissingInformationElement mie : missing_information_elements) {
      if (mie.name.equalsIgnoreCase(name)) {
        return mie.isNeeded(mmi);
      }
    }
    throw new RuntimeException("Unknown Missing Information identifier: "+name);
  }
}
