/*
 * Unchecked exception for a local_if_drate value that cannot be handled, with constructors that
 * build the message from fixed text, from the rate string, or from a caller-supplied message and
 * optional cause.
 */
package altera.util;

/**
 * Thrown when an illegal local_if_drate is used.
 */
public class UnsupportedLocalIfDrate extends java.lang.UnsupportedOperationException {

   private static final long serialVersionUID = -5586435426117305910L;

   public UnsupportedLocalIfDrate() {
      super("Unsupported local_if_drate.");
   }
 
   public UnsupportedLocalIfDrate(String rate) {
     // The rate is appended exactly as given, so a null rate ends the text with null.
     super("Unsupported local_if_drate: " + rate);
   }

  
   public UnsupportedLocalIfDrate(String rate, String message) {
     super(message);
   }

   public UnsupportedLocalIfDrate(String rate, String message, Throwable cause) {
      super(message, cause);
   }

   public UnsupportedLocalIfDrate(Throwable cause) {
      super(cause);
   }

}
