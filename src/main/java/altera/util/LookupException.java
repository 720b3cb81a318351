/*
 * Unchecked lookup failure that extends NpRuntimeException; each constructor passes its message
 * and cause straight up.
 */
package altera.util;

public class LookupException extends NpRuntimeException {

	private static final long serialVersionUID = 1L;

	public LookupException() {
		super();
	}

	public LookupException(String message) {
		super(message);
	}

	public LookupException(Throwable cause) {
		super(cause);
	}

	public LookupException(String message, Throwable cause) {
		super(message, cause);
	}

}
