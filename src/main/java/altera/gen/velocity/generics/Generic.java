package altera.gen.velocity.generics;

/**
 * Represents a generic.
 * @description Generic
 */
public class Generic {
	
	public enum EGenericType {
		INTEGER,
		DOUBLE,
		STRING
	}
	private String genericName;
	private EGenericType type;
	/**
	 * The runtime class of value follows type: Integer for INTEGER, Double for DOUBLE, String for
	 * STRING. The list printers cast on that.
	 */
	private Object value;
	
	public String getGenericName() {
		return genericName;
	}

	public EGenericType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Creates a new generic 
	 * @param genericName Name of the generic
	 * @param type Type of the generic
	 * @param aValue String representation of a value. Convertible to the 
	 * specified type.
	 */
	public Generic(String genericName, EGenericType type, String aValue) {
		super();
		this.genericName = genericName;
		this.type = type;
		// aValue must parse as the type; for example, INTEGER with "1.5" throws
		// NumberFormatException. The default branch is reached only by an EGenericType constant
		// with no case here.
		switch (type) {
		case INTEGER:
			value = new Integer(aValue);
			break;
		case DOUBLE:
			value = new Double(aValue);
			break;
		case STRING:
			value = aValue;
			break;
		default:
			throw new RuntimeException("Unkown type");
		}
	}
	
	/**
	 * Creates a new generic. 
	 * @param genericName Name of the generic
	 * @param type Type of the generic
	 * @param aValue boolean value of the generic. 
	 */
	public Generic(String genericName, EGenericType type, Boolean aValue) {
		super();
		this.genericName = genericName;
		this.type = type;
		switch(type) {
		case INTEGER:
			// A Boolean maps to 1 or 0 for numeric types. A null aValue throws
			// NullPointerException when unboxed.
			value = aValue ? 1 : 0;
			break;
		case DOUBLE:
			value = aValue ? 1.0 : 0.0;
			break;
		case STRING:
			// STRING stores "true" or "false".
			value = aValue.toString();
			break;
		default:
			throw new RuntimeException("Unkown type");
		}
	}
	
	/**
	 * Creates a new String generic initialized with a boolean value.
	 * @param genericName Name of the generic
	 * @param aValue boolean value of the generic. 
	 */
	public Generic(String genericName, boolean aValue) {
		super();
		this.genericName = genericName;
		this.type = EGenericType.STRING;
		// A boolean becomes a STRING generic, not INTEGER, so false is printed as the quoted
		// literal "false".
		this.value = new Boolean(aValue).toString();
	}

	/**
	 * Creates a new integer generic initialized with an int value.
	 * @param genericName Name of the generic
	 * @param aValue  value of the generic.
	 */
	public Generic(String genericName, int aValue) {
		super();
		this.genericName = genericName;
		this.type = EGenericType.INTEGER;
		this.value = new Integer(aValue);
	}
	
	/**
	 * Creates a new double generic initialized with a double value.
	 * @param genericName Name of the generic
	 * @param aValue  value of the generic.
	 */
	public Generic(String genericName, double aValue) {
		super();
		this.genericName = genericName;
		this.type = EGenericType.DOUBLE;
		this.value = new Double(aValue);
	}

	/**
	 * Creates a new string generic initialized with a String value.
	 * @param genericName Name of the generic
	 * @param aValue  value of the generic.
	 */
	public Generic(String genericName, String aValue) {
		super();
		this.genericName = genericName;
		this.type = EGenericType.STRING;
		this.value = aValue;
	}
}
