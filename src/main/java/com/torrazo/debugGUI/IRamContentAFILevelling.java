package com.torrazo.debugGUI;

import altera.util.I18;

import com.torrazo.debugGUI.datatypes.GDFullSweepKnowledge;
import com.torrazo.debugGUI.datatypes.GDRawScanChain;
import com.torrazo.debugGUI.datatypes.GDWordList;
import com.torrazo.debugGUI.datatypes.IPLLSweep;

import java.io.File;

/** Abstraction class responsible for navigating into the IRam content
 * according to the IRam layout of the AFI levelling sequencer.
 */
public class IRamContentAFILevelling extends IRamContentXXX implements IRamContent {
    /** 
     * Returns the number of ranks. Older HDL versions always use one rank.
     * Otherwise the mem_if_cs_width value is used when it is needed, and
     * if not, the ranks are counted from the write levelling signatures in the IRAM.
     * @param mmi
     * @return the number of ranks
     */
    public int getNumberOfRanks(MMI mmi) {
        // Every read goes through the cached snapshot when one is present.
        MMI cachedMMI = getCachedOrNotMMI(mmi);
        int debug_ranks = 1;
        IPLLSweep.EVersion hdleVersion = IRamContentXXX.getHDLEVersion(cachedMMI);
        // Versions before QUARTUS_90sp2 always report one rank.
        if (hdleVersion.version >= IPLLSweep.EVersion.QUARTUS_90sp2.version) {
            // If mem_if_cs_width is not listed as missing information, the default of one rank
            // stays, even on newer versions.
            if (DebugGUI.missing_information.contains("mem_if_cs_width")) {
                if (DebugGUI.missing_information.isNeeded("mem_if_cs_width",cachedMMI)) {
                    // A non-numeric value throws NumberFormatException.
                    debug_ranks = Integer.parseInt(DebugGUI.missing_information.getValue("mem_if_cs_width"));
                } else {
                    debug_ranks = getNumberOfRanksFromWriteLevelling(cachedMMI);
                }
            }
        }
        return debug_ranks;
    }


    private int getNumberOfRanksFromWriteLevelling(MMI mmi) {
        int n = 0;
        GDWordList iram_content = IRam.parse(mmi);
            // Each IRAM word with the signature counts as one rank; with none found the result is
            // 0.
            for (int i = 0; i < iram_content.length(); i++) {
                int word = iram_content.getAt(i);

                // Look for the "WL accel begin" sig=JP6
                if (((0xff & word     ) == 'J') &&
                    ((0xff & (word>>8 )) == 'P') &&
                    ((0xff & (word>>24)) == 6)) {
                    n++;
                }
            }
        return n;
     }

 public boolean isPostembleMultiRankDephased(MMI mmi) {
     MMI cachedMMI = getCachedOrNotMMI(mmi);
     // Bit 8 of the additional status register.
     int word=cachedMMI.read(IRam.ADDITIONAL_STATUS_REGISTER);
     if (((word>>8) & 0x1)==1) {
         return true;
     } else {
         return false;
     }
 }

 public boolean isWriteLevellingMultiRankDephased(MMI mmi) {
     MMI cachedMMI = getCachedOrNotMMI(mmi);
     // Bit 9 of the same register.
     int word=cachedMMI.read(IRam.ADDITIONAL_STATUS_REGISTER);
     if (((word>>9) & 0x1)==1) {
         return true;
     } else {
         return false;
     }
 }

   public int getPLL360Sweeps(MMI mmi) {
        // Always -1 here, whatever the IRAM holds.
        return -1;
    }

    @Override
    public int getIOEStepPerCycle(MMI mmi) {
        MMI cachedMMI = getCachedOrNotMMI(mmi);
        int word = cachedMMI.read(IRam.PARAMETERIZATION_REGISTER_WORD);
        // Bits [3:0], so 0..15.
        int w = 0xf&word;
        return w;
    }

    /** Ask in IRam the maximum write levelling delay.
     *
     * It is stored on the bits [15:12] of the parameterization register.
     * @return the maximum write levelling delay, 0..15
     */
    public int getMaxWlDelay(MMI mmi) {
        MMI cachedMMI = getCachedOrNotMMI(mmi);
        int word = cachedMMI.read(IRam.PARAMETERIZATION_REGISTER_WORD);
        int w = 0xf&(word>>12);
        return w;
    }

    /**
     * Reads the write deskew setting from the first four bits of the
     * per-pin scan chain of the given location.
     * @return the write deskew result as it appears
     * in the deskew scanchain
     */
    public int getWriteDeskewResultFromScanChain(MMI device,
                                                 IPLLSweep.InterfaceLocation location) {
        Scanchain scanchain = null;
        // DM and DQS chains always use pin index 0.
        if (location.level == IPLLSweep.ELevel.DQPINLEVEL) {
            scanchain = new Scanchain(Scanchains.ESCType.PERPIN,
                                   location.dqs,
                                   Scanchains.EPinType.DQ,
                                   location.dq);
        } else if (location.level == IPLLSweep.ELevel.DMPINLEVEL) {
            scanchain = new Scanchain(Scanchains.ESCType.PERPIN,
                    location.dqs, Scanchains.EPinType.DM, 0);
        } else if (location.level == IPLLSweep.ELevel.DQSGROUP_LEVEL) {
            scanchain = new Scanchain(Scanchains.ESCType.PERPIN,
                                   location.dqs,
                                   Scanchains.EPinType.DQS,
                                   0);
        } else {
            throw new RuntimeException("getWriteDeskewResultFromScanChain " +
                    location.level);
        }
        GDRawScanChain rsc_content = new GDRawScanChain(I18.n(
                "raw_dqs_scanchain"), device,
                scanchain);
        int dqs_phs = 0;
        int i;
        // Assembles the first four chain bits, least significant first; e.g. true,false,true,false
        // gives 5.
        for (i = 0; i < 4; i++) {
            if (rsc_content.getAt(i)) {
                dqs_phs |= (1 << i);
            }
        }

        return dqs_phs;
    }

    /**
     * Compute the address of the memory zone containing the relevant sweep or result
     * in function of IRam version and of the sweep type.
     * @param sweep_type the kind of sweep
     * @param result if false, the sweep data block address. If true, the sweep
     * result address.
     * @param interfaceLocation the location in the interface; its rank index selects
     * the block for the write levelling sweeps.
     * @return the corresponding memory address were the sweep or result is stored.
     */
    public int getBlockAddress(MMI mmi,
                               GDFullSweepKnowledge.ESweepType sweep_type,
                               boolean result,
                               IPLLSweep.InterfaceLocation interfaceLocation) {
        MMI freshMMI = getCachedOrNotMMI(mmi);
        IRamDecode.t_base_hdr_addresses_R base_hdr_addresses =
                IRamDecode.t_base_hdr_addresses_R.def(new IRamDecode.t_base_hdr_addresses_R());
        int dqs_width = getDQSWidth(freshMMI);
        int DQperDQS = getDQperDQS(freshMMI);
        int dll_global_index = -1;
        File work_sof_modpath = null;
        int dq_width = DQperDQS * dqs_width;
        int num_ranks = getNumberOfRanks(freshMMI);
        // Before QUARTUS_91 the resolution is 64; from then on it is twice the PLL steps per
        // cycle, e.g. 48 steps give 96.
        int resolution = 64;
        IPLLSweep.EVersion hdleVersion = IRamContentXXX.getHDLEVersion(freshMMI);
        if (hdleVersion.version >= IPLLSweep.EVersion.QUARTUS_91.version) {
            resolution = 2 * getPLLStepPerCycle(freshMMI);
        }

        IRamDecode.calc_iram_address(
                base_hdr_addresses,
                dll_global_index,
                work_sof_modpath,
                dq_width,
                dqs_width,
                resolution,
                8,
                16,
                num_ranks,
                hdleVersion);
        int hdr_base_address;

        if (!result) {
            switch (sweep_type) {
                case WRITE_LEVELLING:
                    // cs selects the per-rank block; a negative cs throws
                    // ArrayIndexOutOfBoundsException.
                    hdr_base_address = base_hdr_addresses.wl_phs_sweep[interfaceLocation.cs];
                    break;
                case WRITE_LEVELLING_T9:
                    hdr_base_address = base_hdr_addresses.wl_dly_sweep[interfaceLocation.cs];
                    break;
                case SWEEP_READ_PLL_RESYNC:
                    hdr_base_address = base_hdr_addresses.rrp_rsc_phs_sweep;
                    break;
                case READ_DESKEW_BTP_T7_PLUS_T1:
                    hdr_base_address = base_hdr_addresses.rdsk_btp_t_sweep;
                    break;
                case READ_DESKEW_MPR_T7_PLUS_T1:
                    hdr_base_address = base_hdr_addresses.rdsk_mpr_t_sweep;
                    break;
                case WRITE_DESKEW:
                    if (interfaceLocation.level == IPLLSweep.ELevel.PHASEDELAY_DQPINLEVEL) {
                        hdr_base_address = base_hdr_addresses.wdsk_dq_sweep;
                    } else if (interfaceLocation.level == IPLLSweep.ELevel.PHASEDELAY_DMPINLEVEL) {
                        hdr_base_address = base_hdr_addresses.wdsk_dm_sweep;
                    } else {
                        // no dedicated write deskew phase sweep block
                        hdr_base_address = base_hdr_addresses.rrp_rsc_phs_sweep;
                    }
                    break;
                // Types with no data block, such as SWEEP_POSTAMBLE or the T7-only read deskew
                // types, throw here.
                default:
                    throw new RuntimeException("getBlockAddress AFIL not covered " +
                            sweep_type + " " + interfaceLocation.level);
            }
        } else {
            switch (sweep_type) {
                case WRITE_LEVELLING:
                    // At DQS group level, cs == -1 selects the overall setting block instead of a
                    // per-rank result.
                    if (interfaceLocation.level == IPLLSweep.ELevel.DQSGROUP_LEVEL && interfaceLocation.cs == -1) {
                        hdr_base_address = base_hdr_addresses.wl_phs_setting;
                    } else {
                        hdr_base_address = base_hdr_addresses.wl_phs_result[interfaceLocation.cs];
                    }
                    break;
                case WRITE_LEVELLING_T9:
                    if (interfaceLocation.level == IPLLSweep.ELevel.DQSGROUP_LEVEL && interfaceLocation.cs == -1) {
                        hdr_base_address = base_hdr_addresses.wl_dly_setting;
                    } else {
                        hdr_base_address = base_hdr_addresses.wl_dly_result[interfaceLocation.cs];
                    }
                    break;
                case SWEEP_READ_PLL_RESYNC:
                    hdr_base_address = base_hdr_addresses.rrp_rsc_phs_result;
                    break;
                case SWEEP_POSTAMBLE:
                    hdr_base_address = base_hdr_addresses.pdsk_phs_lead_setting;
                    break;
                case READ_DESKEW_BTP_T7_PLUS_T1:
                    hdr_base_address = base_hdr_addresses.rdsk_btp_t1_result;
                    break;
                case READ_DESKEW_BTP_T7:
                    hdr_base_address = base_hdr_addresses.rdsk_btp_t7_result;
                    break;
                case READ_DESKEW_MPR_T7_PLUS_T1:
                    hdr_base_address = base_hdr_addresses.rdsk_mpr_t1_result;
                    break;
                case READ_DESKEW_MPR_T7:
                    hdr_base_address = base_hdr_addresses.rdsk_mpr_t7_result;
                    break;
                // WRITE_DESKEW has no case here; extractSweepResult answers it before calling
                // this.
                default:
                    throw new RuntimeException("getBlockAddress AFIL not covered " +
                            sweep_type + " " + interfaceLocation.level);
            }
        }
        return hdr_base_address;
    }

    public boolean[] extractSweepData(GDFullSweepKnowledge fullSweep,
                                      IPLLSweep.InterfaceLocation interfaceLocation, MMI mmi) {
        MMI freshMMI = getCachedOrNotMMI(mmi);
        int data_width = getWidthForFormula(fullSweep.getFormulaForSweepDataForLevel(), freshMMI);
        int base_address = getBlockAddress(freshMMI, fullSweep.sweep_type,
                false, interfaceLocation);
       boolean[] indata = extractResultWithinSweepData(freshMMI, base_address,
               interfaceLocation, data_width);
        switch (fullSweep.sweep_type) {
            case READ_DESKEW_BTP_T7_PLUS_T1:
            case READ_DESKEW_MPR_T7_PLUS_T1:
                // Reverse the order of each bit in the whole channel scan
                indata = tweakReadDeskewT1Data(indata);
                break;
            default:
                break;
        }

        return indata;
    }


    public int extractSweepResult(GDFullSweepKnowledge fullSweep,
                                  IPLLSweep.InterfaceLocation interfaceLocation, MMI mmi)
    {
        // This result skips the conformity check and the marker offset applied below.
        if (fullSweep.sweep_type== GDFullSweepKnowledge.ESweepType.WRITE_DESKEW) {
            /*
            The Write Deskew result doesn't lie in the IRam, it is read
            from the scan chain.
             */
            return getWriteDeskewResultFromScanChain(mmi, interfaceLocation);
        }

        int base_address = getBlockAddress(mmi, fullSweep.sweep_type, true,
                interfaceLocation);

        int hdr_base_addr = extractResultWithinSweepResult(mmi, base_address,
                interfaceLocation, fullSweep.getStorageStyleSweepResultForLevel());
        switch (fullSweep.sweep_type) {
            case READ_DESKEW_BTP_T7_PLUS_T1:
            case READ_DESKEW_MPR_T7_PLUS_T1:
                // Converted before the conformity check, so the check sees setting-space values.
                hdr_base_addr = tweakReadDeskewT1Result(hdr_base_addr);
                break;
            default:
                break;
        }

        hdr_base_addr = checkResultConformity(hdr_base_addr,
                fullSweep.sweep_type,
                fullSweep.getFormulaForSweepResultForLevel(),
                interfaceLocation,
                mmi);

        // The marker offset is added only after the conformity check.
        return hdr_base_addr + fullSweep.getFormulaForSweepResultForLevel().
                        marker_offset;
    }

    /** Take read_deskew T7 PLUS T1 result from IRAM and convert it to setting space.
     * @param result the raw result; bits [3..0] hold the magnitude N, bit 7 the sign
     * @return 15+N if the sign bit is set, otherwise 15-N
     */
    public int tweakReadDeskewT1Result(int result) {
        // E.g. 0x83 gives N=3 with the sign set, so 18; 0x03 gives 12. Bits [6:4] are ignored.
        int N = (result)&0xf;
        int S = (result>>7&0x1)==1 ? 1 : -1;
        return 15+(N*S);
    }

    public boolean[] tweakReadDeskewT1Data(boolean[] in_data) {
        // Returns a new array and leaves the input untouched; [a,b,c] becomes [c,b,a], and an
        // empty array stays empty.
        boolean[] out_data = new boolean[in_data.length];
        for(int i=0; i<in_data.length; i++) {
             out_data[i] = in_data[in_data.length-1-i];
        }
        return out_data;
    }
}
