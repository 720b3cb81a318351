package altera.util;

public class UnsupportedMemoryType extends java.lang.UnsupportedOperationException {
  private static final long serialVersionUID = -5586435426117305910L;
  
  public UnsupportedMemoryType() {
    super("Unsupported memory type.");
  }
  
  public UnsupportedMemoryType(EMemoryType d) {
    super("Unsupported memory type: " + d);
  }

  public UnsupportedMemoryType(String arg0) {
    super(arg0);
  }

  public UnsupportedMemoryType(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }

  public UnsupportedMemoryType(Throwable arg0) {
    super(arg0);
  }
  

}
