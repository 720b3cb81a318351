/*
 * Checked exception that PllManager throws when the PLL command fails or gives no SUCCESS line;
 * failures are also cached and rethrown.
 */
package altera.pll;

public class PllSynthesisError extends Exception {

	private static final long serialVersionUID = 8037779425793095L;

	public PllSynthesisError() {
		super();
	}

	public PllSynthesisError(String message, Throwable cause) {
		super(message, cause);
	}

	public PllSynthesisError(String message) {
		super(message);
	}

	public PllSynthesisError(Throwable cause) {
		super(cause);
	}

}
