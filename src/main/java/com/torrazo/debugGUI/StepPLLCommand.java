package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDUpdatePLL;

/**
 * A command that steps the PLL phase in a particular direction.
 * 
 * This command will cause the given phase of the given counter to step in the given direction. This command
 * disables the phase-comparator (if it was enabled) while stepping and restores it afterwards.
 * 
 * After the step is issued, the PLL's busy flag is polled; a warning is printed if it is still busy
 * after 10 retries.
 * 
 *
 */
public class StepPLLCommand implements Command {
	
	public final static int PLL_PHASE_STEP_REG = 14;
	public final static int c_regofst_additional_status = 15;
	public final static int c_regofst_hl_css = 2;//Used to enable/disable phase comparator
	
	public GDUpdatePLL.ECounter counter;
	public GDUpdatePLL.EDirection direction;
	
	/**
	 * Constructs a command stepping the given counter's phase.
	 * 
	 * @param counter the PLL counter to step
	 * @param direction the direction to step in
	 */
	public StepPLLCommand(GDUpdatePLL.ECounter counter, GDUpdatePLL.EDirection direction) {
		this.counter=counter;
		this.direction=direction;
	}
	
	public int getClockIndex(MMI mmi, GDUpdatePLL.ECounter c) {
		return IRamContentXXX.getIRamContent(mmi).getFamilyGroup(mmi).getClockIndex(c);
	}
	
	@Override
	public void updateMMI(final MMI mmi) {
		
		//
	     // disable phase comparator 
	     //
	  	 int hlCss = mmi.read(c_regofst_hl_css); 

	     // Bit 16 of hl_css set means the comparator is off. The register is changed, and later
	     // restored, only when the comparator was on.
	     boolean comparatorEnabled = (hlCss & 0x10000) == 0;

	     if (comparatorEnabled) {
	   	  
	   	  mmi.write(c_regofst_hl_css,hlCss | 0x10000);

	     }
	     // finished disabling phase comparator
	    
		int data = mmi.read(PLL_PHASE_STEP_REG);
		// here it seems that we are zeroing the low 6-bits
		data&=~(0x3f);
		// The low six bits are cleared first so the clock index and direction replace old values.
		// The direction bits 0x10 and 0x20 share that field, so a clock index of 16 or more would
		// overlap them.
		data|= getClockIndex(mmi,counter);
		
		switch(direction) {
		case LEFT: {data|=0x10; break;}
		case RIGHT: {data|=0x20; break;}
		default: { throw new RuntimeException("Unknown direction:"+direction); }
		}
		
		//
	     // report the current busy state of the PLL
	     //
	  	 int compar = mmi.read(c_regofst_additional_status);
	  	 System.err.println("      waiting for busy signal to go back to 0 ...:"+(compar & 1));

	  	 
		int sleepTime = 0;
	     // write step command register
	     try {
	   	  System.err.print("     StepPLLCommand data="+data
	   		        +" cou="+counter+" dir="+direction
	   		        +" in "+sleepTime+" seconds ...");
	   	  
	   	 // sleepTime is 0, so there is no delay before the step write.
	   	 Thread.sleep(sleepTime*1000); //Sleep for desired secs...
	   	 
	   	 mmi.write(PLL_PHASE_STEP_REG,data);
	   	 
	   	 System.err.println("OK!");
	   	  
	     } catch (Exception e) {
	   	  // A failed write is only printed; the busy poll and the comparator restore still run.
	   	  e.printStackTrace();
	     } 

	     
	     //
	     // wait until additional control register indicates that the PLL is idle
	     //

	     int cnt=0;
	     
	     // Polls without sleeping and gives up with a warning after about ten busy reads.
	     do {
	    	 
	    	 compar = mmi.read(c_regofst_additional_status);
	  	    
	    	 System.err.println("      waiting for busy signal to go back to 0 ...: "+(compar & 1));
	    	 
	    	 if ((compar & 1) == 0)
	    		 break;
	    	 
	    	 if (cnt++>=10) {
	    		 System.out.println("Warning: PLL phase didn't step after 10 iterations");
	    		 break;
	    	 }
	     } while (true);
	     
	     
	     //
	     // restore original phase comparator value
	     //     	 
	     if (comparatorEnabled) {
	   	  // Re-reads the register and clears only bit 16, so any other bits changed meanwhile are
	   	  // kept.
	   	  mmi.write(c_regofst_hl_css,mmi.read(c_regofst_hl_css)&~0x10000); 
	     }
	     
	}
	
}
