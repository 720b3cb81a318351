/*
 * Checks that EMemoryType.fromString maps accepted spellings to the right constant and keeps
 * unrelated or partial text from mapping to it. It also checks that toString output parses back
 * and that constants compare equal by identity. Rejection follows the same rule as the family
 * tests: a string may map to another constant, throw UnsupportedMemoryType when non-null, or throw
 * NullPointerException when null.
 */
package altera.util;

import junit.framework.TestCase;

public class TestEMemoryType extends TestCase {
	private void assertAllValid(final EMemoryType et, final String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			assertEquals(et, EMemoryType.fromString(strings[i]));
		}
	}
	
	private void assertAllInvalid(final EMemoryType et, final String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			try {
				if (et == EMemoryType.fromString(strings[i])) {
					assertFalse(strings[i] + " should not evaluate to " + et, true);
				}
			} catch (final UnsupportedMemoryType e) {
				assertNotNull(strings[i]);
			} catch (final NullPointerException e) {
				assertNull(strings[i]);
			}
		}
	}
	
	private void testFromString(final EMemoryType et, final String[] valid, final String[] invalid) {
		assertAllValid(et, valid);
		assertAllInvalid(et, invalid);
	}
	
	public void testDdrFromString() {
		// Both letter cases are accepted, so the lookup ignores case at least for this name.
		final String[] valid = new String[] { "DDR", "ddr" };
		final String[] invalid = new String[] { "flugelhorn" };
		testFromString(EMemoryType.DDR, valid, invalid);
	}
	
	public void testDdr2FromString() {
		final String[] valid = new String[] { "DDR2" };
		// "dr2" must not resolve to DDR2, so near spellings are not matched loosely.
		final String[] invalid = new String[] { "fruitcake", "dr2" };
		testFromString(EMemoryType.DDR2, valid, invalid);
	}
	
	public void testDdr3FromString() {
		final String[] valid = new String[] { "DDR3" };
		final String[] invalid = new String[] { "Jellybeah", null, "Qdr" };
		testFromString(EMemoryType.DDR3, valid, invalid);
	}
	
	public void testQdr2FromString() {
		// "QDRII" and "Qdr2" both resolve, while "Qdr" with no generation must not give QDR2.
		final String[] valid = new String[] { "QDRII", "Qdr2" };
		final String[] invalid = new String[] { "Jellybeah", null, "Qdr" };
		testFromString(EMemoryType.QDR2, valid, invalid);
	}
	
	public void testToFromString(final EMemoryType et) {
		assertTrue(et == EMemoryType.fromString(et.toString()));
	}
	
	public void testToFromString() {
		testToFromString(EMemoryType.DDR);
		testToFromString(EMemoryType.DDR2);
		testToFromString(EMemoryType.DDR3);
		testToFromString(EMemoryType.QDR2);
	}
	
	/**
	 * Enum constants are single instances, so equals and == agree.
	 */
	public void testEquality() {
		final EMemoryType et1 = EMemoryType.DDR2;
		final EMemoryType et2 = EMemoryType.DDR2;
		assertEquals(et1, et2);
		assertTrue(et1 == et2);
	}
}
