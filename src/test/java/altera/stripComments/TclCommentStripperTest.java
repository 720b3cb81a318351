/*
 * Checks that stripping comments does not change what a Tcl script does. A script resource is
 * copied to a temp file, run, stripped in place by ProcessFile and run again, and both outputs
 * must match.
 */
package altera.stripComments;

import altera.util.ErrorInTcl;
import altera.util.RunTcl;
import altera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

public class TclCommentStripperTest extends TestCase {

	private void checkUnchanged(String tclName) throws IOException {
			    ClassLoader cl  = getClass().getClassLoader();
			    
			    File        tmp = File.createTempFile("testCS",".tcl");
			    tmp.deleteOnExit();
			    
			    String path = "altera/stripComments/" + tclName;
			    InputStream tt = cl.getResourceAsStream(path);
			    
			    if (tt == null)  {
					throw new RuntimeException("Couldn't find " + path);
			    }
			    
			    Utils.createFileFromInputStream(tmp,tt);
			    
			    RunTcl r = new RunTcl(tmp);
			    
			    // A script error is turned into its string form, so the runs before and after
			    // stripping are compared on the same footing.
			    String o1 = "";
			    boolean c1 = false;
			    try {
					o1 = r.run();
			    } catch (ErrorInTcl e) {
					c1 = true;
					o1 = e.toString();
			    }
			    
			    // No backup zip is made; the stripper works through a .bak next to the temp file,
			    // which process() deletes on success.
			    ProcessFile pf = new ProcessFile();
			    pf.addFile(tmp);
			    pf.process();
			    
			    FileInputStream fis = new FileInputStream(tmp);
			    byte b[] = new byte[1024];
			    for (int i = 0 ; i != -1 ; i = fis.read(b)) { 
			    }
			    
			    RunTcl r2 = new RunTcl(tmp);
			    boolean c2 = false;
			    String o2 = "";
			    try {
					o2 = r2.run();
			    } catch (ErrorInTcl e) {
					c2 = true;
					o2 = e.toString();
			    }
			    // Compared first, so a changed output is reported even when one of the runs also
			    // raised an error.
			    assertEquals("output should be the same",o1,o2);
			    assertEquals("initial tcl test shouldn't crash",false,c1);
			    assertEquals("generated tcl test should crash",false,c2);
	}
	public void testTclSimple() throws IOException {
			    checkUnchanged("test1.tcl");
			    checkUnchanged("test2.tcl");
	}
	
	public void testWS() throws IOException {
		checkUnchanged("test-trailing-ws.tcl");
	}

}
