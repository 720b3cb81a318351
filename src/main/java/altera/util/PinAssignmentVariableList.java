/*
 * Collects one PinAssignmentVariables per name, matched without regard to case. It keeps them in
 * insertion order and prints them through each entry's own print methods. extractVariable filters
 * the assignment table with the same module parameters and matches() test as the
 * instance-assignment writer. For each port with at least one match it adds every matching key and
 * value to that port's entry. A new entry also gets a pin-name combo, ${port_pin_name} followed by
 * a direction placeholder. Entries added earlier through addVariable are reused by name.
 */
package altera.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PinAssignmentVariableList {
	/**
	 * Insertion order here is the print order; findVar keeps names unique without regard to case.
	 */
	private ArrayList<PinAssignmentVariables> varList = new ArrayList<PinAssignmentVariables> (); 
	
	public PinAssignmentVariableList () {
		
	}
	
	public void addVariable(PinAssignmentVariables var) {
		// check if var exists, otherwise, add it
    	if (findVar(var.getName()) == null) {
    		// A later variable with the same name is dropped, so the first one added wins.
    		varList.add(var);
    	}		
	}
	
	public void addVariable(String varName, String varCombo) {
		PinAssignmentVariables varlist = findVar(varName);
		// When the name already exists, the given combo is ignored and the existing entry's combo
		// stays.
		if (varlist == null)  {
			varlist = new PinAssignmentVariables(varName);
			varlist.setVarCombo(varCombo);
			varList.add(varlist);
		}
	}
	
	public void addVariable(List<PinAssignmentVariables> list) {
		// add a list of variables
		for(PinAssignmentVariables pinvar : list) {
		    // Duplicates inside the list, or names already present, are skipped one by one through
		    // the single-variable overload.
		    addVariable(pinvar); 
		}	
	}


	
	public void extractVariable(List<InstanceAssignment> instanceAssignments, IModule module) {
    	
	        IDeviceFamily.EDeviceFamily family = DeviceFamilyTool.valueOf(module.getValueString("family"));
	        EMemoryType etype = EMemoryType.fromString((String) module.getValue("mem_if_memtype", String.class));
	        boolean dqsn = (Boolean) module.getValue("mem_if_dqsn_en", Boolean.class);
	        boolean oct = (Boolean) module.getValue("mem_if_oct_en", Boolean.class);

	      
	        for (IConnectionPoint pt : (Collection<IConnectionPoint>) (Collection) module.getConnectionPoints())
	        {
	            for (IPort port : (Collection<IPort>) (Collection) pt.getPorts())
	            {
	                final String portName = port.getName();
	                String suffix;
	                 
	                // The suffix is a placeholder resolved later; any direction other than the
	                // three listed gives an empty suffix.
	                switch (port.getDirection()) {
	                    case Output:
	                    	suffix = "${output_suffix}";
	                    	break; 
	                    case Input:
	                    	suffix = "${input_suffix}";
	                    	break;
	                    case Bidir:
	                    	suffix = "${bidir_suffix}";
	                    	break; 
	                    default:
	                        suffix = "";
	                        break;
	                }

	                for (final InstanceAssignment idataslv : instanceAssignments) {
	                	if (idataslv.matches(family, etype, dqsn, oct, portName)) {
	                		// An entry added earlier by addVariable under the same name receives
	                		// these keys but keeps its own combo.
	                		PinAssignmentVariables pinAssignmentVars = findVar(portName);
	                		if (pinAssignmentVars == null) {
            			 		pinAssignmentVars = new PinAssignmentVariables(portName);
                        	 	pinAssignmentVars.addKey(idataslv.getKey(), idataslv.getValue());
                        	 	// For an output port ddr_ck this gives
                        	 	// ${ddr_ck_pin_name}${output_suffix}.
                        	 	String combo = "${"+portName+"_pin_name}"+suffix;
                        	 	pinAssignmentVars.setVarCombo(combo); 
                        	 	varList.add(pinAssignmentVars);
            			 	} else {
            			 		pinAssignmentVars.addKey(idataslv.getKey(), idataslv.getValue());
            			 	}
	                	}
	                	
	                }
	            }
	      }
	}	
	    
	public void print(PrintWriter out) {
	 	// Prints entries in insertion order.
	 	for(PinAssignmentVariables pinvar : varList) {
	        pinvar.printVariable(out); 
	    }	
	}

	// print the combined pin name of each variable
	public void printCombinedPinVariables(PrintWriter out, String oe_dqs) {
	    for(PinAssignmentVariables pinvar : varList) {
	        pinvar.printPinNameCombo(out, oe_dqs); 
	    }
	}
		
	private PinAssignmentVariables findVar(String varName) {
	    for(PinAssignmentVariables pinvar : varList)
        {
            // The comparison ignores case, so DDR_DQ and ddr_dq refer to the same entry.
            if (!varName.equalsIgnoreCase(pinvar.getName()))
            {
            } else {
            	return pinvar;
            }
        }
		return null;
	}
	

	
}
