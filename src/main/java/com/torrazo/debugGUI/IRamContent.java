/*
 * Contract for decoding calibration data held in the IRAM for one sequencer layout:
 * implementations answer interface geometry, family group and sweep data or result queries, each
 * given the MMI to read. They can hold a snapshot of the MMI, built with
 * CachedMMIForQuickReadAccess, and hand it out through getCachedOrNotMMI so repeated reads avoid
 * device access. EFamilyGroup maps a family group and a PLL counter to a clock index.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDUpdatePLL;
import com.torrazo.debugGUI.datatypes.IPLLSweep;

/** Interface for parsing the IRam content, where the calibration (sweep)
 * information is stored. Different sequencer versions encode this
 * information differently, so each layout has its own implementation.
 */
public interface IRamContent {
    public int getNumberOfRanks(MMI mmi);
    public int getDMWidth(MMI mmi);
    public int getDQSWidth(MMI mmi);
    public int getDWidth(MMI mmi);
    public int getDQperDQS(MMI mmi);
    public int getDQSCapture(MMI mmi);
    public EFamilyGroup getFamilyGroup(MMI mmi);

    public int getWidthForFormula(GDFullSweepKnowledge.ESweepDataResultWidthFormula formula, MMI mmi);

    public boolean[] extractSweepData(GDFullSweepKnowledge knowledge, IPLLSweep.InterfaceLocation interfaceLocation, MMI mmi);
    public int extractSweepResult(GDFullSweepKnowledge knowledge, IPLLSweep.InterfaceLocation interfaceLocation, MMI mmi);

    /** 
     * Keep a snapshot of the MMI so that repeated reads of its content are fast.
     * @param cached_mmi the MMI that should be cached in its assumed static state
     */
    public void cacheMMI(MMI cached_mmi);
    public void uncacheMMI();
    /** 
     * @param uncachedMMI the MMI to use when no cached one is available
     * @return the cached MMI in order to efficiently access the unchanged raw data
     */
    public MMI getCachedOrNotMMI(MMI uncachedMMI);

    /**
     * Use this facility in the algorithms to benefit
     * from the possible cache effect.
     */
    public class CachedMMIForQuickReadAccess implements MMI {

        /**
         * Holds words 0 through twice the IRAM offset minus one, copied once; later device changes
         * are not seen.
         */
        private int[] cache_mmi;
        private final Object lock = new Object(); 
	    /**
	     * getIRAMOffset reads word 0 first, then every word is copied, e.g. an offset of 0x800
	     * gives 4096 reads into a 4096-entry array.
	     */
	    public CachedMMIForQuickReadAccess(MMI mmi) {
            cache_mmi = new int[IRam.getIRAMOffset(mmi)*2];
            for (int i= 0; i < cache_mmi.length; i++) {
                cache_mmi[i] = mmi.read(i);
            }
        }

        /**
         * Negative addresses, or those at or beyond the array length, throw
         * ArrayIndexOutOfBoundsException instead of reaching the device.
         */
        public int read(int address) {
            return cache_mmi[address];
        }

	    /**
	     * Writes are dropped, so the snapshot stays as captured and the device is not changed
	     * through this object.
	     */
	    public void write(int address, int value) {
        }

	    /**
	     * Each snapshot has its own lock object, distinct from the wrapped MMI's mutex.
	     */
	    public Object getMutex() {
		    return lock;
	    }

        public void close() {}
	
    }


    static enum EFamilyGroup {
        ARRIAII_GROUP("Arria II Group"),
        STRATIXII_GROUP("Stratix II Group"),
        STRATIXIII_GROUP("Stratix III Group"),
        STRATIXIV_GROUP("Stratix IV Group"),
        CYCLONEIII_GROUP ("Cyclone III Group"),
        UNKWNOWNFAMILYID_GROUP ("Unknown family group");
        
        private final String title;
        
        private EFamilyGroup(String t) {
            title = t;
        }
        
        public String getTitle() {
            return title;
        }

        /**
         * RESYNC maps to 5 for every named group; MEASURE gives 7 for the first, third and fourth
         * constants and 4 for the second and fifth; only the third and fourth accept
         * ADDRESS_COMMAND, giving 6. Any other combination, including UNKWNOWNFAMILYID_GROUP,
         * throws a RuntimeException naming the counter and title.
         */
        public int getClockIndex(GDUpdatePLL.ECounter counter) {
            switch(this) {
                case ARRIAII_GROUP:
                    switch(counter) {
                        case RESYNC:
                            return 5;
                        case MEASURE:
                            return 7;
                        case ADDRESS_COMMAND:
                            // The ILLEGAL prefix marks a counter that is listed but not supported
                            // by this group, as opposed to an unlisted counter.
                            throw new RuntimeException("ILLEGAL getClockIndex: " +
                                    counter + " " + title);
                        default:
                            throw new RuntimeException("getClockIndex: " +
                                    counter + " " + title);
                    }
                case STRATIXIII_GROUP:
                case STRATIXIV_GROUP:
                    switch(counter) {
                        case RESYNC:
                            return 5;
                        case MEASURE:
                            return 7;
                        case ADDRESS_COMMAND:
                            return 6;
                        default:
                            throw new RuntimeException("getClockIndex: " +
                                    counter + " " + title);
                    }
                case STRATIXII_GROUP:
                    switch(counter) {
                        case RESYNC:
                            return 5;
                        case MEASURE:
                            return 4;
                        case ADDRESS_COMMAND:
                            throw new RuntimeException("ILLEGAL getClockIndex: " +
                                    counter + " " + title);
                        default:
                            throw new RuntimeException("getClockIndex: " +
                                    counter + " " + title);
                    }
                case CYCLONEIII_GROUP:
                    switch(counter) {
                        case RESYNC:
                            return 5;
                        case MEASURE:
                            return 4;
                        case ADDRESS_COMMAND:
                            throw new RuntimeException("ILLEGAL getClockIndex: " +
                                    counter + " " + title);
                        default:
                            throw new RuntimeException("getClockIndex: " +
                                    counter + " " + title);
                    }
                default:
                    throw new RuntimeException("getClockIndex: " +
                            counter + " " + title);
            }
        }
    }
}
