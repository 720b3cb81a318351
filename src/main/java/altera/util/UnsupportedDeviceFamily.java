/*
 * Unchecked exception for a device family that cannot be handled. Its constructors either set a
 * fixed default message, append the given IDeviceFamily.EDeviceFamily value to that message, or
 * pass a message and cause straight to UnsupportedOperationException.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

/**
 * Unchecked exception thrown when a device family of
 * {@code IDeviceFamily.EDeviceFamily} is not supported.
 */
public class UnsupportedDeviceFamily extends java.lang.UnsupportedOperationException {

  private static final long serialVersionUID = -5586435426117305910L;

  public UnsupportedDeviceFamily() {
    super("Unsupported device family.");
  }
  
  public UnsupportedDeviceFamily(IDeviceFamily.EDeviceFamily d) {
    // The family is joined by string concatenation, so a null value ends the message with the text
    // null.
    super("Unsupported device family: " + d);
  }

  public UnsupportedDeviceFamily(String message) {
    super(message);
  }

  public UnsupportedDeviceFamily(String message, Throwable cause) {
    super(message, cause);
  }

  public UnsupportedDeviceFamily(Throwable cause) {
    super(cause);
  }
  

}
