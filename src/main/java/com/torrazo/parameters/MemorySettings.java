/*
 * Declares a module's memory-interface parameters and checks them. The constructor registers each
 * parameter with a default value, and some get enablement rules that read other module values.
 * validate reads the module's current values, logs errors, warnings and info through the logger,
 * and returns false if any error was logged. It also writes derived values back to the module (the
 * local width label, num_slots_or_devices and mem_if_preset_rlat), so it changes state as well as
 * reporting. old_mem_if_cs_width persists between validate calls, and the INI reader is shared by
 * the fast-simulation parameter, its validation and the registered-DIMM gate.
 */
package com.torrazo.parameters;

import altera.util.EMemoryType;
import altera.util.QuartusExecutables;
import altera.util.ReadINI;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.parameters.types.FastSimulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemorySettings extends ParameterGroup {

    /**
     * One reader per instance, created at construction and used by the fast-simulation
     * EnumParameter, by validateAnEnumParam and by the DDR3 registered-DIMM check.
     */
    ReadINI ini = new ReadINI(QuartusExecutables.getDefaultQuartusExecutables(), null);

    /**
     * Filled by the instance initializer below before the constructor body runs, in the order
     * FAST, DISABLED, SUPERFAST, and passed to validateAnEnumParam in validate.
     */
    List<FastSimulation> fastSimulationDefaults;
    {
        ArrayList<FastSimulation> tmplist = new ArrayList<>();
        tmplist.add(FastSimulation.FAST);
        tmplist.add(FastSimulation.DISABLED);
        tmplist.add(FastSimulation.SUPERFAST);
        // Wrapping makes the list read-only, so code it is passed to cannot add or remove entries.
        fastSimulationDefaults = Collections.unmodifiableList(tmplist);
    }

    /**
     * Holds the chip-select width seen by the last completed slot recomputation. The start value
     * -1 differs from any legal width, so the first validate with a width of 1 or more always
     * recomputes num_slots_or_devices.
     */
    private int old_mem_if_cs_width = -1;

    public MemorySettings(IModule module) {
        super(module);


        // The parameter type is inferred from the default value, so these become Integer, String
        // or Double parameters.
        addParameter(new Parameter<>("mem_if_bankaddr_width", "Bank address width", 2));

        addParameter(new Parameter<>("mem_if_clk_pair_count", "Bank address width", 3));
        addParameter(new Parameter<>("mem_if_coladdr_width", "Bank address width", 10));
        addParameter(new Parameter<>("mem_if_cs_per_dimm", "Bank address width", 1));
        addParameter(new Parameter<>("mem_if_cs_per_rank", "Chip selects per rank", 1));
        addParameter(new Parameter<>("mem_if_cs_width", "Bank address width", 1));
        // A string mask of '0' and '1' characters, read by validate and useMirrorAddressing; the
        // default "0" mirrors no chip select.
        addParameter(new Parameter<>("mirror_addressing", "Mirror Addressing", "0"));
        addParameter(new Parameter<>("mem_if_dq_per_dqs", "Bank address width", 8));
        addParameter(new Parameter<>("mem_if_dm_pins_en", "Bank address width", "Yes"));
        addParameter(new Parameter<>("mem_if_dwidth", "Bank address width", 64));
        addParameter(new Parameter<>("mem_if_pchaddr_bit", "Bank address width", 10));
        addParameter(new Parameter<>("mem_if_rowaddr_width", "Bank address width", 13));


        // isEnabled has a side effect: for the second group of families it writes false into the
        // module, so once it has run, the clock-pair check in validate no longer fires for those
        // families.
        addParameter(new Parameter<Boolean>("dedicated_memory_clk_en", "Bank address width", false) {
            public boolean isEnabled() {
                IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
                switch (family) {
                    case STRATIXII:
                    case STRATIXIIGX:
                    case STRATIXIIGXLITE:
                    case HARDCOPYII:
                        return true;
                    case STRATIXIII:
                    case HARDCOPYIII:
                    case ARRIAII:
                    case STRATIXIV:
                    case HARDCOPYIV:
                    case CYCLONEIII:
                    case TARPON:
                    case STINGRAY:
                        getModule().setValue("dedicated_memory_clk_en", false);
                        return false;
                    default:
                        // Families not listed throw instead of disabling the option, so callers of
                        // isEnabled must be ready for a RuntimeException.
                        throw new RuntimeException("Unsupported family " + family.toString());
                }
            }
        });

        addParameter(new Parameter<>("vendor", "Bank address width", ""));
        addParameter(new Parameter<>("chip_or_dimm", "Bank address width", "Unbuffered DIMM"));
        addParameter(new Parameter<>("mem_fmax", "Bank address width", 200.0));
        addParameter(new EnumParameter<>(this.module, ini, "fast_simulation_en", "Fast simulation mode", FastSimulation.FAST, FastSimulation.class));

        addParameter(new Parameter<>("local_if_dwidth_label", "Bank address width", "256"));
        addParameter(new Parameter<>("WIDTH_RATIO", "Bank address width", 4));
        addParameter(new Parameter<>("mem_if_preset", "Bank address width", "default"));

        // Always reports disabled, whatever the module state.
        addParameter(new Parameter<Boolean>("mem_dyn_deskew_en", "Dynamic deskew", false) {
            public boolean isEnabled() {
                return false;
            }
        });

        // This label and the next take their enablement from mem_if_preset_rlat, looked up by name
        // when isEnabled is called. By then the constructor has finished and that parameter is
        // registered, even though it is added after these two.
        addParameter(new Parameter<String>("post_latency_label", "post_latency_label", "cycles (0 cycles=minimum latency, non-deterministic)") {
            public boolean isEnabled() {
                return MemorySettings.this.parameterDescriptors.get("mem_if_preset_rlat").isEnabled();
            }
        });
        addParameter(new Parameter<String>("pre_latency_label", "pre_latency_label", "Fix read latency at:") {
            public boolean isEnabled() {
                return MemorySettings.this.parameterDescriptors.get("mem_if_preset_rlat").isEnabled();
            }
        });

        // The legal values are 0 or 15 through 22 inclusive, the same rule validate enforces for
        // QDR2 and QDR2P. For example, 14 falls in neither range and 15 falls in the second.
        addParameter(new DiscreteRangeParameter<Integer>("mem_if_preset_rlat", "mem_if_preset_rlat", Integer.class) {
            @Override
            public List<IParameterDescriptor.Range<Integer>> getLegalRanges() {
                ArrayList<IParameterDescriptor.Range<Integer>> res = new ArrayList<>();
                res.add(new ArbitraryRange<>(0, 0));
                res.add(new ArbitraryRange<>(15, 22));
                return res;
            }
            @Override
            public Integer getDefaultValue() {
                return 0;
            }
            @Override
            public boolean isEnabled() {
                String memTypeStr = parent.module.getValueString("mem_if_memtype");
                // When no memory type is set yet the parameter stays enabled; otherwise it is
                // enabled only for QDR2 and QDR2P.
                if(memTypeStr==null) return true;  //enabled just in case
                EMemoryType memType = EMemoryType.fromString(memTypeStr);
                return (memType == EMemoryType.QDR2 || memType == EMemoryType.QDR2P);
            }
        });

        // Registers the word size, then sixteen parameters named register_control_word_0 through
        // register_control_word_15, each defaulting to "0000".
        addParameter(new Parameter<>("register_control_word_size", "register_control_word_size", 4, Integer.class));
        for (int i = 0; i < 16; i++) {
            String name = "register_control_word_" + i;
            addParameter(new Parameter<>(name, name, "0000", String.class));
        }

    }

    /**
     * Runs every check in sequence and keeps going after a failure, so one call logs all problems.
     * Only error-level messages clear valid; critical warnings, warnings and info do not.
     */
    @Override
    public boolean validate(IMessageLogger logger) {
        boolean valid = true;

        // Refreshes the label from local_if_dwidth_after_ecc on each call, so the label follows
        // that value.
        getIModule().setValue("local_if_dwidth_label", String.valueOf(module.getValue("local_if_dwidth_after_ecc", Integer.class)));


        IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getIModule().getValueString("family"));
        EMemoryType memtype = EMemoryType.fromString(getIModule().getValueString("mem_if_memtype"));

        // Recomputes num_slots_or_devices only when the chip-select width has changed since the
        // last run. For example, STRATIXIV with DDR2, width 2 and one chip select per DIMM gives
        // "2"; the same width on another family gives "1"; any width above 2 gives "2" only for
        // the families below.
        int mem_if_cs_width = (Integer)module.getValue("mem_if_cs_width", Integer.class);
        if (mem_if_cs_width!=old_mem_if_cs_width) {
            //change the num_slots_or_devices field accordingly:
            String newvalue = "1";
            boolean rdimm = module.getValueString("chip_or_dimm").equalsIgnoreCase("Registered DIMM");
            boolean stratixIVDDR3 = (family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memtype.equals(EMemoryType.DDR3) && !rdimm);
            boolean stratixIVDDR3RDIMM = (family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memtype.equals(EMemoryType.DDR3) && rdimm);
            boolean stratixIVDDR2 = (family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memtype.equals(EMemoryType.DDR2));
            boolean arriaIIDDR3 = (family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && memtype.equals(EMemoryType.DDR3));
            boolean arriaIIDDR2 = (family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && memtype.equals(EMemoryType.DDR2));

            // True for non-registered STRATIXIV DDR3, for STRATIXIV DDR2 and for ARRIAII DDR3 or
            // DDR2.
            boolean two_slots_cs_width_1 =
                    (stratixIVDDR3 || stratixIVDDR2 ||
                     arriaIIDDR3   || arriaIIDDR2 );

            if (mem_if_cs_width == 1) {
                newvalue="1";
            } else if (mem_if_cs_width == 2) {
                int mem_if_cs_per_dimm = (Integer)module.getValue("mem_if_cs_per_dimm", Integer.class);
                if (mem_if_cs_per_dimm==1 && two_slots_cs_width_1) {
                    newvalue="2";
                } else {
                    newvalue="1";
                }
            } else if (mem_if_cs_width>2) {
                newvalue = two_slots_cs_width_1 ? "2" : "1" ;
            } else if (mem_if_cs_width < 1) {
                // The throw happens before old_mem_if_cs_width is updated, so a later call with
                // the same bad width throws again.
                throw new RuntimeException("Illegal number of chip selects \""+mem_if_cs_width+"\"");
            }
            String num_slots_or_devices = module.getValueString("num_slots_or_devices");
            // Writes only when the value differs, leaving the module untouched when it already
            // matches.
            if (!num_slots_or_devices.equals(newvalue)) {
                module.setValue("num_slots_or_devices", newvalue);
            }
            // Recorded only after a successful recomputation, so an unchanged width skips this
            // block on the next call.
            old_mem_if_cs_width = mem_if_cs_width;
        }

        // With dedicated clock mode on, more than 3 output clock pairs is an error.
        if ((Boolean)getIModule().getValue("dedicated_memory_clk_en", Boolean.class) &&
            (Integer)getIModule().getValue("mem_if_clk_pair_count", Integer.class) > 3) {
            Utils.error(logger, module, "Device family " + family + " can only support a maximum of 3 output clock pairs in dedicated clock mode. Click \"Modify Parameters\" to change the requirement or disable dedicated clock mode.");
            valid = false;
        }


        // For QDR2 and QDR2P the data width must split evenly into DQS groups, and the clock pair
        // count should equal the group count. For example, width 36 with 9 DQ per DQS gives 4
        // groups, so a pair count other than 4 draws only a critical warning. Width 40 with 9 DQ
        // per DQS gives 4 groups, and 4 times 9 is 36, not 40, so it is an error. A DQ-per-DQS
        // value of 0 makes the division throw ArithmeticException.
        if (memtype == EMemoryType.QDR2 || memtype == EMemoryType.QDR2P ) {
            int mem_if_clk_pair_count = (Integer)getIModule().getValue("mem_if_clk_pair_count", Integer.class);
            int mem_if_dwidth = (Integer)getIModule().getValue("mem_if_dwidth", Integer.class);
            int mem_if_dq_per_dqs = (Integer)getIModule().getValue("mem_if_dq_per_dqs", Integer.class);

            String pseudo_x36 = (String)module.getValue("mem_if_pseudo_x36", String.class);
            // The group checks are skipped when pseudo x36 is "Enabled", compared
            // case-insensitively.
            if (!pseudo_x36.equalsIgnoreCase("Enabled") ) {
                int num_dqs = mem_if_dwidth/mem_if_dq_per_dqs;
                if (mem_if_dwidth!= (num_dqs*mem_if_dq_per_dqs)) {
                    Utils.error(logger, module, "mem_if_dwidth != num_dqs * mem_if_dq_per_dqs ; "+mem_if_dwidth+" != "+num_dqs+" * "+mem_if_dq_per_dqs);
                    valid = false;
                } else if (mem_if_clk_pair_count != num_dqs) {
                    String message = "\"Output clock pairs from FPGA\" must be set to "+num_dqs+".  Click \"Modify Parameters\" to change this setting.";
                    Utils.criticalWarning(logger, module, message);
                }
            }
        }




        String mem_if_dm_pins_en_str = (String)getIModule().getValue("mem_if_dm_pins_en", String.class);



        // An error only when DM pins are "yes" (any case), DQ per DQS is 4 and differential DQS is
        // on, all three together.
        if (mem_if_dm_pins_en_str.equalsIgnoreCase("yes") &&
            (Integer)getIModule().getValue("mem_if_dq_per_dqs", Integer.class) == 4  &&
            (Boolean)getIModule().getValue("mem_if_dqsn_en", Boolean.class) ) {
            Utils.error(logger, module, "Differential DQS in x4 mode does not support \"Drive DM pins from FPGA\" setting of Yes. Click \"Modify Parameters\" in \"Memory Settings\" page to adjust the parameter accordingly.");
            valid = false;
        }




        // Delegates checking fast_simulation_en against the default list and the INI reader; this
        // call does not change valid.
        EnumParameter.validateAnEnumParam(module, FastSimulation.class, "fast_simulation_en", fastSimulationDefaults, ini);




        // QDR2 and QDR2P get an error for a value outside 0 or 15–22. Every other type has a
        // nonzero value reset to 0 in the module, with no message.
        Integer mem_if_preset_rlat = (Integer)getIModule().getValue("mem_if_preset_rlat", Integer.class);
        switch(memtype) {
            case QDR2: case QDR2P:
                if (mem_if_preset_rlat!=0 && (mem_if_preset_rlat<15 || mem_if_preset_rlat>22)) {
                    Utils.error(logger, module, "mem_if_preset_rlat must be zero (for automatic latency detection during calibration) or a value between 15 and 22 (inclusive).");
                    valid = false;
                }
                break;
            default:
                if (mem_if_preset_rlat!=0) {
                    getIModule().setValue("mem_if_preset_rlat", 0);
                }
                break;
        }


        // Only DDR and DDR2 require column width below row width; the defaults of 10 and 13 pass,
        // and equal widths fail.
        Integer mem_if_coladdr_width = (Integer)module.getValue("mem_if_coladdr_width", Integer.class );
        Integer mem_if_rowaddr_width = (Integer)module.getValue("mem_if_rowaddr_width", Integer.class );
        switch (memtype) {
            case DDR: case DDR2:
                if (mem_if_coladdr_width>=mem_if_rowaddr_width) {
                    Utils.error(logger, module, "For DDR SDRAM and DDR2 SDRAM, column address width must be less than row address width. Click \"Modify Parameters\" in \"Memory Settings\" page to adjust the parameters accordingly.");
                    valid = false;
                }
                break;
            default:
                break;
        }


        // levelling is read on every call, though it matters only when mirroring is active.
        boolean levelling = (Boolean)module.getValue("levelling", Boolean.class);
        String mirror_addressing = (String)module.getValue("mirror_addressing", String.class);
        boolean useMirrorAddressing = useMirrorAddressing(mirror_addressing);
        if (useMirrorAddressing) {
            String message = "The \"Address Mirroring\" feature is enabled for chipselects";
            // chip select indices are counted from the rightmost character of the mask
            for (int i = mirror_addressing.length() - 1; i >= 0; i--) {
                if (mirror_addressing.charAt(i) == '1') {
                    message = message + " " + (mirror_addressing.length() - 1 - i);
                }
            }
            String infoMessage = message + ".";
            Utils.info(logger, module, infoMessage);
            // The simulation-model warning is skipped when the module's element class name is
            // altmemphy, compared case-insensitively.
            if (!module.getElementClass().getName().equalsIgnoreCase("altmemphy")) {
                Utils.warning(logger, module, "Address mirroring is currently not supported by the memory simulation model generated with the example testbench. To simulate successfully you must replace it with a model which supports this feature.");
            }
        }
        // Any mirrored chip select without levelling is an error, logged without the module
        // argument.
        if (useMirrorAddressing && !levelling) {
            Utils.error(logger, "The \"Address Mirroring\" feature is not supported for DDR3 SDRAM without leveling. Click \"Modify Parameters\" in \"Memory Settings\" page to change the parameter accordingly.");
            valid = false;
        }

        // DDR3 registered DIMMs must pass the INI gate, a STRATIXIII or STRATIXIV family, a
        // chip-select width of exactly 2 and a single slot. Other DDR3 devices are limited to one
        // chip select per rank.
        if (memtype == EMemoryType.DDR3) {
            if (((String)module.getValue("chip_or_dimm", String.class)).equalsIgnoreCase("Registered DIMM")) {
                if (!ini.isDDR3RDIMMAllowed()) {
                    Utils.error(logger, "DDR3 Registered DIMMs are not currently supported.");
                    valid = false;
                } else {
                    if (family != IDeviceFamily.EDeviceFamily.STRATIXIII && family != IDeviceFamily.EDeviceFamily.STRATIXIV) {
                        Utils.error(logger, "DDR3 Registered DIMMs not supported on this family!");
                        valid = false;
                    }
                    if (mem_if_cs_width < 2) {
                        Utils.error(logger, "DDR3 Registered DIMMs must have a chip select width of at least 2! For single-rank Registered DIMMs, set CS width to 2 and set Chip Selects per rank to 2.");
                        valid = false;
                    }
                    if (mem_if_cs_width > 2) {
                        Utils.error(logger, "DDR3 Registered DIMMs currently only support single or dual rank!");
                        valid = false;
                    }
                    // Integer division gives the slot count. For example, width 2 with 2 per DIMM
                    // gives 1 and passes, while width 2 with 1 per DIMM gives 2 and fails. A
                    // per-DIMM value of 0 throws ArithmeticException.
                    if (mem_if_cs_width / (Integer)module.getValue("mem_if_cs_per_dimm", Integer.class) > 1) {
                        Utils.error(logger, "Only single-slot DDR3 RDIMM's are currently supported!");
                        valid = false;
                    }
                }
            } else if ((Integer)module.getValue("mem_if_cs_per_rank", Integer.class) > 1) {
                Utils.error(logger, "Only 1 chip select per rank is allowed!");
                valid = false;
            }
        }


        return valid;
    }

    /**
     * Returns true as soon as any character is '1'. An empty string or all '0' characters gives
     * false, and a null argument throws NullPointerException at str.length().
     */
    public static boolean useMirrorAddressing(String str) {
        for(int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '1')
                return true;
        }
        return false;
    }
}
