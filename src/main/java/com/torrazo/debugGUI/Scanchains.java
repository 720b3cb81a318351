package com.torrazo.debugGUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Class for dealing with scan-chains.
 * 
 * 
 */
public class Scanchains {
	
	public static enum ECMD { READ, WRITE, COMMIT };
	/**
	 * The type of scanchain
	 *
	 */
	public static enum ESCType { PERPIN, PERDQSGROUP };
	/**
	 * The pin type for a PERPIN scanchain
	 *
	 */
	public static enum EPinType { DM, DQS, DQ }
	
	/* ctrl register bit offsets */
	public final static int SC_CONTROL_REG = 0x07;
	public final static int SC_STATUS_REG  = 0x08;
	
	/* status bits of interest */
	public final static int SC_STATUS_BUSY_MASK = 0x1;
	
	/* scanchain data registers */
	
	public final static int SC_RDATA_L = 0x09;
	public final static int SC_RDATA_H = 0x0A;
	public final static int SC_WDATA_L = 0x0B;
	public final static int SC_WDATA_H = 0x0C;
	
	/**
	 * Blocks until the scanchain is ready for another command
	 * 
	 * Note: unsynchronised
	 * 
	 * @param mmi the target
	 */
	public static void pollUntilSCReady(MMI mmi) throws InterruptedException {
		// Sleeps 10 ms between busy reads. After a few reads it prints a warning and returns as if
		// ready, and callers then proceed regardless.
		int qc=0;
		
		while (0!=(mmi.read(SC_STATUS_REG)&SC_STATUS_BUSY_MASK)) {
			
			if (qc++>3) {
				System.out.println("pollUntilSCReady exiting after 3 iterations: SCANCHAIN MAY NOT BE READY");
				break;
			}
			
			Thread.sleep(10);
		}
	}
	
	/**
	 * Generate a command for the PHY's scanchain control register.
	 * 
	 * @param cmd the type of SC command, read/write
	 * @param sc the scanchain target
	 * @return the scanchain control register contents that will effect the command on the scanchain
	 */
	public static int getCommand(ECMD cmd, Scanchain sc) {
		return getCommand(cmd,sc.type,sc.dqsGroup,sc.pinType,sc.pinNumber);
	}
	
	/**
	 * Generate a command for the PHY's scanchain control register.
	 * 
	 * @param cmd the type of SC command, read/write
	 * @param type the type of scanchain
	 * @param dqsGroup the DQS group that the scanchain is within
	 * @param pinType the type of a PERPIN scanchain (bottom -> top)
	 * @param pinNumber the pin number within the PERPIN scanchain
	 * @return the scanchain control register contents that will effect the command on the scanchain
	 */

	public static int getCommand(ECMD cmd, ESCType type, int dqsGroup, EPinType pinType, int pinNumber) {
		
		// t selects the chain: 0 for the group chain, otherwise the pin number plus a base per pin
		// type. The DQS and DM bases are 4 apart, so a DQS pin number of 4 or more gives the same
		// code as a DM pin.
		int t;
		
		switch(type) {

		case PERDQSGROUP: {t=0; break;}
		case PERPIN: {
			switch(pinType) {
			case DQS: {t=pinNumber+8; break;}
			case DM: {t=pinNumber+12; break;}
			case DQ: {t=pinNumber+16; break;}
			default: {throw new RuntimeException("Unrecognised type:"+pinType);}
			}
			
			break;
		}
		default: {throw new RuntimeException("Unrecognised type:"+type);}
		}
		
		// t starts at bit 16, dqsGroup at bit 8, and the command sits in the low bits. Example: a
		// read of DQ pin 2 in group 1 gives (18<<16)+(1<<8)|2 = 0x120102. A dqsGroup above 255
		// runs into the t bits.
		int val = (t<<16)+(dqsGroup<<8);
		
		// A null cmd yields only the addressing bits.
		if (cmd!=null)
		switch(cmd) {
		
	    case READ: {
	    	
	    	val|=2;
	    	break;
	    }
	    
	    case WRITE: {
	    	val|=1;
	    	break;
	    }
	    
	    // COMMIT sets both bit 4 and the write bit 0.
	    case COMMIT: {
	    	val|=16;
	    	val|=1;
	    	break;
	    }
	    
	    default: {
	    	throw new RuntimeException("Unrecognised cmd:"+type);
	    }
		
		}
		
		return val;
	}
	
	/**
	 * Read a block of bits from a scanchain.
	 *  
	 * @param mmi the SC's target
	 * @param sc the SC to read the bits from
	 * @param offset the bit offset with respect to the input scanchain
	 * @param length the block length
	 * @return a block of bits read from a scanchain
	 */
	static public int readBits(MMI mmi,Scanchain sc,int offset,int length) throws InterruptedException {
		
		// Holding the target's mutex keeps the read command and the data register reads together.
		synchronized(mmi.getMutex()) {
			
			pollUntilSCReady(mmi);
			
			int cmd = getCommand(ECMD.READ,sc);
			
			mmi.write(SC_CONTROL_REG,cmd);
			
			pollUntilSCReady(mmi);
			
			int data;
			
			// Three cases: the field lies wholly in the low word, wholly in the high word, or
			// straddles both. Example of a straddle: offset 28, length 8 takes the top 4 bits of
			// RDATA_L and the low 4 bits of RDATA_H shifted up by 4.
			if (offset+length<=32) {
			
				data = mmi.read(SC_RDATA_L);
				
			} else if (offset>=32) {
				
				data = mmi.read(SC_RDATA_H);
				offset = offset-32;
				
			/* requires a selection from both data regs */
			} else {

				int a = mmi.read(SC_RDATA_L)>>>offset;
				
				int b = mmi.read(SC_RDATA_H)<<(32-offset);
				
				// The straddling value is already aligned to bit 0, so the final shift does
				// nothing and only the mask to length bits applies.
				offset = 0;
				
				data = a|b;
			}
			
			/* process the fiddly aspects of the data */
			data=(data>>>offset)&(0xffffffff>>>(32-length));
			
			return data;
		}
	}
	
	/**
	 * Get the length of a scanchain.
	 * Note: a scanchain is assumed to, currently, always have the same bitwise content.
	 * 
	 * @param type the SC type
	 * @return the length of a scanchain of the specified type 
	 * (don't ever rely on an actual scanchain being of this length) 
	 */
	static public int length(ESCType type) {
		// The per-pin chain is 11 bits and the group chain 46, so group fields above bit 31 come
		// from RDATA_H.
		switch(type) {
		case PERDQSGROUP: {return 46;}
		case PERPIN: {return 11;}
		default: {throw new RuntimeException("Unknown SC type:"+type);}
		}
	}
	
	/**
	 * A field within a scanchain
	 * 
	 */
	static public class SCField {
		/**
		 * offset is the lowest bit and length the bit count, as readBits expects. equals and
		 * hashCode use all four fields.
		 */
		final public String name;
		final public String shortName;
		final public int offset;
		final public int length;
		
		public SCField(String name, String shortName, int offset, int length) {
			super();
			this.name = name;
			this.shortName = shortName;
			this.offset = offset;
			this.length = length;
		}

		public int hashCode() {
			return name.hashCode()+shortName.hashCode()+offset+length;
		}
		
		public boolean equals(Object o) {
			
			if (o instanceof SCField) {
				
				SCField a = (SCField)o;
				
				return name.equals(a.name)&&shortName.equals(a.shortName)&&offset==a.offset&&length==a.length;
				
			} else {
				
				return false;
				
			}
			
		}
	}
	
	/**
	 * Obtain a list of fields within a SC of the given type.
	 * 
	 * @param type the type of SC to retrieve fields for
	 * @return a read-only list of fields within a scanchain of the specified type 
	 */
	static public List<SCField> getFields(ESCType type) {
		
		ArrayList<SCField> fields = new ArrayList<SCField>();
		
		Reader isr = null;
		BufferedReader reader = null;
			
			InputStream is = null;
			
			try {
			
			ClassLoader cl = Scanchains.class.getClassLoader();
			
			String resource=null;
			
			switch(type) {
			case PERPIN: {resource = "com/torrazo/debugGUI/perPinScanchains.csv"; break;}
			case PERDQSGROUP: {resource = "com/torrazo/debugGUI/dqsScanchains.csv"; break;}
			default: {throw new RuntimeException("Unknown Scanchain type:"+type);}
			}
			
			 is = cl.getResourceAsStream(resource);
			 
			 isr = new InputStreamReader(is);
					 
			 reader = new BufferedReader(isr);
			 
			 // Lines whose first non-blank character is '#', with at least one character after it,
			 // are skipped.
			 Pattern p = Pattern.compile("\\s*#.+");
			 
			 boolean eof = false;
			 
			 do {

				 String line = reader.readLine();
    			 
	    		 if (line==null)
	    			 eof=true;
	    		 
	    		 else {
	    			 
	    			 // ignore comments
	    			 if (p.matcher(line).matches())
	    				 continue;
	    			 
	    			 // Rows are hbit, lbit, shortName, name. Blanks around commas are allowed,
	    			 // extra columns are ignored, and blank lines fall into the warning branch.
	    			 String[] strs = line.split("\\s*,\\s*");
	    			 
	    			 if (strs.length<4) {
	    				 System.out.println("Warning: bad row of CSV file:"+line);
	    			 } else {
	    				 
	    				int hbit = Integer.parseInt(strs[0]);
	    				int lbit = Integer.parseInt(strs[1]);
	    				String shortName = strs[2];
	    				String name = strs[3];
	    				
	    				// Example: the row "7, 4, x, y" gives offset 4 and length 4.
	    				SCField f = new SCField(name,shortName,lbit,hbit-lbit +1);
	    				fields.add(f);
					}
	    		 }
    			 
    		 } while (!eof);
			
			} catch (IOException e) {
				// On a read error, the fields parsed so far are still returned.
				e.printStackTrace();
			} finally {
				
				if (isr!=null) {
					
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (reader!=null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Callers cannot modify the list, and each call rereads the resource.
			return Collections.unmodifiableList(fields);
	}
	
}
