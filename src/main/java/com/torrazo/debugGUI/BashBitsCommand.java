/*
 * A Command that patches chosen bits of MMI registers, visiting addresses in ascending SortedMap
 * order and doing a read, mask and write for each.
 */
package com.torrazo.debugGUI;

import java.util.Map;
import java.util.SortedMap;
import java.util.logging.Logger;

public class BashBitsCommand implements Command {
	private Logger log = Logger.getLogger("com.torrazo.Command");
	
	private final SortedMap<Integer, RegAndMask> changes;
	public BashBitsCommand(SortedMap<Integer, RegAndMask> changes) {
		this.changes = changes;
	}
	
	/* (non-Javadoc)
	 * @see com.torrazo.debugGUI.Command#updateMMI(com.torrazo.debugGUI.MMI)
	 */
	public void updateMMI(MMI mmi) {
		for (Map.Entry<Integer, RegAndMask> e : changes.entrySet()) {
			int address = e.getKey();
			RegAndMask changes2 = e.getValue();
			int existingVal = mmi.read(address);
			// Example: existing 0b1010, mask 0b0110, reg 0b0100 gives 0b1000 after clearing, then
			// 0b1100 after the OR; reg bits outside mask are set too.
			existingVal &= ~changes2.mask;
			existingVal |= changes2.reg;
			mmi.write(address, existingVal);
		}
	}
	
	public static class RegAndMask {
		/**
		 * "Register" value 
		 */
		public final int reg;
		public final int mask;
		public RegAndMask(int reg, int mask) {
			this.reg = reg;
			this.mask = mask;
		}
	}
}
