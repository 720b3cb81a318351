/*
 * Defines the board-timing parameter group for a memory interface and keeps its values in step
 * with the rest of the module each time validate runs. The constructor registers the parameters,
 * most of them editable only while board_settings_tab_enabled is true; board_skew_ps works the
 * other way round. validate compares family, memory type, chip_or_dimm, rank and fmax against
 * snapshots in the old_ fields. On a change, a tab switch-on or a restore request, it copies the
 * module's default_ values into the editable ones. validate_count and is_edit_mode hold off those
 * writes for the first two calls when settings were already marked valid, so stored values
 * survive.
 */
package com.torrazo.parameters;

import altera.util.EMemoryType;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BoardSettings extends ParameterGroup
{

    /**
     * Values written into the skew parameters whenever validate resets them; the constructor also
     * uses them as those parameters' initial defaults.
     */
    private final double default_board_minCK_DQS_skew = -0.01;
    private final double default_board_maxCK_DQS_skew = 0.01;
    private final double default_board_tpd_inter_DIMM = 0.05;
    private final double default_board_intra_DQS_group_skew = 0.02;
    private final double default_board_inter_DQS_group_skew = 0.02;
    private final double default_board_addresscmd_CK_skew = 0.0;

    /**
     * Number of finished validate calls; together with is_edit_mode it decides whether defaults
     * may be written.
     */
    private int validate_count = 0;
    private boolean is_edit_mode = false;
    private IDeviceFamily.EDeviceFamily old_family = IDeviceFamily.EDeviceFamily.NONE;
    /**
     * The old_ fields hold what the previous validate call saw, and any difference from them
     * triggers a refresh of default values.
     */
    private EMemoryType old_memtype = EMemoryType.QDR2;
    private String old_chip_or_dimm = "";
    private double old_mem_fmax = 0.0;
    private String old_rank = "";
    /**
     * Slew snapshots start at -1, so the first comparison differs from any real rate.
     */
    private double old_ck_ckn_slew_rate = -1;
    private double old_addr_cmd_slew_rate = -1;
    private double old_dqs_dqsn_slew_rate = -1;
    private double old_dq_slew_rate = -1;
    /**
     * Last seen state of restore_default_toggle; only a flip relative to this matters, not the
     * toggle's value itself.
     */
    private boolean old_restore_default_toggle = false;
    private boolean old_board_settings_tab_enabled;

    public BoardSettings(final IModule module)
    {
        super(module);

        // Starts as the negation of the current tab state, so if the tab is already on, the first
        // validate call treats it as just enabled and fills in defaults.
        old_board_settings_tab_enabled = !(Boolean) module.getValue("board_settings_tab_enabled", Boolean.class);

        // Editable only while the tab is off; validate then copies this value divided by 1000 into
        // board_intra_DQS_group_skew, so the default 20 becomes 0.02.
        addParameter(new ContinuousRangeParameter<Integer>("board_skew_ps", "Board Trace Delay", 20, 0, 9999) {
            @Override
            public boolean isEnabled()
            {
                return !(Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });

        // Flipping this boolean in either direction asks validate to restore defaults, as if the
        // tab had just been switched on.
        addParameter(new Parameter<Boolean>("restore_default_toggle", "restore_default_toggle", old_restore_default_toggle));
        addParameter(new DiscreteRangeParameter<String>("num_slots_or_devices", "Number of Slots/Discrete Devices", String.class)
        {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }

            // Builds the offered slot or device counts from the chip-select width, each held as
            // the low end of a range whose high end is empty. One or two slots count as possible
            // for DDR2 or DDR3 on Arria II and on Stratix IV, except registered DDR3 on Stratix
            // IV. Example: cs_width 2 on Stratix IV unbuffered DDR3 offers 1 and 2, while cs_width
            // 4 on Stratix IV registered DDR3 offers only 1.
            @Override
            public List<IParameterDescriptor.Range<String>> getLegalRanges()
            {
                IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything(getModule().getValue("family", String.class));
                EMemoryType memory = EMemoryType.fromString(getModule().getValueString("mem_if_memtype"));
                String chip_or_dimm = getModule().getValueString("chip_or_dimm");
                int cs_width = (Integer) getModule().getValue("mem_if_cs_width", Integer.class);
                boolean is_reg_dimm = chip_or_dimm.equalsIgnoreCase("Registered DIMM");

                boolean is_ddr3_Slots1or2SA = family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memory.equals(EMemoryType.DDR3) && !is_reg_dimm;
                boolean is_ddr3_Slots2or4SA = family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memory.equals(EMemoryType.DDR3) && is_reg_dimm;
                boolean is_ddr2_Slots1or2SA = family.equals(IDeviceFamily.EDeviceFamily.STRATIXIV) && memory.equals(EMemoryType.DDR2);
                boolean is_ddr3_Slots1or2A2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && memory.equals(EMemoryType.DDR3);
                boolean is_ddr2_Slots1or2A2 = family.equals(IDeviceFamily.EDeviceFamily.ARRIAII) && memory.equals(EMemoryType.DDR2);

                boolean one_or_two_slots = is_ddr3_Slots1or2SA || is_ddr2_Slots1or2SA || is_ddr3_Slots1or2A2 || is_ddr2_Slots1or2A2;

                ArrayList<IParameterDescriptor.Range<String>> result = new ArrayList<IParameterDescriptor.Range<String>>();

                if (cs_width == 1) {
                    result.add(new ArbitraryRange<String>("1", ""));
                } else if (cs_width == 2) {
                    result.add(new ArbitraryRange<String>("1", ""));
                    if (one_or_two_slots) result.add((new ArbitraryRange<String>("2","")));
                } else {
                    if (one_or_two_slots) {
                        result.add(new ArbitraryRange<String>("2", ""));
                    } else {
                        result.add(new ArbitraryRange<String>("1", ""));
                    }
                }

                return result;
            }

            // Defaults to the first offered option, so it follows the same family, memory and
            // chip-select rules; for cs_width 1 it is always 1.
            @Override
            public String getDefaultValue()
            {
                return (String) ((IParameterDescriptor.Range<String>) getLegalRanges().get(0)).getLow();
            }
        });
        // The slew rates and eye-reduction values are editable only while the tab is on; validate
        // overwrites them from the module's default_ values whenever the configuration changes.
        addParameter(new Parameter<Double>("ck_ckn_slew_rate", "CK/CK# slew rate (Differential)", 2.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("addr_cmd_slew_rate", "Addr/Command slew rate", 1.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("dqs_dqsn_slew_rate", "DQS/DQS# slew rate (Differential)", 2.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("dq_slew_rate", "DQ slew rate", 1.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("isi_addresscmd_setup", "Addr/Command eye reduction (setup)", 0.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("isi_addresscmd_hold", "Addr/Command eye reduction (hold)", 0.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("isi_DQ", "DQ eye reduction", 0.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("isi_DQS", "Delta DQS arrival time", 0.0) {
            @Override
            public boolean isEnabled ()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        // These calculated strings are display copies that validate refills from the module's
        // default_t_ values on every call.
        addParameter(new Parameter<String>("t_IS_calculated", "Calculated tIS", "0.000") {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<String>("t_IH_calculated", "Calculated tIH", "0.000") {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<String>("t_DS_calculated", "Calculated tDS", "0.000") {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<String>("t_DH_calculated", "Calculated tDH", "0.000") {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("t_IS", "tIS", 0.0) {
            @Override
            public boolean isEnabled()
            {
                        return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
            // Default is 0.175 divided by the address/command slew rate read through parent, so a
            // rate of 1.0 gives 0.175 and 2.0 gives 0.0875; a rate of zero gives infinity under
            // double division.
            @Override
            public Double getDefaultValue()
            {
                return 0.175 / ((Double) parent.getValue("addr_cmd_slew_rate", Double.class));
            }
        });
        addParameter(new Parameter<Double>("t_IH", "tIH", 0.0) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
            // Same formula as tIS, so the two defaults are equal for any address/command slew
            // rate.
            @Override
            public Double getDefaultValue()
            {
                return 0.175 / ((Double) parent.getValue("addr_cmd_slew_rate", Double.class));
            }
        });
        addParameter(new Parameter<Double>("t_DS", "tDS", 0.0) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
            // Data setup uses the DQ slew rate instead: 0.175 / 1.0 = 0.175 at that parameter's
            // default rate.
            @Override
            public Double getDefaultValue()
            {
                return 0.175 / ((Double) parent.getValue("dq_slew_rate", Double.class));
            }
        });
        addParameter(new Parameter<Double>("t_DH", "tDH", 0.0) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
            // Matches the tDS default for the same DQ slew rate.
            @Override
            public Double getDefaultValue()
            {
                return 0.175 / ((Double) parent.getValue("dq_slew_rate", Double.class));
            }
        });
        addParameter(new Parameter<Double>("board_minCK_DQS_skew", "Min CK/DQS skew to DIMM", default_board_minCK_DQS_skew) {
            // Editable only for DDR3 with levelling on and the tab enabled; the max skew below
            // follows the same rule.
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class)
                    && EMemoryType.fromString(getModule().getValueString("mem_if_memtype")).equals(EMemoryType.DDR3)
                    && (Boolean) getModule().getValue("levelling", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("board_maxCK_DQS_skew", "Max CK/DQS skew to DIMM", default_board_maxCK_DQS_skew) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class)
                    && EMemoryType.fromString(getModule().getValueString("mem_if_memtype")).equals(EMemoryType.DDR3)
                    && (Boolean) getModule().getValue("levelling", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("board_tpd_inter_DIMM", "Max skew between DIMMs/devices", default_board_tpd_inter_DIMM) {
            // For registered DIMMs the chip-select count is first divided by chip selects per
            // rank, using integer division, and the field is editable only if more than one
            // remains. Example: registered with cs_width 4 and 2 per rank gives 2, which enables
            // it, while cs_width 2 with 2 per rank gives 1, which disables it.
            @Override
            public boolean isEnabled()
            {
                int cs_width = (Integer) getModule().getValue("mem_if_cs_width", Integer.class);
                boolean is_reg = getModule().getValueString("chip_or_dimm").equalsIgnoreCase("Registered DIMM");
                if (is_reg) cs_width = cs_width / (Integer) getModule().getValue("mem_if_cs_per_rank", Integer.class);
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class)
                    && cs_width > 1;
            }
        });
        addParameter(new Parameter<Double>("board_intra_DQS_group_skew", "Max skew within DQS group", default_board_intra_DQS_group_skew) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("board_inter_DQS_group_skew", "Max skew between DQS groups", default_board_inter_DQS_group_skew) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        addParameter(new Parameter<Double>("board_addresscmd_CK_skew", "Addr/Command to CK skew", default_board_addresscmd_CK_skew) {
            @Override
            public boolean isEnabled()
            {
                return (Boolean) getModule().getValue("board_settings_tab_enabled", Boolean.class);
            }
        });
        // Set true once validate has written default values; the first validate call reads it to
        // detect settings that already exist.
        addParameter(new Parameter<Boolean>("board_settings_valid", "board_settings_valid", false));
    }

    @Override
    public boolean validate(IMessageLogger messageLogger)
    {
        boolean result = true;
        // Edit mode is decided on the first call only, from whether defaults had been written
        // before, and later calls keep that answer.
        if (validate_count == 0) {
            is_edit_mode = (Boolean) module.getValue("board_settings_valid", Boolean.class);
        }
        boolean update_default_values = false;
        // In edit mode, calls 0 and 1 write no defaults, so stored settings are not overwritten
        // while the module settles; from the third call on, defaults may be written.
        if (is_edit_mode && validate_count < 2) {
            update_default_values = false;
        } else {
            update_default_values = true;
        }
        IDeviceFamily.EDeviceFamily family = Utils.deviceFamilyFromAnything((String) module.getValue("family", String.class));
        EMemoryType memory = EMemoryType.fromString((String) module.getValue("mem_if_memtype", String.class));
        double mem_fmax = (Double) module.getValue("mem_fmax", Double.class);
        String chip_or_dimm = module.getValueString("chip_or_dimm");
        String rank = module.getValueString("rank_configuration");
        boolean board_settings_tab_enabled = (Boolean) module.getValue("board_settings_tab_enabled", Boolean.class);
        // The tab is just enabled when it is on now and was off at the previous call.
        boolean board_settings_tab_just_enabled = (board_settings_tab_enabled && !old_board_settings_tab_enabled);

        // A restore request is any flip of the toggle since it was last seen; the stored copy is
        // flipped to match, so one flip causes one restore.
        boolean restore_default = ((Boolean) module.getValue("restore_default_toggle", Boolean.class)) != old_restore_default_toggle;
        if (restore_default) {
            board_settings_tab_just_enabled = true;
            old_restore_default_toggle = !old_restore_default_toggle;
        }

        // Skews reset when the tab has just come on, and also on every call while it is off, so a
        // disabled tab keeps them at defaults.
        if ((board_settings_tab_just_enabled || !board_settings_tab_enabled) && update_default_values) {
            module.setValue("board_minCK_DQS_skew", default_board_minCK_DQS_skew);
            module.setValue("board_maxCK_DQS_skew", default_board_maxCK_DQS_skew);
            module.setValue("board_tpd_inter_DIMM", default_board_tpd_inter_DIMM);
            // With the tab off, intra-group skew follows board_skew_ps instead: 35 becomes
            // round(35 / 1000, 3) = 0.035.
            if (board_settings_tab_enabled) {
                module.setValue("board_intra_DQS_group_skew", default_board_intra_DQS_group_skew);
            } else {
                module.setValue("board_intra_DQS_group_skew",
                    rounding(((Integer) module.getValue("board_skew_ps", Integer.class)) / 1000.0, 3));
            }
            module.setValue("board_inter_DQS_group_skew", default_board_inter_DQS_group_skew);
            module.setValue("board_addresscmd_CK_skew", default_board_addresscmd_CK_skew);
        }
        // Updated before the checks below so that the next call sees only a fresh switch-on.
        old_board_settings_tab_enabled = board_settings_tab_enabled;

        // A change of family, memory type, chip_or_dimm or rank, or an fmax move of more than 1
        // (400 to 401 is ignored, 400 to 402 is not), refreshes the slew rates and eye reductions.
        if (board_settings_tab_just_enabled
            || family != old_family
            || memory != old_memtype
            || !chip_or_dimm.equals(old_chip_or_dimm)
            || Math.abs(mem_fmax - old_mem_fmax) > 1
            || !rank.equals(old_rank)) {

            if (update_default_values) {
                module.setValue("ck_ckn_slew_rate", rounding((Double) module.getValue("default_ck_ckn_slew_rate", Double.class), 3));
                module.setValue("addr_cmd_slew_rate", rounding((Double) module.getValue("default_addr_cmd_slew_rate", Double.class), 3));
                module.setValue("dqs_dqsn_slew_rate", rounding((Double) module.getValue("default_dqs_dqsn_slew_rate", Double.class), 3));
                module.setValue("dq_slew_rate", rounding((Double) module.getValue("default_dq_slew_rate", Double.class), 3));
                module.setValue("isi_addresscmd_setup", rounding((Double) module.getValue("default_isi_addresscmd_setup", Double.class), 3));
                module.setValue("isi_addresscmd_hold", rounding((Double) module.getValue("default_isi_addresscmd_hold", Double.class), 3));
                module.setValue("isi_DQ", rounding((Double) module.getValue("default_isi_DQ", Double.class), 3));
                module.setValue("isi_DQS", rounding((Double) module.getValue("default_isi_DQS", Double.class), 3));
                // Records that defaults now exist, which the first validate call of a later
                // session reads as edit mode.
                module.setValue("board_settings_valid", true);
            }

            // Forces the tIS/tIH and tDS/tDH refresh below, since new slew defaults were just
            // applied. The snapshots advance even when writes are suppressed, so the same change
            // is not acted on again later.
            board_settings_tab_just_enabled = true;
            old_family = family;
            old_memtype = memory;
            old_chip_or_dimm = chip_or_dimm;
            old_mem_fmax = mem_fmax;
            old_rank = rank;
        }

        double ck_ckn_slew_rate = (Double) module.getValue("ck_ckn_slew_rate", Double.class);
        double addr_cmd_slew_rate = (Double) module.getValue("addr_cmd_slew_rate", Double.class);
        double dqs_dqsn_slew_rate = (Double) module.getValue("dqs_dqsn_slew_rate", Double.class);
        double dq_slew_rate = (Double) module.getValue("dq_slew_rate", Double.class);
        // Calculated values are shown as text with exactly three decimals, for example 0.2 as
        // 0.200 in a locale that uses a period, and are rewritten on every call regardless of edit
        // mode.
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(3);
        format.setMaximumFractionDigits(3);
        module.setValue("t_IS_calculated", format.format(module.getValue("default_t_IS", Double.class)));
        module.setValue("t_IH_calculated", format.format(module.getValue("default_t_IH", Double.class)));
        module.setValue("t_DS_calculated", format.format(module.getValue("default_t_DS", Double.class)));
        module.setValue("t_DH_calculated", format.format(module.getValue("default_t_DH", Double.class)));

        // Exact comparison with the previous CK and address/command rates, on which tIS and tIH
        // depend; because the snapshots start at -1, the first call sees a change unless a rate is
        // -1.
        if (board_settings_tab_just_enabled || ck_ckn_slew_rate != old_ck_ckn_slew_rate || addr_cmd_slew_rate != old_addr_cmd_slew_rate) {
            if (update_default_values) {
                module.setValue("t_IS", rounding((Double) module.getValue("default_t_IS", Double.class), 3));
                module.setValue("t_IH", rounding((Double) module.getValue("default_t_IH", Double.class), 3));
            }
            old_ck_ckn_slew_rate = ck_ckn_slew_rate;
            old_addr_cmd_slew_rate = addr_cmd_slew_rate;
        }

        // tDS and tDH follow the DQS and DQ rates in the same way.
        if (board_settings_tab_just_enabled || dqs_dqsn_slew_rate != old_dqs_dqsn_slew_rate || dq_slew_rate != old_dq_slew_rate) {
            if (update_default_values) {
                module.setValue("t_DS", rounding((Double) module.getValue("default_t_DS", Double.class), 3));
                module.setValue("t_DH", rounding((Double) module.getValue("default_t_DH", Double.class), 3));
            }
            old_dqs_dqsn_slew_rate = dqs_dqsn_slew_rate;
            old_dq_slew_rate = dq_slew_rate;
        }

        // Prepopulated values cover only 1 or 2 chip selects, or 4 on memory that is not a
        // registered DIMM. Any other width, such as 4 on a registered DIMM or 8, only logs a
        // warning and does not fail validation.
        int cs_width = (Integer) module.getValue("mem_if_cs_width", Integer.class);
        if (!(cs_width == 1 || cs_width == 2 ||
            (cs_width == 4 && !module.getValueString("chip_or_dimm").equalsIgnoreCase("Registered DIMM")))) {
            Utils.warning(messageLogger, module, "Prepopulated board setting values for " + cs_width +
                " chip selects are not available from Altera.  Please use values applicable to your board.");
        }

        // Counted after all the work, so the edit-mode hold covers exactly calls 0 and 1.
        validate_count++;

        // Always true; problems reach the logger only as warnings.
        return result;
    }

    /**
     * Rounds by scaling: rounding(0.12345, 3) computes round(123.45) = 123, then divides to 0.123;
     * ties go toward positive infinity, as Math.round does.
     */
    public double rounding (double value, int digits)
    {
        return Math.round(value * Math.pow(10, digits)) / Math.pow(10, digits);
    }

}
