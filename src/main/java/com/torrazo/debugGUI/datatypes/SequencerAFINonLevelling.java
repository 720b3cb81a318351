/*
 * Configures the debug view for the AFI non-levelling sequencer. It allows multiple ranks,
 * registers one raw resync-phase sweep, and builds a single layered view from it with no
 * additional layers.
 */
package com.torrazo.debugGUI.datatypes;

public class SequencerAFINonLevelling extends GDSequencer {

    public SequencerAFINonLevelling() {
        super();
        sequencer_type = ESequencer.AFI_NON_LEVELLING ;
    }

    /**
     * Unlike the levelling sequencer, this one supports multiple ranks.
     */
    @Override
    public boolean supportMultipleRank() {
        return true ;
    }

    @Override
    public boolean prepareRawSweeps() {
        addSweep(new SweepResyncPhaseNL()) ;
        return true ;
    }

    @Override
    public boolean prepareLayeredSweepsConstructions() {
        String title ;
        String desc ;
        GDFullSweepKnowledge base ;
        LayeredSweepConstruction constr ;

        //// RESYNC
        title = "Resync Clock Phase Setup" ;
        desc = "<html>This view provides calibration information for the setup of the resync phase.<BR>" +
                "There is only one actual setting for the entire PHY that should appear at the middle of the interface-top-level data-valid-window.<BR>" +
                "Data-valid windows are \"ANDed\" from each DQ pin to the top of the interface to give you the size of the actual data-valid window of the whole PHY.<BR>" +
                "(expressed in PLL steps)</html>" ;
        base = getRawFullSweep(GDFullSweepKnowledge.ESweepType.SWEEP_READ_PLL_RESYNC) ;

        // This is the only view, built from the resync sweep alone; its description states that
        // one phase setting serves the whole PHY.
        constr = new LayeredSweepConstruction(1,base,title,desc);
        addLayeredSweepConstruction(constr);


        return true ;
    }
}
