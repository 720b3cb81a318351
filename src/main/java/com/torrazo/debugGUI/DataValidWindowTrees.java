/*
 * Collects one DataValidWindowTreeGenerator per layered sweep construction of the sequencer that
 * IRamContentXXX reads through the given MMI, keeping sweep order. The constructor runs init, so
 * the list is filled once construction returns.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.DataValidWindowTreeGenerator;
import com.torrazo.debugGUI.datatypes.GDSequencer;
import com.torrazo.debugGUI.datatypes.LayeredSweepConstruction;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataValidWindowTrees {

  MMI mmi;
  GDSequencer sequencer;
  List<DataValidWindowTreeGenerator> treegen_list;

  private JPanel pLayeredTrees;
  private JScrollPane scrollpane;

  public DataValidWindowTrees(MMI mmi) {
    this.mmi = mmi;
    this.treegen_list = new LinkedList<DataValidWindowTreeGenerator>();
    init();
  }

  public List<DataValidWindowTreeGenerator> getTreesGenerators(){
    return treegen_list;
  }

  /**
   * Appends without clearing, so calling init again duplicates every generator.
   */
  public void init() {
    sequencer = IRamContentXXX.getSequencer(mmi);
    for (LayeredSweepConstruction sweep : sequencer.layered_sweeps_constructions_list) {
      DataValidWindowTreeGenerator parseDataValidWindowTreesOfSequencer = new DataValidWindowTreeGenerator(sweep, mmi);
      treegen_list.add(parseDataValidWindowTreesOfSequencer);
    }
  }

}
