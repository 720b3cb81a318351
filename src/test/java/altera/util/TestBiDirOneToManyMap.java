/*
 * Tests BidirOneToManyMap with device-family enum constants as both keys and values. Forward
 * lookup returns the values added for a key. Reverse lookup returns the key that a value was added
 * under, or null for something never added as a value.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestBiDirOneToManyMap extends TestCase {
    public TestBiDirOneToManyMap(String string) {
        super(string);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Tests the forward lookup
     */
    public void testGet() {
        BidirOneToManyMap<EDeviceFamily, EDeviceFamily> map = new BidirOneToManyMap<EDeviceFamily, EDeviceFamily>();
        // One key maps to two values; the second add maps a different key to a single value.
        map.add(EDeviceFamily.HARDCOPYII, Arrays.asList(EDeviceFamily.STRATIXII, EDeviceFamily.STRATIXIIGX ));
        map.add(EDeviceFamily.HARDCOPYIII, Arrays.asList(EDeviceFamily.STRATIXIII ));
        
        Assert.assertTrue( map.get(EDeviceFamily.HARDCOPYII).contains(EDeviceFamily.STRATIXII) );
        Assert.assertTrue( map.get(EDeviceFamily.HARDCOPYII).contains(EDeviceFamily.STRATIXIIGX) );        
        // Values added under another key must not leak into this key's list.
        Assert.assertFalse( map.get(EDeviceFamily.HARDCOPYII).contains(EDeviceFamily.STRATIXIII) );
        // A key is not part of its own value list.
        Assert.assertFalse( map.get(EDeviceFamily.HARDCOPYII).contains(EDeviceFamily.HARDCOPYII) );
    }

    /**
     *  Tests the reverse lookup
     */
    public void testReverseLookUp() {
        BidirOneToManyMap<EDeviceFamily, EDeviceFamily> map = new BidirOneToManyMap<EDeviceFamily, EDeviceFamily>();
        map.add(EDeviceFamily.HARDCOPYII, Arrays.asList(EDeviceFamily.STRATIXII, EDeviceFamily.STRATIXIIGX ));
        map.add(EDeviceFamily.HARDCOPYIII, Arrays.asList(EDeviceFamily.STRATIXIII ));
        
        // HARDCOPYII was only used as a key, never added as a value, so reverse lookup gives null.
        Assert.assertTrue( map.reverseLookUp(EDeviceFamily.HARDCOPYII)==null );
        // STRATIXII was added under HARDCOPYII, so reverse lookup returns that key.
        Assert.assertTrue(map.reverseLookUp(EDeviceFamily.STRATIXII).equals(EDeviceFamily.HARDCOPYII));
    }
    
}
