package altera.util;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

public class UnsupportedHdl extends UnsupportedOperationException {
  private static final long serialVersionUID = -5586435425117305910L;
  
  public UnsupportedHdl() {
    super("Unsupported memory type.");
  }
  
  public UnsupportedHdl(IModuleGenerateHDL.HDLLanguage d) {
    super("Unsupported memory type: " + d);
  }

  public UnsupportedHdl(String arg0) {
    super(arg0);
  }

  public UnsupportedHdl(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }

  public UnsupportedHdl(Throwable arg0) {
    super(arg0);
  }
  

}
