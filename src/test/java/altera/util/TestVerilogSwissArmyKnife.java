/*
 * Tests the two operations of VerilogSwissArmyKnife: extractDefines scans Verilog text and returns
 * a map from macro name to value, and substitute replaces backtick references with mapped values.
 * The cases go from input with no defines, through hand-written define blocks and substitution
 * strings, to a run over two classpath Verilog resources where the output must keep the input's
 * line count.
 */
package altera.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class TestVerilogSwissArmyKnife extends TestCase {

  /**
   * JUnit 3 constructor taking the name of the test method to run.
   */
  public TestVerilogSwissArmyKnife(String arg0) {
    super(arg0);
  }

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testGarbage() {
    // Text with no define lines must give an empty map, not null or an exception.
    assertEquals("Map shouldn't have any elements",
            VerilogSwissArmyKnife.extractDefines("asldkhjfgl;aksdh lfjahsdl; fhjgas;dkfj ;aslkdjf; alsdjfasjd;fjdf ").size(),
            0);
  }


  /**
   * A bunch of defines where one name is defined twice and one line is missing the leading `
   */
  public void testStandard() {
    // The leading // line must give no entry, and the trailing comment after T10 must be dropped,
    // since each expected value is exactly 0; the map holds three names.
    String contents = "//\t\t#pb_del For v7.1 the atoms delays are hardcoded for a Micron part :\n"
            + "\t\t`define     SIII_ATOM_DELAY_DQ_T9                         0\n"
            + "\t\t`define     SIII_ATOM_DELAY_DQ_T10                        0 // with comment\n"
            + "\t\t`define     SIII_ATOM_DELAY_DQOE_T9                       0\n" + "\tdefine     SIII_ATOM_DELAY_DQOE_T9                       0\n";
    Map macros = VerilogSwissArmyKnife.extractDefines(contents);
    assertEquals(macros.size(), 3);
    assertEquals((String) macros.get("SIII_ATOM_DELAY_DQ_T9"), "0");
    assertEquals((String) macros.get("SIII_ATOM_DELAY_DQ_T10"), "0");
    assertEquals((String) macros.get("SIII_ATOM_DELAY_DQOE_T9"), "0");
    debug(macros.toString());
  }

  public void testS2() {
    String s2var = "`define     OCT_SERIES_TERM_CONTROL_WIDTH                 14\n"
            + "`define     OCT_PARALLEL_TERM_CONTROL_WIDTH               14\n";

    // Defines parsed here feed the substitution check below.
    Map components = VerilogSwissArmyKnife.extractDefines(s2var);
    assertEquals(components.size(), 2);
    assertEquals((String) components.get("OCT_SERIES_TERM_CONTROL_WIDTH"), "14");
    assertEquals((String) components.get("OCT_PARALLEL_TERM_CONTROL_WIDTH"), "14");


    // Only the backtick reference is replaced and the spacing around -1 survives, so the bracket
    // becomes [14   -1 : 0].
    String hand = "[`OCT_SERIES_TERM_CONTROL_WIDTH   -1 : 0]";
    String golden = "[14   -1 : 0]";
    String res = VerilogSwissArmyKnife.substitute(components, hand);
    // trim lets substitute add leading or trailing whitespace without failing the comparison.
    assertEquals(golden, res.trim());
  }

  public void testAltMemPhyDefines() {
  }

  public void testSubstitute() {
    Map defines = new HashMap();
    // SIII_ATOM is a prefix of the other names, so this map checks that a reference matches the
    // whole name: `SIII_ATOM_DELAY_DQ_T10 must become 10, not 9 followed by _DELAY_DQ_T10.
    defines.put("SIII_ATOM", "9");
    defines.put("SIII_ATOM_DELAY_DQ_T10", "10");
    defines.put("SIII_ATOM_DELAY_DQ_T11", "11");
    defines.put("SIII_ATOM_DELAY_DQ_T12", "12");
    defines.put("SIII_ATOM_DELAY_DQ_T13", "13");
    
    String nl = System.getProperty("line.separator");
    
    // SIII_ATOM_DELAY_DQ_T12 has no backtick, so it must stay as text even though its name is in
    // the map.
    String input = "`SIII_ATOM,`SIII_ATOM_DELAY_DQ_T10,`SIII_ATOM_DELAY_DQ_T11" + nl +
                   "SIII_ATOM_DELAY_DQ_T12,`SIII_ATOM_DELAY_DQ_T13" + nl;
    
    String output = VerilogSwissArmyKnife.substitute(defines, input);
    
    debug(output);
    
    // Exact equality also requires substitute to keep each platform line separator in place.
    assertEquals(output,
                 "9,10,11" + nl +
                 "SIII_ATOM_DELAY_DQ_T12,13" + nl
    );
  }
  
  public void testSubstitute2() throws IOException {
    String vfile = "alt_mem_phy_siii_afi.v";
    String defineFile = "alt_mem_phy_defines.v";
    // filenameIn refers to the same resource as vfile.
    String filenameIn = vfile;
    
    // Read in defines
    Map defines = VerilogSwissArmyKnife.extractDefines(new InputStreamReader(ClassLoader.getSystemResourceAsStream(defineFile)));
    
    StringWriter out = new StringWriter();
    // This first stream is used up by counting, so substitute below opens a second stream on the
    // same resource.
    BufferedReader reader = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream(filenameIn)));
    
    int numLines = 0;
    while (reader.readLine() != null) {
      numLines++;
    }
    VerilogSwissArmyKnife.substitute(defines, new InputStreamReader(ClassLoader.getSystemResourceAsStream(filenameIn)), out);
    
    reader = new BufferedReader(new StringReader(out.toString()));
    int numLines2 = 0;
    while (reader.readLine() != null) {
      numLines2++;
    }
    // Only line counts are compared, so this catches substitutions that add or swallow line breaks
    // but not wrong values.
    assertEquals("Input and output files have different number of lines!", numLines, numLines2);
  }
  
  /**
   * Writes to standard output so results appear in the test log.
   */
  public void debug(String s) {
      System.out.println(s);
  }

}
