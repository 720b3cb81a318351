/*
 * Builds the debug tree node for one memory interface. The static parse method reads configuration
 * through the given MMI, decides which child nodes to show and hands everything to a constructor
 * that only stores it. Pin counts packed into IRAM word 1 determine the scan chain list. The
 * command-line mode and the sequencer type from IRamContentXXX decide which extra nodes join the
 * children. The finished object exposes its children and scan chains as unmodifiable views.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.Parse.AllScanChains;
import com.torrazo.debugGUI.Parse.DQSScanchain;
import com.torrazo.debugGUI.Scanchains.EPinType;
import com.torrazo.debugGUI.Scanchains.ESCType;
import com.torrazo.debugGUI.datatypes.DataValidWindowTreeGenerator;
import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDEnableDebug;
import com.torrazo.debugGUI.datatypes.GDParameterization;
import com.torrazo.debugGUI.datatypes.GDSequencer.ESequencer;
import com.torrazo.debugGUI.datatypes.GDUpdatePLL;
import com.torrazo.debugGUI.datatypes.GDWordList;
import com.torrazo.debugGUI.datatypes.GDWriteLevelingReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DDR3Interface implements Branch, NodeName, SimpleRepresentation {

  public static final int MMI_STATUS_REG = 0x0;

  /**
   * Display order is fixed by parse, with the AllScanChains nodes inserted right after the
   * calibration result.
   */
  private final List<Object> children;
  /**
   * Every chain is kept here even when no node is shown for it: all per-group chains first, then
   * per-pin chains.
   */
  private final List<Scanchain> scs;
  private final GDWordList iram;

  private final GDWordList simpleRepresentation;
  private final MMI mmi;

  private final GDCalibrationResult calibrationResult;
  private final GDUpdatePLL updatePLL;
  private final GDEnableDebug enableDebug;

  private DDR3Interface(MMI mmi, GDWordList simpleRepresentation, List<Object> children, List<Scanchain> scs, GDWordList iram, GDCalibrationResult calibrationResult, GDUpdatePLL updatePLL,
          GDEnableDebug enableDebug) {
    this.mmi = mmi;
    this.simpleRepresentation = simpleRepresentation;
    this.children = children;
    this.scs = scs;
    this.iram = iram;
    this.calibrationResult = calibrationResult;
    this.updatePLL = updatePLL;
    this.enableDebug = enableDebug;
  }

  public static DDR3Interface parse(AppState appState, MMI mmi, ProcessingThread thread, CmdLine cmdLine) {
    GDWordList simpleRepresentation = new GDWordList("DDD", mmi, MMI_STATUS_REG, 5000, true);

    List<Object> children = new ArrayList<Object>();
    GDEnableDebug enableDebug = new GDEnableDebug(mmi);
    children.add(enableDebug);

    // Always parsed because word 1 supplies the pin counts below; it is only shown as a child in
    // expert or advanced mode.
    GDWordList iram = IRam.parse(mmi);
    if (cmdLine.isExpertMode() || cmdLine.isAdvancedMode()) {
      children.add(iram);
    }

    GDCalibrationResult calibrationResult = new GDCalibrationResult(mmi);
    children.add(calibrationResult);

    // Index just after enableDebug, the optional IRAM and the calibration result, so 2 or 3.
    int currentChild = children.size();

    List<Scanchain> sci_scs = new ArrayList<Scanchain>();

    // Number of DQ pins per DQS:
    int traits = iram.getAt(1);
    // Bits 16-23 hold DM pins, 8-15 DQS groups and 0-7 DQ pins; e.g. 0x040420 gives 4 DM, 4 DQS
    // and 32 DQ, so 8 DQ per group.
    int numberOfDmPins = (traits >> 16) & 0xff;
    int numberOfDqs = (traits >> 8) & 0xff;
    int numberOfDqPins = traits & 0xff;
    int numberOfDqPinsPerDqs;
    // Zero groups or an uneven split, such as 36 DQ over 8 groups, falls back to 8.
    if (numberOfDqs != 0 && numberOfDqPins % numberOfDqs == 0) {
      numberOfDqPinsPerDqs = numberOfDqPins / numberOfDqs;
    } else {
      System.out.println("Unknown mem_if_dwidth/mem_if_dqs_width combination: " + numberOfDqPins + "/" + numberOfDqs + ". Defaulting to DQ pins per DQS.");
      numberOfDqPinsPerDqs = 8;
    }

    // Number of DM pins:
    boolean hasDmPins;
    // Any nonzero DM count other than one per group is treated as no DM pins.
    if (numberOfDmPins == numberOfDqs) {
      hasDmPins = true;
    }
    else if (numberOfDmPins == 0) {
      hasDmPins = false;
    }
    else {
      System.out.println("Unknown mem_if_dmwidth/mem_if_dqs_width combination: " + numberOfDmPins + "/" + numberOfDqs + ". Defaulting to no DM pins.");
      hasDmPins = false;
    }

    // DQS chains & DQ chains
    for (int i = 0; i < numberOfDqs; i++) {
      // Chains are always collected; only expert mode with an AFI_LEVELLING sequencer also adds a
      // node per chain.
      Scanchain sc = new Scanchain(ESCType.PERDQSGROUP, i, null, 0);
      if (cmdLine.isExpertMode())
        if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING)
          children.add(DQSScanchain.parse(appState, mmi, thread, sc));
      sci_scs.add(sc);
    }

    // Per group the order is DQ 0..n-1, then DQS, then DM if present; 4 groups of 8 DQ with DM
    // yield 40 chains, or 44 with the group chains.
    for (int i = 0; i < numberOfDqs; i++) {
      for (int j = 0; j < numberOfDqPinsPerDqs; j++) {
        Scanchain sc = new Scanchain(ESCType.PERPIN, i, EPinType.DQ, j);
        if (cmdLine.isExpertMode())
          if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING)
            children.add(DQSScanchain.parse(appState, mmi, thread, sc));
        sci_scs.add(sc);
      }

      // DQS for each DQS group
      Scanchain sc = new Scanchain(ESCType.PERPIN, i, EPinType.DQS, 0);
      if (cmdLine.isExpertMode())
        if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING)
          children.add(DQSScanchain.parse(appState, mmi, thread, sc));
      sci_scs.add(sc);

      // DM pins
      if (hasDmPins)
      {
        sc = new Scanchain(ESCType.PERPIN, i, EPinType.DM, 0);
        if (cmdLine.isExpertMode())
          if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING) {
            children.add(DQSScanchain.parse(appState, mmi, thread, sc));
          }
        sci_scs.add(sc);
      }
    }

    if (cmdLine.isExpertMode())
      if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING) {
        // Inserting at currentChild moves the per-chain nodes down, and the post-increment keeps
        // PERPIN right after PERDQSGROUP.
        children.add(currentChild++, AllScanChains.parse(mmi, sci_scs, ESCType.PERDQSGROUP));
        children.add(currentChild++, AllScanChains.parse(mmi, sci_scs, ESCType.PERPIN));
      }

    GDUpdatePLL updatePLL = new GDUpdatePLL();
    children.add(updatePLL);

    // Sweep tree generators and the write-leveling report need multi-sequencer IRAM support; the
    // parameterization node is always last.
    if(IRamContentXXX.doesIramSupportMultiSequencer(mmi)){
      DataValidWindowTrees w_iet = new DataValidWindowTrees(mmi);
      for (DataValidWindowTreeGenerator tg : w_iet.getTreesGenerators()) {
        children.add(tg);
      }
      if (IRamContentXXX.getSequencerType(mmi) == ESequencer.AFI_LEVELLING) {
        children.add(new GDWriteLevelingReport(mmi));
      }
    }
    children.add(new GDParameterization(mmi));

    return new DDR3Interface(mmi, simpleRepresentation, children, sci_scs, iram, calibrationResult, updatePLL, enableDebug);
  }

  public List<Object> getChildren() {
    // This is a read-only view, so the internal list cannot be changed through it.
    return Collections.unmodifiableList(children);
  }

  public List<Scanchain> getScanChains() {
    return Collections.unmodifiableList(scs);
  }

  public MMI getMMI() {
    return mmi;
  }

  public GDWordList getIRam() {
    return iram;
  }
  
  public Object getSimpleRepresentation() {
    return simpleRepresentation;
  }
  
  public String getName() {
    return "Altmemphy";
  }

  public GDCalibrationResult getCalibrationResult() {
    return calibrationResult;
  }

  public GDUpdatePLL getUpdatePLL() {
    return updatePLL;
  }

  public GDEnableDebug getEnableDebug() {
    return enableDebug;
  }
}
