/*
 * Unchecked exception for an IModuleGenerateHDL.HDLLanguage value that cannot be handled; the
 * constructors mirror those of UnsupportedOperationException.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

public class UnsupportedHdl extends UnsupportedOperationException {
  private static final long serialVersionUID = -5586435425117305910L;
  
  public UnsupportedHdl() {
    super("Unsupported memory type.");
  }
  
  public UnsupportedHdl(IModuleGenerateHDL.HDLLanguage d) {
    // Concatenation turns the language into text, so null prints as null.
    super("Unsupported memory type: " + d);
  }

  public UnsupportedHdl(String message) {
    super(message);
  }

  public UnsupportedHdl(String message, Throwable cause) {
    super(message, cause);
  }

  public UnsupportedHdl(Throwable cause) {
    super(cause);
  }
  

}
