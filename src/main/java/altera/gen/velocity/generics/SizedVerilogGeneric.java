package altera.gen.velocity.generics;

/**
 * A Verilog generic with a bit range.
 * @description SizedVerilogGeneric
 */
public class SizedVerilogGeneric extends Generic {

	private int lowIndex;
	private int highIndex;

	public int getHighIndex() {
		return highIndex;
	}

	public int getLowIndex() {
		return lowIndex;
	}
	
	/**
	 * @param genericName Name of the generic
	 * @param type Type of the generic
	 * @param aValue String representation of the value of the generic.
	 * @param lowIndex Low index of the parameter
	 * @param highIndex High index of the parameter
	 */
	public SizedVerilogGeneric(String genericName, EGenericType type,
			String aValue, int lowIndex, int highIndex) {
		// The indices are stored as given, with no check that high is at least low.
		// VerilogGenericList prints them as "[high : low]", e.g. "[7 : 0]".
		super(genericName, type, aValue);
		this.lowIndex = lowIndex;
		this.highIndex = highIndex;
	}

}
