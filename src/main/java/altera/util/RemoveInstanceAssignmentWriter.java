/*
 * Emits a .qsf remove_all_instance_assignments command for each assignment name on each port of
 * each connection point of a module, with an optional prefix added to every pin name. write walks
 * the ports and chooses the per-bit or whole-pin form, and removeAssn adds the prefix before
 * handing off to the two static printRemoveAssn overloads that format the text.
 */
package altera.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * This class writes out commands to the .qsf file to remove 
 * the DYNAMIC_OCT_CONTROL_GROUP and INPUT_TERMINATION instance
 * assignments from every port of the module.
 */
public class RemoveInstanceAssignmentWriter {
    protected List<String> assignments = new LinkedList<String>();
    protected IModule module;
    protected String prefix;

    public RemoveInstanceAssignmentWriter(IModule module) {
        this.module = module;
        assignments.add("DYNAMIC_OCT_CONTROL_GROUP");
        assignments.add("INPUT_TERMINATION");
        prefix = "";
    }
    
    public RemoveInstanceAssignmentWriter(IModule module, String prefix) {
        this(module);
        this.prefix = prefix;
    }
    
    /**
     * prints the qsf command to remove all assignments on one bit of a pin
     */
    public static void printRemoveAssn(PrintWriter pw, String name, String pinName, int bit){
    	// Example: name INPUT_TERMINATION, pin u0_mem_dq, bit 2 prints
    	// "remove_all_instance_assignments -name INPUT_TERMINATION -to u0_mem_dq[2]".
    	String pinName2 = pinName + "[" + bit + "]";
    	pw.println("remove_all_instance_assignments" + " -name " + 
    		name + " -to " + pinName2);
    }
    
    /**
     * prints the qsf command to remove all assignments on a pin
     */
    public static void printRemoveAssn(PrintWriter pw, String name, String pinName){
    	pw.println("remove_all_instance_assignments" + " -name " + name + " -to " + pinName);
    }
    
    protected void removeAssn(PrintWriter pw, String name, String signalName){
    	printRemoveAssn(pw, name, prefix + signalName);
    }
    
    protected void removeAssn(PrintWriter pw, String name, String signalName, int bit){
    	printRemoveAssn(pw, name, prefix + signalName, bit);
    }
    
    public void write(Writer writer){
        PrintWriter pw = new PrintWriter(writer);
      
        for ( IConnectionPoint conpt: module.getConnectionPoints()) {
            for ( IPort port : conpt.getPorts()) {
                String signalName = port.getName();
                for(String name : assignments){
                    // Vector ports get one command per bit: width 4 yields bits 0 to 3, so four
                    // lines per name and eight per port; a width-1 STD_LOGIC_VECTOR still gets the
                    // [0] form, and a vector of width 0 gets none.
                    if(port.getWidth() > 1 || port.getVhdlType() == IPort.VhdlType.STD_LOGIC_VECTOR){
                        int max = port.getWidth()-1;
                        for(int i = 0; i <= max; i++)
                            removeAssn(pw,name,signalName,i);
                    }
                    else
                        removeAssn(pw,name,signalName);
                }
            }
        }
        
        // Flushing pushes buffered text into the caller's writer, which is left open for the
        // caller to close.
        pw.flush();
    }
}
