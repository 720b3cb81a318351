/*
 * Describes the postamble sweep. It has no per-step sweep data at any level and results only at
 * DQS group level, stored as a nibble per group, with both using the IOE_1_RELATIVE width formula.
 * It excludes DM pins and names POSTAMBLE_CALIBRATION as its main marker.
 */
package com.torrazo.debugGUI.datatypes;

public class SweepPostamble extends GDFullSweepKnowledge {
    public SweepPostamble() {
        super(ESweepType.SWEEP_POSTAMBLE);
    }

    @Override
    public boolean hasSweepDataForLevel(IPLLSweep.ELevel level) {
        // Both branches return false, so no level has raw sweep data; only results exist.
        switch (level) {
            case DQSGROUP_LEVEL:
                return false ;
            default:
                return false ;
        }
    }

    @Override
    public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel()
    {
        return ESweepDataResultWidthFormula.IOE_1_RELATIVE ;
    }


    @Override
    public boolean hasSweepResultForLevel(IPLLSweep.ELevel level) {
        switch (level) {
            case DQSGROUP_LEVEL:
                return true ;
            default:
                return false ;
        }
    }

    @Override
    public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel()
    {
        return ESweepDataResultWidthFormula.IOE_1_RELATIVE ;
    }

    @Override
    public IPLLSweep.EIramStorageStyle getStorageStyleSweepResultForLevel() {
        return IPLLSweep.EIramStorageStyle.NIBBLE_PER_DQS_GROUP ;
    }

    @Override
    public boolean doWeDoDM() {
        return false ;
    }

    @Override
    public MarkerType getMainMarkerForSweep() {
        return MarkerType.POSTAMBLE_CALIBRATION ;
    }

}
