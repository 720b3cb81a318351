/*
 * Tests that pin the behaviour of Utils helpers: joining arrays and collections, stripping
 * directory and extension from names, approximating doubles by fractions with a bounded
 * denominator, base-2 logarithms, fixed-width binary and hex text, choosing an HDL from a file
 * extension, and sending formatted messages to an IMessageLogger. The logging test uses the inner
 * TestLogger, which holds at most one message and must be emptied with popMessage between calls,
 * and it sets the static Utils.downgrade_critical_warning flag, which is still true when the test
 * ends.
 */
package altera.util;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit tests for the Utils class.
 */
public class UtilsTest extends TestCase {
	
	public void testJoin() {
		
		// test joining an empty set:
		assertEquals("", Utils.join("foobar", new Object[] {}));
		// Elements join by their string form, so the Integer 4 appears as 4.
		assertEquals("hi, 4", Utils.join(", ", new Object[] {"hi", 4}));
		
	    Collection<String> coll1 = Collections.emptyList();
		assertEquals("", Utils.join(", ", coll1));
		
		Collection<String> coll2 = Collections.singletonList("foobar");
		// A single element gets no separator, whatever the separator is.
		assertEquals("foobar", Utils.join(",", coll2));
		
		Collection<String> coll3 = new ArrayList<String>();
		coll3.add("foobar");
		coll3.add("item2");
		
		assertEquals("foobar, item2", Utils.join(", ", coll3));
		
		coll3.add("item3");
		assertEquals("foobar, item2, item3", Utils.join(", ", coll3));
	}
	
	public void testGetCoreName() {
        // The directory is everything up to the last slash, and only the last dot suffix of the
        // final name is removed: /foo.bar.vhd keeps foo.bar, /foo.bar/ook keeps ook because that
        // dot lies in the directory, and /.bar leaves nothing.
        assertEquals("", Utils.getCorename(""));
        assertEquals("", Utils.getCorename("/."));
        assertEquals("foobar", Utils.getCorename("foobar.vhd"));
        assertEquals("foobar", Utils.getCorename("foobar"));
        assertEquals("foobar", Utils.getCorename("foobar."));
        assertEquals("foobar", Utils.getCorename("bla.ook/foobar.vhd"));
        assertEquals("foo.bar", Utils.getCorename("/foo.bar.vhd"));
        assertEquals("ook", Utils.getCorename("/foo.bar/ook"));
        assertEquals("", Utils.getCorename("/.bar"));
	}
	
	/**
	 * Asserts that Utils.toRational returns the numerator in element 0 and the denominator in
	 * element 1.
	 */
	public void tryNumber(double value, int limit, int wantNumerator, int wantDenominator) {
	  int [] result = Utils.toRational(value, limit);
	  assertEquals(wantNumerator, result[0]);
      assertEquals(wantDenominator, result[1]);
	}

	
	public void testToRational() {
	  // The limit caps the denominator: for pi, limits 1 to 3 give 3/1, then 13/4 = 3.25, 16/5 =
	  // 3.2, 19/6 = 3.1667 and 22/7 = 3.142857, which holds up to a limit of 10.
	  tryNumber(3.141592653589793, 1, 3, 1);
	  tryNumber(3.141592653589793, 2, 3, 1);
	  tryNumber(3.141592653589793, 3, 3, 1);
	  tryNumber(3.141592653589793, 4, 13, 4);
	  tryNumber(3.141592653589793, 5, 16, 5);
	  tryNumber(3.141592653589793, 6, 19, 6);
	  tryNumber(3.141592653589793, 7, 22, 7);
	  tryNumber(3.141592653589793, 8, 22, 7);
	  tryNumber(3.141592653589793, 10, 22, 7);
	  // A negative input gives a negative numerator with a positive denominator, mirroring the
	  // positive case below; 201/64 = 3.140625.
	  tryNumber(-3.141592653589793, 64, -201, 64);
	  tryNumber(3.141592653589793, 64, 201, 64);
	  tryNumber(3.141592653589793, 16000, 355, 113);
	  // Just past 16604, the limit allows 52163/16604, which replaces 355/113.
	  tryNumber(3.141592653589793, 16605, 52163, 16604);
	  tryNumber(3.141592653589793, 200, 355, 113);
	  tryNumber(3.141592653589793, 8000, 355, 113);
	  
	  tryNumber(2.718281828459045, 10, 19, 7);
	  tryNumber(1.5 , 10000, 3, 2);
	  tryNumber(5, 10000, 5, 1);
	  // The numerator 2000001 exceeds the limit, so the limit bounds only the denominator.
	  tryNumber(1000000.5, 10000, 2000001, 2);
	  // Zero gives 0/1 whether passed as an int literal widened to double or as 0.0.
	  tryNumber(0, 10000, 0, 1);
	  tryNumber(0.0, 10000, 0, 1);
	  tryNumber(-20, 10000, -20, 1);
	  // 213/64 = 3.328125 is expected, not the exact 333/100, whose denominator exceeds 64.
	  tryNumber(3.33, 64, 213, 64);
	  tryNumber(3.360, 1000, 84, 25);
	  // 25/84. is a double division, so this checks that the fraction is recovered from its
	  // floating-point value.
	  tryNumber(25/84., 1000, 25, 84);
	}

	public void testLog2(){
	    // Each power of two from 2^0 to 2^31 must give its exponent from both log2 and log2safe;
	    // 1<<31 is negative as an int, so the top case also covers the sign bit.
	    for (int i=0; i<32; ++i) {
	        int test = 1<<i;
            assertEquals(i, Utils.log2(test));
            assertEquals(i, Utils.log2safe(test));
	    }
	}
	
    public void testBinary(){
        // Output is padded with leading zeros to the width: 9 is 1001, and 01001 with width 5.
        assertEquals("1001",Utils.binary(9, 4));
        assertEquals("01001",Utils.binary(9, 5));
        assertEquals("001010",Utils.binary(10, 6));
    }
    
    public void textHex() {
        String s = "BB2C7239";
        // readUnsignedHex followed by hex with eight digits must reproduce the uppercase input.
        assertEquals(s, Utils.hex(Utils.readUnsignedHex(s), 8));
    }
    
    public void testBinary2(){
        // 0xFFffFFff is -1 as an int, and 2^31 rounds to a long that casts to Integer.MIN_VALUE,
        // so these cases require binary and hex to treat the int as an unsigned 32-bit pattern.
        assertEquals("11111111111111111111111111111111",Utils.binary(0xFFffFFff, 32));
        assertEquals("10000000000000000000000000000000",Utils.binary((int)Math.round(Math.pow(2, 31)), 32));
        assertEquals("FFFFFFFF",Utils.hex(0xFFffFFff, 8));
        assertEquals("80000000",Utils.hex((int)Math.round(Math.pow(2, 31)), 8));
        assertEquals("01001",Utils.binary(9, 5));
        assertEquals("001010",Utils.binary(10, 6));
    }
	
	public void testLanguageFromExtension() {
		// Matching ignores case and uses the text after the last dot, so ggg/b.la.Vhd is VHDL; the
		// boolean only matters for an unknown extension, giving null when false.
		assertEquals(IModuleGenerateHDL.HDLLanguage.VHDL, Utils.languageFromExtension(".vhd", true));
		assertEquals(IModuleGenerateHDL.HDLLanguage.VERILOG, Utils.languageFromExtension(".v", false));
		assertEquals(IModuleGenerateHDL.HDLLanguage.VHDL, Utils.languageFromExtension(".Vhd", false));
		assertEquals(IModuleGenerateHDL.HDLLanguage.VERILOG, Utils.languageFromExtension(".V", true));
		assertEquals(IModuleGenerateHDL.HDLLanguage.VHDL, Utils.languageFromExtension("ggg/b.la.Vhd", false));
		assertEquals(IModuleGenerateHDL.HDLLanguage.VERILOG, Utils.languageFromExtension("ggg/f.oo.V", false));
		assertEquals(null, Utils.languageFromExtension("foo", false));
		try {
		  Utils.languageFromExtension("foo", true);
		  assertTrue("Should have thrown an exception", false);
		}
		catch(RuntimeException e) {
		  // Comparing toString pins both the class, a plain RuntimeException, and the exact
		  // message.
		  assertEquals("java.lang.RuntimeException: Can't recognise extension:foo", e.toString());
		}
	}
	
	public void testRootname() {
		// The directory is kept, rebuilt with File.separator, and only the last extension of the
		// final name is dropped: .fgfg gives an empty string, and /..slashdot loses .slashdot and
		// keeps /. as the result.
		assertEquals("fgfg", Utils.rootname(new File("fgfg")));
		assertEquals("", Utils.rootname(new File(".fgfg")));
		assertEquals("." + File.separator + "fgfg", Utils.rootname(new File("./fgfg")));
		assertEquals("fgfg", Utils.rootname(new File("fgfg.")));
		assertEquals("ggg.fgfg", Utils.rootname(new File("ggg.fgfg.")));
		assertEquals("foo" + File.separator + "bar", Utils.rootname(new File("foo/bar.txt")));
		assertEquals("foo.txt" + File.separator + "bar", Utils.rootname(new File("foo.txt/bar")));
		assertEquals("foo.txt" + File.separator + "bar", Utils.rootname(new File("foo.txt/bar.")));
		assertEquals("footxt" + File.separator + "bar", Utils.rootname(new File("footxt/bar.txt")));
		assertEquals("" + File.separator + "footxt" + File.separator + "bar", Utils.rootname(new File("/footxt/bar.txt")));
		assertEquals("" + File.separator + "footxtbar", Utils.rootname(new File("/footxtbar.txt")));
		assertEquals("" + File.separator + ".", Utils.rootname(new File("/..slashdot")));
	}

	
	public void testLogger() {
	    TestLogger l = new TestLogger();
	    
	    // An IElement built from a one-entry map lets the test check that criticalWarning passes
	    // the element through as the message object.
	    IElement i = InterfaceFromMap.turnIntoObject(Collections.singletonMap("name", "simple"), IElement.class, false);

	    // The {0} placeholder is filled from the trailing argument, giving msg0 56; with no
	    // element given, the object is null.
	    Utils.warning(l, "msg0 {0}", 56);
	    IMessage msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Warning);
        assertEquals("msg0 56", msg.getProblemDescription());
        assertNull(msg.getObject());

        // Test criticalWarning
        Utils.downgrade_critical_warning = false;
        // With the flag false, criticalWarning reports at Error level, with or without an element
        // and arguments.
        Utils.criticalWarning(l, "msg1");
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Error);
        assertEquals("msg1", msg.getProblemDescription());
        assertNull(msg.getObject());
        
        Utils.criticalWarning(l, i, "msg2");
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Error);
        assertEquals("msg2", msg.getProblemDescription());
        assertSame(i, msg.getObject());
        
        Utils.criticalWarning(l, i, "msg3 {0}", 56);
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Error);
        assertEquals("msg3 56", msg.getProblemDescription());
        assertSame(i, msg.getObject());     
        
        Utils.criticalWarning(l, "msg4 {0}", 56);
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Error);
        assertEquals("msg4 56", msg.getProblemDescription());
        assertNull(msg.getObject());     

        Utils.criticalWarning(l, "msg4");
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Error);
        assertEquals("msg4", msg.getProblemDescription());
        assertNull(msg.getObject());     


        // Test downgrading criticalWarnings to warnings
        Utils.downgrade_critical_warning = true;
        // With the flag true the level drops to Warning and the text gains a (CRITICAL) prefix.
        Utils.criticalWarning(l, "msg1");
        msg = l.popMessage();
        assertEquals(msg.getLevel(), EMessageLevel.Warning);
        assertEquals(msg.getProblemDescription(), "(CRITICAL) msg1");
        assertNull(msg.getObject()); 
	    
	}


   /**
    * Holds one message at a time: receiveMessage fails the test if a second message arrives before
    * popMessage, which checks that each Utils call sends exactly one message.
    */
   class TestLogger implements IMessageLogger {
       private IMessage msg = null;  

       @Override
       public void receiveMessage(IMessage m) {
           Assert.assertNull("Two messages recieved", msg);
           Assert.assertNotNull(m);
           msg = m;
       }
	   
       public IMessage popMessage() {
           try {
               // The finally block clears the slot after the return value is taken, so the caller
               // gets the message and the logger is ready for the next call.
               return msg;
           }
           finally {
               msg = null;
           }
       }
	}

}
