/*
 * Splits total into nMax near-equal integer parts; f(n) is the sum of the first n parts, and
 * f(nMax) equals total.
 */
package altera.util;

public class DivideUp {

	private final int total;
	private final int nMax;
	
	public DivideUp(int total, int nMax) {
		this.total = total;
		this.nMax = nMax;
	}

	public int f(int n) {
		if (n > nMax) {
			throw new IllegalArgumentException("n>nMax n:" + n + " M:" + nMax);
		}
		int t = 0;
		for (int i = 0; i < n; i ++) {
			// Each step shares what is left among the remaining parts; total 10, nMax 3 gives 3,
			// 6, 10.
			t += (total - t)/(nMax - i); 
		}
		return t;
	}
}
