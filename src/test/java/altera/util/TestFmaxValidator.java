/*
 * Checks FmaxValidator against the fmax table. A family, speed grade and memory type with no row
 * must throw FmaxMissingException or FminMissingException. For a row that exists, frequencies are
 * judged against separate top/bottom and left/right maxima and against a minimum. The maximum
 * checks run once on a validator built from the resource and once on one from the default
 * constructor, so both must give the same answers here.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import junit.framework.TestCase;

public class TestFmaxValidator extends TestCase {
	/**
	 * This only delegates to the superclass: there is no shared fixture, and each test builds its
	 * own validator.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testLoading() {
		assertTrue(true);
	}
	
	public void testCycloneIII() throws IOException {
		// The table is loaded relative to FmaxValidator's class, and the leading slash makes the
		// path absolute on the classpath.
		final InputStream is = FmaxValidator.class.getResourceAsStream("/altera/tables/fmax.csv");
		assertNotNull("Could not load desired fmax resource.", is);
		final InputStreamReader isr = new InputStreamReader(is);
		final FmaxValidator fv = new FmaxValidator(isr);
		try {
			// The return value is ignored; only the exception matters.
			fv.isValidOnLeftRight(EDeviceFamily.ACEX1K, ESpeedGrade.SG_3, EMemoryType.DDR3, 1.0);
			assertFalse("An exception should have been thrown.", true);
		} catch (final FmaxMissingException e) {
			// The purpose of this test is to see that an exception is thrown!
		}
		try {
			// 215 passes and 234 fails on top/bottom, while left/right accepts 215 and rejects
			// 236. So the top/bottom maximum lies in [215, 234) and the left/right maximum in
			// [215, 236).
			assertTrue(fv.isValidOnTopBottom(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 215.0));
			assertFalse(fv.isValidOnTopBottom(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 234.0));
			assertTrue(fv.isValidOnLeftRight(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 215.0));
			assertFalse(fv.isValidOnLeftRight(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 236.0));
		} catch (final FmaxMissingException e) {
			assertFalse("Unexpected exception", true);
		}
	}
	
	public void testFmin() throws IOException {
		final InputStream is = FmaxValidator.class.getResourceAsStream("/altera/tables/fmax.csv");
		assertNotNull("Could not load desired fmax resource.", is);
		final InputStreamReader isr = new InputStreamReader(is);
		final FmaxValidator fv = new FmaxValidator(isr);
		try {
			// No speed grade is passed, so the minimum depends only on family and memory type.
			fv.satisfiesMinimumFrequency(EDeviceFamily.ACEX1K, EMemoryType.DDR3, 1.0);
			assertFalse("An exception should have been thrown.", true);
		} catch (final FminMissingException e) {
			// The purpose of this test is to see that an exception is thrown!
		}
		try {
			// 600 satisfies the minimum and 10 does not, so the minimum lies above 10 and at most
			// 600.
			assertTrue(fv.satisfiesMinimumFrequency(EDeviceFamily.STRATIXIIGXLITE, EMemoryType.DDR2, 600.0));
			assertFalse(fv.satisfiesMinimumFrequency(EDeviceFamily.STRATIXIIGXLITE, EMemoryType.DDR2, 10.0));
		} catch (final FminMissingException e) {
			assertFalse("Unexpected exception", true);
		}
	}
	
	public void testDefaultConstructor() throws IOException {
		// No reader is given, yet the same rows are found, so this constructor must supply the
		// table data itself.
		final FmaxValidator fv = new FmaxValidator();
		try {
			fv.isValidOnLeftRight(EDeviceFamily.ACEX1K, ESpeedGrade.SG_3, EMemoryType.DDR3, 1.0);
			assertFalse("An exception should have been thrown.", true);
		} catch (final FmaxMissingException e) {
			// The purpose of this test is to see that an exception is thrown!
		}
		try {
			assertTrue(fv.isValidOnTopBottom(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 215.0));
			assertFalse(fv.isValidOnTopBottom(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 234.0));
			assertTrue(fv.isValidOnLeftRight(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 215.0));
			assertFalse(fv.isValidOnLeftRight(EDeviceFamily.STRATIXIIGXLITE, ESpeedGrade.SG_6, EMemoryType.DDR2, 236.0));
		} catch (final FmaxMissingException e) {
			assertFalse("Unexpected exception", true);
		}
	}
}
