/*
 * Defines the local-interface and controller parameters of a memory-interface module and checks
 * them against each other. The constructor registers each parameter with a default, and many
 * parameters get an isEnabled override. That override reads other module values when it is called,
 * so a setting is editable only when the memory type, controller type, element class and related
 * flags make it apply. validate runs on the same module in two stages: first it forces dependent
 * values into agreement, for example clearing features the non-DDRx controller lacks or fixing
 * phy_if_type_afi when the user has no choice; then it logs info, warnings and errors. It returns
 * false if any error was logged, while warnings and info leave the result true. The static helpers
 * isDDRxMode, isAfiModeEnabled and isUserAllowedToChooseAfi are shared by the enable rules and by
 * validate, so both apply the same conditions.
 */
package com.torrazo.parameters;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.imodule.NewXModel;
import com.torrazo.parameters.types.AddressMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Values live on the module given to the constructor, and each anonymous Parameter subclass
 * reaches them through parent.module at the moment its isEnabled runs.
 */
public class LocalInterfaceSettings extends ParameterGroup {
    static public boolean user_wants_qdr = false;

    /**
     * Boolean.parseBoolean gives true only for the text "true" in any case, so a missing or other
     * value counts as AFI off.
     */
    static public boolean isAfiModeEnabled(IModule module)
    {
        boolean isAfi = Boolean.parseBoolean(module.getValueString("phy_if_type_afi"));
        return isAfi;
    }

    /// Based on various conditions, it is possible that the GUI will customized
    /// to only supported the use of one and not the other.
    static public boolean isUserAllowedToChooseAfi(IModule module) {
        // Returns true only for DDR or DDR2, and then not for one of the three altmemddr class
        // names (ignoring case) running the DDRx controller. Example: DDR2 on altmemphy gives
        // true; DDR2 on altmemddr2 with controller_type ddrx_ctl gives false; DDR3 or QDR2 gives
        // false for any class.
        EMemoryType memtype = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
        String elementClassName = module.getElementClass().getName();
        boolean altmemddrclass = ((elementClassName.equalsIgnoreCase("altmemddr") ||
                                   elementClassName.equalsIgnoreCase("altmemddr2") ||
                                   elementClassName.equalsIgnoreCase("altmemddr3")));
        boolean ddrxmode = isDDRxMode(module);
        if (((memtype == EMemoryType.DDR) || (memtype == EMemoryType.DDR2)) &&
             !((altmemddrclass && ddrxmode))) {
            // Only DDR/DDR2 offer the choice, except for an altmemddr controller in DDRx mode
            return true;
        } else {
            return false;
        }
    }
    /**
     * True only when controller_type equals ddrx_ctl ignoring case; most enable rules below and
     * most branches in validate depend on this.
     */
    static public boolean isDDRxMode(IModule module) {
        String controllerType = module.getValueString("controller_type");
        if (controllerType.equalsIgnoreCase("ddrx_ctl"))
        {
            return true;
        }
        return false;
    }

    public LocalInterfaceSettings(IModule module) {
        super(module);

        // ECC starts off, and the width checks in validate only raise errors once it is turned on.
        addParameter(new Parameter<Boolean>("ctl_ecc_en", "Enable Error Code Correction", false));

        addParameter(new Parameter<Boolean>("clk_source_sharing_en",
                    "Enable the sharing of the pll clock in the case of a multi-ddr system", false) {
            // Enabled only when tool_context reads SOPC_BUILDER ignoring case, so the STANDALONE
            // default registered below leaves clock sharing locked.
            public boolean isEnabled() {
                if (parent.module.getValueString("tool_context").equalsIgnoreCase("SOPC_BUILDER"))
                    return true;
                return false;
            }
        });

        addParameter(new Parameter<String>("ref_clk_source", "Reference clock source", ""));

        addParameter(new Parameter<String>("shared_sys_clk_source", "Sysclk source from DDR SDRAM clock-master. Only valid when clock source sharing is enabled", ""));

        addParameter(new Parameter<Boolean>("user_refresh_en",
                "Enable User-Controlled Memory Refreshes", false));

        addParameter(new Parameter<Boolean>("local_if_type_avalon",
                "Enable Avalon Memory Mapped Interface", true) {
                // For altmemphy, QDR2 and QDR2P lock the Avalon choice, and other types allow it
                // only while AFI is off. For any other class name (exact, case-sensitive match) it
                // is locked in DDRx mode, where validate forces it to true.
                public boolean isEnabled() {
                    
                    if(parent.module.getElementClass().getName().equals("altmemphy")) {
                        EMemoryType mem_type = EMemoryType.fromString(parent.module.getValueString("mem_if_memtype"));
                        if (mem_type.equals(EMemoryType.QDR2) || mem_type.equals(EMemoryType.QDR2P)) {
                            return false;
                        } else {
                            return !isAfiModeEnabled(parent.module);
                        }
                    } else {
                        if (isDDRxMode(parent.module))
                            return false;
                        else
                            return true;
                    }
                }
            });

        addParameter(new Parameter<Boolean>("phy_if_type_afi", "The user request for AFI", true) {
            // Uses the same rule validate applies; when this returns false, validate may overwrite
            // the stored AFI value.
            public boolean isEnabled() {
                return isUserAllowedToChooseAfi(parent.module);
            }
        });

        // With the hp_ctl default, isDDRxMode is false until ddrx_ctl is chosen, so every
        // DDRx-only parameter starts disabled.
        addParameter(new Parameter<String>("controller_type", "Controller architecture", "hp_ctl"));

        addParameter(new Parameter<IModuleSetInitialParameterValues.EToolContext>(
            "tool_context", "Builder Tool",
                IModuleSetInitialParameterValues.EToolContext.STANDALONE));

        addParameter(new Parameter<Boolean>("ctl_autopch_en", "Enable Automatic Prechange", false));

        addParameter(new Parameter<Boolean>("ctl_self_refresh_en", "Enable Self Refresh", false));

        // Locked in DDRx mode, and validate also clears a true value there.
        addParameter(new Parameter<Boolean>("ctl_powerdn_en", "Enable Powerdown requests", false) {
            public boolean isEnabled() {
                if (isDDRxMode(parent.module))
                    return false;
                else
                    return true;
            }
        });

        addParameter(new Parameter<Boolean>("ctl_auto_correct_en", "Enable auto correction", false) {
            public boolean isEnabled() {
                // Auto correction depends on ECC: editable only in DDRx mode with ctl_ecc_en true,
                // and validate clears it when ECC is off.
                if (isDDRxMode(parent.module) && (Boolean)parent.module.getValue("ctl_ecc_en", Boolean.class))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new Parameter<Boolean>("ctl_hrb_en", "Enable half rate bridge", false) {
            public boolean isEnabled() {
                // The half rate bridge is offered only in DDRx mode when local_if_drate is not
                // HALF; validate clears it for HALF.
                if (isDDRxMode(parent.module) && !parent.module.getValueString("local_if_drate").equalsIgnoreCase("HALF"))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new Parameter<Boolean>("auto_powerdn_en", "Enable auto power down control", false) {
            public boolean isEnabled() {
                if (isDDRxMode(parent.module))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new Parameter<Integer>("auto_powerdn_cycles", "Auto power down cycles", 0) {
            public boolean isEnabled() {
                // The cycle count is editable only while auto power down is on in DDRx mode;
                // validate resets it to 0 when auto_powerdn_en is false.
                if (isDDRxMode(parent.module) && (Boolean)parent.module.getValue("auto_powerdn_en", Boolean.class))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new Parameter<Boolean>("csr_en", "Enable configuration and status register interface", false) {
            public boolean isEnabled() {
                // Like the other DDRx-only options, this is locked outside DDRx mode, and validate
                // clears it for the legacy controller.
                if (isDDRxMode(parent.module))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new DiscreteRangeParameter<Integer>("ctl_lookahead_depth", "Command queue look ahead depth", Integer.class) {
            public Integer getDefaultValue() { return 4; }
            // Each legal value is a range with equal bounds; stepping by 2 from 4 yields 4, 6 and
            // 8.
            public List<IParameterDescriptor.Range<Integer>> getLegalRanges() {
                List<IParameterDescriptor.Range<Integer>> ranges = new ArrayList<IParameterDescriptor.Range<Integer>>();
                for (int ii = 4; ii <= 8; ii += 2)
                    ranges.add(new ArbitraryRange<Integer>(ii, ii));
                return ranges;
            }
            public boolean isEnabled() {
                if (isDDRxMode(parent.module))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new DiscreteRangeParameter<Integer>("max_local_size", "Maximum burstcount", Integer.class) {
            public Integer getDefaultValue() { return 4; }
            // ii & (ii-1) clears the lowest set bit, so it is zero only for powers of two. From 1
            // to 64 this yields seven single-value ranges: 1, 2, 4, 8, 16, 32 and 64. Example: 12
            // & 11 = 8, so 12 is skipped.
            public List<IParameterDescriptor.Range<Integer>> getLegalRanges() {
                List<IParameterDescriptor.Range<Integer>> ranges = new ArrayList<IParameterDescriptor.Range<Integer>>();
                // powers of two only
                for (int ii = 1; ii <= 64; ii++)
                    if ((ii & (ii-1)) == 0)
                        ranges.add(new ArbitraryRange<Integer>(ii, ii));
                return ranges;
            }
            public boolean isEnabled() {
               if (isDDRxMode(parent.module))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new Parameter<Boolean>("multicast_wr_en", "Multicast write control enabled", false) {
            public boolean isEnabled() {
                // Multicast writes need DDRx mode, ECC off and more than one chip select; validate
                // applies the same test to clear a true value that no longer fits.
                if (isDDRxMode(parent.module) && !(Boolean)parent.module.getValue("ctl_ecc_en", Boolean.class) &&
                    ((Integer)parent.module.getValue("mem_if_cs_width", Integer.class) > 1))
                    return true;
                else
                    return false;
            }
        });

        addParameter(new DiscreteRangeParameter<AddressMapping>("mem_addr_mapping", "Memory address mapping scheme", AddressMapping.class) {
            public AddressMapping getDefaultValue() { return AddressMapping.CHIP_ROW_BANK_COL; }
            // Only two mappings are legal, each as a single-value range, with CHIP_ROW_BANK_COL as
            // the default.
            public List<IParameterDescriptor.Range<AddressMapping>> getLegalRanges() {
                List<IParameterDescriptor.Range<AddressMapping>> ranges = new ArrayList<IParameterDescriptor.Range<AddressMapping>>();
                ranges.add(new ArbitraryRange<AddressMapping>(
                        AddressMapping.CHIP_ROW_BANK_COL,
                        AddressMapping.CHIP_ROW_BANK_COL));
                ranges.add(new ArbitraryRange<AddressMapping>(
                        AddressMapping.CHIP_BANK_ROW_COL,
                        AddressMapping.CHIP_BANK_ROW_COL));
                return ranges;
            }
            public boolean isEnabled() {
               if (isDDRxMode(parent.module))
                    return true;
                else
                    return false;
            }
        });
    }


    /**
     * Corrects some settings in place before checking them, so calling it changes module values.
     * The controller-class block runs before the AFI block, which rereads phy_if_type_afi after it
     * may have been forced.
     */
    public boolean validate(IMessageLogger logger) {
        boolean res = true;
        Boolean is_hpc2 = isDDRxMode(module);

        boolean is_avalon = Boolean.parseBoolean(module.getValueString("local_if_type_avalon"));

        // memtype_str is the raw text used in messages, while mem_type is the parsed enum used in
        // comparisons.
        String memtype_str = (String) module.getValue("mem_if_memtype", String.class);
        EMemoryType mem_type = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
        String element_class_name = module.getElementClass().getName();

        // SOPC Builder systems need the Avalon Memory-Mapped interface
        if (((Boolean) module.getValue("local_if_type_avalon", Boolean.class)).equals(false)&&((IModuleSetInitialParameterValues.EToolContext) module.getValue("tool_context", IModuleSetInitialParameterValues.EToolContext.class)).equals(IModuleSetInitialParameterValues.EToolContext.SOPC_BUILDER)) {
                    Utils.warning(logger, module, "To create a functional SOPC Builder system, you must select an Avalon Memory-Mapped interface.");
        }
        
        // Only the three altmemddr class names (ignoring case) get the controller-specific fixes
        // and the 40-or-72 ECC rule; other classes fall to the 72-only check at the end.
        if ((element_class_name.equalsIgnoreCase("altmemddr") ||
             element_class_name.equalsIgnoreCase("altmemddr2") ||
             element_class_name.equalsIgnoreCase("altmemddr3") 
        )) {
            // DDRx controller: bring stored values in line with the enable rules registered in the
            // constructor, clearing only those that conflict.
            if (is_hpc2) {
                if (!is_avalon)
                    module.setValue("local_if_type_avalon", true);

                if (!(Boolean) module.getValue("ctl_ecc_en", Boolean.class) && (Boolean) module.getValue("ctl_auto_correct_en", Boolean.class))
                    module.setValue("ctl_auto_correct_en", false);

                if ((Boolean) module.getValue("ctl_powerdn_en", Boolean.class))
                    module.setValue("ctl_powerdn_en", false);

                if (!(Boolean) module.getValue("auto_powerdn_en", Boolean.class))
                    module.setValue("auto_powerdn_cycles", 0);

                // if multicast_wr_en set but not applicable to this emif instance, override it
                if ((Boolean)module.getValue("multicast_wr_en", Boolean.class) &&
                    (((Integer)module.getValue("mem_if_cs_width", Integer.class) <= 1) ||
                     (Boolean) module.getValue("ctl_ecc_en", Boolean.class ))) {
                    module.setValue("multicast_wr_en", false);
                }

                // At HALF rate the half rate bridge is cleared, matching its enable rule.
                if (module.getValueString("local_if_drate").equalsIgnoreCase("HALF")) {
                    module.setValue("ctl_hrb_en", false);
                }

            } else {    // !is_hpc2, turn off the features the legacy controller does not offer
                // Legacy controller: clear every DDRx-only feature whatever its current value,
                // then log two info messages that point to the other architecture.
                module.setValue("ctl_auto_correct_en", false);

                module.setValue("csr_en", false);

                module.setValue("ctl_hrb_en", false);

                module.setValue("multicast_wr_en", false);

                // auto_powerdn_cycles is reset here only when auto power down was on; otherwise
                // the stored count stays.
                if ((Boolean) module.getValue("auto_powerdn_en", Boolean.class)) {
                    module.setValue("auto_powerdn_en", false);
                    module.setValue("auto_powerdn_cycles", 0);
                }

                Utils.info(
                              logger, module,
                              "The High Performance Controller II architecture is recommended for all new designs.");

                Utils.info(
                    logger, module,
                    "This design uses the " + memtype_str + " High Performance Controller architecture. To use the new High Performance Controller II architecture, please proceed to the Controller Settings tab and change the Controller Architecture option.");
            } // end else handle !is_hpc2

            // ecc check
            if (is_hpc2)
            {
                // The width passes the DDRx ECC rule when it is a multiple of 72 or of 40.
                // Example: 80 gives 80 % 72 = 8 but 80 % 40 = 0, so there is no error; 64 gives 64
                // and 24, so with ECC on an error is logged.
                int mem_width = ((Integer)module.getValue("mem_if_dwidth", Integer.class) % 72);
                int mem_width_2 = ((Integer)module.getValue("mem_if_dwidth", Integer.class) % 40);

                if (((Boolean) module.getValue("ctl_ecc_en", Boolean.class)) && (mem_width != 0 ) && (mem_width_2 != 0)) {
                    Utils.error(
                                  logger,
                                  module,
                                  "Error detection and correction logic requires a memory interface width that is a multiple of 40 or 72 bits."
                                  +" Click \"Modify Parameters\" in \"Memory Settings\" page to change the memory interface width.");
                    res = false;
                }
            }
            else
            {
                // legacy controller ecc only supports 72
                if (((Boolean) module.getValue("ctl_ecc_en", Boolean.class)).equals(true) &&
                    ((Integer) module.getValue("mem_if_dwidth", Integer.class) % 72 != 0 )) {
                    // Reached for widths such as 80 (80 % 72 = 8), while 144 (144 % 72 = 0)
                    // passes.
                    Utils.error(
                                  logger,
                                  module,
                                  "Error detection and correction logic requires a memory interface width that is a multiple of 72 bits."
                                  +" Click \"Modify Parameters\" in \"Memory Settings\" page to change the memory interface width.");
                    res = false;
                }
            }
        } else {
            // Classes outside the altmemddr names use the 72-only rule whatever the controller
            // type.
            if (((Boolean) module.getValue("ctl_ecc_en", Boolean.class)).equals(true) &&
                ((Integer) module.getValue("mem_if_dwidth", Integer.class) % 72 != 0 )) 
                {
                    Utils.error(logger, module, "Error detection and correction logic requires a memory interface width that is a multiple of 72 bits."
                            +" Click \"Modify Parameters\" in \"Memory Settings\" page to change the memory interface width.");
                    res = false;
                }
        }

        

        // Various checks/warning based on AFI options or not.
        IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String) module.getValue("family", String.class));
        // True when the user may pick AFI or not; when false, the block below may overwrite
        // phy_if_type_afi.
        boolean non_afi_allowed = isUserAllowedToChooseAfi(module);
        boolean phy_if_type_afi = Boolean.parseBoolean(module.getValueString("phy_if_type_afi"));

        // When the user has no choice, force the AFI setting.
        if( non_afi_allowed == false )
            {
                // For altmemddr classes, AFI is only ever turned on, when DDRx mode or DDR3
                // applies. Example: DDR2 on altmemddr2 in DDRx mode with AFI false becomes true.
                if( ( element_class_name.equalsIgnoreCase("altmemddr") ||
                      element_class_name.equalsIgnoreCase("altmemddr2") ||
                      element_class_name.equalsIgnoreCase("altmemddr3")) ) {
                    if( !phy_if_type_afi && (is_hpc2 || mem_type.equals(EMemoryType.DDR3)) ) {
                        module.setValue("phy_if_type_afi", true);
                    }
                } else {
                    // Other classes follow the memory type alone: DDR3 forces AFI on and any other
                    // type forces it off. Example: QDR2 on altmemphy with AFI true becomes false.
                    if( !phy_if_type_afi && (mem_type.equals(EMemoryType.DDR3)) ) {
                        module.setValue("phy_if_type_afi", true);
                    }
                    else if (phy_if_type_afi && !(mem_type.equals(EMemoryType.DDR3))){
                        module.setValue("phy_if_type_afi", false);
                    }
                }
            }
        // Reread because the block above may have changed the value, and the checks below must see
        // the forced setting.
        phy_if_type_afi = Boolean.parseBoolean(module.getValueString("phy_if_type_afi"));
        boolean maybe_leveling = (Boolean) module.getValue("levelling", Boolean.class);
        ((NewXModel)module).readINI.isStratix3Ddr3NonLevellingAfiSequencerAllowed();

        // With AFI on, the levelling flag only selects which info text is logged, and the DDR3
        // no-levelling text is skipped for the ARRIAII family.
        if (phy_if_type_afi) {
            if( maybe_leveling ) {
                Utils.info(
                    logger, module,
                    "The design uses the " + memtype_str + " AFI sequencer with leveling when targeting a "
                    + memtype_str + " DIMM configuration. To use the "
                    + memtype_str + " sequencer without leveling for a "
                    + memtype_str + " component interface, you must select \"Discrete Device\" as the memory format."
                );
            } else {
                if ((mem_type == EMemoryType.DDR3) && (family != IDeviceFamily.EDeviceFamily.ARRIAII)) {
                    Utils.info(
                        logger, module,
                        "The design uses the " + memtype_str + " AFI sequencer for "+memtype_str+" without leveling configurations. If you require leveling functionality for "+memtype_str+" components with a board layout like a DIMM or an actual "+memtype_str+" DIMM, you must select \"Unbuffered DIMM\" as the memory format."
                    );
                }
            }

            /// The AFI sequencer only supports precharge address bit 10 for DDR/DDR2
            if ((mem_type == EMemoryType.DDR) ||
                (mem_type == EMemoryType.DDR2)) {
                // Under AFI with DDR or DDR2, any precharge address bit other than 10 is an error.
                int pchBit = (Integer)module.getValue("mem_if_pchaddr_bit", Integer.class);
                if (pchBit != 10) {
                    Utils.error(
                        logger, module,
                        "Precharge address bit value of \"" + pchBit + 
                        "\" is not supported by the AFI sequencer. Click \"Modify Parameters\" in \"Memory Settings\" page to select \"10\" as the precharge address bit."
                    );
                    res = false;
                }
            }
        } else {
            // Non-AFI DDR/DDR2 only warns. ifName is ALTMEMPHY for the altmemphy class and
            // Controller for any other, and the upgrade hint is appended only in the SOPC_BUILDER
            // tool context.
            if (mem_type == EMemoryType.DDR || mem_type == EMemoryType.DDR2) {
                String ifName = "ALTMEMPHY";
                if (!module.getElementClass().getName().equalsIgnoreCase("altmemphy"))
                    ifName = "Controller";
                String appropriateGenMode = "";
                if (module.getValueString("tool_context").equalsIgnoreCase("SOPC_BUILDER"))
                    appropriateGenMode = " (Open Wizard GUI to upgrade)";
                // This warning only focuses on the regular (non-AFI) memory types
                Utils.warning(
                    logger, module,
                    "This " + memtype_str + " " + ifName + " design uses the non-AFI " + ifName + " Protocol. Altera recommends you upgrade your design to use the AFI option." +
                    appropriateGenMode
                );
            }
        }

        // DDR3 on Arria II is only supported without leveling
        String physical_layer_variant = ((String)module.getValue("chip_or_dimm", String.class));
        // Matches any chip_or_dimm text containing dimm in any case. Example: "Unbuffered DIMM"
        // lowercases to "unbuffered dimm", so DDR3 on ARRIAII with it is an error.
        if ((family == IDeviceFamily.EDeviceFamily.ARRIAII) && 
            (mem_type == EMemoryType.DDR3) && 
            (physical_layer_variant.toLowerCase().indexOf("dimm") != -1)) {
            Utils.error(
                logger, module,
                memtype_str + " is only supported in without leveling configurations for " + Utils.quartusDeviceName(family) + " devices."
                + " Click \"Modify Parameters\" in \"Memory Settings\" page to select \"Discrete Device\" as the memory format."
             );
            res = false;
        }


        // QDR2 and QDR2P only warn, which leaves the result unchanged.
        if (mem_type == EMemoryType.QDR2 || mem_type == EMemoryType.QDR2P) {
            Utils.warning(logger, module,
                "Support for "+memtype_str+ " in the ALTMEMPHY Megafunction has been superseded by the QDRII UniPHY IP. Altera recommends you upgrade your design to use the UniPHY IP to take advantage of the improved feature set.");
        }

        // Same class name as element_class_name, used by the burst length test below with exact
        // matching for altmemphy.
        String element_class = module.getElementClass().getName();

        // burst length of 8 checks.
        if (module.getValueString("mem_bl").equals("8") && (mem_type.equals(EMemoryType.DDR) || mem_type.equals(EMemoryType.DDR2)) 
            && (!element_class.equals("altmemphy") || !phy_if_type_afi) 
            && !((element_class.equalsIgnoreCase("altmemddr") || element_class.equalsIgnoreCase("altmemddr2") || element_class.equalsIgnoreCase("altmemddr3"))&& is_hpc2))
        {
            // Burst length 8 on DDR/DDR2 is an error unless the class is altmemphy with AFI on, or
            // an altmemddr class in DDRx mode. Example: altmemddr2 with hp_ctl on DDR2 and mem_bl
            // 8 logs this error.
            Utils.error(logger, module,"Burst length of 8 for DDR and DDR2 SDRAM is only supported for the ALTMEMPHY with the AFI and High Performance Controller II architecture. Click \"Modify Parameters\" in \"Memory Settings\" page to change the burst length.");
            res = false;   
        }

        boolean enable_sharing = (boolean) this.module.getValue("clk_source_sharing_en", Boolean.class);
        // check if its a instance of a ddr controller
        // can just look if the name has "ddr" in it
        boolean un_phy = this.module.getElementClass().getName().indexOf("ddr") != -1;


        // un_phy is a case-sensitive search for lowercase ddr, so the altmemddr names match and
        // altmemphy does not. With sharing on, only an info message naming this module and its
        // shared_sys_clk_source is logged; nothing is checked or changed.
        if (enable_sharing&&(un_phy)) {
            String clk_source_sharing_clk_name = this.module.getName();
            String clk_source_sharing_clk_source = this.module.getValueString("shared_sys_clk_source");

            Utils.info(logger, 
                "After Quartus Compilation, check the \"PLL Usage\" report to make sure that the PLL outputs are merged correctly."+
                " Your master controller ("+clk_source_sharing_clk_source+") should have two more PLL related clocks"+
                " than your ("+clk_source_sharing_clk_name+") controller"+
                " (this report is in \"Compilation Report > Fitter > Resource Section\")."
            );

        }
        

        // False if any error above was logged; forced values stay on the module either way.
        return res;
    }
}
