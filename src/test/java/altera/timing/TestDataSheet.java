/*
 * Smoke test that builds a datasheet for each legal speed grade of five device families, passing
 * as long as no call throws.
 */
package altera.timing;

import altera.util.Utils;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import junit.framework.TestCase;

public class TestDataSheet extends TestCase {
	@SuppressWarnings("unchecked")
	public void testNewDatasheet()
	{
		for(EDeviceFamily df : new EDeviceFamily[]{EDeviceFamily.CYCLONEIII, EDeviceFamily.STRATIXII, EDeviceFamily.STRATIXIIGX, EDeviceFamily.STRATIXIIGXLITE, EDeviceFamily.STRATIXIII})
			for(ESpeedGrade sg : Utils.legalSpeedGradesForFamily(df))
				Datasheet.newDatasheet(df, sg, 1);
		
		// This assertion always holds; the test fails only if newDatasheet throws.
		assertTrue("Passed", true);
	}	
}
