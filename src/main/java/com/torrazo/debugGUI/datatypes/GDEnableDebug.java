/*
 * Reads and sets a debug-enable code word at MMI address 1. change only builds a BashBitsCommand
 * that writes CODEWORD, or 0 to disable, under a full 32-bit mask, and returns it to the caller.
 * isEnabled is true only on an exact match.
 */
package com.torrazo.debugGUI.datatypes;

import altera.util.I18;

import com.torrazo.debugGUI.BashBitsCommand;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

import java.util.TreeMap;

public class GDEnableDebug implements NodeName {
    private final MMI mmi;
    private static final int CODE_WORD_ADDRESS = 1;
    private final static int CODEWORD = 13635051;

    public GDEnableDebug(MMI mmi) {
        this.mmi = mmi;
    }

    public String getName() {
        return I18.n("enable_debug");
    }

    public Command change(boolean doEnable) {
        TreeMap<Integer, BashBitsCommand.RegAndMask> regandmasks = new TreeMap<Integer, BashBitsCommand.RegAndMask>();
        regandmasks.put(CODE_WORD_ADDRESS, new BashBitsCommand.RegAndMask(doEnable ? CODEWORD : 0, 0xFFFFFFFF));
        return new BashBitsCommand(regandmasks);

    }

    public boolean isEnabled() {
        return mmi.read(CODE_WORD_ADDRESS) == CODEWORD;
    }
}
