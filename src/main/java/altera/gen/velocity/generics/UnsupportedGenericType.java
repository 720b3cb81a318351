package altera.gen.velocity.generics;

/**
 * Represents an unsupported generic type.
 * @description UnsupportedGenericType
 */
public class UnsupportedGenericType extends UnsupportedOperationException {

	/**
	 * Unchecked, because it extends UnsupportedOperationException. VerilogGenericList.toHdlList
	 * throws it for a type with no case.
	 */
	private static final long serialVersionUID = -5586435426117305910L;

	public UnsupportedGenericType() {
		super("Unsupported generic type.");
	}

	/**
	 * Creates an UnsupportedGenericType exception
	 * @param type type
	 */
	public UnsupportedGenericType(Generic.EGenericType type) {
		// The message carries the enum name, e.g. "Unsupported generic type: DOUBLE".
		super("Unsupported generic type: " + type);
	}
	
	/**
	 * The message that an invalid type was used for a module capability.
	 * 
	 * @param message
	 *            The unsupported operation message.
	 */
	public UnsupportedGenericType(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnsupportedGenericType(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public UnsupportedGenericType(Throwable cause) {
		super(cause);
	}
}
