/*
 * Loads a table of failure explanations from a CSV file chosen by sequencer type, or from a static
 * override file, and answers lookups by a (code, subcode) pair. The constructor fills two maps
 * keyed by FRes in one pass over the rows: one for the explanation text and one for the stage
 * column. Lookups try the exact pair first and fall back to subcode 0, so a row with subcode 0
 * acts as the default for its code.
 */
package com.torrazo.debugGUI;

import altera.util.CSVFile;

import com.torrazo.debugGUI.datatypes.GDSequencer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
Attempt to load the failure information CSV file provided to help users
debug this problem.
*/
public class FailureHelp {
    private static final String FAILUREMESSAGES_CSV = "failuremessages.csv";
    private static final String FAILUREMESSAGES_NL_CSV = "failuremessages_nl.csv";
    private Map<FRes,String> messages = new HashMap<FRes, String>();
    private Map<FRes,String> block = new HashMap<FRes,String>();
    public GDSequencer.ESequencer sequencer;

    /**
     * Value key for both maps; equals and hashCode use only the two ints, e.g. (5,2) hashes to 5 +
     * 2*1234 = 2473.
     */
    static public class FRes {
        public final int code, subcode;

        public FRes(int code, int subcode) {
            this.code = code;
            this.subcode = subcode;
        }

        @Override
        public int hashCode() {
            return code + subcode*1234;
        }

        public boolean equals(Object o) {
            if (o instanceof FRes) {
                FRes f = (FRes) o;
                return (f.code == this.code && f.subcode == this.subcode);
            } else {
                return false;
            }
        }
    }

    /**
     * A null sequencer selects the same file as AFI_LEVELLING; an enum value with no case throws.
     */
    private static String getFailureHelpCSVFile(GDSequencer.ESequencer sequencer) {
        if (sequencer==null) {
            return FAILUREMESSAGES_CSV;
        }
        switch (sequencer) {
            case AFI_LEVELLING: return FAILUREMESSAGES_CSV;
            case AFI_NON_LEVELLING: return FAILUREMESSAGES_NL_CSV;
            default:
                throw new RuntimeException("unknown sequencer type");
        }
    }

    public FailureHelp(GDSequencer.ESequencer sequencer) {
        this.sequencer = sequencer;

        try {
            InputStream i;
            // The override is read here, so overrideMessagesFile must be called before
            // construction to take effect.
            if (overrideFile==null) {
                File file = new File(getFailureHelpCSVFile(this.sequencer));
                i = new FileInputStream(file);
            } else {
                i = new FileInputStream(overrideFile);
            }
            InputStreamReader s = new InputStreamReader(i);
            CSVFile c = CSVFile.read(CSVFile.ECSVFormat.EXCEL, s);
            // Rows are read from 1 up to getRows() inclusive; a row whose first cell starts with #
            // after trimming is treated as a comment.
            for (int r=1;r<=c.getRows();r++) {
                if (!c.getCellString(r, 1).trim().startsWith("#")) {
                    String codeS = c.getCellString(r, 1);
                    String subcodeS = c.getCellString(r, 2);
                    // Rows with both key cells empty are skipped; any other non-numeric key cell
                    // makes parseInt throw NumberFormatException, which is not caught here.
                    if (codeS.equals("") && subcodeS.equals("")) {
                    } else {
                        int code = Integer.parseInt(codeS);
                        int subcode = Integer.parseInt(subcodeS);
                        String blockS = c.getCellString(r, 3);
                        String explain = c.getCellString(r, 4);
                        // A repeated (code, subcode) pair overwrites the earlier row in both maps.
                        messages.put(new FRes(code,subcode), explain);
                        block.put(new FRes(code,subcode), blockS);
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file surfaces as an unchecked exception wrapping the
            // IOException.
            throw new RuntimeException("Couldn't find "+FAILUREMESSAGES_CSV,e);
        }
    }

    /**
     * e.g. (7,3) with no such row returns the text stored for (7,0), or null when that is absent
     * too.
     */
    public String getExplaination(int code, int subcode) {
        String S = messages.get(new FRes(code,subcode));
        if (S == null) {
            // try to get another explaination for the code only
            S = messages.get(new FRes(code,0));
        }
        return S;
    }

    public String getStage(int code, int subcode) {
        String S = block.get(new FRes(code,subcode));
        if (S== null) {
            S = block.get(new FRes(code,0));
        }
        return S;
    }

    public Map<FRes,String> getAllMessages() {
        return Collections.unmodifiableMap(messages);
    }

    private static File overrideFile = null;
    /**
     * Override the failure messages file. This should only be
     * called before any access to FailureHelp occurs.
     * @param overrideFile the failure messages file to use.
     */
    public static void overrideMessagesFile(File overrideFile) {
        FailureHelp.overrideFile = overrideFile;
    }
}
