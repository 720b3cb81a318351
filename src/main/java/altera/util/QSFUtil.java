/*
 * Builds Quartus settings-file assignment lines, turning an HDL source file name into a
 * VERILOG_FILE or VHDL_FILE global assignment by way of its detected language.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

public class QSFUtil {

	public static String globalAssignment(String name, String value) {
		// First use paranoid TCL escaper
		name = TclEncoder.encode(name);
		// Both strings are encoded first, so the quotes added below wrap already-escaped text.
		value = TclEncoder.encode(value);
		// Then quote for QSF
		value = "\"" + value + "\"";
		return "set_global_assignment -name \"" + name + "\" " + value;
	}

	public static String addFileToProject(String fileName) {
		HDLLanguage language = Utils.languageFromExtension(fileName, true);
		return QSFUtil.globalAssignment(
				QSFUtil.qsfAssignmentNameFromLanguage(language), fileName);
	}

	public static String qsfAssignmentNameFromLanguage(HDLLanguage language) {
		// Any other language throws, so addFileToProject fails for it.
		if (language.equals(HDLLanguage.VERILOG))
			return "VERILOG_FILE";
		else if (language.equals(HDLLanguage.VHDL))
			return "VHDL_FILE";
		else
			throw new RuntimeException(Utils.class.getCanonicalName()
					+ " doesn't know how to include HDLLanguage " + language
					+ " in a qsf file");
	}
}
