/*
 * Unchecked exception for a memory type that cannot be handled; the EMemoryType constructor
 * appends the value to fixed text, and the others hand message and cause to
 * UnsupportedOperationException.
 */
package altera.util;

public class UnsupportedMemoryType extends java.lang.UnsupportedOperationException {
  private static final long serialVersionUID = -5586435426117305910L;
  
  public UnsupportedMemoryType() {
    super("Unsupported memory type.");
  }
  
  public UnsupportedMemoryType(EMemoryType d) {
    super("Unsupported memory type: " + d);
  }

  public UnsupportedMemoryType(String message) {
    super(message);
  }

  public UnsupportedMemoryType(String message, Throwable cause) {
    super(message, cause);
  }

  public UnsupportedMemoryType(Throwable cause) {
    super(cause);
  }
  

}
