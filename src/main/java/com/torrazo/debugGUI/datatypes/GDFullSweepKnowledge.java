/*
 * Holds what is known about one sweep type: a list of sweep-data definitions and a list of
 * sweep-result definitions, each tagged with a level. Level queries scan these lists, while the
 * formula and storage-style getters ignore level and return the first definition registered, or
 * null. doWeDoDM, getAndOperation and the marker lookup derive their answers from the sweep type
 * and from what was registered. Several hooks return null, false or an empty list as base answers,
 * and DefaultAlignmentService reads getAlignementGroupingLevel and doWeDoDM from here.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.MMI;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class GDFullSweepKnowledge {

	public final ESweepType sweep_type;
	/**
	 * Filled by addSweepDataForLevel; insertion order decides which formula
	 * getFormulaForSweepDataForLevel reports.
	 */
	private List<ConstrainedSweepDefinition> sweep_data;
	/**
	 * Filled by addSweepResultForLevel; the first entry supplies both the result formula and the
	 * storage style.
	 */
	private List<ConstrainedSweepDefinition> sweep_result;
	String the_message;


	public GDFullSweepKnowledge(ESweepType sweep_type)
	{
		super();
		this.sweep_type = sweep_type;
		this.the_message = "";
		
		this.sweep_data = new LinkedList<ConstrainedSweepDefinition>();
		this.sweep_result = new LinkedList<ConstrainedSweepDefinition>();
	}

	//
	// produce messages about the content (none by default)
	public List<String> analyseContentAndProduceMessages(DefaultMutableTreeNode newroot,IRamContent iram_content,MMI mmi) {
		List<String> list_of_messages = new LinkedList<String>();

		return list_of_messages;
	}

	/**
	 * Linear scan using equals; several definitions may share a level.
	 */
	public boolean hasSweepDataForLevel(IPLLSweep.ELevel shequence_level)
	{
		for (ConstrainedSweepDefinition defi: sweep_data)
		{
			if (defi.level.equals(shequence_level))
				return true;
			
		}
		return false;
	}
	
	public ESweepDataResultWidthFormula getFormulaForSweepDataForLevel()
	{
		Iterator<ConstrainedSweepDefinition> iterator = sweep_data.iterator();
		if (iterator.hasNext())
		{
			return iterator.next().width_formula;
		}
		return null;
	}
	
	
	public void addSweepDataForLevel(ConstrainedSweepDefinition newdefinition)
	{
		sweep_data.add(newdefinition);
	}
	
	
	
	
	public boolean hasSweepResultForLevel(IPLLSweep.ELevel shequence_level)
	{
		for (ConstrainedSweepDefinition defi: sweep_result)
		{
			if (defi.level.equals(shequence_level))
				return true;
			
		}
		return false;
	}
	
	public IPLLSweep.ELevel hasSweepResultPropagatedToLevel(IPLLSweep.ELevel shequence_level)
	{
		return null;
	}
	
	public ESweepDataResultWidthFormula getFormulaForSweepResultForLevel()
	{
		Iterator<ConstrainedSweepDefinition> iterator = sweep_result.iterator();
		if (iterator.hasNext())
		{
			return iterator.next().width_formula;
		}
		return null;
	}
	
	public IPLLSweep.EIramStorageStyle getStorageStyleSweepResultForLevel()
	{
		Iterator<ConstrainedSweepDefinition> iterator = sweep_result.iterator();
		if (iterator.hasNext())
		{
			return iterator.next().storage_style;
		}
		return null;
	}

	public void addSweepResultForLevel(ConstrainedSweepDefinition newdefinition)
	{
		sweep_result.add(newdefinition);
	}


	/**
	 * Formulas come in two shapes. Cycle-based ones keep a step style and cycle count, with fixed
	 * false and fixed_width -1. Fixed ones set both of those to OTHER and carry a step width, e.g.
	 * T7_ABSOLUTE has width 31 and marker offset 15. relative_to_basemarker tells whether values
	 * are absolute or offsets.
	 */
	public static enum ESweepDataResultWidthFormula
		{
			PLL_2_ABSOLUTE(EStepPerCycleStyle.PLL_STEPS_PER_CYCLE,ENumberOfCycles.TWO_CYCLE,ERelative.INDEPENDANT,0),
			PLL_PARAM360_ABSOLUTE(EStepPerCycleStyle.PLL_STEPS_PER_CYCLE,ENumberOfCycles.PARAM360_CYCLE,ERelative.INDEPENDANT,0),
			IOE_1_RELATIVE(EStepPerCycleStyle.IOE_STEPS_PER_CYCLE,ENumberOfCycles.ONE_CYCLE,ERelative.RELATIVE_POSITIVE,0),
			T_ABSOLUTE(31,ERelative.INDEPENDANT,0),
			T7_ABSOLUTE(31,ERelative.INDEPENDANT,15),
			T9_ABSOLUTE(16,ERelative.INDEPENDANT,0),
			IOE_1_ABSOLUTE(EStepPerCycleStyle.IOE_STEPS_PER_CYCLE,ENumberOfCycles.ONE_CYCLE,ERelative.INDEPENDANT,0),
			;

			public EStepPerCycleStyle stepstyle;
			public ERelative relative_to_basemarker;
			public ENumberOfCycles number_of_cycles;
			public boolean fixed;
			public int fixed_width;
			public int marker_offset;
			
			private ESweepDataResultWidthFormula(EStepPerCycleStyle stepstyle,ENumberOfCycles number_of_cycles,ERelative relative_to_basemarker,int marker_offset)
			{
				this.stepstyle = stepstyle;
				this.number_of_cycles = number_of_cycles;
				this.relative_to_basemarker = relative_to_basemarker;
				this.fixed = false;
				this.fixed_width = -1;
				this.marker_offset = marker_offset;
			}

			private ESweepDataResultWidthFormula(int fixed_width,ERelative relative_to_basemarker,int marker_offset)
			{
				this.stepstyle = EStepPerCycleStyle.OTHER ;
				this.number_of_cycles = ENumberOfCycles.OTHER;
				this.relative_to_basemarker = relative_to_basemarker;
				this.fixed = true;
				this.fixed_width = fixed_width;
				this.marker_offset = marker_offset;
			}
		} 
	
	
		public static enum EStepPerCycleStyle
		{
			PLL_STEPS_PER_CYCLE,
			IOE_STEPS_PER_CYCLE,
			OTHER,
		
		}

		public static enum ERelative
		{
			INDEPENDANT,
			RELATIVE_POSITIVE,	// on dit que c'est un OFFSET
			RELATIVE_NEGATIVE,	// on dit que c'est un OFFSET
		
		}
	
		public static enum ENumberOfCycles
		{
			ONE_CYCLE,
			TWO_CYCLE,
			PARAM360_CYCLE,
			OTHER,
		
		}
		
		
		//
		public static enum ESweepType
		{
			SWEEP_READ_PLL_RESYNC,
			SWEEP_POSTAMBLE,
			
			READ_DESKEW_BTP_T7,
			READ_DESKEW_BTP_T7_PLUS_T1,
			READ_DESKEW_MPR_T7,
			READ_DESKEW_MPR_T7_PLUS_T1,
			
			WRITE_DESKEW,
			WRITE_LEVELLING,
			WRITE_LEVELLING_T9,
		
		}

		
			public static enum MarkerType
			{
				RESYNC_CALIBRATION("Resync Clock Phase"),
				POSTAMBLE_CALIBRATION("Postamble setting"),
				READ_DESKEW_T7("Read Deskew T7 setting (1 per DQS group)"),
				READ_DESKEW_T7_PLUS_T1("Read Deskew \"T setting\" (group T7 + pin T1)"),
				WRITE_DESKEW_T9("Write Deskew T9 setting"),
				;

				public String description;
				private MarkerType(String description)
				{
					this.description = description;
				}
				
				
				/**
				 * POSTAMBLE_CALIBRATION and READ_DESKEW_T7 draw in blue and the other markers in
				 * dark grey; black is the fallback.
				 */
				public Color getColor() {

					switch (this) {
						case RESYNC_CALIBRATION:
							return Color.DARK_GRAY;
						case POSTAMBLE_CALIBRATION:
							return Color.BLUE;
						case READ_DESKEW_T7:
							return Color.BLUE;
						case READ_DESKEW_T7_PLUS_T1:
							return Color.DARK_GRAY;
						case WRITE_DESKEW_T9:
							return Color.DARK_GRAY;
					}
					
					return Color.BLACK;
				
				}
				
				
			}

			/**
			 * WRITE_LEVELLING and WRITE_LEVELLING_T9 have no case and get null, so callers must
			 * handle a missing marker.
			 */
			public MarkerType getMainMarkerForSweep()
			{
				
				switch (sweep_type)
				{
				case SWEEP_READ_PLL_RESYNC:
					return MarkerType.RESYNC_CALIBRATION;
				case SWEEP_POSTAMBLE:
					return MarkerType.POSTAMBLE_CALIBRATION;
				case READ_DESKEW_BTP_T7:
				case READ_DESKEW_MPR_T7:
					return MarkerType.READ_DESKEW_T7;
				case READ_DESKEW_BTP_T7_PLUS_T1:
				case READ_DESKEW_MPR_T7_PLUS_T1:
					return MarkerType.READ_DESKEW_T7_PLUS_T1;
				case WRITE_DESKEW:
					return  MarkerType.WRITE_DESKEW_T9;
				}					
				
				return null;
			}
		

			/**
			 * Checks every lower level for a result before checking any for data. One lower level
			 * with a result gives AND_AROUND_MARKER even if the others only have data; data alone
			 * gives AND_DEFAULT, and neither gives NO_AND.
			 */
			public GDSequencer.EDVWAndOperation getAndOperation(IPLLSweep.ELevel level) {
	
				
				List<IPLLSweep.ELevel> list = level.getLowerLevel();

				for (IPLLSweep.ELevel lowerlevel : list)
					if (this.hasSweepResultForLevel(lowerlevel))
						return GDSequencer.EDVWAndOperation.AND_AROUND_MARKER;

				for (IPLLSweep.ELevel lowerlevel : list)
					if (this.hasSweepDataForLevel(lowerlevel))
						return GDSequencer.EDVWAndOperation.AND_DEFAULT;
				
					return GDSequencer.EDVWAndOperation.NO_AND;
			}
			
			public boolean isCrossGroupingRelevant()
			{
				return false;
			}
			
			/**
			 * The base answer is null. DefaultAlignmentService switches on this value, so a type
			 * that provides an alignment service must return a level here.
			 */
			public IPLLSweep.ELevel getAlignementGroupingLevel()
			{
				return null;
			}

			/**
			 * The base version provides no alignment service and returns null.
			 */
			public DefaultAlignmentService provideAlignmentService(IRamContent iram_content)
			{
				return null;
			}

			/**
			 * True when data is registered at the DM pin or phase-delay DM pin level.
			 * DefaultAlignmentService then adds a DM group at pin levels and the DM width at phase
			 * levels.
			 */
			public boolean doWeDoDM()
			{
				if ((this.hasSweepDataForLevel(IPLLSweep.ELevel.DMPINLEVEL)) || (this.hasSweepDataForLevel(IPLLSweep.ELevel.PHASEDELAY_DMPINLEVEL)))
					return true;
				else
					return false;
			}

			
			/**
			 * Returns whether a T setting sweep is done:
			 * true if there is sweep data for a phase delay pin level.
			 */
			public boolean doWeDoTsettingsSweep()
			{
				if ((this.hasSweepDataForLevel(IPLLSweep.ELevel.PHASEDELAY_DQPINLEVEL)) || (this.hasSweepDataForLevel(IPLLSweep.ELevel.PHASEDELAY_DMPINLEVEL)))
					return true;
				else
					return false;
			}

			
			
			
			/**
			 * The base version returns no keys, whatever groupwidth is.
			 */
			public IPLLSweep.DVWKeys getDVWKeys(int groupwidth) {
				
				 return null;
			}
}
