/*
 * Overwrites a bit field of one scanchain by read-modify-write while holding the MMI mutex. It
 * waits for the chain, issues READ, splices the new value into the 64-bit image held in the low
 * and high data registers, writes both back, then issues WRITE followed by COMMIT.
 */
package com.torrazo.debugGUI;

public class UpdateScanChainCommand implements Command {

	private final int offset;
	
	private final int length;
	
	private final int newValue;
	
	private final Scanchain sc;
	
	public UpdateScanChainCommand(Scanchain sc,int offset,int length,int newValue) {
		super();
		this.sc=sc;
		this.offset=offset;
		this.length=length;
		this.newValue=newValue;
	}
	
	public UpdateScanChainCommand(Scanchain sc,int offset, boolean newValue) {
		super();
		this.sc=sc;
		this.offset=offset;
		length=1;
		this.newValue=newValue?1:0;
	}
	
	
	@Override
	public void updateMMI(MMI mmi) {
		
		Object lock = mmi.getMutex();
		// An interrupt while polling ends the update with a printed message, and the remaining
		// writes and commands are not issued.
		try {
			synchronized(lock) {
			
			// do a read
			
			// read till not busy
			
			Scanchains.pollUntilSCReady(mmi);
			
		      int cmd = Scanchains.getCommand(Scanchains.ECMD.READ, sc);
		      
		      mmi.write(Scanchains.SC_CONTROL_REG,cmd);

		      // wait till not busy
		      Scanchains.pollUntilSCReady(mmi);

		      // change value
		      int mask = 0xffffffff >>> (32-length);
		      // mask holds length low bits, e.g. length 4 gives 0xF. newValue is ORed in unmasked,
		      // so it must fit in length bits.
		      int oldValue = mmi.read(Scanchains.SC_RDATA_L);
		      
		      if (offset<32) {
		    	  
		    	  oldValue = (oldValue&(0xffffffff^(mask<<offset)))|(newValue<<offset);
		    	  
		      }
		      
		      mmi.write(Scanchains.SC_WDATA_L,oldValue);

		      oldValue = mmi.read(Scanchains.SC_RDATA_H);
		      
		      // For a field crossing bit 32, e.g. offset 30, length 4, newValue 0b1011: the low
		      // word took 0b11 at bits 30-31. Here mx = 0xF>>>2 = 0b11 and val = 0b1011>>>2 = 0b10
		      // fill bits 0-1 of the high word.
		      if (offset+length>32) {
		    	  
		    	  int val;
		    	  int mx;
		    	  if (offset>32) {
		    		  val = newValue<<(offset-32);
		    		  mx = mask<<(offset-32);
		    	  } else {
		    		  mx=(mask>>>(32-offset));
		    		  val = newValue>>>(32-offset);
		    	  }
		    	  
		    	  oldValue = (oldValue&(0xffffffff^mx))|val;
		      }
		      
		      mmi.write(Scanchains.SC_WDATA_H, oldValue);		      

		      cmd = Scanchains.getCommand(Scanchains.ECMD.WRITE, sc);
		      
		      mmi.write(Scanchains.SC_CONTROL_REG, cmd);

		      cmd = Scanchains.getCommand(Scanchains.ECMD.COMMIT, sc);
		      
		      mmi.write(Scanchains.SC_CONTROL_REG, cmd);		      
			}
		} catch (InterruptedException ie) {
			// eh - need to stop it from occurring in the first place; 
			//but this will have to do
			System.out.println("UpdateScanChainCommand exiting on:"+ie);
		}
	}

}
