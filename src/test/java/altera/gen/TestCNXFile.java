/*
 * Tests CNXFile by parsing a VHDL resource, writing it back with writeOut and comparing the text
 * with an expected copy. One test changes nothing and expects the input back unchanged. The other
 * edits one setting and expects a hand-edited resource.
 */
package altera.gen;

import altera.test.util.TestUtils;
import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import junit.framework.TestCase;

public class TestCNXFile extends TestCase {

    /**
     * Load a VHDL file and write it back out unchanged.
     * @throws IOException 
     */
	public void testNoop() throws IOException {
		String resourcePath = "altera/gen/testCNXFile.vhd";
        ClassLoader cl =getClass().getClassLoader();
        // Both temp files use a ".v" suffix even though the content is VHDL; only their paths
        // matter here.
        File tempIn = File.createTempFile("cnxfiletest", ".v");
        File tempOut = File.createTempFile("cnxfiletest_res", ".v");
        // The disk copy in tempIn is only the expected text. CNXFile parses a separate stream of
        // the same resource.
        Utils.createFileFromResource(resourcePath, tempIn, cl);
        CNXFile testFile = new CNXFile(cl.getResourceAsStream(resourcePath));
        // Check we read the file ok by writing it out again
        PrintWriter out = new PrintWriter(new FileOutputStream(tempOut));
        // With no edits, the test requires writeOut to reproduce the input exactly, so any
        // reformatting during parse or write fails it.
        testFile.writeOut(out, IModuleGenerateHDL.HDLLanguage.VHDL);
        out.close();

        // Compare the outputs
        TestUtils.compareReaders(new FileReader(tempIn), new FileReader(tempOut), true);
	}
	
	/**
	 * Exactly one setting is changed. Any other difference from the edited resource, such as a
	 * changed line order, fails the comparison.
	 */
	public void testChange() throws IOException {
		String resourcePath = "altera/gen/testCNXFile.vhd";
        String alteredPath = "altera/gen/testCNXFile-edited.vhd";
		
        ClassLoader cl =getClass().getClassLoader();
        File tempIn = File.createTempFile("cnxfiletest", ".v");
        File tempOut = File.createTempFile("cnxfiletest_res", ".v");
        Utils.createFileFromResource(resourcePath, tempIn, cl);
        CNXFile testFile = new CNXFile(cl.getResourceAsStream(resourcePath));
        // Try modifying duty_cycle5
        testFile.setPriv("DUTY_CYCLE5", "25");
        
        PrintWriter out = new PrintWriter(new FileOutputStream(tempOut));
        testFile.writeOut(out, IModuleGenerateHDL.HDLLanguage.VHDL);
        out.close();
        
        // Here the expected text is read directly from the edited resource on the class path, not
        // from a temp file.
        TestUtils.compareReaders((new InputStreamReader(cl.getResourceAsStream(alteredPath))), new FileReader(tempOut), true);
	}
}
