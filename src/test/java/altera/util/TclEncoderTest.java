/*
 * Round-trips TclEncoder.encode through a real tclsh. Each string is encoded into a set command,
 * echoed back with puts, and must come out unchanged. Table-driven checks of writeSet for ints and
 * fixed-precision doubles run under the default locale, under every available locale, and under a
 * decimal-comma locale. A final table checks how writeComment lays out one-line and two-line
 * comments.
 */
package altera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import junit.framework.TestCase;

public class TclEncoderTest extends TestCase {

    private char[] hexchars = {   '0', '1', '2', '3', '4', '5', '6', '7', 
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testEncodeSimple() throws Exception {
        tryWithString("foobar");
    }
    
    public void testEncodeDirPath() throws Exception 
    {
        // Backslashes are written as doubled backslashes, and the spaces, dashes and dots are all
        // in the safe set.
        tryWithString("D:\\Mega Core\\ddr_ddr2_sdram-v3.0.0\\system_timing");
    }
    
    public void testEncode2() throws Exception {
        // A literal backslash followed by digits must not be read by Tcl as the start of an
        // escape.
        tryWithString("\\0044");
    
    }

    public void testEncode3() throws Exception {
        tryWithString("\"[exit 1] }");
    
    }

    public void testEncodeThatFails() throws Exception 
    {
    }
    
    
    // check encoding of square brackets as well
    public void testSquareBrackets() throws Exception {
        String text = "ddr2_a[45]";
        tryWithString( text );
        // Brackets are backslash-escaped; the letters, digits and underscore pass through
        // unchanged.
        assertEquals( 
            "ddr2_a\\[45\\]", TclEncoder.encode(text) );
    }

    // test encoding and decoding
    public void tryWithString(String text) throws IOException, InterruptedException, NoSuchAlgorithmException {
        // Script layout: a set of the encoded text, then puts -nonewline so stdout must equal the
        // input exactly, with no trailing newline.
        File tcl = File.createTempFile("TclEncTest", ".tcl" );
        tcl.deleteOnExit();
        
        OutputStream fo = new FileOutputStream( tcl );
        PrintStream pw = new PrintStream( fo );
        
        // write nasty string
        pw.println( "set nasty \"" + TclEncoder.encode( text ) + "\"" ); 
        pw.println( "puts -nonewline $nasty" );
        pw.close();
        fo.close();
        
        String tclcmd = QuartusExecutables.getDefaultQuartusExecutables().getTclshCmd().getAbsolutePath();
        
        String argarray[] = { tclcmd, tcl.getAbsolutePath() };
        
        Subprocess run = new Subprocess( argarray, null, null );
        
        // If the process cannot start, the test fails rather than skipping.
        if( run.runOk() ) {    
            assertEquals( "Return code of script", 0, run.waitFor());
            assertEquals( "No errors", "", run.getStderr() );
            assertEquals( "Expected output", text, run.getStdout() );
        } else {
            assertTrue( "Didn't Run ok", false );
        }
        
    }
    
    class ExpInt {
        public final int value;
        public final String result;
        public ExpInt( int value, String result ) {
            this.value = value;
            this.result = result;
        }
    }
    
    // test an array of things
    ExpInt[] expsI = new ExpInt[] {
            new ExpInt( 34, "34" ),
            new ExpInt(-34, "-34" ),
            new ExpInt( +1000000, "1000000" ),
            new ExpInt( 0, "0" ),
    };    
    
    class ExpDouble {
        public final double value;
        public final int precision;
        public final String result;
        public ExpDouble( double value, int precision, String result ) {
            this.value = value;
            this.precision = precision;
            this.result = result; 
        }
    }
    
    // test an array of things
    ExpDouble[] expsD = new ExpDouble[] {
            new ExpDouble( 3.1,    5, "3.10000" ),
            new ExpDouble( Math.E, 3, "2.718" ),
            new ExpDouble( 2718281.828459045, 3, "2718281.828" ),
            new ExpDouble( -Math.E, 3, "-2.718" ),
    };    

    private void checkInt(ExpInt inte) {
        StringWriter st = new StringWriter();
        TclEncoder.writeSet( new PrintWriter(st), "var", inte.value );
        // %n yields the platform line separator, matching what println appends.
        assertEquals( "set var " + inte.result+String.format("%n"), st.toString() );                        
    }

    private void checkDouble(ExpDouble exp) {
        StringWriter st = new StringWriter();
        TclEncoder.writeSet( new PrintWriter(st), "var", exp.value, exp.precision  );
        assertEquals( "set var " + exp.result+String.format("%n"), st.toString() );                        
    }
    
    public void testWriteSetInt() throws Exception {
        for( ExpInt i : expsI ) {
            checkInt(i);
        }
    }

    public void testWriteSetDouble() throws Exception {
        for( ExpDouble i : expsD ) {
            checkDouble(i);
        }
    }
    
    /**
     * writeSet formats doubles with an English formatter, so every available locale must yield the
     * same strings. The int overload uses plain concatenation and is not locale-sensitive at all.
     */
    public void testWriteSetAllLocales() throws Exception { // Some places use commas to decimalize numbers!!
        Locale prevLocale = Locale.getDefault();
        Locale[] locales = Locale.getAvailableLocales();
        for( Locale loc : locales ) {
            Locale.setDefault(loc);
            for( ExpDouble exp : expsD ) {
                checkDouble(exp);    
            }            
            for( ExpInt ei : expsI ) {
                checkInt( ei );
            }
        }
        Locale.setDefault(prevLocale);
    }

    public void testWriteSetDouble3() throws Exception {
        StringWriter st = new StringWriter();
        TclEncoder.writeSet( new PrintWriter(st), "var", Math.E, 2  );
        // Math.E (2.71828...) rounded to two fraction digits gives 2.72.
        assertEquals( "set var 2.72"+String.format("%n"), st.toString() ); 
    }
    
    
    public void testWriteSetDoubleLocale() throws Exception 
    {
        // a locale that uses a decimal comma must still produce a decimal point
        Locale prevLocale = Locale.getDefault();
        // France uses a decimal comma, so a locale-dependent formatter would give "2,72".
        Locale.setDefault(Locale.FRANCE);
        StringWriter st = new StringWriter();
        TclEncoder.writeSet( new PrintWriter(st), "var", Math.E, 2  );
        assertEquals( "set var 2.72"+String.format("%n"), st.toString() );
        Locale.setDefault(prevLocale);
    }

    
    public void testWriteComments() throws Exception
    {
        
        // Input/expected pairs. "foo" and "foo bar" each break into one line, so there is no box
        // and no gap. "foo\nbar" splits into two lines, which gets a leading blank line but no
        // box, since a box needs three lines or bigbox.
        final String[] tests = new String[] {
                "foo", "# foo\n",
                "foo bar", "# foo bar\n",
                "foo\nbar", "\n# foo\n# bar\n",
        };
        
        // Steps by two because the array alternates input and expected output.
        for( int i = 0; i < tests.length; i+=2) {
            final String in = tests[i];
            final String expected = tests[i+1];
            
            StringWriter st = new StringWriter();
            
            TclEncoder.writeComment( new PrintWriter(st), in );
            
            // windows likes to turn \n to \r\n so we just sort that out here
            assertEquals( expected, st.toString().replace( "\r", "")); 
            
        }
        
        
    }
    
}
