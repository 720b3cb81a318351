/*
 * Turns a memory module's parameters into Tcl `set_instance_assignment` lines that place each
 * data, mask, strobe and clock pin into a pin group with its strobe or reference pin. Every pin
 * name stays a `${...}` placeholder for the Tcl script to resolve. `writeFile` is the entry point:
 * for QDR2 and QDR2P it hands off to `qdr2Assignments`, which uses `branch_7_2_style_dq_assnts`
 * when pseudo-x36 is enabled. Otherwise `writeFile` builds the DDR-style groups, clock groups and
 * delay settings itself. `getPinNames` registers the same placeholders, with suffixes, as
 * variables. Every method reads its parameters from `module` when called, so no state is shared
 * between calls.
 */
package altera.gen;

import altera.util.EMemoryType;
import altera.util.PinAssignmentVariableList;
import altera.util.UnsupportedDeviceFamily;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class DQGroupAssignmentGenerator
{
    /**
     * Used only to build the output file name in `getFileName`.
     */
    private String wrapperName;
    /**
     * Source of every parameter read in this class; it is queried again on each call rather than
     * cached.
     */
    private IModule module;

    public DQGroupAssignmentGenerator(String wrapperName, IModule module)
    {
        this.wrapperName = wrapperName;
        this.module = module;
    }

    /**
     * Builds the pseudo-x36 QDR grouping used by `qdr2Assignments`. DQ pins are grouped to the
     * strobe. D pins and mask pins are grouped to the first D pin of their range, not to the
     * clock. Only a DDR3 memory type adds clock-pair groups here. Families rejected by
     * `GenUtils.hasStratixIIITypeIOR` throw `UnsupportedDeviceFamily` instead of returning an
     * empty list.
     */
    private ArrayList<String> branch_7_2_style_dq_assnts()
    {
        int mem_if_dwidth = Utils.paramI(module, "mem_if_dwidth");
        int mem_if_dq_per_dqs = Utils.paramI(module, "mem_if_dq_per_dqs");
        int mem_if_clk_pair_count = Utils.paramI(module, "mem_if_clk_pair_count");
        EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
        EMemoryType mem_if_memtype = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
        // Mask pins count as enabled only when `mem_if_dm_pins_en` equals "yes" in any letter
        // case; every other value gives 0.
        int mem_if_dm_pins_en = (Utils.paramS(module, "mem_if_dm_pins_en").equalsIgnoreCase("yes")) ? 1 : 0;

        // Anonymous subclass whose `toString` joins the entries with newlines and adds no trailing
        // newline, so the list prints as one Tcl block.
        ArrayList<String> result = new ArrayList<String>()
        {
            private static final long serialVersionUID = 1L;

            public String toString()
            {
                String res = "";
                for (int i = 0; i < this.size() - 1; ++i)
                {
                    res += this.get(i) + "\n";
                }
                res += this.get(this.size() - 1);
                return res;
            }
        };

        if (GenUtils.hasStratixIIITypeIOR(family))
        {
            String dq = "${mem_dq_pin_name}";
            String ws = "";
            String dm = "${mem_dm_pin_name}";
            String clk = "${mem_clk_pin_name}";
            String clk_n = "${mem_clk_n_pin_name}";
            String d = "${mem_d_pin_name}";

            String dqsn = "";
            String dqs;
            Double tcl = Utils.paramD(module, "mem_tcl");
            // On a QDR datapath whose `mem_tcl` is close to 2.0, 11.5 or 12.5, the groups are
            // keyed to the inverted-strobe placeholder instead of the normal strobe.
            if ((GenUtils.datapathType(module) == GenUtils.DatapathType.QDR)
                && (Utils.closeTo(tcl, 2.0) || Utils.closeTo(tcl, 11.5) || Utils.closeTo(tcl, 12.5)))
            {
                dqs = "${mem_dqsn_pin_name}";
            }
            else
            {
                dqs = "${mem_dqs_pin_name}";
            }

            int LFC = 0x00;
            int dq_group2;

            // Rounds the pins-per-strobe count up to the next group size this code accepts: 4, 9,
            // 18 or 36. For example, 8 becomes 9 and 10 becomes 18. Anything above 36 throws.
            if (mem_if_dq_per_dqs <= 4)
            {
                dq_group2 = 4;
            }
            else if (mem_if_dq_per_dqs <= 9)
            {
                dq_group2 = 9;
            }
            else if (mem_if_dq_per_dqs <= 18)
            {
                dq_group2 = 18;
            }
            else if (mem_if_dq_per_dqs <= 36)
            {
                dq_group2 = 36;
            }
            else
            {
                throw new RuntimeException("Cannot accomodate dq groups for a dqs size of " + mem_if_dq_per_dqs);
            }

            // `dqsn` is filled only when DQS_n pairing applies. A DDR3 module whose element class
            // is `altmemphy` uses the `mem_dqs_n` placeholder, and other DDR3 modules use
            // `mem_dqsn`. Any other memory type leaves it empty.
            if (doDQSNAssignments())
            {
                switch (mem_if_memtype)
                {
                case DDR:
                case DDR2:
                {
                    dqsn = "${mem_dqsn_pin_name}";
                    break;
                }
                case DDR3:
                {
                    if (module.getElementClass().getName().equalsIgnoreCase("altmemphy"))
                    {
                        dqsn = "${mem_dqs_n_pin_name}";
                    }
                    else
                    {
                        dqsn = "${mem_dqsn_pin_name}";
                    }
                    break;
                }
                }
            }

            // The group count uses integer division, so a remainder is dropped. For example, width
            // 72 with 36 per strobe gives two groups, covering pins 0–35 and 36–71. `LFC` advances
            // alongside the group index.
            for (int dqs_group = 0; dqs_group < mem_if_dwidth / mem_if_dq_per_dqs; ++dqs_group, ++LFC)
            {

                int dq_pin_idx_start = dqs_group * mem_if_dq_per_dqs;
                int dq_pin_idx_end = (dqs_group + 1) * mem_if_dq_per_dqs - 1;

                String bit = "";
                // With one group, the strobe name gets no index here. This differs from
                // `qdr2Assignments` and `writeFile`, which use `${single_bit}` in that case.
                if (((mem_if_dwidth / mem_if_dq_per_dqs) > 1))
                {
                    bit = "\\[" + dqs_group + "\\]";
                }

                for (int i = dq_pin_idx_start; i <= dq_pin_idx_end; ++i)
                {
                    result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dq + "\\[" + i + "\\] -from " + dqs + bit);
                }

                // QDR D pins are tied to the first D pin of the same index range. For example,
                // with 18 per strobe, group 1 ties `d[18]`–`d[35]` to `d[18]`.
                if ((mem_if_memtype == EMemoryType.QDR2) || (mem_if_memtype == EMemoryType.QDR2P))
                {
                    for (int i = dq_pin_idx_start; i <= dq_pin_idx_end; ++i)
                    {
                        result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group2 + " -to " +
                                   d + "\\[" + i + "\\] -from " + d + "\\[" + dq_pin_idx_start + "\\]");
                    }
                }

                if ((mem_if_dm_pins_en != 0) && ((mem_if_memtype == EMemoryType.QDR2) || (mem_if_memtype == EMemoryType.QDR2P)))
                {
                    int N = 0x00;
                    // `N` is the number of mask pins per group: 9 gives 1, 8 or 18 give 2, and 36
                    // gives 4. Any other count throws, even one the group-size rounding accepted,
                    // such as 4.
                    switch (mem_if_dq_per_dqs)
                    {
                    case 9:
                        N = 1;
                        break;
                    case 8:
                    case 18:
                        N = 2;
                        break;
                    case 36:
                        N = 4;
                        break;
                    default:
                        throw new RuntimeException("Unknown dq per dqs " + mem_if_dq_per_dqs);
                    }
                    if (N == 1)
                    {
                        result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group2 + " -to " + dm + "\\[" +
                                   dqs_group + "\\] -from " + d + "\\[" + dq_pin_idx_start + "\\]");
                    }
                    else
                    {
                        // Mask indices run in blocks of `N` per group. For example, with `N` = 2,
                        // group 1 covers `dm[2]` and `dm[3]`, both tied to the group's first D
                        // pin.
                        int dm_start_idx = dqs_group * N;
                        int dm_end_idx = ((dqs_group + 1) * N) - 1;
                        for (int i = dm_start_idx; i <= dm_end_idx; ++i)
                        {
                            result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group2 + " -to " + dm + "\\[" + i +
                                       "\\] -from " + d + "\\[" + dq_pin_idx_start + "\\]");
                        }
                    }
                }

                // Non-QDR memory gets one mask pin per group, indexed by the group number and
                // grouped to the same strobe as the data pins.
                if ((mem_if_dm_pins_en != 0) && ((mem_if_memtype != EMemoryType.QDR2) && (mem_if_memtype != EMemoryType.QDR2P)))
                {
                    result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dm + "\\[" + dqs_group + "\\] -from " + dqs +
                               bit);
                }

                if (doDQSNAssignments())
                {
                    result.add("set_instance_assignment -name DQSB_DQS_PAIR ON -from " + dqsn + bit + " -to " + dqs + bit);
                }
            }

            // Each clock pair is two pins, so the pair count is doubled and then rounded up like
            // the data groups. For example, 3 pairs gives 6, which becomes group size 9. More than
            // 18 pairs throws.
            int Nclks = ((Integer) module.getValue("mem_if_clk_pair_count", Integer.class)).intValue() * 2;

            int dq_group;

            if (Nclks <= 4)
            {
                dq_group = 4;
            }
            else if (Nclks <= 9)
            {
                dq_group = 9;
            }
            else if (Nclks <= 18)
            {
                dq_group = 18;
            }
            else if (Nclks <= 36)
            {
                dq_group = 36;
            }
            else
            {
                throw new RuntimeException("Cannot accomodate all your " + Nclks + " clocks");
            }

            // handle clock pair constraints, if they need to be differential
            String undef = "";

            if (mem_if_memtype.equals(EMemoryType.DDR3))
            {
                // With a single pair, the clock and its complement use the `${single_bit}` suffix
                // and form one group. With several pairs, `clk[0]` is the reference for every
                // other `clk[k]` and every `clk_n[k]`, and the self-pairing of `clk[0]` is
                // skipped.
                for (int clk_pair = 0; clk_pair < mem_if_clk_pair_count; ++LFC, ++clk_pair)
                {
                    if (mem_if_clk_pair_count == 1)
                    {
                        String N = "${single_bit}";
                        result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + N + " -to " + clk_n + N);
                        continue;
                    }
                    String bit = "\\[" + clk_pair + "\\]";
                    if (clk_pair > 0)
                    {
                        result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + "\\[0\\]" + " -to " + clk + bit);
                    }
                    result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + "\\[0\\]" + " -to " + clk_n + bit);
                }
            }
        }
        else
        {
            throw new UnsupportedDeviceFamily(family);
        }
        return result;
    }

    /**
     * Builds the QDR2/QDR2P grouping. Unless pseudo-x36 applies, data pins are grouped to the
     * strobe, while D pins and mask pins are grouped to the clock. A single group uses the
     * `${single_bit}` suffix.
     */
    public ArrayList<String> qdr2Assignments()
    {
        int mem_if_dwidth = Utils.paramI(module, "mem_if_dwidth");
        int mem_if_dq_per_dqs = Utils.paramI(module, "mem_if_dq_per_dqs");
        int mem_if_dm_pins_en = (Utils.paramS(module, "mem_if_dm_pins_en").equalsIgnoreCase("yes")) ? 1 : 0;
        // Pseudo-x36 applies only when `mem_if_pseudo_x36` equals "Enabled" in any letter case.
        Boolean pseudoX36 = ((String) module.getValue("mem_if_pseudo_x36", String.class)).equalsIgnoreCase("Enabled");

        ArrayList<String> result = new ArrayList<String>();

        if (pseudoX36)
        {
            result.addAll(branch_7_2_style_dq_assnts());
        }
        else
        {
            String dq = "${mem_dq_pin_name}";
            String ws = "";
            String dm = "${mem_dm_pin_name}";
            String clk = "${mem_clk_pin_name}";
            String d = "${mem_d_pin_name}";

            String dqs;
            Double tcl = Utils.paramD(module, "mem_tcl");
            if ((GenUtils.datapathType(module) == GenUtils.DatapathType.QDR)
                && (Utils.closeTo(tcl, 2.0) || Utils.closeTo(tcl, 11.5) || Utils.closeTo(tcl, 12.5)))
            {
                dqs = "${mem_dqsn_pin_name}";
            }
            else
            {
                dqs = "${mem_dqs_pin_name}";
            }

            // The width must be an exact multiple of the pins per strobe. For example, 36 with 9
            // per strobe gives 4 groups and passes. A width of 20 with 9 per strobe gives 2, and 2
            // × 9 = 18 ≠ 20, so it throws. A width below one group is raised to 1 group first, and
            // then fails the same check.
            int N = mem_if_dwidth / mem_if_dq_per_dqs;

            N = (N <= 0) ? 1 : N;

            if (mem_if_dwidth != (N * mem_if_dq_per_dqs))
            {
                throw new RuntimeException("mem_if_dwidth != num_dqs * mem_if_dq_per_dqs ; " + mem_if_dwidth + " != " + N + " * " + mem_if_dq_per_dqs);
            }

            int LFC = 0x00;
            int dq_group2;

            if (mem_if_dq_per_dqs <= 4)
            {
                dq_group2 = 4;
            }
            else if (mem_if_dq_per_dqs <= 9)
            {
                dq_group2 = 9;
            }
            else if (mem_if_dq_per_dqs <= 18)
            {
                dq_group2 = 18;
            }
            else if (mem_if_dq_per_dqs <= 36)
            {
                dq_group2 = 36;
            }
            else
            {
                throw new RuntimeException("Cannot accomodate dq groups for a dqs size of " + mem_if_dq_per_dqs);
            }

            for (int dqs_group = 0; dqs_group < N; ++dqs_group, ++LFC)
            {

                int dq_pin_idx_start = dqs_group * mem_if_dq_per_dqs;
                int dq_pin_idx_end = (dqs_group + 1) * mem_if_dq_per_dqs - 1;

                // Clamps the last pin index of a group to the final bus bit.
                dq_pin_idx_end = (dq_pin_idx_end >= mem_if_dwidth) ? mem_if_dwidth - 1 : dq_pin_idx_end;

                String bit;
                if (((mem_if_dwidth / mem_if_dq_per_dqs) > 1))
                {
                    bit = "\\[" + dqs_group + "\\]";
                }
                else
                {
                    bit = "${single_bit}";
                }

                for (int i = dq_pin_idx_start; i <= dq_pin_idx_end; ++i)
                {
                    result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dq + "\\[" + i + "\\] -from " + dqs + bit);
                    // Each index `i` produces two lines: the data pin tied to the strobe, and the
                    // D pin with the same index tied to the clock.
                    result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + d + "\\[" + i + "\\] -from " + clk + bit);
                }

                if (mem_if_dm_pins_en != 0)
                {
                    // Same mask-count table as the pseudo-x36 path: 9 gives 1, 8 or 18 give 2, 36
                    // gives 4, and anything else throws. Here the mask pins are grouped to the
                    // clock instead of a D pin.
                    int NSS = 0x00;
                    switch (mem_if_dq_per_dqs)
                    {
                    case 9:
                        NSS = 1;
                        break;
                    case 8:
                    case 18:
                        NSS = 2;
                        break;
                    case 36:
                        NSS = 4;
                        break;
                    default:
                        throw new RuntimeException("Unknown dq per dqs " + mem_if_dq_per_dqs);
                    }
                    if (NSS == 1)
                    {
                        result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dm + "\\[" + dqs_group + "\\] -from " + clk + bit);
                    }
                    else
                    {
                        int dm_start_idx = dqs_group * NSS;
                        int dm_end_idx = ((dqs_group + 1) * NSS) - 1;
                        for (int i = dm_start_idx; i <= dm_end_idx; ++i)
                        {
                            result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dm + "\\[" + i + "\\] -from " + clk + bit);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Collects every assignment for the module and prints it as one block. Families rejected by
     * `GenUtils.hasStratixIIITypeIOR` produce no lines, so nothing is printed for them.
     */
    public void writeFile(PrintWriter writer) throws IOException, GenerateFailed
    {
        int mem_if_dwidth = Utils.paramI(module, "mem_if_dwidth");
        int mem_if_dq_per_dqs = Utils.paramI(module, "mem_if_dq_per_dqs");
        int mem_if_clk_pair_count = Utils.paramI(module, "mem_if_clk_pair_count");
        EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
        EMemoryType mem_if_memtype = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
        int mem_if_dm_pins_en = (Utils.paramS(module, "mem_if_dm_pins_en").equalsIgnoreCase("yes")) ? 1 : 0;

        ArrayList<String> result = new ArrayList<String>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public String toString()
            {
                String res = "";
                for (int i = 0; i < this.size() - 1; ++i)
                {
                    res += this.get(i) + "\n";
                }
                res += this.get(this.size() - 1);
                return res;
            }
        };

        if (GenUtils.hasStratixIIITypeIOR(family))
        {
            String ppl_module = "${::ppl_instance_name}";

            String B = "${bidir_suffix}";
            String O = "${output_suffix}";
            String dq = "${mem_dq_pin_name}";
            String ws = "";
            String dm = "${mem_dm_pin_name}";
            String clk = "${mem_clk_pin_name}";
            String clk_n = "${mem_clk_n_pin_name}";

            String dqsn = "";
            String dqs;
            Double tcl = Utils.paramD(module, "mem_tcl");
            if ((GenUtils.datapathType(module) == GenUtils.DatapathType.QDR)
                && (Utils.closeTo(tcl, 2.0) || Utils.closeTo(tcl, 11.5) || Utils.closeTo(tcl, 12.5)))
            {
                dqs = "${mem_dqsn_pin_name}";
            }
            else
            {
                dqs = "${mem_dqs_pin_name}";
            }

            // Unlike the other paths, `dqsn` is chosen here for every DDR, DDR2 or DDR3 module. It
            // is still only emitted when `doDQSNAssignments` is true.
            switch (mem_if_memtype)
            {
            case DDR:
            case DDR2:
            {
                dqsn = "${mem_dqsn_pin_name}";
                break;
            }
            case DDR3:
            {
                if (module.getElementClass().getName().equalsIgnoreCase("altmemphy"))
                {
                    dqsn = "${mem_dqs_n_pin_name}";
                }
                else
                {
                    dqsn = "${mem_dqsn_pin_name}";
                }
                break;
            }
            }

            int LFC = 0x00;
            int dq_group2;

            if (mem_if_dq_per_dqs <= 4)
            {
                dq_group2 = 4;
            }
            else if (mem_if_dq_per_dqs <= 9)
            {
                dq_group2 = 9;
            }
            else if (mem_if_dq_per_dqs <= 18)
            {
                dq_group2 = 18;
            }
            else if (mem_if_dq_per_dqs <= 36)
            {
                dq_group2 = 36;
            }
            else
            {
                throw new RuntimeException("Cannot accomodate dq groups for a dqs size of " + mem_if_dq_per_dqs);
            }

            // Here a width narrower than one group is raised to 1 group, and there is no
            // exact-multiple check. For example, width 4 with 8 per strobe still emits pins 0–7
            // for group 0.
            int N = mem_if_dwidth / mem_if_dq_per_dqs;

            N = (N <= 0) ? 1 : N;

            // QDR2 and QDR2P are handled entirely by `qdr2Assignments`. The clock groups and delay
            // settings below run only for other memory types.
            if ((mem_if_memtype == EMemoryType.QDR2) || (mem_if_memtype == EMemoryType.QDR2P))
            {
                for (String constraint : this.qdr2Assignments())
                    result.add(constraint);
            }
            else
            {
                for (int dqs_group = 0; dqs_group < N; ++dqs_group, ++LFC)
                {

                    int dq_pin_idx_start = dqs_group * mem_if_dq_per_dqs;
                    int dq_pin_idx_end = (dqs_group + 1) * mem_if_dq_per_dqs - 1;

                    String bit;
                    if (((mem_if_dwidth / mem_if_dq_per_dqs) > 1))
                    {
                        bit = "\\[" + dqs_group + "\\]";
                    }
                    else
                    {
                        bit = "${single_bit}";
                    }

                    for (int i = dq_pin_idx_start; i <= dq_pin_idx_end; ++i)
                    {
                        result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dq + "\\[" + i + "\\] -from " + dqs + bit);
                    }

                    if (mem_if_dm_pins_en != 0)
                    {
                        // One mask pin per group, carrying the same index suffix as the group's
                        // strobe.
                        result.add("set_instance_assignment -name DQ_GROUP " + dq_group2 + " -to " + dm + bit + " -from " + dqs + bit);
                    }

                    if (doDQSNAssignments())
                    {
                        result.add("set_instance_assignment -name DQSB_DQS_PAIR ON -from " + dqsn + bit + " -to " + dqs + bit);
                    }
                }

                // Clock pins are counted and rounded as in the pseudo-x36 path. For example, 2
                // pairs gives 4, which is group size 4.
                int Nclks = mem_if_clk_pair_count * 2;
                int dq_group;

                if (Nclks <= 4)
                {
                    dq_group = 4;
                }
                else if (Nclks <= 9)
                {
                    dq_group = 9;
                }
                else if (Nclks <= 18)
                {
                    dq_group = 18;
                }
                else if (Nclks <= 36)
                {
                    dq_group = 36;
                }
                else
                {
                    throw new RuntimeException("Cannot accomodate all your " + Nclks + " clocks");
                }

                // handle clock pair constraints, if they need to be differential
                String undef = "";

                // `levelling` selects between the two delay blocks that follow. When true, DDR3
                // gets clock groups with D6 delays. When false, the T11 strobe delay below may
                // apply instead. Both never happen together.
                boolean levelling = (Boolean) module.getValue("levelling", Boolean.class);

                if (mem_if_memtype.equals(EMemoryType.DDR3) && levelling)
                {
                    // Same clock-grouping pattern as the pseudo-x36 path, with a D6_DELAY added on
                    // each clock and complement pin. The delay value comes from the `T10` field of
                    // `Utils.calcWriteDeskewConfiguration(module)`, which is recomputed for each
                    // line.
                    for (int clk_pair = 0; clk_pair < mem_if_clk_pair_count; ++LFC, ++clk_pair)
                    {
                        if (mem_if_clk_pair_count == 1)
                        {
                            String bit = "${single_bit}";
                            result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + bit + " -to " +
                                       clk_n + bit);
                            result.add("set_instance_assignment -name D6_DELAY " + Utils.calcWriteDeskewConfiguration(module).T10 + " -to " + clk + bit);
                            result.add("set_instance_assignment -name D6_DELAY " + Utils.calcWriteDeskewConfiguration(module).T10 + " -to " + clk_n +
                                       bit);
                            continue;
                        }
                        String bit = "\\[" + clk_pair + "\\]";
                        if (clk_pair > 0)
                        {
                            result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + "\\[0\\]" +
                                       " -to " + clk + bit);
                        }
                        result.add("set_instance_assignment -name MEMORY_INTERFACE_DATA_PIN_GROUP " + dq_group + " -from " + clk + "\\[0\\]" + " -to " +
                                   clk_n + bit);
                        result.add("set_instance_assignment -name D6_DELAY " + Utils.calcWriteDeskewConfiguration(module).T10 + " -to " + clk + bit);
                        result.add("set_instance_assignment -name D6_DELAY " + Utils.calcWriteDeskewConfiguration(module).T10 + " -to " + clk_n + bit);
                    }
                }

                // T11 delay on the DQS pins, only when levelling is off
                int Nt6 = 0x00;
                double mem_if_clk_mhz = (Double) module.getValue("mem_if_clk_mhz", Double.class);

                // The T11 value depends on memory type, family pair and clock. For DDR/DDR2 on
                // `STRATIXIII`/`HARDCOPYIII`: up to 300 MHz gives 7, 366 MHz or more gives 0, and
                // values in between (such as 333) give 2. For DDR3 on that pair: 366 MHz or more
                // gives 0, otherwise 2. `STRATIXIV`/`HARDCOPYIV` give 7 in every branch. The
                // assignment targets the unindexed strobe placeholder.
                if (!levelling)
                {
                    switch (mem_if_memtype)
                    {
                    case DDR:
                    case DDR2:
                    {
                        if ((family.equals(EDeviceFamily.STRATIXIII)) || (family.equals(EDeviceFamily.HARDCOPYIII)))
                        {
                            if (mem_if_clk_mhz <= 300.0)
                            {
                                Nt6 = 7;
                            }
                            else if (mem_if_clk_mhz >= 366.0)
                            {
                                Nt6 = 0;
                            }
                            else
                            {
                                Nt6 = 2;
                            }
                        }
                        else if ((family.equals(EDeviceFamily.STRATIXIV)) || (family.equals(EDeviceFamily.HARDCOPYIV)))
                        {
                            if (mem_if_clk_mhz <= 267)
                            {
                                Nt6 = 7;
                            }
                            else
                            {
                                Nt6 = 7;
                            }
                        }
                        else
                        {
                            // This `break` leaves the switch before the `add`, so other families
                            // get no T11 line.
                            break;
                        }
                        result.add("set_instance_assignment -name T11_DELAY " + Nt6 + " -to " + dqs);
                        break;
                    }
                    case DDR3:
                    {
                        if ((family.equals(EDeviceFamily.STRATIXIII)) || (family.equals(EDeviceFamily.HARDCOPYIII)))
                        {
                            if (mem_if_clk_mhz >= 366.0)
                            {
                                Nt6 = 0;
                            }
                            else
                            {
                                Nt6 = 2;
                            }
                        }
                        else if ((family.equals(EDeviceFamily.STRATIXIV)) || (family.equals(EDeviceFamily.HARDCOPYIV)))
                        {
                            if (mem_if_clk_mhz >= 366.0)
                            {
                                Nt6 = 7;
                            }
                            else
                            {
                                Nt6 = 7;
                            }
                        }
                        else
                        {
                            break;
                        }
                        result.add("set_instance_assignment -name T11_DELAY " + Nt6 + " -to " + dqs);
                        break;
                    }
                    }
                }
            }
        }

        // The size check keeps the custom `toString` from reading index -1 on an empty list.
        if (result.size() > 0)
        {
            writer.println(result.toString());
        }
    }

    /**
     * Registers the placeholders used by the generated lines as variables in `list`. Bidirectional
     * pins get `${bidir_suffix}`, while mask and D pins get `${output_suffix}`. The strobe choice
     * follows the same `mem_tcl` rule as the generators. Clock pins are added only for DDR2, DDR3,
     * QDR2 and QDR2P. Families rejected by `GenUtils.hasStratixIIITypeIOR` add nothing.
     */
    public void getPinNames(PinAssignmentVariableList list)
    {
        EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
        EMemoryType mem_if_memtype = EMemoryType.fromString(Utils.paramS(module, "mem_if_memtype"));
        int mem_if_dm_pins_en = (Utils.paramS(module, "mem_if_dm_pins_en").equalsIgnoreCase("yes")) ? 1 : 0;

        String B = "${bidir_suffix}";
        String O = "${output_suffix}";

        if (GenUtils.hasStratixIIITypeIOR(family))
        {
            Double tcl = Utils.paramD(module, "mem_tcl");
            list.addVariable("mem_dq", "${mem_dq_pin_name}" + B);
            if ((GenUtils.datapathType(module) == GenUtils.DatapathType.QDR)
                && (Utils.closeTo(tcl, 2.0) || Utils.closeTo(tcl, 11.5) || Utils.closeTo(tcl, 12.5)))
            {
                list.addVariable("mem_dqsn", "${mem_dqsn_pin_name}" + B);
            }
            else
            {
                list.addVariable("mem_dqs", "${mem_dqs_pin_name}" + B);
            }
            if (mem_if_dm_pins_en != 0)
            {
                list.addVariable("mem_dm", "${mem_dm_pin_name}" + O);
            }
            if (mem_if_memtype.equals(EMemoryType.DDR2) || mem_if_memtype.equals(EMemoryType.DDR3) || mem_if_memtype.equals(EMemoryType.QDR2) ||
                mem_if_memtype.equals(EMemoryType.QDR2P))
            {
                list.addVariable("mem_clk", "${mem_clk_pin_name}" + B);
                list.addVariable("mem_clk_n", "${mem_clk_n_pin_name}" + B);
            }
            if (mem_if_memtype.equals(EMemoryType.QDR2) || mem_if_memtype.equals(EMemoryType.QDR2P))
            {
                list.addVariable("mem_d", "${mem_d_pin_name}" + O);
            }

            if (doDQSNAssignments())
            {
                switch (mem_if_memtype)
                {
                case DDR:
                case DDR2:
                    list.addVariable("mem_dqsn", "${mem_dqsn_pin_name}" + B);
                    break;

                case DDR3:
                {
                    if (module.getElementClass().getName().equalsIgnoreCase("altmemphy"))
                    {
                        list.addVariable("mem_dqs_n", "${mem_dqs_n_pin_name}" + B);
                    }
                    else
                    {
                        list.addVariable("mem_dqsn", "${mem_dqsn_pin_name}" + B);
                    }
                    break;
                }
                }
            }
        }
    }

    /** DQS_n assignments are always done for DDR3; for DDR2 only if mem_if_dqsn_en is true on a supported family. */
    private Boolean doDQSNAssignments()
    {
        EMemoryType mem_if_memtype = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
        EDeviceFamily family = Utils.deviceFamilyFromAnything(Utils.paramS(module, "family"));
        Boolean doDQSNAssignments = false;
        // The `mem_if_dqsn_en` flag is read and unboxed only for DDR2, because `&&` short-circuits
        // for any other type. It is read again on every call, including once per group inside the
        // loops.
        if (mem_if_memtype.equals(EMemoryType.DDR3) ||
            (mem_if_memtype.equals(EMemoryType.DDR2) && (Boolean) module.getValue("mem_if_dqsn_en", Boolean.class) &&
             (GenUtils.hasStratixIIITypeIOR(family) || family.equals(EDeviceFamily.ARRIAII))))
        {
            doDQSNAssignments = true;
        }
        return doDQSNAssignments;
    }

    public String getFileName()
    {
        // For example, a wrapper named `ddr_ctl` yields `ddr_ctl_assign_dq_groups.tcl`.
        return wrapperName + "_assign_dq_groups.tcl";
    }
}
