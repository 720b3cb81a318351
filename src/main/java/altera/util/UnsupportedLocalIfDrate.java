package altera.util;

/**
 * Thrown when an illegal local_if_drate is used.
 */
public class UnsupportedLocalIfDrate extends java.lang.UnsupportedOperationException {

   private static final long serialVersionUID = -5586435426117305910L;

   public UnsupportedLocalIfDrate() {
      super("Unsupported local_if_drate.");
   }
 
   public UnsupportedLocalIfDrate(String arg0) {
     super("Unsupported local_if_drate: " + arg0);
   }

  
   public UnsupportedLocalIfDrate(String rate, String arg0) {
     super(arg0);
   }

   public UnsupportedLocalIfDrate(String rate, String arg0, Throwable arg1) {
      super(arg0, arg1);
   }

   public UnsupportedLocalIfDrate(Throwable arg0) {
      super(arg0);
   }

}
