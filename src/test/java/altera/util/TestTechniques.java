/*
 * One check on the length of default number formatting.
 */
package altera.util;

import java.text.DecimalFormat;

import junit.framework.TestCase;

public class TestTechniques extends TestCase {

   public void testRootname() {
      // Default formatting keeps at most three fraction digits, so the value becomes 4.284, five
      // characters.
      assertTrue(DecimalFormat.getInstance().format(4.2844497964469355).length() < 6);
   }

}
