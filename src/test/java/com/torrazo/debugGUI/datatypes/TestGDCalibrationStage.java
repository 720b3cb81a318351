/*
 * Prints the AFI-levelling calibration stages and stage 1; with no asserts, it fails only if a
 * call throws.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.CalibrationStages;

import junit.framework.TestCase;

public class TestGDCalibrationStage extends TestCase{
	public void test1(){

		CalibrationStages c = new CalibrationStages(GDSequencer.ESequencer.AFI_LEVELLING);
		System.out.println(c.getStages());

		System.out.println(c.getStageForInt(1));
	}
}
