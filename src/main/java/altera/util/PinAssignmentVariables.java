/*
 * Collects key/value settings for one named pin and prints them as Tcl set commands, either all
 * variables at once or just a pin-name line built from a prefix plus a stored combination string.
 */
package altera.util;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class PinAssignmentVariables {
	private String name;
	private HashMap<String, String> keys;
	private String varCombo;
	
	public PinAssignmentVariables(String name) {
		this.name = name;
		keys = new HashMap<String, String>();
	}
	
	public void addKey(String key, String val) {
		keys.put(key, val);
	}
	
	public void setVarCombo(String val) {
		varCombo = val;
	}
	
	public String getName() {
		return name;
	}
	
	public HashMap<String, String> getKeys() {
		return keys;
	}
	
	public void printVariable(PrintWriter pw) {
		// Replaces the first mem_ anywhere in the name: mem_dq prints set mem_dq_pin_name
		// ${pin_prefix}dq.
		String pinPrefix = name.replaceFirst("mem_", "{pin_prefix}");
		pw.println("set " + name + "_pin_name" + " $" + pinPrefix);
		
		String key;
		for (Iterator<String> keysIter = keys.keySet().iterator(); keysIter.hasNext();) {
			key = keysIter.next();
			// Both keys are skipped regardless of case; the remaining keys print in HashMap order.
			if (!key.toString().equalsIgnoreCase("OUTPUT_ENABLE_GROUP") &&
				!key.toString().equalsIgnoreCase("MEM_INTERFACE_DELAY_CHAIN_CONFIG"))
				pw.println("set " + name + "_" + key.toString() + " \"" + keys.get(key).toString() + "\"");
		}
		
		pw.println("");
	}
	
	public void printPinNameCombo(PrintWriter pw, String prefix) {
		pw.println("set " + name + "_pin_name" + " " + prefix + varCombo);
	}
}
