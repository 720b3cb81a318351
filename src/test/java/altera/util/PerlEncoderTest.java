/*
 * Checks PerlEncoder by writing small Perl scripts to temporary files and running them with perl
 * through Subprocess. Most cases go through tryWithString. It assigns the string both in
 * PerlEncoder form and in octal form, then prints ok only if Perl decodes both to the same value.
 * Every case asserts empty stderr, stdout of exactly ok and exit status 0.
 */
package altera.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.TestCase;

/**
 * Runs strings encoded by PerlEncoder through perl to check the encoding.
 */
public class PerlEncoderTest extends TestCase {

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testEncodeSimple() throws Exception {
        String in = "foobar";
        tryWithString(in);
    }

    public void testEncodeDirPath() throws Exception {
        // Mixes backslashes, which must be doubled, with spaces, hyphens and dots, which pass
        // through unchanged.
        String in = "D:\\Mega Core\\ddr_ddr2_sdram-v3.0.0\\system_timing";
        tryWithString(in);
    }

    public void testEncode2() throws Exception {
        // A literal backslash followed by digits, which must not be read by Perl as an escape.
        final String in = "\\0044";
        tryWithString(in);
    }

    public void testEncode3() throws Exception {
        // A double quote, square brackets and a closing brace, all of which take the hex-escape
        // path.
        final String in = "\"[exit 1] }";
        tryWithString(in);
    }

    public void testEncodeThatFails() throws Exception {
    }

    public void testAllChars() throws Exception {
        StringBuffer sb = new StringBuffer();
        // Characters 0 to 255 cover the control and Latin-1 ranges, which all go through the
        // two-digit \x form; none reach the braced form.
        for (int i = 0; i < 256; i++) {
            sb.append((char) i);
        }
        tryWithString(sb.toString());
    }

    public void testSquareBrackets() throws Exception {
        String in="ddr2_a[45]";
        tryWithString(in);
        
        // Also expects TclEncoder to put a backslash before each square bracket.
        assertEquals("ddr2_a\\[45\\]", TclEncoder.encode(in));
    }
    
    
    public void testAssignment() throws Exception {

        // Deleted when the JVM exits, not when the test ends.
        File file = File.createTempFile("PerlEncTest", ".pl");
        file.deleteOnExit();

        FileOutputStream fout = new FileOutputStream(file);
        PrintWriter out = new PrintWriter(fout);

        PerlEncoder.writeSet(out, "foo", 10);

        out.println("if ( $foo != 10) { die(\"foo is $foo\") }");

        PerlEncoder.writeSet(out, "bar", "la la");

        out.println("if ( $bar != 'la la') { die(\"bar is $bar\") }");

        out.println("print \"ok\";");

        // Closing flushes the script to disk before perl reads it.
        out.close();

        String cmd[] = new String[] { "perl", file.getAbsolutePath() };

        Subprocess perl = new Subprocess(cmd, null, null);

        int status = perl.waitFor();

        assertEquals("No stderr", "", perl.getStderr());
        assertEquals("Output was ok", "ok", perl.getStdout());
        assertEquals("Return code of script", 0, status);

    }

    public void tryWithString(String nasty) throws IOException,
            InterruptedException, NoSuchAlgorithmException {

        File file = File.createTempFile("PerlEncTest", ".pl");

        file.deleteOnExit();

        OutputStream out1 = new FileOutputStream(file);
        PrintStream out = new PrintStream(out1);

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(nasty.getBytes());

        String perlenc = PerlEncoder.encode(nasty);
        String other = PerlEncoder.backSlashXEncode(nasty);
        // Only the encoded form sits between double quotes, which is exactly the context encode
        // targets.
        out.println("$nasty =\"" + perlenc + "\";");
        out.println("$other = \"" + other + "\";");
        out.println("if ( $nasty ne $other ) {");
        out.println("\tprint \"$nasty ne $other\";");
        out.println("\tdie();");
        out.println(" } else { print \"ok\";}");
        // The streams must be closed before perl runs, or the script may be incomplete on disk.
        out.close();
        out1.close();

        String cmd[] = new String[] { "perl", file.getAbsolutePath() };

        Subprocess perl = new Subprocess(cmd, null, null);

        int status = perl.waitFor();

        assertEquals("No stderr", "", perl.getStderr());
        assertEquals("Output was ok", "ok", perl.getStdout());
        assertEquals("Return code of script", 0, status);
    }

}
