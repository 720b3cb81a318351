/*
 * Checks how InstanceAssignment filters pins by family, memory type, name pattern and two optional
 * flags. The fourth and fifth constructor arguments are nullable Booleans, read back by
 * getDifferentialIo and getDynamicOct. A null flag accepts either value passed to matches, while
 * true requires that value to be true.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TestInstanceAssignment extends TestCase {
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testLoading() {
		final String cmt = "flying";
		final String io = "monkey";
		final List<EDeviceFamily> families = new ArrayList<EDeviceFamily>();
		families.add(EDeviceFamily.STRATIXIII);
		final List<EMemoryType> types = new ArrayList<EMemoryType>();
		types.add(EMemoryType.DDR2);
		types.add(EMemoryType.DDR3);
		final List<String> patterns = new ArrayList<String>();
		patterns.add("mem_dq.*");
		patterns.add("rabbit.*");
		// Neither flag is set, so all four flag combinations match. "mem_d" fails because mem_dq.*
		// must match the whole name.
		final InstanceAssignment ia = new InstanceAssignment(families, types, patterns, null, null, cmt, io);
		assertTrue(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, false, "mem_dqs"));
		assertTrue(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, false, "mem_dqs"));
		assertTrue(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, true, "mem_dqs"));
		assertTrue(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, true, "mem_dqs"));
		assertNull(ia.getDynamicOct());
		assertNull(ia.getDifferentialIo());
		assertFalse(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, false, "mem_d"));
		assertFalse(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, true, "mem_d"));
		assertTrue(ia.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, true, "mem_dqs"));
		assertNotNull(ia.toString());
		
		// Dynamic OCT is set, so the second boolean of matches must be true. "mem_dq" with false
		// fails even though the pattern matches it, with .* matching nothing.
		final InstanceAssignment ia2 = new InstanceAssignment(families, types, patterns, null, true, cmt, io);
		assertNull(ia2.getDifferentialIo());
		assertTrue(ia2.getDynamicOct().booleanValue());
		assertTrue(ia2.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, true, "mem_dqs"));
		assertTrue(ia2.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, true, "rabbits"));
		assertFalse(ia2.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, false, "mem_dq"));
		// "arabbit" fails because rabbit.* must match from the first character.
		assertFalse(ia2.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, true, "arabbit"));
		assertNotNull(ia2.toString());
		
		// Differential I/O is set, so the first boolean of matches must be true, and calls passing
		// false fail whatever the name.
		final InstanceAssignment ia3 = new InstanceAssignment(families, types, patterns, true, null, cmt, io);
		assertTrue(ia3.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, false, "mem_dqs"));
		assertTrue(ia3.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, true, true, "rabbits"));
		assertFalse(ia3.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, false, "mem_dq"));
		assertFalse(ia3.matches(EDeviceFamily.STRATIXIII, EMemoryType.DDR2, false, true, "arabbit"));
		assertNotNull(ia3.toString());
	}
}
