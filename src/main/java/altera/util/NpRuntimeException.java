/*
 * Unchecked exception base class; the four constructors forward the message and cause unchanged to
 * RuntimeException.
 */
package altera.util;

public class NpRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NpRuntimeException() {
		super();
	}

	public NpRuntimeException(String message) {
		super(message);
	}

	public NpRuntimeException(Throwable cause) {
		super(cause);
	}

	public NpRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
