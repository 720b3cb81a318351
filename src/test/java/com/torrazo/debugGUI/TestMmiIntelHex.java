/*
 * Loads an Intel HEX sample from the classpath, next to this test, into MmiIntelHex. It checks the
 * word read back at each of addresses 0 to 4, with address 4 reading 0.
 */
package com.torrazo.debugGUI;

import java.io.InputStreamReader;
import java.io.Reader;

import junit.framework.TestCase;

public class TestMmiIntelHex extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
		Reader rin = new InputStreamReader(this.getClass().getResourceAsStream("intelhex_sample.hex"));

		breaker = new MmiIntelHex(rin);

		rin.close();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	MmiIntelHex breaker;

	public void testRead() {
		int a = breaker.read(0);
		assertEquals(66051, a);
		a = breaker.read(1);
		assertEquals(67438087, a);
		a = breaker.read(2);
		assertEquals(134810123, a);
		a = breaker.read(3);
		assertEquals(202182159, a);
		a = breaker.read(4);
		assertEquals(0, a);
	}

	public void testWrite() {
	}

}
