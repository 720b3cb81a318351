/*
 * Loads the calibration stages from a CSV resource picked by sequencer type and indexes them by
 * stage number. Each data row gives a stage name in column 1 and its stage numbers in the columns
 * after it. The constructor first builds the ordered Stage list, then a map from each number to
 * its Stage, which getStageForInt consults.
 */
package com.torrazo.debugGUI;

import altera.util.CSVFile;
import altera.util.Utils;

import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Map of Calibration stages -> that this Captures
 */
public class CalibrationStages implements NodeName {
	private List<Stage> stages = new ArrayList<Stage>();

	private Map<Integer,Stage> stageForNumber;

	private static final String CALIBRATIONSTAGES_CSV="com/torrazo/debugGUI/CalibrationStages.csv";
	private static final String CALIBRATIONSTAGES_NL_CSV="com/torrazo/debugGUI/CalibrationStages_nl.csv";

        /**
         * A null sequencer falls back to the levelling file; any sequencer type other than the two
         * handled raises a RuntimeException.
         */
        private static String getCalibrationStageCSVFile(GDSequencer.ESequencer esequencer) {
            if (esequencer==null)
            {
                return CALIBRATIONSTAGES_CSV;
            }
            switch (esequencer) {
                case AFI_LEVELLING : return CALIBRATIONSTAGES_CSV;
                case AFI_NON_LEVELLING : return CALIBRATIONSTAGES_NL_CSV;
                default:
                    throw new RuntimeException("unknown sequencer type");
            }
        }


        public CalibrationStages(GDSequencer.ESequencer sequencer) {

		CSVFile csv;
		InputStream inp = null;
		InputStreamReader reader = null;
		try {
			inp = CalibrationStages.class.getClassLoader().getResourceAsStream(getCalibrationStageCSVFile(sequencer));
			reader = new InputStreamReader(inp);
			// The whole file is read here, so both streams can be closed in the finally block
			// before any rows are parsed; close failures are ignored.
			csv = CSVFile.read(CSVFile.ECSVFormat.EXCEL, reader);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader!=null) {
				try {
					reader.close();
					reader = null;
				} catch(IOException e) {}
			}
			if (inp != null) {
				try {
					inp.close();
					inp = null;
				}catch(IOException e) { }
			}
		}
		

		int pos = 0;
		// The loop has no exit other than a row whose first cell is exactly EOF; rows whose name
		// starts with # are skipped without taking a position.
		for (int row = 1; ; row++) {
			String stageName = csv.getCellString(row, 1);
			Set<Integer> stageSet = new HashSet<Integer>();
			if (stageName.startsWith("#")) {
				//This is a comment -> skip
				continue;
			}
			if (stageName.equals("EOF")) {
				break;
			}
			// Columns are read until the CSV reports no cell, and blank cells are skipped, so a
			// row with cells 3, blank, 5 yields the set {3, 5}.
			for (int col = 2; csv.exists(row, col); col++) {
				if (!csv.getCellString(row, col).trim().equals("")) {
					stageSet.add(csv.getCellInt(row, col));					
				}
			}
			stages.add(new Stage(pos++, stageSet, stageName));
		}

		
		// Generate a Map to discover Stages from stageNumbers
		stageForNumber = new HashMap<Integer, Stage>();
		for (Stage s : stages) {
			for (Integer i : s.getNumbers()) {
				// A number listed under two stages aborts construction, so each number maps to at
				// most one Stage; a number in no row makes getStageForInt return null.
				Stage previous = stageForNumber.put(i, s);
				if (previous != null) {
					throw new RuntimeException("Two entries found for stage:" + i + " " + s + " and " + previous);
				}
			}
		}
	}

	/**
	 * @return the stages
	 */
	public List<Stage> getStages() {
		return Collections.unmodifiableList(stages);
	}
	
	/**
	 * @param stageNo
	 * @return The Stage that the given stageNo is in
	 */
	public Stage getStageForInt(int stageNo) {
		return stageForNumber.get(stageNo);
	}

	public class Stage {
		private Set<Integer> numbers;
		private String name;
		private int pos;

		public Stage(int pos, Set<Integer> numbers, String name) {
			this.pos = pos;
			this.numbers = numbers;
			this.name = name;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the numbers
		 */
		public Set<Integer> getNumbers() {
			return numbers;
		}

		/**
		 * @return the pos
		 */
		public int getPos() {
			return pos;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Copying into a TreeSet lists the numbers in ascending order, whatever the HashSet's
			// iteration order.
			TreeSet<Integer> numbersSorted = new TreeSet<Integer>(numbers);
			return "Stage(" + Utils.join(",", numbersSorted) + ")";
		}
	}

	/* (non-Javadoc)
	 * @see com.torrazo.debugGUI.NodeName#getName()
	 */
	public String getName() {
		return "Calibration Status";
	}
}
