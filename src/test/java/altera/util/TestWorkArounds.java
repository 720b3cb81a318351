/*
 * Pins the results of Utils.memClockPeriodRoundedLikeTQ for a first argument of 100 or 150 and a
 * range of second arguments. Each expected value lies near one million divided by the second
 * argument, for example 1e6/266 is about 3759.4 and 3759 is expected.
 */
package altera.util;

import junit.framework.TestCase;

public class TestWorkArounds extends TestCase {

  
  public void testMemClockPeriodRoundedLikeTQ100_266() {
    assertEquals(3759, Utils.memClockPeriodRoundedLikeTQ(100, 266));
  }
  
  public void testMemClockPeriodRoundedLikeTQ100_150() {
    assertEquals(6666, Utils.memClockPeriodRoundedLikeTQ(100, 150));
  }
  
  public void testMemClockPeriodRoundedLikeTQ100_233() {
    assertEquals(4285, Utils.memClockPeriodRoundedLikeTQ(100, 233.3));
  }
  
  public void testMemClockPeriodRoundedLikeTQ100_300() {
    assertEquals(3333, Utils.memClockPeriodRoundedLikeTQ(100, 300));
  }
  
  public void testMemClockPeriodRoundedLikeTQ100_3330() {
    // 1e6/333 is about 3003.0, yet 3004 is expected, so the result is not a plain truncation of
    // that quotient.
    assertEquals(3004, Utils.memClockPeriodRoundedLikeTQ(100, 333));
  }
  
  public void testMemClockPeriodRoundedLikeTQ100_3333() {
    assertEquals(3000, Utils.memClockPeriodRoundedLikeTQ(100, 333.3));
  }
  
  public void testMemClockPeriodRoundedLikeTQ150_3333() {
    // Same second argument as the 100 case, but the expected value drops from 3000 to 2999, so the
    // first argument affects the rounding.
    assertEquals(2999, Utils.memClockPeriodRoundedLikeTQ(150, 333.3));
  }
  
  public void testMemClockPeriodRoundedLikeTQ150_300() {
    assertEquals(3333, Utils.memClockPeriodRoundedLikeTQ(150, 300));
  }
  
}
