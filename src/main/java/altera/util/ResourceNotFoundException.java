package altera.util;

/** Thrown when a resource the code needs cannot be found or read. */
public class ResourceNotFoundException extends RuntimeException {

	/**
	 * Part of Serializable; exceptions are serializable through Throwable.
	 */
	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is reported as well.
	 */
	public ResourceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
