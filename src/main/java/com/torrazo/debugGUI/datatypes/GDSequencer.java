package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.NodeName;

import java.util.LinkedList;
import java.util.List;

public abstract class GDSequencer implements NodeName
{
  /**
   * Never set here; stays null unless a subclass assigns it.
   */
  public ESequencer sequencer_type;

  public List<GDFullSweepKnowledge> sequencer_sweeps = new LinkedList<GDFullSweepKnowledge>();
  
  public List<LayeredSweepConstruction> layered_sweeps_constructions_list = new LinkedList<LayeredSweepConstruction>();
  
  /**
   * The abstract prepare methods run inside this constructor, before any subclass field
   * initializers. At that point the lists declared here already exist.
   */
  public GDSequencer()
  {
    // Raw sweeps are added before layered constructions. Both boolean results are ignored.
    prepareRawSweeps();
    prepareLayeredSweepsConstructions();
  }

  public String getName() { return "Sequencer details"; }

  /** List of known types of DDR sequencers */
  public enum ESequencer
  {
    /** Sequencers which supports Levelling requests
     */
    AFI_LEVELLING ("AFI Leveling Sequencer"),
    
    /** Sequencers which do not support Levelling requests
     */
    AFI_NON_LEVELLING ("AFI Non-Leveling Sequencer");

    // Methods
    private ESequencer(String msg) { message = msg; }

    public String Message() { return message; }

    private final String message;
  }

  /** Expose the type of sequencer the instance is using */
  public ESequencer getType() { return sequencer_type; }

  /// Does the sequencer supports full multi-rank sweeps?
  public abstract boolean supportMultipleRank();

  /// Quick check if a Sweep type is exposed
  public boolean hasRawFullSweep(GDFullSweepKnowledge.ESweepType st) {
    // If a sweep type was added more than once, the first match wins.
    for(GDFullSweepKnowledge k : sequencer_sweeps) {
      if (k.sweep_type == st)
        return true;
    }
    return false;
  }

  /// Returns the described sweep.
  public GDFullSweepKnowledge getRawFullSweep(GDFullSweepKnowledge.ESweepType st) {
    // Returns null when the type is absent; check hasRawFullSweep first.
    for(GDFullSweepKnowledge k : sequencer_sweeps) {
      if (k.sweep_type == st)
        return k;
    }
    return null;
  }

  /// For derived use only
  public void addSweep(GDFullSweepKnowledge k) {
    sequencer_sweeps.add(k);
  }
  
  /// add a layered construction.
  public void addLayeredSweepConstruction(LayeredSweepConstruction k) {
    layered_sweeps_constructions_list.add(k);
  }
  
  /** \brief Setup sequencer_XXX members.
   *
   * This method will be responsible for assembling all what it
   * learned about generic raw sequencer data.
   */
  abstract public boolean prepareRawSweeps();

  /**
   * Fills the list of layered sweep constructions.
   */
  abstract public boolean prepareLayeredSweepsConstructions();

  /**
   * Only the first sweep of type t is consulted; an absent type gives false.
   */
  public boolean hasSweepData(GDFullSweepKnowledge.ESweepType t,IPLLSweep.ELevel when) {
    for(GDFullSweepKnowledge k : sequencer_sweeps) {
      if (k.sweep_type == t)
        return k.hasSweepDataForLevel(when);
    }
    return false;
  }

  /// Check if a sweep type exists and has valid results on the target level.
  public boolean hasSweepResult(GDFullSweepKnowledge.ESweepType t,IPLLSweep.ELevel when) {
    for(GDFullSweepKnowledge k : sequencer_sweeps) {
      if (k.sweep_type == t)
        return k.hasSweepResultForLevel(when);
    }
    return false;
  }

  /** Specify how to compute (if necessary) an DVW given the observation at
   * each DQ of a DQS.
   */
  public enum EDVWAndOperation
  {
    /** Default AND operation */
    AND_DEFAULT,

    /** AND rotating around resync marker; index 0 is resync */
    AND_AROUND_MARKER,

    /** OR rotating around resync marker; index 0 is resync */
    OR_AROUND_MARKER,

    /** AND for all phases around writeDeskew phase assuming DQ as pin command order */
    AND_WRITEDESKEW_PHASES2PIN,

    /** No AND required as direct DVW is provided */
    NO_AND
  }
}
