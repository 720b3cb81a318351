package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContentXXX;

import java.util.LinkedList;
import java.util.List;

public interface IPLLSweep {
	
	public static enum ELevel {
		
		INTERFACETOP_LEVEL				(4),
		CHIPSELECT_LEVEL				(3),
		DQSGROUP_LEVEL					(2),
		DQPINLEVEL						(1),
		DMPINLEVEL						(1),
		PHASEDELAY_DMPINLEVEL			(0),
		PHASEDELAY_DQPINLEVEL			(0);
		
		/**
		 * Compares depth only, so DQPINLEVEL and DMPINLEVEL are similar, as are both phase levels.
		 */
		public boolean similar(ELevel other) {
			return lev == other.lev;
		}
		public boolean lowerthan(ELevel other) {
			return lev < other.lev;
		}
		public boolean greaterthan(ELevel other) {
			return lev > other.lev;
		}
		
		/**
		 * Returns every level below this one, not just the next, because the cases fall through on
		 * purpose. Top gives [CHIPSELECT, DQSGROUP, DQPIN, DMPIN]. A DQS group gives [DQPIN,
		 * DMPIN]. Depth-0 levels give an empty list.
		 */
		public List<ELevel> getLowerLevel() {
			List<ELevel> result = new LinkedList<ELevel>();
			switch (lev) {
				case 4 :
					result.add(CHIPSELECT_LEVEL);	// up to top level, add chip select 
				case 3 :
					result.add(DQSGROUP_LEVEL);		// up to chip select, add dqs group level
				case 2 : 
					result.add(DQPINLEVEL);
					result.add(DMPINLEVEL);
					// up to dq/dm, we add the phase delay
				case 1 : 
					// Only a pin level itself matches here. Phase levels are therefore added only
					// for DQPINLEVEL or DMPINLEVEL, never when this is reached by fall-through
					// from a higher level.
					switch (this) {
						case DQPINLEVEL :
							result.add(PHASEDELAY_DQPINLEVEL);
							break;
						case DMPINLEVEL : 
							result.add(PHASEDELAY_DMPINLEVEL);
							break;
					}// add the phase delay level but only for the super level
				default :
					break;
			}
			return result;
		}
		
		/** Return all levels having the same depth as this level*/
		public List<ELevel> getSimilarLevel() {
			List<ELevel> result = new LinkedList<ELevel>();
			ELevel[] es = ELevel.values();
			for (int i=0;i<es.length;i++) {
				if (es[i].lev == lev) {
					result.add(es[i]);
				}
			}
			return result;
		}
		
		
		/** Return a list of LocationLevel with only the available level on the given interface*/
		public List<ELevel> filterLevelList(List<ELevel> levels, boolean hasDM, boolean hasVerticalCentricEye) {
			int counter = 0;
			for (ELevel l : new LinkedList<ELevel>(levels)) {
				if (l.equals(ELevel.DMPINLEVEL) && !hasDM) {
					levels.remove(counter);
					counter--;
				} else if (l.equals(ELevel.PHASEDELAY_DQPINLEVEL) && !hasVerticalCentricEye) {
					levels.remove(counter);
					counter--;
				} else if (l.equals(ELevel.PHASEDELAY_DMPINLEVEL) && (!hasVerticalCentricEye || !hasDM)) {
					levels.remove(counter);
					counter--;
				}
				counter++;
			}
			return levels;
		}
		
		private int lev;
		private ELevel(int lev) {
			this.lev = lev;
		}
	}
	
	/** This class represent the physical location of a pin in the interface.
	 * 	Not all interfaces contains all the physical part. 
	 *  In other terms, not all field usable.
	 *  For example: a single chip select interface does not use the chip select level.
	 * */
	public static class InterfaceLocation {
		
		//*********************************************//
		//** PUBLIC ATTRIBUTES ***********************//
		//*******************************************//
		/** The physical level of the interface (for example: dqs-level, chip select level...)*/
		public ELevel level;
		
		/** The chip select if needed by the level (it may not be used depending on the level)*/
		public int cs;
		
		/** The dqs group id if needed by the level (it may not be used depending on the level)*/
		public int dqs;
		
		/** The dq pin id if needed by the level (it may not be used depending on the level)*/
		public int dq;
		
		/** The dm pin id if needed by the level (it may not be used depending on the level)*/
		public int dm;
		
		/** The phase used by the interface level */
		public int phase;
		
		//*********************************************//
		//** CONSTRUCTOR *****************************//
		//*******************************************//
		public InterfaceLocation(ELevel il, int chipselect, int dqs, int dq, int dm,int phase) {
			this.level=il;
			this.cs = chipselect;
			this.dqs = dqs;
			this.dq=dq;
			this.dm = dm;
			this.phase = phase;
		}
		
		//*********************************************//
		//** PUBLIC METHODS **************************//
		//*******************************************//
		
		//*********************************************//
		//** BFS related *****************************//
		//*******************************************//
		
		/** Return a clone of the node above the current node*/
		public InterfaceLocation getNodeAbove(boolean hasChipSelect) {
			switch (level) {
				case DMPINLEVEL :
					// we return the dqs group up to dm level
					return new InterfaceLocationDQSGroup(cs,dqs);
				case CHIPSELECT_LEVEL :
					if (hasChipSelect) {
						return new InterfaceLocationTop();
					}
					// CONTINUE if the node has no chip select
				case DQSGROUP_LEVEL :
					if (hasChipSelect) {
						// We return the chip select level if the bus has chip select
						return new InterfaceLocationChipSelect(cs);
					} else {
						// otherwise we return the interface top level
						return new InterfaceLocationTop();
					}
				case DQPINLEVEL : 
					// we return the dqs group up to dq level
					return new InterfaceLocationDQSGroup(cs,dqs);
				case PHASEDELAY_DMPINLEVEL : // there is no upper level above the dm/dq phase level except the dm/dq level itself
				case PHASEDELAY_DQPINLEVEL :
					return null;
			}
			return null;
		}
		
	
		/** Return a list of nodes below the current node*/
		public List<InterfaceLocation> getNodesBelow(boolean hasChipSelect, boolean hasDM, int numberOfCS, int numberOfDQSGroups, int numberOfDQsPerGroup,int numberOfPhases) {
			List<InterfaceLocation> result = new LinkedList<InterfaceLocation>();
			switch (level) {
				case INTERFACETOP_LEVEL :
					if (hasChipSelect) {
						for (int i=0;i<numberOfCS;i++) {
							result.add(new InterfaceLocationChipSelect(i));
						}
					} else {
						for (int i=0;i<numberOfDQSGroups;i++) {
							result.add(new InterfaceLocationDQSGroup(cs,i));
						}
					}
					break;
				case DMPINLEVEL :
					for (int i=0;i<numberOfPhases;i++) {
						result.add(new InterfaceLocationDMPinPhase(cs,dm,i));
					}
					break;
				case DQPINLEVEL :
					for (int i=0;i<numberOfPhases;i++) {
						result.add(new InterfaceLocationDQPinPhase(cs,dqs,dq,i));
					}
					break;
				case CHIPSELECT_LEVEL :
					if (hasChipSelect) {
						for (int i=0;i<numberOfDQSGroups;i++) {
							result.add(new InterfaceLocationDQSGroup(cs,i));
						}
					}
					break;
				case DQSGROUP_LEVEL :
					for (int i=0;i<numberOfDQsPerGroup;i++) {
						result.add(new InterfaceLocationDQPin(cs,dqs,i));
					}
					if (hasDM) {
						result.add(new InterfaceLocationDMPin(cs,dqs));
					}
					break;
				case PHASEDELAY_DMPINLEVEL : // there is no level below the phase delay level
				case PHASEDELAY_DQPINLEVEL :
					break;
			}
			return result;
		}
		
		/** Clone the object */
		public InterfaceLocation clone() {
			if (this instanceof InterfaceLocationTop) {
				return new InterfaceLocationTop();
			} else if (this instanceof InterfaceLocationChipSelect) {
				return new InterfaceLocationChipSelect(cs);
			} else if (this instanceof InterfaceLocationDQSGroup) {
				return new InterfaceLocationDQSGroup(cs,dqs);
			} else if (this instanceof InterfaceLocationDQPin) {
				return new InterfaceLocationDQPin(cs,dqs,dq);
			} else if (this instanceof InterfaceLocationDQPinPhase) {
				return new InterfaceLocationDQPinPhase(cs,dqs,dq,phase);
			} else if (this instanceof InterfaceLocationDMPin) {
				return new InterfaceLocationDMPin(cs,dm);
			} else if (this instanceof InterfaceLocationDMPinPhase) {
				return new InterfaceLocationDMPinPhase(cs,dm,phase);
			} else {
				return new InterfaceLocation(level, cs,dqs,dq, dm,phase);
			}
		}
		
		/** Return a ShortName the node (dqs pin for example)*/
		public String getDescription() { return "";}
		
		/** Return the level and all the location fields of the node*/
		public String getFullDescription() { return ""+level+" cs="+cs+" dqs="+dqs+" dq="+dq+" dm="+dm+" phase="+phase; }
	}
	
	/** class to indicate the top level */
	public static class InterfaceLocationTop extends InterfaceLocation {
		public InterfaceLocationTop() {
			super(ELevel.INTERFACETOP_LEVEL,0,0,0,0,0);
		}
		public String getDescription() { return "INTERFACE LEVEL";}
	}
	
	/** class to indicate a chip select level */
	public static class InterfaceLocationChipSelect extends InterfaceLocation {
		public InterfaceLocationChipSelect(int cs) {
			super(ELevel.CHIPSELECT_LEVEL,cs,0,0,0,0);
		}
		public String getDescription() { return "ChipSelect #"+cs;}
	}
	
	/** class to indicate a DQS group level */
	public static class InterfaceLocationDQSGroup extends InterfaceLocation {
		public InterfaceLocationDQSGroup(int cs, int dqsgroup) {
			super(ELevel.DQSGROUP_LEVEL,cs,dqsgroup,0,0,0);
		}
		public String getDescription() { return "DQS #"+dqs;}
	}
	
	/** class to indicate a DQ pin level */
	public static class InterfaceLocationDQPin extends InterfaceLocation {
		public InterfaceLocationDQPin(int cs, int dqs,int dq) {
			super(ELevel.DQPINLEVEL,cs,dqs,dq,0,0);
		}
		public String getDescription() { return "DQ #"+dq;}
	}
	
	/** class to indicate a DQ pin level (phase delay only) */
	public static class InterfaceLocationDQPinPhase extends InterfaceLocation {
		public InterfaceLocationDQPinPhase(int cs, int dqs,int dq,int phase) {
			super(ELevel.PHASEDELAY_DQPINLEVEL,cs,dqs,dq,0,phase);
		}
		/**
		 * Returns the largest multiple of the per-phase step that does not exceed 90 degrees; the
		 * step 360 / getDLLPhaseWidth() uses integer division. Width 8 gives step 45 and 90, width
		 * 6 gives step 60 and 60, and width 16 gives step 22 and 88. Width must be 1..360: 0
		 * throws ArithmeticException, and above 360 the step is 0 so the loop never ends.
		 */
		public int getDefaultPhaseForPin() {
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int degree = 0;
			while (degree < 90) {
				degree += numberOfDegreePerPhase;
			}
			if (degree > 90) {
				degree -= numberOfDegreePerPhase;
			}
			return degree;
		}
		/**
		 * Compares in degrees. For example, width 8 and phase 2 give 90, which is the default.
		 */
		public boolean isDefaultForPin() {
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int phaseDegree = phase * numberOfDegreePerPhase;
			return phaseDegree == getDefaultPhaseForPin();
		}
		public String getDescription() { 
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int phaseDegree = phase * numberOfDegreePerPhase;
			if (isDefaultForPin()) {
				return "Phase #"+phase+" ("+phaseDegree+" degrees) - DEFAULT FOR PIN";
			} else {
				return "Phase #"+phase+" ("+phaseDegree+" degrees)";
			} 
		}
	}
	
	/** class to indicate a DM pin level */
	public static class InterfaceLocationDMPin extends InterfaceLocation {
		public InterfaceLocationDMPin(int cs, int dqs) {
			// The group index is also stored as the DM index, so DM pin n belongs to DQS group n.
			super(ELevel.DMPINLEVEL,cs,dqs,0,dqs,0);
		}
		public String getDescription() { return "DM #"+dm;}
	}
	
	/** class to indicate a DM pin level (phase delay only) */
	public static class InterfaceLocationDMPinPhase extends InterfaceLocation {
		public InterfaceLocationDMPinPhase(int cs, int dm,int phase) {
			// The DM index is also stored as dqs.
			super(ELevel.PHASEDELAY_DMPINLEVEL,cs,dm,0,dm,phase);
		}
		/**
		 * Same rule as the DQ phase node: the largest multiple of 360 / getDLLPhaseWidth() not
		 * above 90.
		 */
		public int getDefaultPhaseForPin() {
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int degree = 0;
			while (degree < 90) {
				degree += numberOfDegreePerPhase;
			}
			if (degree > 90) {
				degree -= numberOfDegreePerPhase;
			}
			return degree;
		}
		public boolean isDefaultForPin() {
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int phaseDegree = phase * numberOfDegreePerPhase;
			return phaseDegree == getDefaultPhaseForPin();
		}
		public String getDescription() { 
			int numberOfDegreePerPhase = 360/IRamContentXXX.getDLLPhaseWidth();
			int phaseDegree = phase * numberOfDegreePerPhase;
			if (isDefaultForPin()) {
				return "Phase #"+phase+" ("+phaseDegree+" degrees) - DEFAULT FOR PIN";
			} else {
				return "Phase #"+phase+" ("+phaseDegree+" degrees)";
			} 
		}
	}

	
	
	public static enum DVWResult {
		PASSED, FAILED, UNKNOWN
	}

	
	public static enum EVersion {
		QUARTUS_72(0,"Quartus 7.2"),
		QUARTUS_80(1,"Quartus 8.0"),
		QUARTUS_81(2,"Quartus 8.1"),
		QUARTUS_90(3,"Quartus 9.0"),
		QUARTUS_90sp2(4,"Quartus 9.0sp2"),
		QUARTUS_91(5,"Quartus 9.1"),
		QUARTUS_91sp1(6,"Quartus 9.1sp1"),
		QUARTUS_91sp2(7,"Quartus 9.1sp2"),
		QUARTUS_100(8,"Quartus 10.0");
		public final int version;
		public final String name;
		private EVersion(int version,String name) {
			this.version = version;
			this.name = name;
		}
		/**
		 * Looks up by the explicit version code, not the ordinal, so codes must stay unique. An
		 * unknown code throws RuntimeException.
		 */
		public static EVersion getEVersion(int version) {
			EVersion[] arr = EVersion.values();
			for (int i=0;i<arr.length;i++) {
				if (arr[i].version == version) {
					return arr[i];
				}
			}
			throw new RuntimeException("Unknown version number "+version);
		}
	}

	/** Bit Selector of the data that are stored in ram
	 *  This describes what is the content of the data that is held at a specify address 
	 *  depending on its style: one PHY pin, one DQS group or one byte.
	 * */
	public static enum EIramStorageStyle {
		BIT_PER_DQS_GROUP,
		NIBBLE_PER_DQS_GROUP,
		BYTE_PER_DQS_GROUP,
		WORD_PER_DQS_GROUP,
		BIT_PER_DQ_PIN,
		NIBBLE_PER_DQ_PIN,
		BYTE_PER_DQ_PIN,
		WORD_PER_DQ_PIN,
		BIT_PER_BYTE,
		NIBBLE_PER_BYTE,
		BYTE_PER_BYTE,
		WORD_PER_BYTE,
		BIT_PER_PHASE_PER_PIN,
		BIT_PER_PHASE_PER_GROUP,
		// OTHER STYLES
		OTHER;
		
		/** Give the number of bit used by the style */
		public static int getNumberOfBits(EIramStorageStyle s) {
			// OTHER has no bit width and throws.
			switch (s) {
			case BIT_PER_DQS_GROUP: return 1;
			case NIBBLE_PER_DQS_GROUP: return 4;
			case BYTE_PER_DQS_GROUP: return 8;
			case WORD_PER_DQS_GROUP: return 32;
			case BIT_PER_DQ_PIN: return 1;
			case NIBBLE_PER_DQ_PIN: return 4;
			case BYTE_PER_DQ_PIN: return 8;
			case WORD_PER_DQ_PIN: return 32;
			case BIT_PER_BYTE: return 1;
			case NIBBLE_PER_BYTE: return 4;
			case BYTE_PER_BYTE: return 8;
			case WORD_PER_BYTE: return 32;
			case BIT_PER_PHASE_PER_PIN: return 1;
			case BIT_PER_PHASE_PER_GROUP: return 1;
			default: 
				throw new RuntimeException("EIramStorageStyle - getNumberOfBits - unknown");
			}
		}

		/** Give the bit selector of the dvw style */
		public static int getBitSelector(EIramStorageStyle s) {
			// Mask of the low n bits. The 32-bit case is all ones, which as an int is -1. OTHER
			// throws via getNumberOfBits.
			switch (getNumberOfBits(s)) {
			case 1: return 0x01;
			case 4: return 0xF;
			case 8: return 0xFF;
			case 32: return 0xFFFFFFFF;
			default: 
				throw new RuntimeException("EIramStorageStyle - getBitSelector - unknown");
			}
		}
	}

	
	/** Labels and notches of a data valid window scale */
 	public static class DVWKeys {
		private int gui_width;
		public DVWKeys(int gui_width) {
			this.gui_width = gui_width;
			labels = new LinkedList<DVWKeysLabel>();
		}
		/**
		 * A position outside 0..gui_width, both ends included, returns false and leaves the state
		 * unchanged.
		 */
		public boolean setMin(int sweep_position, int gui_position) {
			if (gui_position < 0 || gui_position > gui_width) {
				return false;
			}
			this.min_set = true;
			this.min_sweep_position = sweep_position;
			this.min_gui_position = gui_position;
			labels.add(new DVWKeysLabel("___["+sweep_position,gui_position));
			return true;
		}
		public boolean setZero(int gui_position) {
			if (gui_position < 0 || gui_position > gui_width) {
				return false;
			}
			this.zero_set = true;
			this.zero_gui_position = gui_position;
			labels.add(new DVWKeysLabel("0",gui_position));
			return true;
		}
		public boolean setMax(int sweep_position, int gui_position) {
			if (gui_position < 0 || gui_position > gui_width) {
				return false;
			}
			this.max_set = true;
			this.max_sweep_position = sweep_position;
			this.max_gui_position = gui_position;
			labels.add(new DVWKeysLabel(sweep_position+"]___",gui_position));
			return true;
		}
		public boolean addLabel(int position, String name) {
			if (position < 0 || position > gui_width) {
				return false;
			}
			labels.add(new DVWKeysLabel(name,position));
			return true;
		}
		private LinkedList<DVWKeysLabel> labels;
		/**
		 * Returns the live list, so changes made by the caller affect this object.
		 */
		public LinkedList<DVWKeysLabel> getLabels() {
			return labels;
		}
		/**
		 * True only when every label came from setMin, setZero or setMax, that is, when no
		 * addLabel call succeeded.
		 */
		public boolean displayIntermediaryNotches() {
			
			int counter = getLabels().size();
			if (this.min_set) {
				counter--;
			}
			if (this.zero_set) {
				counter--;
			}
			if (this.max_set) {
				counter--;
			}
			
			if (counter == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * The order is min, zero, max; the zero notch always has sweep position 0.
		 */
		public LinkedList<DVWKeysPosition> getImportantNotchesPositions() {
			LinkedList<DVWKeysPosition> result = new LinkedList<DVWKeysPosition>();
			if (min_set) result.add(new DVWKeysPosition(min_sweep_position,min_gui_position));
			if (zero_set) result.add(new DVWKeysPosition(0,zero_gui_position));
			if (max_set) result.add(new DVWKeysPosition(max_sweep_position,max_gui_position));
			return result;
		}
		
		public boolean min_set;
		public int min_sweep_position;
		public int min_gui_position;
		
		public boolean zero_set;
		public int zero_gui_position;
		
		public boolean max_set;
		public int max_sweep_position;
		public int max_gui_position;
		
		public int getWidth() {
			return gui_width;
		}
		
	}


	public static class DVWKeysLabel {
		public String label;
		public int gui_position;
		public DVWKeysLabel(String label, int gui_position) {
			this.label = label;
			this.gui_position = gui_position;
		}
	}

	public static class DVWKeysPosition {
		public int sweep_position;
		public int gui_position;
		public DVWKeysPosition(int sweep_position, int gui_position) {
			this.sweep_position = sweep_position;
			this.gui_position = gui_position;
		}
	}
	
}
