/*
 * Tests RunTcl by copying Tcl scripts from the classpath, or writing one, into temporary files and
 * checking either the returned stdout or the fields of the ErrorInTcl that is thrown.
 */
package altera.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class RunTclTest extends TestCase {
	/**
	 * Make a file containing the contents of the supplied resource string 
	 * @param resource The string identifying a resource on the classpath containing the contents of the .tcl file.
	 * @throws IOException
	 */
	private File makeTclFile(String resource) throws IOException{
       InputStream in = RunTclTest.class.getClassLoader().getResourceAsStream(resource);
       if (in == null)
           throw new FileNotFoundException("Couldn't find resource:"+resource);
       // The suffix has no dot, so the name simply ends in "tcl"; tclsh is handed the path, so the
       // extension does not matter.
       File outfile = File.createTempFile("RunTclTest", "tcl");
       Utils.createFileFromInputStream(outfile, in);
       outfile.deleteOnExit();
       return outfile;
	}
	public void testHelloWorld() throws IOException, ErrorInTcl{
		File f = makeTclFile("altera/util/hello.tcl");
		RunTcl runTcl = new RunTcl(f);
		// run returns the captured stdout unchanged, so the script's output must match exactly,
		// with no trailing newline.
		assertEquals("hello world",runTcl.run());
	}
	public void testFailByStderr() throws IOException, ErrorInTcl{
		File f = makeTclFile("altera/util/stderr.tcl");
		try {
			new RunTcl(f).run();
            fail("RunTcl didn't catch error in script");
		} catch (ErrorInTcl e){
			assertEquals("stdout", e.stdout);
			// Output on stderr fails the run even with exit status 0, and the exception message is
			// the stderr text.
			assertEquals(0, e.retcode);
			assertEquals("hello world", e.getMessage());
		}
	}
	public void testFailByRetCode() throws IOException, ErrorInTcl{
		File f = makeTclFile("altera/util/returnminusone.tcl");
		try {
			new RunTcl(f).run();
            fail("RunTcl didn't catch error in script"); 
		} catch (ErrorInTcl e){
			assertEquals("this goes to stdout", e.stdout);
			// The cast accepts either -1 or 255, since (byte)255 is -1 where exit statuses are
			// reported as unsigned bytes.
			assertEquals(-1, (byte) e.retcode);
			assertEquals("Tcl Script returned non-zero", e.getMessage());
		}
	}	
	public void testHairyCharacters() throws IOException, ErrorInTcl {
        File f = File.createTempFile("RunTclTest", "tcl");
        f.deleteOnExit();
        PrintStream out = new PrintStream(new FileOutputStream(f));
        int len = 128;
        char[] str = new char[len];
        for (int i = 0; i < len; i++) {
            str[i] = (char)i;
        }
        // The expected output is all 128 characters 0 through 127, control characters included.
        String expectedOut = new String(str);
        /*
         * Setting '-translation binary' is key!!!! 
         */
        out.println("fconfigure stdout -translation binary");
        String tclEnc = TclEncoder.encode(new String(str)); 
        // puts -nonewline adds nothing after the encoded string, and binary translation stops Tcl
        // from rewriting line endings, so stdout must equal expectedOut character for character.
        out.println("puts -nonewline \"" + tclEnc + "\"");
        out.close();
        assertEquals(expectedOut, new RunTcl(f).run());
	}
}
