/*
 * Configures the debug view for the AFI levelling sequencer. It reports single-rank support,
 * registers seven raw sweeps, and builds four layered views from them.
 * prepareLayeredSweepsConstructions fetches raw sweeps by type and pairs each base sweep with any
 * additional layers in a LayeredSweepConstruction. It registers each construction with a title and
 * an HTML description. The read-deskew types it fetches are exactly the ones given to the sweeps
 * built in prepareRawSweeps.
 */
package com.torrazo.debugGUI.datatypes;

public class SequencerAFILevelling extends GDSequencer {

    public SequencerAFILevelling() {
        super();
        sequencer_type = ESequencer.AFI_LEVELLING ;
    }

    /**
     * The levelling sequencer reports single-rank only, unlike the non-levelling one.
     */
    @Override
    public boolean supportMultipleRank() {
        return false ;
    }

    @Override
    public boolean prepareRawSweeps() {
        // Raw sweeps are registered in this order: resync phase, postamble, write deskew, then the
        // read-deskew pairs.
        addSweep(new SweepResyncPhaseLE()) ;
        addSweep(new SweepPostamble()) ;
        addSweep(new SweepWriteDeskew()) ;

        // The combined T7+T1 types go to SweepReadDeskewT, whose constructor throws for any other
        // type; the T7-only types go to SweepReadDeskewT7. BTP and MPR each get one sweep of each
        // kind.
        addSweep(new SweepReadDeskewT(GDFullSweepKnowledge.ESweepType.READ_DESKEW_BTP_T7_PLUS_T1)) ;
        addSweep(new SweepReadDeskewT7(GDFullSweepKnowledge.ESweepType.READ_DESKEW_BTP_T7)) ;
        addSweep(new SweepReadDeskewT(GDFullSweepKnowledge.ESweepType.READ_DESKEW_MPR_T7_PLUS_T1)) ;
        addSweep(new SweepReadDeskewT7(GDFullSweepKnowledge.ESweepType.READ_DESKEW_MPR_T7)) ;


        return true ;
    }

    @Override
    public boolean prepareLayeredSweepsConstructions() {
        String title ;
        String desc ;
        GDFullSweepKnowledge base ;
        GDFullSweepKnowledge addit ;
        LayeredSweepConstruction constr ;

        //// RESYNC
        title = "Resync Clock Phase Setup" ;
        // The text starts with <html> and breaks lines with <BR>, so it is HTML markup. The title
        // is spliced into the heading so the heading matches the view name.
        desc = "<html><u><b>"+title+" Visualization:</b></u>:<BR>" +
                "This view provides calibration information for the setup of the resync phase.<BR>" +
                "Each DQS group has its own phase setting that should appear at the middle of its data-valid-window.<BR>" +
                "You can also see the postamble phase settings per group (Note they usually appear on the valid window edge but it's not incorrect if they don't)<BR>" +
                "Data-valid windows are \"ANDed\" (around the phases chosen) to the top of the interface to give you the size of the actual data-valid window of the whole PHY.<BR>" +
                "(expressed in PLL steps)</html>" ;
        base = getRawFullSweep(GDFullSweepKnowledge.ESweepType.SWEEP_READ_PLL_RESYNC) ;
        addit = getRawFullSweep(GDFullSweepKnowledge.ESweepType.SWEEP_POSTAMBLE) ;

        // The resync sweep is the base layer and the postamble sweep is added on top, so per-group
        // postamble settings show against the resync windows.
        constr = new LayeredSweepConstruction(1,base,title,desc);
        constr.additional_layers.add(addit) ;
        addLayeredSweepConstruction(constr);


        //// BTP READ DESKEW T1 - T1 PLUS T7
        title = "Read Deskew (BTP)" ;
        desc = "<html><u><b>"+title+" Visualization:</b></u>:<BR>" +
                "This view provides calibration information for the Read Deskew stage of the PHY calibration (Only valid with dyanmic deskew - if frequency>400MHz).<BR>" +
                "This is the Read Deskew \"BTP\" view (Block training pattern)<BR>" +
                "Each DQ Pin has got its own setting combining both T7 (per group) and T1 (per pin) delay chain<BR>" +
                "Both combined should appear at the centre of their respective data-valid window.<BR>" +
                "Data-valid windows are \"ANDed\" (around the step chosen) to the top of the interface to give you the size of the actual data-valid window of the whole PHY.<BR>" +
                "(expressed in T1/T7 delay-chain steps)</html>" ;
        // The combined T7+T1 sweep is the base and the T7-only sweep is the extra layer. The MPR
        // block below repeats this pattern with the MPR types.
        base = getRawFullSweep(GDFullSweepKnowledge.ESweepType.READ_DESKEW_BTP_T7_PLUS_T1) ;
        addit = getRawFullSweep(GDFullSweepKnowledge.ESweepType.READ_DESKEW_BTP_T7) ;

        constr = new LayeredSweepConstruction(1,base,title,desc);
        constr.additional_layers.add(addit) ;
        addLayeredSweepConstruction(constr);


        //// MPR READ DESKEW T1 - T1 PLUS T7
        title = "Read Deskew (MPR)" ;
        desc = "<html><u><b>"+title+" Visualization:</b></u>:<BR>" +
                "This view provides calibration information for the Read Deskew stage of the PHY calibration (Only valid with dyanmic deskew - if frequency>400MHz).<BR>" +
                "This is the Read Deskew \"MPR\" view (Multi-Purpose registers)<BR>" +
                "Each DQ Pin has got its own setting combining both T7 (per group) and T1 (per pin) delay chain<BR>" +
                "Both combined should appear at the centre of their respective data-valid window.<BR>" +
                "Note that in MPR mode, (as opposed to BTP), the Read deskew setting operations are only performed on one pin per group.<BR>" +
                "Data-valid windows are \"ANDed\" (around the step chosen) to the top of the interface to give you the size of the actual data-valid window of the whole PHY.<BR>" +
                "(expressed in T1/T7 delay-chain steps)</html>" ;
        base = getRawFullSweep(GDFullSweepKnowledge.ESweepType.READ_DESKEW_MPR_T7_PLUS_T1) ;
        addit = getRawFullSweep(GDFullSweepKnowledge.ESweepType.READ_DESKEW_MPR_T7) ;

        constr = new LayeredSweepConstruction(1,base,title,desc);
        constr.additional_layers.add(addit) ;
        addLayeredSweepConstruction(constr);


        //// WRITE DESKEW

        title = "Write Deskew" ;
        desc = "<html><u><b>"+title+" Visualization:</b></u>:<BR>" +
                "This view provides calibration information for the Write Deskew stage of the PHY calibration  (Only valid with dyanmic deskew - if frequency>400MHz).<BR>" +
                "The Phy sweeps both DQS phases and Delay chain to find the bigger data-valid window and use its center<BR>" +
                "Note that the write deskew process always chooses the same phase.<BR>" +
                "(e.g.: when 8 phases are tested, there is an interval of 360/8=45 degrees between each of them and we choose the third (DQS-90 degrees))<BR>" +
                "Data-valid windows are \"ANDed\" (around the phase/step chosen) to the top of the interface to give you the size of the actual data-valid window of the whole PHY.<BR>" +
                "(expressed in delay-chain steps)</html>" ;
        // Write deskew is a single sweep, so this view gets no additional layers.
        base = getRawFullSweep(GDFullSweepKnowledge.ESweepType.WRITE_DESKEW) ;

        constr = new LayeredSweepConstruction(1,base,title,desc);
        addLayeredSweepConstruction(constr);


        // Both preparation methods return true unconditionally; nothing here reports a failure.
        return true ;
    }



}
