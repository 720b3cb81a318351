package altera.assignments;

import altera.util.CSVFile;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.PinAssignmentVariables;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads instance assignments for ports from the instance assignments CSV table.
 */

public class AssignmentsFromCSVFile {
	/**
	 * Resolved through the class loader, so the path is relative to the classpath root, not to
	 * this package.
	 */
	private static String TABLE_NAME = "altera/tables/instance_assignments.csv";
	protected CSVFile f;
	protected final IModule module;
	/**
	 * Despite the name this is a column index. Columns 8, 10, 12 and so on hold assignment names,
	 * and the column after each holds its value. Columns 1 to 7 are the match criteria read by
	 * checkMatch.
	 */
	protected final int firstAssignRow=8;
	
	public AssignmentsFromCSVFile(IModule module) throws IOException {
		this.module=module;
		InputStream stream = AssignmentsFromCSVFile.class.getClassLoader().getResourceAsStream(AssignmentsFromCSVFile.TABLE_NAME);
		// No charset is given, so the table is decoded with the platform default.
		Reader reader = new InputStreamReader(stream);
		f = CSVFile.read(CSVFile.ECSVFormat.EXCEL, reader);
	}

	/**
	 * Returns a list of assignments that should be made to a projects quartus
	 * file. 
	 * @param ports
	 * @return
	 */
	public Collection<InstAssign> getAssignmentsForPorts(Collection<IPort> ports) {
		Collection<InstAssign>assignments = new ArrayList<InstAssign>();
		int rows=f.getRows();

		for (IPort port:ports) {
			IPort.VhdlType vhdlType = port.getVhdlType();

			int lowerBound;
			int upperBound;
			if (vhdlType==IPort.VhdlType.STD_LOGIC_VECTOR) {// multibit port
				// Bits run from lowerBound to lowerBound+width-1, so lower bound 0 and width 8
				// give bits 0..7. Non-vector ports get -1..-1, so the bit loop runs exactly once
				// with bit -1.
				lowerBound=port.getLowerBound();
				upperBound=port.getWidth()+lowerBound-1;
			} else {
				lowerBound=-1;
				upperBound=-1;
			}
			
			
			for (int i=lowerBound;i<=upperBound;i++) {
				//for (row in table) // check for an element that equals this entity
				for (int row=1;row<rows;row++) {
					// Row 0 is never matched. A '#' in the first cell marks a comment row, which
					// is skipped before checkMatch so it never reaches the family parsing.
					if (f.getCellString(row, 1).startsWith("#")) {
						continue; // comment, go to next line
					}
					
					// check if an assignment should be made
					if (checkMatch(port, i, row)) {
						Boolean single_bit=false;
						// True for a one-bit vector, where lower equals upper, and also for
						// non-vector ports, whose bounds are both -1.
						if ((lowerBound-upperBound)==0) {
							single_bit=true;
						}
						// this an interface related to one or more assignments
						for (int col=firstAssignRow; f.exists(row, col)&&(!f.getCellString(row, col).equals("") );col+=2) {
							String assname=f.getCellString(row, col);
							f.getCellString(row, col+1);
							String lhs="${"+port.getName()+"_"+assname+"}";
							
							String pinname;
							switch(vhdlType) {
							case STD_LOGIC:
								pinname="${"+port.getName()+"_pin_name}";
								break;
							case STD_LOGIC_VECTOR:
								if (single_bit){
									pinname="${"+port.getName()+"_pin_name}"+"${single_bit}";
								}
								else{
									// Port "dq" at bit 3 gives "${dq_pin_name}[3]".
									pinname="${"+port.getName()+"_pin_name}"+"["+i+"]";
								}
								break;
							default:
								// Only the two std_logic types are handled, so a port of any other
								// type that matches a row throws here.
								throw new RuntimeException("Unrecognised VhdlType:"+vhdlType);
							}
							
							String source="line "+row;
							assignments.add(new InstAssign(pinname,assname,lhs,source));
						}
					}//checkmatch
				}// rows
			} // vector	
		}//ports
		return assignments;
		
	}

	/**
	 * helper method, checks to see if the current assignment line is suitable for the current
	 * port and bit of vector
	 * 
	 * a match is deemed to be when all criteria match. A cell specifying "-" is always deemed to
	 * be passed.
	 * 
	 * @param port
	 * @param currentBit
	 * @param row
	 * @return
	 */
	protected boolean checkMatch(IPort port, int currentBit, int row) {
		
		// check the Name column
		String Name=f.getCellString(row, 7);
		// Name is checked first, so a malformed entry in a later column throws only on rows whose
		// name matches the port.
		if (!checkName(port, Name)) {
			return false;
		}
		
		// check the Family Type column
		String familyTypes=f.getCellString(row, 1);
		if (!checkFamilyType(familyTypes)) {
			return false;
		}

		// check the MemType column
		String memTypes=f.getCellString(row, 2);
		if (!checkMemType(memTypes)) {
			return false;
		};
		
		// check the dyn_OCT 
		String DynOCT=f.getCellString(row, 3);
		if (!checkDynamicOCT(DynOCT)) {
			return false;
		}
		
		// check the diff DQS 
		String diffDQS=f.getCellString(row, 4);
		if (!checkDiffDQS(diffDQS)) {
			return false;
		}
		
		// pin zero only
		String onlyPinZero=f.getCellString(row, 5);
		if (!checkPinZero(onlyPinZero, currentBit)) {
			return false;
		}
		
		// mimimum clock frequency
		String minFreqString=f.getCellString(row, 6);
		if (!checkMinFrequency(minFreqString)) {
			return false;
		}
	
		
		return true;
	}
	/**
	 * Returns true if the assignment should be made for pin zero.
	 * If the pin is not pin zero it returns true unless the cell says ONLY.
	 * @param cellString
	 * @param pin - current pin being assigned
	 */
	private boolean checkPinZero(String cellString, int pin) {
		// Non-vector ports arrive here as bit -1, so an ONLY row never applies to them.
		if(pin!=0) {
			if (cellString.equals("ONLY")){
				return false;
			}
			return true;
		}
		else{
			if (cellString.equals("-")) {
				return true;
			}
			else if(cellString.equals("TRUE")||cellString.equals("ONLY")) {
				return pin==0;
			} else if(cellString.equals("FALSE")) {
				return pin!=0;
			}
			else{
				throw new RuntimeException("Bad entry in checkPinZero:"+cellString);
			}
		}
	}

	/**
	 * Returns true if the mem clock frequency is above the minimum specified in the cell.
	 * @param cellString
	 * @return
	 */
	private boolean checkMinFrequency(String cellString) {
		if (cellString.equals("-")) {
			return true;
		}
		
		// Strict comparison: a cell of 300 matches only when mem_if_clk_mhz is above 300, not when
		// it equals 300.
		return (Double.parseDouble(cellString)<(Double)module.getValue("mem_if_clk_mhz", Double.class));
	}


	/**
	 * Returns true if the family type matches the passed families string
	 * @param families string list of family types seperated by colons
	 * @return
	 */
	private boolean checkFamilyType(String families) {
		// This column has no "-" wildcard. Every colon-separated entry must name a family known to
		// DeviceFamilyTool.
		IDeviceFamily.EDeviceFamily thisFamilyType = DeviceFamilyTool.valueOf(module.getValue("family",String.class));
		String[] familyArray=families.split(":");
		for (String familyString:familyArray) {
			IDeviceFamily.EDeviceFamily otherFamily=DeviceFamilyTool.valueOf(familyString);
			if (thisFamilyType==otherFamily)
				return true;
		}
		return false;
	}



	/**
	 * Returns true if the memory type matches the passed memTypes string
	 * @param memTypes string list of memory types seperated by colons
	 * @return
	 */
	private boolean checkMemType(String memTypes) {
		EMemoryType thisMemType = EMemoryType.fromString((String)module.getValue("mem_if_memtype", String.class));
		String[] memTypesArray=memTypes.split(":");
		for (String memTypeString:memTypesArray) {
			EMemoryType otherMemType=EMemoryType.fromString(memTypeString);
			if (thisMemType==otherMemType)
				return true;
		}
		return false;
	}

	/**
	 * This method will return true if the OCT setting for the module is equal to that
	 * specified by the cell string. i.e. A match and therefore the assignment should be 
	 * made.
	 * 
	 * @param cellString: String in table specifying an OCT setting
	 * @return
	 */
	private boolean checkDynamicOCT(String cellString) {
			if (cellString.equals("-")) {
				return true;
			} else if(cellString.equals("TRUE")) {
				return (Boolean)module.getValue("mem_if_oct_en",Boolean.class);
			} else if(cellString.equals("FALSE")) {
				return !(Boolean)module.getValue("mem_if_oct_en",Boolean.class);
			} else{
				throw new RuntimeException("Bad entry in checkDynamicOCT:"+cellString);
			}
	}

	/**
	 * This method will return true if the diff DQS setting for the module is equal to that
	 * specified by the cell string. i.e. A match and therefore the assignment should be 
	 * made.
	 * 
	 * @param cellString: String in table specifying a diff DQS setting
	 * @return
	 */
	private boolean checkDiffDQS(String cellString) {
		if (cellString.equals("-")) {
			return true;
		} else if(cellString.equals("TRUE")) {
			return (Boolean)module.getValue("mem_if_dqsn_en",Boolean.class);
		} else if(cellString.equals("FALSE")) {
			return !(Boolean)module.getValue("mem_if_dqsn_en",Boolean.class);
		} else{
			throw new RuntimeException("Bad entry in checkDiffDQS:"+cellString);
		}
	}
	

	/**
	 * Check for a string match on the Name column
	 * @param port
	 * @param names
	 * @return
	 */
	private boolean checkName(IPort port, String names) {
		String portName=port.getName();
		
		// each colon separated entry is a regexp to match against
		String[] nameArray=names.split(":");
		for (String nameString:nameArray) {
			// String.matches needs the whole name to match, so "mem_dq" does not select "mem_dqs"
			// unless written "mem_dq.*". An empty cell matches only an empty port name.
			if (portName.matches(nameString)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Builds one PinAssignmentVariables per port and accumulates the name/value pairs of every
	 * matching row and bit into it.
	 */
	public ArrayList<PinAssignmentVariables> setPinVar(Collection<IPort> ports) {
		ArrayList<PinAssignmentVariables> pin_var=new ArrayList<PinAssignmentVariables>();
		int rows=f.getRows();
		//create a PinAssignmentVariables per ports
		for (IPort port:ports) {
			PinAssignmentVariables var_pin=new PinAssignmentVariables(port.getName());
			IPort.VhdlType vhdlType = port.getVhdlType();

			int lowerBound;
			int upperBound;
			if (vhdlType==IPort.VhdlType.STD_LOGIC_VECTOR) {// multibit port
				lowerBound=port.getLowerBound();
				upperBound=port.getWidth()+lowerBound-1;
			} else {
				lowerBound=-1;
				upperBound=-1;
			}
			
			String port_direction="";
			// Any direction other than these three leaves the suffix empty.
			switch(port.getDirection()) {
			case Output:
				port_direction="${output_suffix}";
				break;
			case Input:
				port_direction="${input_suffix}";
				break;
			case Bidir:
				port_direction="${bidir_suffix}";
			}
			
			//The ports are expanded if they are vectors.
			for (int i=lowerBound;i<=upperBound;i++) {
				//for (row in table) // check for an element that equals this entity
				for (int row=1;row<rows;row++) {
					if (f.getCellString(row, 1).startsWith("#")) {
						continue; // comment, go to next line
					}
					// check if an assignment should be made
					if (checkMatch(port, i, row)) {
						// this an interface related to one or more assignments
						for (int col=firstAssignRow; f.exists(row, col)&&(!f.getCellString(row, col).equals("") );col+=2) {
							String assname=f.getCellString(row, col);
							String assval=f.getCellString(row, col+1);
							var_pin.addKey(assname, assval);
							var_pin.setVarCombo("${"+port.getName()+"_pin_name}"+port_direction);
						}
						// The same object is added once per matching row and bit, so the list can
						// hold it several times.
						pin_var.add(var_pin);
					}
				}
			}
		}
		return pin_var;
	}

}
