package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDSequencer;
import com.torrazo.debugGUI.datatypes.IPLLSweep;
import com.torrazo.debugGUI.datatypes.SequencerAFILevelling;
import com.torrazo.debugGUI.datatypes.SequencerAFINonLevelling;

/**
* Abstract superclass to all forms of IRAM content
*/

public abstract class IRamContentXXX implements IRamContent
{
		

	/**
	 *  Offset in the IRAM header of the word holding the DM, DQS and DQ widths
	 */	
	static public final int OFFSET_DMDQS=1;
    
	/**
	 *  Offset in the IRAM header of the word holding the family group and sequencer type
	 */
	static public final int IRAM_HEADER_EXTRA=7;


	/**
     * Common footer in IRAM dumps
     */

	static public final int COMMON_IRAM_FOOTER=0x5A5A5A5A;


	
    /**
     * Do we have to deal with a MMI that has a cache content ?
     */
    public boolean is_mmi_currently_cached=false;
    
    /**
     * If so, assumed cache content is here
     */
	public CachedMMIForQuickReadAccess cachedMMI=null;
	
	/**
	 * Cache the MMI content for future internal uses within that class only
	 */	
	public void cacheMMI(final MMI mmi)
	{ 
		System.out.print("Caching MMI...");
		is_mmi_currently_cached=true;
	    // Calling this again replaces any earlier cache.
	    cachedMMI=new CachedMMIForQuickReadAccess(mmi);
	    System.out.println("OK");		
	}

	/**
	 * Ensure the MMI content is no longer in cache for future internal uses within that class
	 */	
	public void uncacheMMI()
	{
       is_mmi_currently_cached=false;  cachedMMI=null;   
	}

	public MMI getCachedOrNotMMI(final MMI mmi)
	{ if(is_mmi_currently_cached) return cachedMMI;
	  return mmi;
	}
		
	/** 
	 *  @return number of ranks, as it is written in IRAM
	 */
	abstract public int getNumberOfRanks(final MMI mmi);
		
	/**
	 * The DM/DQS/DQ header word packs ranks in bits 31:24, DM width in 23:16, DQS width in 15:8
	 * and DQ width in 7:0.
	 */
	public int getDMWidth(final MMI mmi)
	{		
		final MMI mmii=getCachedOrNotMMI(mmi);
		   
		return 0xFF&(mmii.read(IRam.getIRAMOffset(mmii)+OFFSET_DMDQS)>>16);		
	}
	
	public int getDQSWidth(final MMI mmi)
	{
		
		final MMI mmii=getCachedOrNotMMI(mmi);
		return 0xFF&(mmii.read(IRam.getIRAMOffset(mmii)+OFFSET_DMDQS)>>8);				
	}
	
	public int getDWidth(final MMI mmi)
	{
		 
		final MMI mmii=getCachedOrNotMMI(mmi);
		return 0xFF&(getCachedOrNotMMI(mmii).read(IRam.getIRAMOffset(mmii)+OFFSET_DMDQS)>>0);		
	 }
	
	public int getDQperDQS(final MMI mmi)
	{
		final MMI mmii=getCachedOrNotMMI(mmi);
                                        
		// This is integer division: 72 DQ over 9 DQS gives 8. A DQS width of 0 throws
		// ArithmeticException.
		return getDWidth(mmii)/getDQSWidth(mmii);		
	 }
	 
		
	public static int getDLLPhaseWidth()
	{
		return 8;
	}
	
	public int getDQSCapture(final MMI mmi)
	{
		
		// Returns 1 only for STRATIXIII_GROUP, which also covers IRAM without a family id and
		// unknown ids.
		if (getFamilyGroup(getCachedOrNotMMI(mmi)).equals(EFamilyGroup.STRATIXIII_GROUP)) return 1; else return 0;
	}
    
	abstract public int getPLL360Sweeps(final MMI mmi);
	
	abstract public int getIOEStepPerCycle(final MMI mmi);
	
	public int getPLLStepPerCycle(final MMI mmi)
	{ 		
		final MMI mmii=getCachedOrNotMMI(mmi);
		// Bits 7:4 of word 13 are multiplied by 8, so nibble 3 gives 24 steps per cycle.
		return (0xF&mmii.read(13)>>4)*8;			
	}
	
		
	/**
	 * Gets the number of sweep points given the formula
	 */
	public int getWidthForFormula(final GDFullSweepKnowledge.ESweepDataResultWidthFormula formula,final MMI mmi)
	{
		final MMI mmii=getCachedOrNotMMI(mmi);
		/* PLL steps */
		int steps=0;
		// Fixed-width formulas skip the MMI lookups entirely.
		if (formula.fixed) return formula.fixed_width;
		switch(formula.stepstyle)
		{
		case  PLL_STEPS_PER_CYCLE : steps=getPLLStepPerCycle(mmii); break;
		case IOE_STEPS_PER_CYCLE: steps=getIOEStepPerCycle(mmii); break;
		default:
		}
		// # of cycles
		int cycles=0;
		switch (formula.number_of_cycles)
		{
		case ONE_CYCLE : cycles=1;break;
		case TWO_CYCLE : cycles=2;break;
		case PARAM360_CYCLE : cycles=getPLL360Sweeps(mmii);break;
		default: 
		}
        // An unmatched step style or cycle kind leaves 0, which makes the width 0. For example, 24
        // steps with 2 PARAM360 sweeps give 48.
        return steps*cycles;		
	}
    
	
	/**
	 * Check that result is within prescribed bounds for width of sweep data. If not, clamp within bounds
	 */
	public int checkResultConformity(int result,GDFullSweepKnowledge.ESweepType sweep_type,GDFullSweepKnowledge.ESweepDataResultWidthFormula formula,IPLLSweep.InterfaceLocation loc,MMI mmi)
	{
		final MMI mmii=getCachedOrNotMMI(mmi);
		final int out =checkAndUpdateResult(result,formula,mmii);
		// The warning is printed only when the value was clamped.
		if (result!=out) System.out.println("### WARNING ### : That IRAM content seems wrong: ("+loc.getDescription()+")  "+sweep_type+" - Bad value "+result+" changed to "+out);
		return out;
	}

	
	   /**
	     * Clamp a result to at most the width given by the formula, minus one
	     */
	    public int checkAndUpdateResult(final int res,final GDFullSweepKnowledge.ESweepDataResultWidthFormula formula,final MMI mmi)
	    {
	    	final MMI mmii=getCachedOrNotMMI(mmi);
	    	int out=res;
	    	final int mx = getWidthForFormula(formula,mmii);
			// Only the upper bound is enforced. Negative results pass through, and a width of 0
			// turns any larger result into -1.
			if (out>mx-1) out=mx-1;	    
			return out;
	    }
		
	   
    
    public EFamilyGroup getFamilyGroup(final MMI mmi)
    {
      final MMI mmii=getCachedOrNotMMI(mmi);
      // IRAM from before multi-sequencer support has no family id and is treated as
      // STRATIXIII_GROUP.
      if (!doesIramSupportMultiSequencer(mmii)) return EFamilyGroup.STRATIXIII_GROUP;
      // Family group is the top nibble (bits 31:28) of the extra header word, while the sequencer
      // type uses bits 27:24 of the same word. Unknown ids fall back to STRATIXIII_GROUP.
      final int sequencerId=0xF&(mmii.read(IRam.getIRAMOffset(mmii)+IRAM_HEADER_EXTRA)>>28);  		
	  switch(sequencerId)
	    {
	       case 1: return EFamilyGroup.STRATIXII_GROUP;
	       case 2: return EFamilyGroup.CYCLONEIII_GROUP;
	       case 3: return EFamilyGroup.STRATIXIII_GROUP;
	       case 4: return EFamilyGroup.ARRIAII_GROUP;
	       case 5: return EFamilyGroup.STRATIXIV_GROUP;
	       default:  return EFamilyGroup.STRATIXIII_GROUP;
	    }
     }
    
    /**
	 * For a sweep data result, extract the calibration setting for some interface location (dq pin or dqs group)
	 * @param mmi The MMI content
	 * @param swresult_offset location where the sweep result starts, relative to the IRAM offset
	 * @param loc location of the interface
	 * @param iPCStorageStyle how many bits each location uses in the result
	 */
	public int extractResultWithinSweepResult(final MMI mmi,final int swresult_offset,final IPLLSweep.InterfaceLocation loc,final IPLLSweep.EIramStorageStyle iPCStorageStyle) 
	{
		final MMI mmii=getCachedOrNotMMI(mmi);
		// The word at the offset is the entry marker, and results start at the next word.
		int startaddrRes=swresult_offset+1;
		
		
	    /* Default behaviour */
	    if (iPCStorageStyle==IPLLSweep.EIramStorageStyle.OTHER) throw new RuntimeException("extractResultWithinSweepResult EIramStorageStyle can't be OTHER");
    	  final int bitSelector=IPLLSweep.EIramStorageStyle.getBitSelector(iPCStorageStyle);
    	  final int numbits=IPLLSweep.EIramStorageStyle.getNumberOfBits(iPCStorageStyle);
	      final int startbit=0;
	      final int dwidth=getDQperDQS(mmii);
		  /* On which word, and within word do we start reading ? */
		  int startpointer=-1;
		  int bitNumberWithinWord=-1;
		  
		  
		  switch(loc.level)
	       {
	       	// Pins are numbered globally as dqs*DQperDQS+dq.
	       	case DQPINLEVEL:          startpointer=loc.dqs*dwidth+loc.dq; break;
	       	case DQSGROUP_LEVEL:      startpointer=loc.dqs; break;   	
	       	default: throw new RuntimeException("extractResultWithinSweepResult - not covered");
               
	       }
	      
	      /* each IRAM word holds 32 bits, so find the word and the bit within it */
	      bitNumberWithinWord=(int)(startpointer*(numbits))%32;
	      /* which word ? */
	      final int correctword=startpointer*(numbits)/32;
	      
	      startaddrRes+=correctword;  
		  
	      final int word= mmii.read(IRam.getIRAMOffset(mmii)+startaddrRes);
		  return ((word>>bitNumberWithinWord) &  bitSelector);
	
	}
    
    
    /**
	 * For a sweep data, extract the sweep measurement for some interface: dq, dqs, dm etc
	 * @param swresult_offset location where the sweep data starts
	 * @param loc location of the interface; loc.phase selects the phase for phase delay levels
	 * @param numphases number of samples per location
	 */
	public boolean[] extractResultWithinSweepData(final MMI mmi,final int swresult_offset,IPLLSweep.InterfaceLocation loc,final int numphases) 
	{
		
		final MMI mmii=getCachedOrNotMMI(mmi);
		final int startaddrRes=swresult_offset+1;
		
		final int dqssize=getDQSWidth(mmii);
		final int dsize=getDWidth(mmii);
		final int dwidth=getDQperDQS(mmii);
		final int dmsize=getDMWidth(mmii);
		final int numphases_internal=getDLLPhaseWidth();
		
		// phase delay levels hold the samples of every DLL phase
		int numsamples=numphases;
		// Phase delay levels read numphases samples for each of the 8 DLL phases, one phase after
		// another.
		if (loc.level==IPLLSweep.ELevel.PHASEDELAY_DMPINLEVEL ||  loc.level==IPLLSweep.ELevel.PHASEDELAY_DQPINLEVEL) numsamples*=numphases_internal;
		
	      int startpointer=-1;
		  int width=-1;
		  switch(loc.level)
	       {
	       	case DQPINLEVEL:    startpointer=(loc.dqs)*dwidth+loc.dq;  width=dsize;   break;  	
	       	case PHASEDELAY_DQPINLEVEL:    startpointer=(loc.dqs)*dwidth+loc.dq;  width=dsize;   break;  		       		      
	       	case DQSGROUP_LEVEL: startpointer=(loc.dqs);  width=dqssize;      break;
	       	case DMPINLEVEL: startpointer=loc.dm;  width=dmsize;   break;
	       	case PHASEDELAY_DMPINLEVEL: startpointer=loc.dm;  width=dmsize;   break;		      
	       	default: throw new RuntimeException("extractResultWithinSweepData - not covered");
	       }

          boolean[] thedata = new boolean[numsamples];
		  
		  for(int j=0;j<numsamples;j++)
	       {
			   final int bitNumber=j%32;
			   final int wordNumber=j/32;
			   // Samples come in 32-sample chunks with one word per location per chunk, so a chunk
			   // spans width words. For example, width 72, location 10 and sample 40 read word
			   // startaddrRes+82, bit 8.
			   boolean data=IRam.getIRamWordBit(mmii,startaddrRes+(startpointer+wordNumber*width),bitNumber);
			   thedata[j]=data;
	       }		

		  // the data extracted includes all possible phases
          // specialise data in that phase 
		  if (loc.level==IPLLSweep.ELevel.PHASEDELAY_DMPINLEVEL ||  loc.level==IPLLSweep.ELevel.PHASEDELAY_DQPINLEVEL)
		   {
		    final int numbits=thedata.length/numphases_internal;
		    // extract correct phase
		    boolean inbits[]=new boolean[numbits];
		    // loc.phase must be 0..7. The slice is numphases samples starting at phase*numphases.
		    int pos=loc.phase*numbits;
		    for(int j=0;j<inbits.length;j++)
	           {
	              inbits[j]=thedata[pos];pos++;
	           }
		    // copy back the selected phase only
		    thedata=new boolean[numbits];
		    for(int j=0;j<inbits.length;j++)
	           {				 
	              thedata[j]=inbits[j];
	           }
		   }
		  
		  return thedata;
		
	}
	
    
    /**
     * Detect the sequencer given what the IRAM content looks like
     */
	public static GDSequencer.ESequencer getSequencerType(final MMI mmi)
	{
		
		// HDL older than QUARTUS_90 is always treated as AFI levelling.
		if (!doesIramSupportMultiSequencer(mmi)) return GDSequencer.ESequencer.AFI_LEVELLING;
		final int sequencerId=0xF&(mmi.read(IRam.getIRAMOffset(mmi)+IRAM_HEADER_EXTRA)>>24);
		GDSequencer.ESequencer sequencerType=null;
		// Only id 2 selects the non-levelling sequencer; every other id, 0 included, is levelling.
		if (sequencerId==2) sequencerType=GDSequencer.ESequencer.AFI_NON_LEVELLING;		   
		   else
		   {
			sequencerType=GDSequencer.ESequencer.AFI_LEVELLING;
		   }
	    return sequencerType;	
	}
	
	/**
	 * Returns the appropriate simple sequencer representation for the sequencer type found in the MMI
	 * @param mmi
	 * @return
	 */
	public static GDSequencer getSequencer(final MMI mmi)
	{
		
		final GDSequencer.ESequencer sequencer_type=getSequencerType(mmi);
		switch (sequencer_type)
		{
		case AFI_LEVELLING : return new SequencerAFILevelling();
        case AFI_NON_LEVELLING : return new SequencerAFINonLevelling();
        default:
        	
        }
		throw new RuntimeException("Unknown sequencer");
		
	}
	
	
	/**
	 * Return a new IRAM Content for the sequencer type found in the MMI
	 */
	public static IRamContent getIRamContent(final MMI mmi)
	{
		final GDSequencer.ESequencer sequencer_type=getSequencerType(mmi);
		switch (sequencer_type)
		{
		case AFI_LEVELLING : return new IRamContentAFILevelling();
        case AFI_NON_LEVELLING : return new IRamContentAFINonLevelling();
        default:
        	
        }
		throw new RuntimeException("Unknown sequencer type");
	 }
   
    private static int getHDLVersion(final MMI mmi)
    {
    	// The HDL version is bits 15:8 of header word 0.
    	return (0xFF&(mmi.read(IRam.getIRAMOffset(mmi)+0)>>8));
    }
    
    /**
     * HDL version, from the first word of the IRAM header
     */
    public static IPLLSweep.EVersion getHDLEVersion(final MMI mmi)
    {
    	return IPLLSweep.EVersion.getEVersion(getHDLVersion(mmi));
    }
    
    public static boolean doesIramSupportMultiSequencer(final MMI mmi)
    {
    	// Numeric versions are compared, so anything at or above QUARTUS_90 qualifies.
    	return (getHDLEVersion(mmi).version>=IPLLSweep.EVersion.QUARTUS_90.version);
    }
    
}
