/*
 * Checks that DivideUp(bits, pins) splits bits into running totals f(0) to f(pins) whose steps are
 * nearly equal and grow evenly.
 */
package altera.util;

import junit.framework.TestCase;

public class TestDivideUp extends TestCase {
	public void testF() {
		// For 9 bits over 4 pins the steps are 2, 2, 2, 3: the extra bit lands in the last step,
		// and f(4) reaches the full 9.
		final DivideUp du = new DivideUp(9, 4);
		assertEquals(0, du.f(0));
		assertEquals(2, du.f(1));
		assertEquals(4, du.f(2));
		assertEquals(6, du.f(3));
		assertEquals(9, du.f(4));
		
		checkSanity(9, 4);
		checkSanity(100, 4);
		checkSanity(4, 100);
		checkSanity(3, 4);
		checkSanity(10000, 99);
		checkSanity(5, 5);
	}
	
	public void checkSanity(final int bits, final int pins) {
		final DivideUp du = new DivideUp(bits, pins);
		// prevDif is set only once, from the first step, so every later step must equal that first
		// step or exceed it by one. Each later step must also be the floor or ceiling of bits /
		// pins: 101 or 102 for 10000 over 99, and 0 or 1 for 4 over 100. The first step itself is
		// not checked against these bounds.
		int prevDif = -1;
		int prev = -1;
		final int expectedCeiling = (int)Math.ceil(((double)bits / (double)pins));
		final int expectedFloor = (int)Math.floor(((double)bits / (double)pins));
		for (int i = 0; i <= pins; i++) {
			final int cur = du.f(i);
			if (i == 0) {
				prev = cur;
				continue;
			} else if (i == 1) {
				prevDif = cur - prev;
				prev = cur;
				continue;
			}
			final int curDif = cur - prev;
			assertTrue("thisStep:" + curDif + " laststep:" + prevDif, curDif == prevDif || curDif == prevDif + 1);
			assertTrue("thisStep:" + curDif + " minstep:" + expectedFloor + " maxStep:" + expectedCeiling, curDif == expectedCeiling || curDif == expectedFloor);
			prev = cur;
		}
	}

}
