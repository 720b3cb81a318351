/*
 * Checks that InterfaceFromMap.turnIntoObject builds an object whose interface getters return
 * values from a map, and that generateInterface runs on the same map.
 */
package altera.util;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class TestInterfaceFromMap extends TestCase {
	interface Stupid {
		public String getOok();
		
		public String getBar();
		
		public String getbaz();
		
		public int getNum();
	}
	
	public void testTurnIntoObject() {
		final Map<String, Object> m = new HashMap<String, Object>();
		m.put("Ook", "test1");
		m.put("bar", "test2");
		m.put("baz", "test3");
		m.put("num", new Integer(4));
		// "getOok" finds key "Ook", "getBar" finds "bar" and "getbaz" finds "baz". So a key may
		// match the text after "get" as written or with its first letter lowercased. The Integer
		// under "num" comes back through an int getter.
		final Stupid s = InterfaceFromMap.turnIntoObject(m, Stupid.class);
		assertEquals("test1", s.getOok());
		assertEquals("test2", s.getBar());
		assertEquals("test3", s.getbaz());
		assertEquals(4, s.getNum());
		System.out.println(InterfaceFromMap.generateInterface(m));
	}
}
