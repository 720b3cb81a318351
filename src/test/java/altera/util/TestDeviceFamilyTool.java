/*
 * Checks that DeviceFamilyTool.valueOf maps spelling variants of family names to the right
 * EDeviceFamily constant and does not map unrelated text to it. It also checks that each
 * constant's toString parses back to itself, and that areCompanionDevices pairs families as
 * expected. Each parse test goes through testFromString, which runs the accepting checks first and
 * then the rejecting ones.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import junit.framework.TestCase;

public class TestDeviceFamilyTool extends TestCase {
	private void assertAllValid(final EDeviceFamily ed, final String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			assertEquals(ed, DeviceFamilyTool.valueOf(strings[i]));
		}
	}
	
	/**
	 * A rejected string passes in three cases: it maps to some other constant, it is non-null and
	 * raises UnsupportedDeviceFamily, or it is null and raises NullPointerException. Any other
	 * exception escapes and fails the test.
	 */
	private void assertAllInvalid(final EDeviceFamily ed, final String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			try {
				if (ed == DeviceFamilyTool.valueOf(strings[i])) {
					// assertFalse with a constant true fails at once and carries the message
					// naming the string.
					assertFalse(strings[i] + " should not evaluate to " + ed, true);
				}
			} catch (final UnsupportedDeviceFamily e) {
				assertNotNull(strings[i]);
			} catch (final NullPointerException e) {
				assertNull(strings[i]);
			}
		}
	}
	
	private void testFromString(final EDeviceFamily ed, final String[] valid, final String[] invalid) {
		assertAllValid(ed, valid);
		assertAllInvalid(ed, invalid);
	}
	
	public void testStratixIIvalueOf() {
		final String[] valid = new String[] { "Stratix II", "stratix-2" };
		final String[] invalid = new String[] { "flugelhorn" };
		testFromString(EDeviceFamily.STRATIXII, valid, invalid);
	}
	
	public void testStratixIIIvalueOf() {
		final String[] valid = new String[] { "Stratix III", "Stratix-3", "siii", "s3" };
		final String[] invalid = new String[] { "Strat", "ice cream" };
		testFromString(EDeviceFamily.STRATIXIII, valid, invalid);
	}
	
	public void testArriaGxFromString() {
		final String[] valid = new String[] { "Stratix2gx lite", "sii-gx lite", "s2gx lite" };
		final String[] invalid = new String[] { "Jellybean", null, "Qdr" };
		testFromString(EDeviceFamily.STRATIXIIGXLITE, valid, invalid);
	}
	
	public void testCycloneIIIvalueOf() {
		final String[] valid = new String[] { "c3", "ciii", "cyclone-3", "cyclone 3", "cyclone iii" };
		final String[] invalid = new String[] { "Jellybeah", null, "Qdr" };
		testFromString(EDeviceFamily.CYCLONEIII, valid, invalid);
	}
	
	/**
	 * Round trip: valueOf must accept exactly what toString produces, so changing a constant's
	 * text means the parser has to follow.
	 */
	public void testToFromString(final EDeviceFamily ed) {
		assertTrue(ed == DeviceFamilyTool.valueOf(ed.toString()));
	}
	
	public void testToFromString() {
		testToFromString(EDeviceFamily.STRATIXII);
		testToFromString(EDeviceFamily.STRATIXIIGX);
		testToFromString(EDeviceFamily.STRATIXIIGXLITE);
		testToFromString(EDeviceFamily.STRATIXIII);
		testToFromString(EDeviceFamily.CYCLONEIII);
	}
	
	/**
	 * HARDCOPYII is checked in both argument orders, and two families that are not companions must
	 * return false.
	 */
	public void testCompanionDevices() {
		assertTrue(DeviceFamilyTool.areCompanionDevices(EDeviceFamily.STRATIXII, EDeviceFamily.HARDCOPYII));
		assertTrue(DeviceFamilyTool.areCompanionDevices(EDeviceFamily.STRATIXIIGX, EDeviceFamily.HARDCOPYII));
		assertTrue(DeviceFamilyTool.areCompanionDevices(EDeviceFamily.HARDCOPYII, EDeviceFamily.STRATIXII));
		assertFalse(DeviceFamilyTool.areCompanionDevices(EDeviceFamily.STRATIXIIGX, EDeviceFamily.STRATIXII));
	}
}
