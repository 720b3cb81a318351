/*
 * Builds readable write-levelling report messages for each DQS group. It reads a phase sweep and a
 * delay sweep from IRAM through the MMI handle, works out the expected phase and delay from those
 * bit patterns, and compares them with the results stored in IRAM. The constructor sets up two
 * sweep descriptions that every later read passes, with a rank and group location, to the IRAM
 * content object. Per-rank reports run the sweep analysis helpers and then pick an error, warning
 * or info string, and the interface-level check can add a multi-rank warning.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContentAFILevelling;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;
import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge.ESweepDataResultWidthFormula;
import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge.ESweepType;
import com.torrazo.debugGUI.datatypes.IPLLSweep.EIramStorageStyle;
import com.torrazo.debugGUI.datatypes.IPLLSweep.ELevel;
import com.torrazo.debugGUI.datatypes.IPLLSweep.EVersion;
import com.torrazo.debugGUI.datatypes.IPLLSweep.InterfaceLocationDQSGroup;

import java.util.LinkedList;
import java.util.List;

public class GDWriteLevelingReport implements NodeName
{
	// error strings for write levelling
	public static final String error_phase_allzeros = "Error: No rising edge found in the phase sweep (all zeros)";
	public static final String error_phase_allones = "Error: No rising edge found in the phase sweep (all one)";
	public static final String error_phase = "Error: No rising edge found in the phase sweep";

	/**
	 * Returned by the edge finders and the phase derivation when no usable 0-to-1 transition
	 * exists; getPhaseMessage tests for it.
	 */
	public static final int PHASE_ERROR_NOT_FOUND = -1;
	/**
	 * Passed as the rank of a location to request the result combined across ranks, as the "Anded"
	 * getters do.
	 */
	public static final int CS_IGNORANT_DQS = -1;

	/**
	 * Obtained once in the constructor by casting the generic IRAM content for this MMI, so that
	 * content must be of the levelling kind or the cast fails.
	 */
	IRamContentAFILevelling iram_content;
	MMI mmi;
	/**
	 * Description of the phase sweep; its counterpart below describes the delay sweep, and each
	 * read selects one of them.
	 */
	GDFullSweepKnowledge sweep_phase;
	GDFullSweepKnowledge sweep_delay;

	public GDWriteLevelingReport(MMI mmi)
	{
		super();
		this.mmi = mmi;
		this.iram_content = (IRamContentAFILevelling)IRamContentXXX.getIRamContent(mmi);
		
		// Both sweeps store raw data as one word per DQS group and the final result as one nibble
		// per group; they differ only in the width formula.
		sweep_phase = new GDFullSweepKnowledge(ESweepType.WRITE_LEVELLING);
		{
			final ConstrainedSweepDefinition sd = new ConstrainedSweepDefinition(ELevel.DQSGROUP_LEVEL, ESweepDataResultWidthFormula.IOE_1_ABSOLUTE,
					EIramStorageStyle.WORD_PER_DQS_GROUP);
			final ConstrainedSweepDefinition sr = new ConstrainedSweepDefinition(ELevel.DQSGROUP_LEVEL, ESweepDataResultWidthFormula.IOE_1_ABSOLUTE,
					EIramStorageStyle.NIBBLE_PER_DQS_GROUP);
			sweep_phase.addSweepDataForLevel(sd);
			sweep_phase.addSweepResultForLevel(sr);
		}
		
		sweep_delay = new GDFullSweepKnowledge(ESweepType.WRITE_LEVELLING_T9);
		{
			final ConstrainedSweepDefinition sd = new ConstrainedSweepDefinition(ELevel.DQSGROUP_LEVEL, ESweepDataResultWidthFormula.T9_ABSOLUTE,
					EIramStorageStyle.WORD_PER_DQS_GROUP);
			final ConstrainedSweepDefinition sr = new ConstrainedSweepDefinition(ELevel.DQSGROUP_LEVEL, ESweepDataResultWidthFormula.T9_ABSOLUTE,
					EIramStorageStyle.NIBBLE_PER_DQS_GROUP);
			sweep_delay.addSweepDataForLevel(sd);
			sweep_delay.addSweepResultForLevel(sr);
		}
	}
	@Override
	public String getName() {return "Write Levelling report";}
	/**
	 * One row per rank plus one extra row, for each group; for example, 4 groups and 2 ranks give
	 * 4*(2+1)=12.
	 */
	public int getReportLength() {return getDQSWidth() * (getNumRanks()+1);}
	public int getDQSWidth() {return iram_content.getDQSWidth(mmi);}
	public int getNumRanks() {return iram_content.getNumberOfRanks(mmi);}

	public boolean[] getPhaseSweepForGroup(int cs, int dqs_group) {return iram_content.extractSweepData(sweep_phase, new InterfaceLocationDQSGroup(cs, dqs_group), mmi);}
	public boolean[] getDelaySweepForGroup(int cs, int dqs_group) {return iram_content.extractSweepData(sweep_delay, new InterfaceLocationDQSGroup(cs, dqs_group), mmi);}

	/**
	 * Treats the sweep as circular and returns the index of the 0 just before the first 0-to-1
	 * step. For 0011 this gives 1; for 1100 only the wrap from the last element to the first
	 * matches, giving 3. All zeros or all ones give PHASE_ERROR_NOT_FOUND. The array must be
	 * non-empty, because the wrap check reads both ends.
	 */
	public int getPreRisingEdgeIndex(boolean[] data_boolean)
	{
		for (int i=0;i<data_boolean.length-1;i++)
		{
			if (data_boolean[i]==false && data_boolean[i+1]==true)
			{
				return i;
			}
		}
		if (data_boolean[data_boolean.length-1]==false && data_boolean[0]==true)
		{
			return data_boolean.length-1;
		}
		return PHASE_ERROR_NOT_FOUND;
	}
	/**
	 * Returns the index of the first 1 after a 0-to-1 step, for example 2 for 0011. With no inner
	 * step it only checks element 0, so 1100 and 1111 both give 0, and all zeros give
	 * PHASE_ERROR_NOT_FOUND.
	 */
	public int getPostRisingEdgeIndex(boolean[] data_boolean)
	{
		for (int i=0;i<data_boolean.length-1;i++)
		{
			if (data_boolean[i]==false && data_boolean[i+1]==true)
			{
				return i+1;
			}
		}
		if (data_boolean[0]==true)
		{
			return 0;
		}
		return PHASE_ERROR_NOT_FOUND;
	}
	public boolean isSweepAllZeros(boolean[] data_boolean)
	{
		for (int i=0;i<data_boolean.length;i++)
		{
			if (data_boolean[i])
			{
				return false;
			}
		}
		return true;
	}
	public boolean isSweepAllOnes(boolean[] data_boolean)
	{
		for (int i=0;i<data_boolean.length;i++)
		{
			if (!data_boolean[i])
			{
				return false;
			}
		}
		return true;
	}
	public String bool2string(boolean[] data_boolean)
	{
		String retval = "";

		for (int i=0;i<data_boolean.length;i++)
		{
			if (!data_boolean[i])
			{
				retval += "0";
			}
			else
			{
				retval += "1";
			}
		}
		return retval;
	}
	/**
	 * True when the delay sweep holds no 1 at all, or when its first rising edge sits at or beyond
	 * the IRAM maximum delay. For example, with a maximum of 4, the sweep 000001 has its edge at
	 * 5, which gives true. The all-zeros test comes first, so the -1 edge of such a sweep is never
	 * compared.
	 */
	public boolean doDelayPushesToNextPhase(boolean[] data_boolean_delay)
	{
		final int posedge_delay = getPostRisingEdgeIndex(data_boolean_delay);
		final int maxdelay = iram_content.getMaxWlDelay(mmi);

		if (isSweepAllZeros(data_boolean_delay))
		{
			return true;
		}
		else if (posedge_delay>=maxdelay)
		{
			return true;
		}
		return false;
	}
	/**
	 * For the phase sweep 00111111 (8 phases) the pre-edge index is 1. If the delay pushes to the
	 * next phase the result is 2, otherwise 1. A pre-edge at 7 wraps through the modulo to 0.
	 */
	public int getPhaseFromPhaseAndDelaySweep(boolean[] data_boolean_phase, boolean[] data_boolean_delay)
	{
		final int posedge_phase = getPreRisingEdgeIndex(data_boolean_phase);
		final int numphases = data_boolean_phase.length;

		if ((posedge_phase<0) || (posedge_phase>=numphases))
		{
			return PHASE_ERROR_NOT_FOUND;
		}
		else
		{
			// this is where we now need to look at the delay. What does the absolute row look like.
			if (doDelayPushesToNextPhase(data_boolean_delay))
			{
				return (posedge_phase+1)%numphases;
			}
			else
			{
				return posedge_phase;
			}
		}
	}
	/**
	 * Zero whenever the phase was moved up by doDelayPushesToNextPhase, otherwise the first-1
	 * index; for example, 0011 with a maximum delay of 4 gives 2.
	 */
	public int getDelayFromPhaseAndDelaySweep(boolean[] data_boolean_delay)
	{
		final int posedge_delay = getPostRisingEdgeIndex(data_boolean_delay);

		if (doDelayPushesToNextPhase(data_boolean_delay))
		{
			return 0;
		}
		return posedge_delay;
	}
	public int getPhaseFromIramResultAnded(int dqs_group) {return iram_content.extractSweepResult(sweep_phase, new InterfaceLocationDQSGroup(CS_IGNORANT_DQS, dqs_group), mmi);}
	public int getDelayFromIramResultAnded(int dqs_group) {return iram_content.extractSweepResult(sweep_delay, new InterfaceLocationDQSGroup(CS_IGNORANT_DQS, dqs_group), mmi);}
	/**
	 * Reads the scan-chain value for rank 0 only, which getDelayReportForDqsGroup compares against
	 * the rank-combined IRAM delay.
	 */
	public int getDelayFromT9(int dqs_group) {return iram_content.getWriteDeskewResultFromScanChain(mmi, new InterfaceLocationDQSGroup(0, dqs_group));}
	public int getPhaseFromIramResultCSaware(int cs, int dqs_group) {return iram_content.extractSweepResult(sweep_phase, new InterfaceLocationDQSGroup(cs, dqs_group), mmi);}
	public int getDelayFromIramResultCSaware(int cs, int dqs_group) {return iram_content.extractSweepResult(sweep_delay, new InterfaceLocationDQSGroup(cs, dqs_group), mmi);}
	/**
	 * All zeros is tested before all ones, so an empty sweep, which passes both tests, gets the
	 * all-zeros text.
	 */
	public String getPhaseUnknownError(boolean[] data_boolean)
	{
		String retval = null;
		final boolean phase_allzeros = isSweepAllZeros(data_boolean);
		final boolean phase_allones = isSweepAllOnes(data_boolean);
		if (phase_allzeros)
		{
			retval = error_phase_allzeros;
		}
		else if (phase_allones)
		{
			retval = error_phase_allones;
		}
		else
		{
			retval = error_phase;
		}
		return retval;
	}
	public String getPhaseMismatchWarning(int processed_phase, int absorbed_phase, boolean[] data_boolean)
	{
		final int numphases = data_boolean.length;
		// Degrees use integer division, so 8 phases give 45 per step (phase 3 = 135), while 7
		// phases give 51 per step and the value is truncated.
		String retval = "Warning: Phase Mismatch between actual value (phase " + absorbed_phase + " = " + ((360/numphases)*absorbed_phase) + " degrees)" +
		" and processed value (phase " + processed_phase + " = " + ((360/numphases)*processed_phase) + " degrees)";

		// append bitstring
		retval += " sweep=" + bool2string(data_boolean);
		return retval;
	}
	public String getDelayMismatchWarning(int processed_delay, int absorbed_delay, boolean[] data_boolean)
	{
		String retval = "Warning: Delay Mismatch between actual value (" + absorbed_delay + ")" +
		" and processed value (" + processed_delay + ")";

		// append bitstring
		retval += " sweep=" + bool2string(data_boolean);
		return retval;
	}

	public String getPhaseInfo(int absorbed_phase, int phases_per_tck)
	{
		// Same integer-division conversion as the mismatch warning, with phases_per_tck supplied
		// by the caller, usually the phase sweep length.
		final String retval = "Phase: " + absorbed_phase + " (" + (360/phases_per_tck)*absorbed_phase + " degrees)";
		return retval;
	}
	public String getDelayInfo(int absorbed_delay)
	{
		final String retval = "Delay " + absorbed_delay + "";
		return retval;
	}
	public String getDelayNoiseInfo()
	{
		final String retval = "Info: The write-levelling result for T9=0 was 0 during the phase sweep stage but 1 during the delay sweep stage. This may be indicative of noise in the circuit. but is not incorrect.";
		return retval;
	}
	public String getPhaseMessage(int processed_phase, int absorbed_phase, boolean[] data_boolean_phase)
	{
		String phase_message;
		// The not-found error takes precedence, so a missing edge is never reported as a mismatch.
		if (processed_phase==PHASE_ERROR_NOT_FOUND)
		{
			phase_message = getPhaseUnknownError(data_boolean_phase);
		}
		else if (processed_phase!=absorbed_phase)
		{
			phase_message = getPhaseMismatchWarning(processed_phase, absorbed_phase, data_boolean_phase);
		}
		else
		{
			phase_message = getPhaseInfo(processed_phase, data_boolean_phase.length);
		}
		return phase_message;
	}
	public String getDelayMessage(int processed_delay, int absorbed_delay, boolean[] data_boolean_delay)
	{
		String delay_message;
		// A 1 at delay index 0 takes precedence over the comparison, so the noise note appears
		// even when the two delays differ; the sweep must be non-empty.
		if (data_boolean_delay[0])
		{
			delay_message = getDelayNoiseInfo();
		}
		else if (processed_delay!=absorbed_delay)
		{
			delay_message = getDelayMismatchWarning(processed_delay, absorbed_delay, data_boolean_delay);
		}
		else
		{
			delay_message = getDelayInfo(processed_delay);
		}
		return delay_message;
	}
	public String getPhaseReportForDqsGroup(int dqs_group)
	{
		// Reports the rank-combined phase without any comparison; the rank 0 sweep is read only to
		// learn the number of phases for the degree conversion.
		final int phase = getPhaseFromIramResultAnded(dqs_group);
		final boolean[] data_boolean_phase = getPhaseSweepForGroup(0, dqs_group);
		return getPhaseInfo(phase, data_boolean_phase.length);
	}
	public String getPhaseReportForDqsGroupCs(int dqs_group, int cs)
	{
		final boolean[] data_boolean_phase = getPhaseSweepForGroup(cs, dqs_group);
		// Each getter reads IRAM again through the MMI, so the phase and delay sweeps here come
		// from separate reads for the same rank and group.
		final int processed_phase = getPhaseFromPhaseAndDelaySweep(data_boolean_phase, getDelaySweepForGroup(cs, dqs_group));
		final int absorbed_phase = getPhaseFromIramResultCSaware(cs, dqs_group);
		return getPhaseMessage(processed_phase, absorbed_phase, data_boolean_phase);
	}

	public String getDelayReportForDqsGroup(int dqs_group)
	{
		final int absorbed_delay = getDelayFromIramResultAnded(dqs_group);
		final int t9_delay = getDelayFromT9(dqs_group);
		String delay_message;
		// Only this combined delay is checked against the scan chain; the per-rank variant below
		// checks each rank against its own sweep.
		if (absorbed_delay!=t9_delay)
		{
			delay_message = "Warning: T9 value for this group: " + t9_delay + " is different from the one in the IRAM result block: " + absorbed_delay;
		}
		else
		{
			delay_message = getDelayInfo(absorbed_delay);
		}
		return delay_message;
	}
	public String getDelayReportForDqsGroupCs(int dqs_group, int cs)
	{
		final boolean[] data_boolean_delay = getDelaySweepForGroup(cs, dqs_group);
		final int processed_delay = getDelayFromPhaseAndDelaySweep(data_boolean_delay);
		final int absorbed_delay = getDelayFromIramResultCSaware(cs, dqs_group);
		return getDelayMessage(processed_delay, absorbed_delay, data_boolean_delay);
	}

	// interface level error check
	public List<String> getListOfInterfaceLevelMessages()
	{
		List<String> retval = new LinkedList<String>();
		final int num_cs = iram_content.getNumberOfRanks(mmi);
		final EVersion hdle_version = IRamContentXXX.getHDLEVersion(mmi);
		final boolean multi_rank_dephased = iram_content.isWriteLevellingMultiRankDephased(mmi);
		// Warns only when the HDL version number is at least that of QUARTUS_91, there is more
		// than one rank, and IRAM flags the ranks as dephased. Otherwise the list is returned
		// empty, not null.
		if ((hdle_version.version>=EVersion.QUARTUS_91.version) && (num_cs>1) && multi_rank_dephased)
		{
			retval.add("Warning: Greater than one phase tap difference was observed between ranks during Write Levelling calibration");
		}
		return retval;
	}
}
