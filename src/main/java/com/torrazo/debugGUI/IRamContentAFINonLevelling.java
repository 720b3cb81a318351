package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDWordList;
import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.util.LinkedList;
import java.util.List;

/**
 * This class reads the IRAM content written by the AFI non-levelling sequencer.
 */
public class IRamContentAFINonLevelling extends IRamContentXXX implements IRamContent 
{
	
	/**
	 * Number of ranks, from the top byte of the DM/DQS/DQ width word in the IRAM header
	 */
	public int getNumberOfRanks(final MMI mmi)
	{		
		final MMI mmii=getCachedOrNotMMI(mmi);
		return 0xFF & (mmii.read(IRam.getIRAMOffset(mmii)+OFFSET_DMDQS)>>24);	
	 }
	 
	/**
	 * Number of 360 degree PLL sweeps, from the low nibble of IRAM word 13
	 */
	public int getPLL360Sweeps(final MMI mmi)
	{
		return 0xF & getCachedOrNotMMI(mmi).read(13);		
	}
	
	/**
	 * Not available for this sequencer
	 */
	public int getIOEStepPerCycle(final MMI mmi)
	{
	  // -1 marks the value as unavailable, so a width formula using IOE steps yields -1 times its
	  // cycle count.
	  return -1;
	}
	
    
	/**
	 * Read PLL sweep data content for some DQ pin
	 */
	public boolean[] extractReadPLLSweepDQPin(final MMI mmi,final int cs,final int dqs,final int dq) {
		final MMI mmii=getCachedOrNotMMI(mmi);
		final int width = getWidthForFormula(GDFullSweepKnowledge.ESweepDataResultWidthFormula.PLL_PARAM360_ABSOLUTE,mmii);
		int startAddr=0;
		try {
		  startAddr = getReadPLLSweepAddressInWord(mmii,cs);
		}
		catch (Exception ex)
		{
			System.err.println("caught exception - "+ex.getMessage());
			// We have not found legitimate IRAM for some reason - return empty settings
			return new boolean[width];
		}
		// The matched word is the entry marker, and per-pin data starts at the next word.
		startAddr+=1;
		
		final int dwidth = getDWidth(mmii);
		// This is the global DQ pin index: 8 DQ per DQS, dqs 2 and dq 3 give pin 19.
		final int startbit = dqs*getDQperDQS(mmii)+dq;				
		final int addrinc=(width+31)/32*dwidth;
			
		
		final int maxwidth=width;
		final boolean[] thedata = new boolean[maxwidth];
		for(int j=0;j<maxwidth;j++)
		   {
			 final int bitNumber=j%32;
			 final int wordNumber=j/32;
			 // Samples come in 32-sample chunks with one word per DQ pin per chunk, so the stride
			 // is dwidth words. For example, with dwidth 16, pin 5 and sample 40, this reads word
			 // startAddr+21, bit 8.
			 final boolean data=IRam.getIRamWordBit(mmii,startAddr+(startbit+wordNumber*dwidth),bitNumber);
			 thedata[j]=data;
		   }		
		return thedata;
	}

	
	/**
	 * Finds the IRAM word address of the read PLL sweep data for a chip select.
	 * Candidate entries are words with top byte 8 and low byte 'J', once at least
	 * four section footers (COMMON_IRAM_FOOTER) have been seen.
	 */
	public int getReadPLLSweepAddressInWord(final MMI mmi,final int cs) throws Exception {
		final List<Integer> values=new LinkedList<Integer>();
		     
		// Walk into IRAM, ...
		final MMI mmii=getCachedOrNotMMI(mmi);
		int resultaddress=-1;
		final GDWordList ramtxt = IRam.parse(mmii);
		int sectioncnt=1;
	    boolean found=false;
		for (int i=0;i<ramtxt.length();i++)
		{
	      final int code=ramtxt.getAt(i);
	      final boolean SECTIONNUMBER=(0xFF&(code>>24))==8;
	      // The footer test runs after this match, so a word is a candidate only once four footers
	      // come before it. Every match is kept for the rank selection below.
	      if(found && sectioncnt>=5 && SECTIONNUMBER && (0xFF&code)=='J') 
	         {
	       	  resultaddress=i;
	       	  values.add(Integer.valueOf(resultaddress));
	   	     }
	      final boolean PHASETWO=code==COMMON_IRAM_FOOTER;
	      if(PHASETWO){ sectioncnt++;found=true;} 
	      
		}
	    if (resultaddress==-1)
		  {		
			throw new Exception("getReadPLLSweepAddressInWord - IRam location not found");
		   }
	    // The last numranks matches belong to the ranks, indexed by chip select
	    final int numranks=getNumberOfRanks(mmii);
	    resultaddress=values.get(values.size()-numranks+cs);
	    return resultaddress;
	      
	 
	}
	
	/**
	 * Data valid window size, from bits 23:16 of IRAM word 12
	 */
	public int getInterfaceDataValidWindowSize(final MMI mmi)
	{
		return 0xFF&getCachedOrNotMMI(mmi).read(12)>>16;		
	}
	/**
	 * Centered resync phase, from bits 31:24 of IRAM word 12
	 */
	public int getInterfaceCenteredResyncPhase(final MMI mmi)
	{
		return 0xFF&getCachedOrNotMMI(mmi).read(12)>>24;		
	}
	
	public boolean[] extractSweepData(final GDFullSweepKnowledge gdsweepknowledge,final IPLLSweep.InterfaceLocation loc,final MMI mmi)
	{
		final MMI mmii=getCachedOrNotMMI(mmi);
		final int width=getWidthForFormula(gdsweepknowledge.getFormulaForSweepDataForLevel(),mmii);
		// Sweep types other than read PLL resync, and levels not handled below, return an
		// all-false array of the formula width.
		boolean[] data=new boolean[width];
   	  	if (gdsweepknowledge.sweep_type==GDFullSweepKnowledge.ESweepType.SWEEP_READ_PLL_RESYNC)   
	        {
	          switch(loc.level)
	             {
	             	case INTERFACETOP_LEVEL:
	             	    final int scale = getInterfaceDataValidWindowSize(mmii);
	                	final int center = getInterfaceCenteredResyncPhase(mmii);
	             	    // Odd window sizes are centred exactly: scale 5 with center 10 marks
	             	    // 8..12. Even sizes put the extra point above center: scale 4 marks 9..12.
	             	    // Scale 0 marks nothing.
	             	    for(int j=0;j<width;j++)
	             	    {
	             	    	data[j]=false;
	             	       if (scale%2==1)
	             	       {  if ((center-scale/2)<=j && j<=(center+scale/2)) data[j]=true;}
	        	           else
	        	           {  if ((center-(scale/2-1))<=j && j<=(center+scale/2)) data[j]=true;}	        	           }
	             	    break;
	             	case DQPINLEVEL:	             	    
	             	    data=extractReadPLLSweepDQPin(mmii,loc.cs,loc.dqs,loc.dq);
	             	    break;
	             	default:  
	             		break;
	             }
	        }   	  	
		return data;
	}
	
	/**
	 * Extracts the sweep result of that sweep for that interface
	 */
	public int extractSweepResult(final GDFullSweepKnowledge gdsweepknowledge,final IPLLSweep.InterfaceLocation loc,final MMI mmi) {
		final MMI mmii=getCachedOrNotMMI(mmi);
		// -1 is kept for other levels. The conformity check only clamps from above, so -1 comes
		// back unchanged.
		int result=-1;
   	  	if (gdsweepknowledge.sweep_type==GDFullSweepKnowledge.ESweepType.SWEEP_READ_PLL_RESYNC)   
	        {
	          switch(loc.level)
	             {
	             	
	             	case INTERFACETOP_LEVEL:
	             		result=getInterfaceCenteredResyncPhase(mmii);	        		           	
	             		break;  				
	             	default:  
	             		break;
	             }
	        }	
   	  	
		return checkResultConformity(result,gdsweepknowledge.sweep_type,gdsweepknowledge.getFormulaForSweepResultForLevel(),loc,mmii);
	}

}
