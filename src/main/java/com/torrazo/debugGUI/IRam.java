/*
 * Locates the IRAM block in a device's memory-mapped space and reads words and single bits from
 * it.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDWordList;

public final class IRam {
    final static public int IRAM_LOCATION_WORD = 0;

    final static public int TESTINTERFACE_REGISTER_WORD = 12;
    final static public int PARAMETERIZATION_REGISTER_WORD = 13;
    final static public int ADDITIONAL_STATUS_REGISTER = 15;


    public static GDWordList parse(MMI mmi) {
        int offset = getIRAMOffset(mmi);
        return new GDWordList("IRAM", mmi, offset, offset);
        
    }
    
    /**
     * e.g. a word 0 of 0xB0000000 gives power 11 and an offset of 1<<11 = 0x800; the four-bit
     * field caps the offset at 1<<15.
     */
    public static int getIRAMOffset(MMI mmi) {
        // The IRAM base is stored as a power of two in bits [31:28] of word 0
        int irambase_power = 0xf & (mmi.read(IRAM_LOCATION_WORD)>>28);
        if (irambase_power == 0) {
            System.err.println("Error: Couldn't find the IRam location, defaulting to " +
                "0x800. (It may be that no content is read (only zeros), make sure " +
                "you followed all the steps in the debug GUI user guide , such as " +
            "the PHY regeneration.");
            // default to 0x800
            irambase_power = 11;
        }
        int iramOffset = 1<< irambase_power;
        return iramOffset;
    }

    /**
     * iramOffset is relative to the IRAM base, which is recomputed by reading word 0 on every
     * call; e.g. a word value of 0x8 with bit 3 returns true.
     */
    public static boolean getIRamWordBit(MMI mmi, int iramOffset, int bit) {
        int base = getIRAMOffset(mmi);
        return (0x1 & (mmi.read(base+iramOffset)>>bit)) == 0 ? false : true;
    }

}
