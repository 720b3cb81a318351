/*
 * Loads a sample data file into MmiSpellBreaker. It checks that each of addresses 0 to 0x3F reads
 * back its own address, that addresses 100 to 199 read 0, and that written values read back
 * unchanged.
 */
package com.torrazo.debugGUI;

import java.io.InputStreamReader;
import java.io.Reader;

import junit.framework.TestCase;

public class TestMmiSpellBreaker extends TestCase {
	
	MmiSpellBreaker breaker;

	protected void setUp() throws Exception {
		super.setUp();
		Reader rin = new InputStreamReader(TestMmiSpellBreaker.class.getResourceAsStream("hexer_sample.dat"));
		
		breaker = new MmiSpellBreaker(rin);
		
		rin.close();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testRead() {
		for (int i = 0; i < 0x40; i++) {
			int a = this.breaker.read(i);
			assertEquals(i, a);
		}
		
		for (int i = 100; i < 200; i++) {
			int a = this.breaker.read(i);
			assertEquals(0, a);
		}
		
	}
	
	/**
	 * Writes and then reads back at one address; all three uses are at addresses inside the loaded
	 * range 0 to 0x3F.
	 */
	public void assertValidWrite(int add, int data) {
		this.breaker.write(add, data);
		
		int temp = this.breaker.read(add);
		
		assertEquals(data, temp);
	}
	
	public void testWrite() {
		this.assertValidWrite(0xa, 200);
		this.assertValidWrite(0x14, 300);
		this.assertValidWrite(0x1e, 400);
	}

}
