/*
 * Exercises PllManager.getSetup across device families, PLL types and numeric arguments, comparing
 * each result with an expected PllSetup through equals. Every test builds its own manager from the
 * default QuartusExecutables, so the results depend on those external programs being found.
 * testCache checks that a repeated request returns the very same object and that changing an
 * argument yields a different one. The last test checks that a failing request throws the same
 * PllSynthesisError instance when repeated.
 */
package altera.pll;

import altera.util.QuartusExecutables;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import junit.framework.TestCase;

public class TestPllManager extends TestCase {

    QuartusExecutables qexec;    // build file handler with all external programs.

    
    /**
     * set up the quartus executables (extract paths)
     * might throw something is not set.
     * @throws Exception
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Runs before each test method, so if the default executables cannot be resolved, every
        // test fails in setup rather than in its own body.
        qexec              = QuartusExecutables.getDefaultQuartusExecutables();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testS2() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 6000.0, 3750.0);
        // The first two expected values repeat the last two request arguments; the other two are
        // the result expected for these arguments.
        assertEquals(new PllSetup(6000,3750,234,16),setup);
    }

    public void testS2GX() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIIGX, 5, PllManager.PllType.EPLL, 6000.0, 3750.0);
        assertEquals(new PllSetup(6000,3750,234,16),setup);
    }

    public void testS2GXLite() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIIGXLITE, 6, PllManager.PllType.EPLL, 6000.0, 3750.0);
        // Differs from testS2 in family and in the second argument (6 instead of 5), yet the
        // expected setup is still 234 and 16.
        assertEquals(new PllSetup(6000,3750,234,16),setup);
    }

    public void testS3() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIII, 2, PllManager.PllType.EPLL, 6000.0, 3750.0);
        // With the second argument 2, the expected last two values are 117 and 32, the same as
        // testS4 and testC3 expect.
        assertEquals(new PllSetup(6000,3750,117,32),setup);
    }

    public void testS3_150mhz() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIII, 2, PllManager.PllType.EPLL, 6666.0, 3750.0);
        // Here the expected second value is 3749, not the requested 3750.0, so the returned setup
        // is not a plain echo of the request.
        assertEquals(new PllSetup(6666,3749,117,32),setup);
    }
    
    public void testS4() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIV, 2, PllManager.PllType.EPLL, 6000.0, 3750.0);
        assertEquals(new PllSetup(6000,3750,117,32),setup);
    }

    public void testS2_c3() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 3, PllManager.PllType.EPLL, 10000.0, 3000.0);
        // Same last two values as testA2 (125, 24), although family, type and second argument all
        // differ.
        assertEquals(new PllSetup(10000,3000,125,24),setup);
    }
    public void testS2_c5() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables.getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 10000.0, 3000.0);
        // Only the second argument changes from testS2_c3 (3 to 5), and the expected values move
        // from 125 and 24 to 187 and 16.
        assertEquals(new PllSetup(10000,3000,187,16),setup);
    }
    
    public void testC3() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        // Uses the FPLL type with the 6000.0 and 3750.0 request of the EPLL tests and expects the
        // same 117 and 32 as testS3.
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.CYCLONEIII, 8, PllManager.PllType.FPLL, 6000.0, 3750.0);
        assertEquals(new PllSetup(6000,3750,117,32),setup);
    }

    public void testC3200MHz() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.CYCLONEIII, 8, PllManager.PllType.FPLL, 6000.0, 5000.0);
        assertEquals(new PllSetup(6000,5000,125,40),setup);
    }
    public void testC3200MHz100MhzIn() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.CYCLONEIII, 6, PllManager.PllType.FPLL, 10000.0, 5000.0);
        assertEquals(new PllSetup(10000,5000,104,48),setup);
    }
    public void testC3ForcePhaseSteps() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.CYCLONEIII, 6, PllManager.PllType.FPLL, 5000.0, 5000.0);
        // Expects the same 104 and 48 as testC3200MHz100MhzIn, even though the fourth argument
        // here is 5000.0 instead of 10000.0.
        assertEquals(new PllSetup(5000,5000,104,48),setup);
    }
    public void testA2() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables
                .getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.ARRIAII, 2, PllManager.PllType.FPLL, 10000.0, 3000.0);
        assertEquals(new PllSetup(10000,3000,125,24),setup);
    }
    public void testCache() throws PllSynthesisError {
        QuartusExecutables quartusExecutables = QuartusExecutables.getDefaultQuartusExecutables();
        PllManager plm = new PllManager(quartusExecutables);
        PllSetup setup = plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 10000.0, 3000.0);
        // This first call fills the cache; the assertSame below relies on getSetup returning the
        // stored object rather than an equal new one.
        assertEquals(new PllSetup(10000, 3000, 187, 16), setup);
        // run again with same parameters
        assertSame(setup, plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 10000.0, 3000.0));
        // check that changing a parameter causes a recalc
        assertNotSame(setup, plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXIIGX, 5, PllManager.PllType.EPLL, 10000.0, 3000.0));
        // Only the second argument changes here (5 to 4), so that value must take part in the
        // cache key.
        assertNotSame(setup, plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 4, PllManager.PllType.EPLL, 10000.0, 3000.0));
        // This call changes both the type and the fourth argument at once, so on its own it does
        // not show which of them the key depends on.
        assertNotSame(setup, plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.FPLL, 10001.0, 3000.0));
        assertNotSame(setup, plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 10000.0, 3001.0));
    }

    /** A clock beyond the VCO range fails, and the failure is cached. */
    public void testUnreachableClockFails() {
        PllManager plm = new PllManager(QuartusExecutables.getDefaultQuartusExecutables());
        PllSynthesisError first = null;
        try {
            // The expected failure is kept in first so the second, identical call can be compared
            // against that exact instance.
            plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 6000.0, 1000.0);
            fail("1000 MHz should be out of reach");
        } catch (PllSynthesisError e) {
            first = e;
        }
        try {
            plm.getSetup(IDeviceFamily.EDeviceFamily.STRATIXII, 5, PllManager.PllType.EPLL, 6000.0, 1000.0);
            fail("1000 MHz should be out of reach");
        } catch (PllSynthesisError e) {
            // assertSame rather than just expecting a throw: the second call must rethrow the
            // stored error object instead of raising a new one.
            assertSame(first, e);
        }
    }

}
