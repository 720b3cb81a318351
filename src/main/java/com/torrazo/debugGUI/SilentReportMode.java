/*
 * Builds a plain key/value report of a target's calibration outcome and parameter values, and
 * prints it with aligned keys. The constructor builds the parameterization and calibration-result
 * objects from the given MMI and looks up its sequencer type. getReport puts the calibration
 * entries first, then one entry per parameter, and printReport formats that combined list.
 */
package com.torrazo.debugGUI;

import com.torrazo.debugGUI.datatypes.GDCalibrationResult;
import com.torrazo.debugGUI.datatypes.GDParameterization;
import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.io.PrintStream;
import java.util.LinkedList;

public class SilentReportMode {
	
	GDSequencer.ESequencer seq;
	
	GDParameterization params;
	GDCalibrationResult calib;
	
	public class ReportEntry {
		public ReportEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
		
		String key;
		String value;
	}

	public SilentReportMode(MMI source) {
		
		params = new GDParameterization(source);
		calib = new GDCalibrationResult(source);
		seq = IRamContentXXX.getSequencerType(source);
	}
	
	/**
	 * Adds one entry per EParameter constant, in declaration order, named by getName and valued by
	 * params.getValue.
	 */
	private LinkedList<ReportEntry> getParamReport() {
		LinkedList<ReportEntry> out = new LinkedList<ReportEntry>();
		
		for (int i = 0 ; i < GDParameterization.EParameter.values().length ; i++) {
			String name = GDParameterization.EParameter.values()[i].getName();
			String value = params.getValue(GDParameterization.EParameter.values()[i]);
			out.add(new ReportEntry(name,value));
		}
		return out;
	}
	
	/**
	 * Adds five entries in a fixed order. The stage name comes from a FailureHelp built for the
	 * sequencer type, which turns the failure stage and the error code (reported as the sub-stage)
	 * into text.
	 */
	private LinkedList<ReportEntry> getCalibrationReport() {
		LinkedList<ReportEntry> out = new LinkedList<ReportEntry>();
		String status = "" + calib.getResult().niceMessage();
		out.add(new ReportEntry("Calibration status",status));
		String checksum = "" + calib.getCalibrationResultChecksum();
		out.add(new ReportEntry("CheckSum",checksum));	
		int stagecode = calib.getFailureCalibrationStage();
		int substagecode = calib.getErrorCode();
		FailureHelp fhelp = new FailureHelp(seq);
		String stagestring = fhelp.getStage(stagecode, substagecode);
		out.add(new ReportEntry("Calibration stage code", ""+stagecode));
		out.add(new ReportEntry("Calibration sub-stage code",""+substagecode));
		out.add(new ReportEntry("Calibration stage name",""+stagestring));
		return out;
	}
	
	public LinkedList<ReportEntry> getReport() {
		LinkedList<ReportEntry> calibreport = getCalibrationReport();
		LinkedList<ReportEntry> paramreport = getParamReport();
		for (ReportEntry e : paramreport) {
			calibreport.add(e);
		}
		return calibreport;
	}

	/**
	 * Keys are right-aligned by padding them on the left with spaces to the length of the longest
	 * key. For example, if the longest key is "Calibration sub-stage code" (26 characters),
	 * "CheckSum" (8) gets 18 leading spaces before " : ".
	 */
	public void printReport(PrintStream ps) {
		LinkedList<ReportEntry> report = getReport();
		int maxlength = -1;
		for (ReportEntry entry : report) {
			if (entry.key.length()>maxlength) {
				maxlength = entry.key.length();
			}
		}
		
		for (ReportEntry entry : report) {
			String nkey = entry.key;
			while (nkey.length()<maxlength) {
				nkey = " "+nkey;
			}
			ps.println(nkey+" : "+entry.value);
		}
	}
}
