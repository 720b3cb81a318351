/*
 * Describes a read-deskew sweep over the combined T7 plus T1 delay chains, for either the BTP or
 * the MPR pattern, and rejects any other sweep type at construction. Data and results exist only
 * at DQ pin level, with the T_ABSOLUTE width formula. Data is stored as a word per pin and results
 * as a byte per pin. For MPR at DQS group level, windows are combined with OR_AROUND_MARKER; every
 * other case uses the inherited operation.
 */
package com.torrazo.debugGUI.datatypes;

public class SweepReadDeskewT extends GDFullSweepKnowledge {
    public SweepReadDeskewT(ESweepType sweep_type) {
        /**
         * please note that sweep_type can be:
         * - ESweepType.READ_DESKEW_BTP_T7_PLUS_T1
         * - ESweepType.READ_DESKEW_MPR_T7_PLUS_T1
         */
        super(sweep_type);

        // This check comes after super(), because that call must be the first statement; any other
        // sweep type throws a RuntimeException.
        if ((sweep_type !=  ESweepType.READ_DESKEW_BTP_T7_PLUS_T1)&&(sweep_type !=  ESweepType.READ_DESKEW_MPR_T7_PLUS_T1)) {
            throw new RuntimeException("SweepReadDeskewT can only be used for RD BTDP/MP T7/T1 sweeps");
        }
    }

    @Override
    public boolean hasSweepDataForLevel(IPLLSweep.ELevel level) {
        switch (level) {
            case DQPINLEVEL:
                return true ;
            default:
                return false ;
        }
    }

    @Override
    public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel()
    {
        return ESweepDataResultWidthFormula.T_ABSOLUTE ;
    }

    public IPLLSweep.EIramStorageStyle getStorageStyleSweepDataForLevel() {
        return IPLLSweep.EIramStorageStyle.WORD_PER_DQ_PIN ;
    }

    @Override
    public boolean hasSweepResultForLevel(IPLLSweep.ELevel level) {
        switch (level) {
            case DQPINLEVEL:
                return true ;
            default:
                return false ;
        }
    }

    @Override
    public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel() {
        return ESweepDataResultWidthFormula.T_ABSOLUTE;
    }

    @Override
    public IPLLSweep.EIramStorageStyle getStorageStyleSweepResultForLevel() {
        return IPLLSweep.EIramStorageStyle.BYTE_PER_DQ_PIN ;
    }

    @Override
    public boolean doWeDoDM() {
        return false ;
    }

    @Override
    public GDSequencer.EDVWAndOperation getAndOperation(IPLLSweep.ELevel level) {

        // Here we check for RD Mpr
        if ((sweep_type ==  ESweepType.READ_DESKEW_MPR_T7_PLUS_T1) && (level == IPLLSweep.ELevel.DQSGROUP_LEVEL)) {
            // For MPR at group level, pin windows are ORed around the marker. The levelling view
            // text notes that MPR deskews only one pin per group.
            return GDSequencer.EDVWAndOperation.OR_AROUND_MARKER ;
        }

        return super.getAndOperation(level);
    }

    /**
     * tot_steps only sizes the keys; the key positions come from the fixed chain sizes. With 16
     * and 16 this gives setMin(15, 0), setZero(15), setMax(15, 30), and labels at step 8 (T1-area)
     * and step 24 (T7-area).
     */
    @Override
    public IPLLSweep.DVWKeys getDVWKeys(int tot_steps) {
        IPLLSweep.DVWKeys keys = new IPLLSweep.DVWKeys(tot_steps);

        // Hard-coded T1 and T7 delay-chain sizes
        int total_T_one = 16 ;
        int total_T_seven = 16 ;

        keys.setMin(total_T_one-1,0) ;
        keys.setZero(total_T_one-1) ;
        keys.setMax(total_T_seven-1,total_T_one-1+total_T_seven-1) ;

        keys.addLabel(total_T_one/2,"T1-area") ;
        keys.addLabel(total_T_one+total_T_seven/2,"T7-area") ;

        return keys ;
    }
}
