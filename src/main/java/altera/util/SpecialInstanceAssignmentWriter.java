package altera.util;

import altera.gen.GenUtils;

import com.torrazo.entityinterfaces.IModule;

import java.io.PrintWriter;
import java.util.List;

/**
 *
 * This class is a subclass of InstanceAssignmentWriter, a
 * class that writes out .qsf commands to assign properties
 * to pins. It skips assignments that do not apply to a pin
 * for the module's memory configuration.
 * 
 */
public class SpecialInstanceAssignmentWriter extends InstanceAssignmentWriter {

	public SpecialInstanceAssignmentWriter(IModule module,
			List<InstanceAssignment> items, String prefix) {
		super(module, items, prefix);
	}
	/**
	 * Return true if a statement should be added for this assignment.
	 */
	private boolean clockPinSpecialCases(String name, String pinName, int bit) {
		boolean shouldBeAdded = true;
		boolean isMemClk = pinName.equalsIgnoreCase("mem_clk");
		boolean isClockPin = isMemClk || pinName.equalsIgnoreCase("mem_clk_n");
		boolean is0bit = bit == 0;
		
		// This is read for every pin, before the early return, so the module must supply
		// mem_if_dqsn_en even for non-clock pins.
		boolean dqsn_en = (Boolean)module.getValue("mem_if_dqsn_en", Boolean.class);
		if ( !isClockPin) // short circuit out early if this isn't a memory clock pin
			return true;
		// DDR falls through to QDR's break. QDR leaves every assignment enabled. Any other
		// datapath type throws.
		switch (GenUtils.datapathType(module)) {
		case DDR:
			if (dqsn_en) { 
				// dqsn enabled
				if (name.equalsIgnoreCase("TREAT_BIDIR_AS_OUTPUT")) {
					// only on bits other than 0
					shouldBeAdded = !is0bit;
				} else if (name.equalsIgnoreCase("XSTL_INPUT_ALLOW_SE_BUFFER")) {
					// With dqsn disabled, bit 0 of mem_clk gets XSTL_INPUT_ALLOW_SE_BUFFER but not
					// TREAT_BIDIR_AS_OUTPUT. Bit 0 of mem_clk_n gets the reverse.
					shouldBeAdded = false;
				}
			} else {
				// dqsn disabled
				if (name.equalsIgnoreCase("TREAT_BIDIR_AS_OUTPUT")) {
					// everywhere except bit 0 of mem_clk
					shouldBeAdded = is0bit && isMemClk ? false : true;
				} else if (name.equalsIgnoreCase("XSTL_INPUT_ALLOW_SE_BUFFER")) {
					// only on bit 0 of mem_clk
					shouldBeAdded = is0bit && isMemClk ? true : false;
				}
			}
		case QDR:
			break;
		default:
			throw new RuntimeException("Assert");
		}
		return shouldBeAdded;
	}
	private boolean s2DQSDelaySpecialCases(String name, String pinName, int bit) {
		if (name.equalsIgnoreCase("DQS_LOCAL_CLOCK_DELAY_CHAIN")) {
			/**
			 * The delay chain is only assigned above 270 MHz.
			 */
			double clkFreq = (Double)module.getValue("mem_if_clk_mhz", Double.class);
			// This is strictly greater: at exactly 270 MHz the delay chain is skipped.
			if(clkFreq > 270)
				return true;
			else 
				return false;
		}
		return true;
	}
	/**
	 * Skips mem_dqsn pins when dqsn is disabled, except for QDR2 and QDR2P
	 * memory.
	 */
	private boolean differentialDqsn(String name, String pinName) {
		String memType = (String)module.getValue("mem_if_memtype", String.class);
		boolean dqsn_en = (Boolean)module.getValue("mem_if_dqsn_en", Boolean.class);
		EMemoryType memEnum = EMemoryType.fromString(memType);
		// The match uses contains, so any pin name including "mem_dqsn" is skipped.
		if(dqsn_en == false)
			if(memEnum != EMemoryType.QDR2 && memEnum != EMemoryType.QDR2P)
				if(pinName.contains("mem_dqsn"))
					return false;
		return true;
	}
	@Override
	protected void assign(PrintWriter pw, String name, String signalName, 
			              String pinName, int bit) {
		// The checks short-circuit left to right, so later checks' module values are read only
		// when the earlier checks pass.
		boolean shouldbeAdded = clockPinSpecialCases(name, pinName, bit)
				&& s2DQSDelaySpecialCases(name, pinName, bit)
				&& differentialDqsn(name, pinName);
		if (shouldbeAdded)
			super.assign(pw, name, signalName, pinName, bit);
	}
	@Override
	protected void assign(PrintWriter pw, String name, String signalName,
			String pinName) {
		// Single-bit pins are filtered only by the dqsn rule. The clock and delay-chain rules
		// apply only to per-bit assignments.
		boolean shouldbeAdded = differentialDqsn(name, pinName);
		if (shouldbeAdded)
			super.assign(pw, name, signalName, pinName);
		
	}
}
