/*
 * Exercises Subprocess by copying bundled Tcl scripts from classpath resources into temp files and
 * running them with the tclsh found by QuartusExecutables. Each paired test runs once through
 * plain waitFor and once through waitForHostile, and expects the same exit code and captured
 * stdout and stderr from both. Other tests cover a script that must be treated as hostile within a
 * one-second limit, a process that cannot start, and output getters called before waitFor.
 */
package altera.util;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/** JUnit test to go along with the class that it tests
 */
public class SubprocessTest extends TestCase
{
    /**
     * Class loader used to locate the script resources that are copied into temp files.
     */
    private ClassLoader cl = SubprocessTest.class.getClassLoader();
    /**
     * Static but assigned in the constructor, so the tclsh path is resolved before any test method
     * in the instance runs.
     */
    public static String TCL_CMD = null;
    
    public SubprocessTest() {
        TCL_CMD = QuartusExecutables.getDefaultQuartusExecutables().getTclshCmd().getAbsolutePath();
    }

    /**
     * The hostile path uses Long.MAX_VALUE as its limit, so a well-behaved script should give the
     * same result on both paths.
     */
    private int wait(Subprocess s, boolean hostile) throws HostileProcessException, IOException, InterruptedException 
    {
        return hostile ? s.waitForHostile(Long.MAX_VALUE) : s.waitFor(); 
    }

    
    /**
     * Takes a parameter, so JUnit 3 does not run it directly; the no-argument testOne below calls
     * it for both wait modes.
     */
    public void testOne(boolean hostile) throws IOException, InterruptedException, HostileProcessException 
    {
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/hello.tcl", bs, cl);
        
        Subprocess s = new Subprocess(tr, null, null);
        
        // The script must exit with status 0 and print exactly "hello world" to stdout.
        int result = wait(s, hostile);
        
        assertEquals(0, result);
        assertEquals("hello world", s.getStdout());
    }
    
    public void testOne() throws IOException, InterruptedException, HostileProcessException 
    {
        testOne(false);
        testOne(true);
    }

    public void testTwo(boolean hostile) throws IOException, InterruptedException, HostileProcessException 
    {
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/returnminusone.tcl", bs, cl);

        Subprocess s = new Subprocess(tr, null, null);

        int result = wait(s, hostile);

        // Casting to byte accepts either form of the exit status. For example, 255 becomes (byte)
        // -1, and -1 stays -1.
        assertEquals(-1, (byte) result);
        assertEquals("this goes to stdout", s.getStdout());
    }
    
    public void testTwo() throws IOException, InterruptedException, HostileProcessException 
    {
        testTwo(false);
        testTwo(true);
    }
    
    /**
     * The script must trip waitForHostile within 1000 ms. Output captured up to that point must
     * still be readable through the getters after the exception.
     */
    public void testCriminalProcess() throws IOException, InterruptedException
    {
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/criminal.tcl", bs, cl);

        Subprocess s = new Subprocess(tr, null, null);

        try {
            s.waitForHostile(1000);
            // assertFalse with true always fails, so reaching this line means no
            // HostileProcessException was thrown.
            assertFalse("An exception should already have been thrown!", true);
        } catch (HostileProcessException e) {
            assertEquals( "hello world" , s.getStderr() );
            assertEquals( "stdout", s.getStdout() );
        } 
    }

    public void testCriminalProcessWithFiles() throws IOException, InterruptedException
    {
        File script = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, script.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/criminal.tcl", script, cl);

        Subprocess s = new Subprocess(tr, null, null);
        // Same check as testCriminalProcess, but uses the overload that also takes files; the
        // script file itself is passed as the only entry.
        File[] files = new File[1];
        try {
            files[0] = script;
            s.waitForHostile(1000, files);
            assertFalse("An exception should already have been thrown!", true);
        } catch (HostileProcessException e) {
            assertEquals( "hello world" , s.getStderr() );
            assertEquals( "stdout", s.getStdout() );
        } 
    }
    
    public void testThree(boolean hostile) throws IOException, InterruptedException, HostileProcessException
    {
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/stderr.tcl", bs, cl);

        Subprocess s = new Subprocess(tr, null, null);

        int result = wait(s, hostile);

        assertEquals(0, result);
        // Stderr and stdout are captured separately, so each holds only its own text.
        assertEquals("hello world", s.getStderr());
        assertEquals("stdout", s.getStdout());
    }
    
    public void testThree() throws IOException, InterruptedException, HostileProcessException
    {
        testThree(false);
        testThree(true);
    }
    
    public void testBadWorkingDir() throws IOException, InterruptedException
    {
        // A file to use as a working directory is clearly an error
        
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/stderr.tcl", bs, cl);

        // The third argument is the working directory. A regular file cannot serve as one, so the
        // process is expected not to start.
        Subprocess s = new Subprocess(tr, null, bs);
        
        
        
        // A failed start is reported through runOk and a -1 status rather than an exception, and
        // both outputs are empty strings and zero-length byte arrays.
        assertEquals(false, s.runOk() );
        assertEquals(-1, (byte) s.waitFor());
        assertEquals("", s.getStderr());
        assertEquals("", s.getStdout());
        assertEquals(new byte[]{}.length, s.getStdoutBytes().length);
        assertEquals(new byte[]{}.length, s.getStderrBytes().length);
    }
    
    public void testProcessCreateFails() throws IOException, InterruptedException
    {
        // A command name that should not resolve to any executable, so process creation fails.
        String[] tr = new String[] {"foobarbazasdfasdf"};

        Subprocess s = new Subprocess(tr, null, null);
        
        
        
        assertEquals(false, s.runOk() );
        assertEquals(-1, (byte) s.waitFor());
        assertEquals("", s.getStderr());
        assertEquals("", s.getStdout());
    }
    
    /** Check calling waitFor separately */
    public void testNoWait() throws IOException, InterruptedException
    {
        // Checks that every output getter is guarded until waitFor has run.
        File bs = File.createTempFile("ook", ".tcl");
        String[] tr = new String[] {TCL_CMD, bs.getAbsolutePath()};
        Utils.createFileFromResource("altera/util/hello.tcl", bs, cl);
        
        Subprocess s = new Subprocess(tr, null, null);
        
        try {
            s.getStdout();
            assertFalse( "should have thrown an exception", true );
        } catch( RuntimeException ex ) {
            // ex.toString() includes the class name, so the full string must match, not only the
            // message.
            assertEquals( "java.lang.RuntimeException: Illegal state: haven't called waitFor yet", ex.toString() );
        }
        try {
            s.getStderr();
            assertFalse( "should have thrown an exception", true );
        } catch( RuntimeException ex ) {
            assertEquals( "java.lang.RuntimeException: Illegal state: haven't called waitFor yet", ex.toString() );
        }
        try {
            s.getStdoutBytes();
            assertFalse( "should have thrown an exception", true );
        } catch( RuntimeException ex ) {
            assertEquals( "java.lang.RuntimeException: Illegal state: haven't called waitFor yet", ex.toString() );
        }
        try {
            s.getStderrBytes();
            assertFalse( "should have thrown an exception", true );
        } catch( RuntimeException ex ) {
            assertEquals( "java.lang.RuntimeException: Illegal state: haven't called waitFor yet", ex.toString() );
        }
        
        s.waitFor();
        
        // Now we should have the output
        assertEquals("hello world", s.getStdout());
        assertEquals("", s.getStderr());
    }
}
