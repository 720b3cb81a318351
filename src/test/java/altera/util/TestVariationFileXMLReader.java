/*
 * Tests that VariationFileXMLReader, wrapped around a Reader over a Verilog or VHDL classpath
 * resource, yields the same text as a matching golden XML resource. Each test loads its input and
 * golden file through the class loader, compares the two readers with TestUtils.compareReaders,
 * then closes both. The fields dut and golden are reassigned in every test, so nothing carries
 * from one test to the next.
 */
package altera.util;

import altera.test.util.TestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import junit.framework.TestCase;

public class TestVariationFileXMLReader extends TestCase {
  /**
   * Reader under test and the expected XML reader for the current test.
   */
  Reader dut, golden;
  String res;

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testReadcharArrayintintverilog() throws IOException {
    final ClassLoader loader = TestVariationFileXMLReader.class.getClassLoader();
    // getResourceAsStream returns null for a missing resource, and the InputStreamReader
    // constructor then throws NullPointerException, so a missing file shows up as an error rather
    // than a failed comparison.
    final InputStream inputStream = loader.getResourceAsStream("altera/util/fred.v");
    final Reader r = new InputStreamReader(inputStream);
    dut = new VariationFileXMLReader(r);
    golden = new InputStreamReader(loader.getResourceAsStream("altera/util/fred.xml"));

    TestUtils.compareReaders(golden, dut, true);
    dut.close();golden.close();
  }

  /**
   * Same flow as the Verilog test, with a VHDL input and its own golden XML.
   */
  public void testReadcharArrayintintvhdl() throws IOException {
    final ClassLoader loader = TestVariationFileXMLReader.class.getClassLoader();
    final InputStream inputStream = loader.getResourceAsStream("altera/util/fred2.vhd");
    final Reader r = new InputStreamReader(inputStream);
    dut = new VariationFileXMLReader(r);
    golden = new InputStreamReader(loader.getResourceAsStream("altera/util/fred2.xml"));

    TestUtils.compareReaders(golden, dut, true);
    dut.close();golden.close();
  }

  /**
   * Per its name, this case feeds a VHDL input containing comments through the same comparison.
   */
  public void testWithVHDLComments() throws IOException {
    final ClassLoader loader = TestVariationFileXMLReader.class.getClassLoader();
    final InputStream inputStream = loader.getResourceAsStream("altera/util/fred3.vhd");
    final Reader r = new InputStreamReader(inputStream);
    dut = new VariationFileXMLReader(r);
    golden = new InputStreamReader(loader.getResourceAsStream("altera/util/fred3.xml"));

    TestUtils.compareReaders(golden, dut, true);
    dut.close();golden.close();
  }

}
