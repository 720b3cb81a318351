/*
 * Decodes the calibration status word at MMI word 0 into a status, an error code, the failing
 * stage and a hex dump, reading the word afresh in every getter. Bits 24–25 hold the status, bits
 * 16–23 the error code and bits 0–7 the stage.
 */
package com.torrazo.debugGUI.datatypes;

import altera.util.I18;
import altera.util.Utils;

import com.torrazo.debugGUI.DefaultSelection;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

/**
 * General Debug datatype dealing with Calibration Result (PASS / FAIL)
 * 
 */
public class GDCalibrationResult implements NodeName, DefaultSelection {


    public static final int CALIBRATION_ERROR_CODE_WORD = 0;
    private final MMI mmi;
    private boolean levelling;

    public GDCalibrationResult(MMI mmi) {
        this.mmi = mmi;
    }

    public String getName() {
        return I18.n("calibration_result");
    }

    /**
     * Example: word 0x01020005 yields status 1 (SUCCESS), error code 0x02 and stage 0x05. After
     * masking to two bits, only the value 3 reaches the default branch.
     */
    public ECalStatus getResult() {
        // bit 24:25, 00: calibration in progress, 01: calibration success, 10: calibration failed, 11: reserved
        final int rescode = (int) (mmi.read(CALIBRATION_ERROR_CODE_WORD) >> 24) & 0x03;
        ECalStatus s;
        switch (rescode) {
            case 0: s = ECalStatus.INPROGRESS;
                break;
            case 1: s = ECalStatus.SUCCESS;
                break;
            case 2: s = ECalStatus.FAILED;
                break;
            default:
                System.out.println("Counldn't get calibration result from rescode:" + rescode);
                s = ECalStatus.INVALID;
        }
        return s;
    }

    public int getFailureCalibrationStage() {
        return (int) mmi.read(CALIBRATION_ERROR_CODE_WORD) & 0xFF;
    }


    public int getErrorCode() {
        return (int) (mmi.read(CALIBRATION_ERROR_CODE_WORD) >> 16) & 0xFF;
    }

    /**
     * Formats the whole word as 8 hex digits after a 0x prefix.
     */
    public String getCalibrationResultChecksum() {
        return "0x" + Utils.hex(mmi.read(CALIBRATION_ERROR_CODE_WORD),8);
    }

    public boolean isDefaultSelection() {
        return true;
    }

    public enum ECalStatus {
        INPROGRESS("calibration_in_progress"),
        FAILED("calibration_failed"),
        SUCCESS("calibration_success"),
        INVALID("calibration_unknown_state");
        private final String niceMessage;


        /**
         * Each message key is resolved through I18.n once, when the enum is initialised.
         */
        ECalStatus(String niceMessage) {
            this.niceMessage = I18.n(niceMessage);
        }

        public String niceMessage() {
            return niceMessage;

        }


    }
    
    
}
