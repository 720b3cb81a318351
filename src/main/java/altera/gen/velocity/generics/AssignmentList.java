package altera.gen.velocity.generics;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list of assignments.
 * @description AssignmentList
 */
public class AssignmentList extends LinkedList<Assignment> {

	private static final long serialVersionUID = 1L;

	private IModuleGenerateHDL.HDLLanguage lang;

	public AssignmentList(IModuleGenerateHDL.HDLLanguage lang) {
		super();
		this.lang = lang;
	}

	public AssignmentList(Collection<? extends Assignment> c, IModuleGenerateHDL.HDLLanguage lang) {
		super(c);
		this.lang = lang;
	}

	/**
	 * @return the list as a block of assignments to be added to the VHDL or
	 *         Verilog source code.
	 */
	public String toHdlList() {
		StringBuffer contents = new StringBuffer();
		int calculatedWidth;
		String spaces;

		for (Assignment assignment : this) {
			
			String name = assignment.getName();
			String bitPattern = assignment.getBitPattern();
			
			// Corrects the name to have at least a minimum number of characters
			int minWidth = 30;
			// Names up to 30 characters are padded out to column 30, and longer names still get
			// one space. Example: "signala" has 7 characters and gets 23 spaces.
			if (name.length() > minWidth) {
				// we're wider than minWidth already...
				calculatedWidth = 1;
			} else {
				calculatedWidth = minWidth - name.length();
			}

			// fix the name to have at least the minimum size
			spaces = "";
			for (int i = 0; i < calculatedWidth; i++) {
				spaces = spaces + " ";
			}

			if (lang == IModuleGenerateHDL.HDLLanguage.VHDL) {
				// A multi-bit pattern becomes a VHDL string literal, "101", and a single bit
				// becomes a character literal, '1'.
				if (bitPattern.length() > 1) {
					contents.append(name + spaces + "<= \"" + bitPattern + "\";\n");
				} else {
					contents.append(name + spaces + "<= '" + bitPattern + "';\n");
				}
			} else if (lang == IModuleGenerateHDL.HDLLanguage.VERILOG) {
				// The Verilog size prefix is the pattern length, so "01111" becomes 5'b01111.
				contents.append("assign " + name + spaces + "= " + bitPattern.length() + "'b" + bitPattern + ";\n");
			} else {
				// Any other lang, null included, throws only once the list has an element. An
				// empty list returns "".
				throw new RuntimeException("Unrecognized HDL " + lang);
			}

		}

		return contents.toString();
	}

}
