/*
 * Emits one set_instance_assignment line per matching assignment key for each port of each
 * connection point of a module. For every port it keeps the table entries whose matches() accepts
 * the module's family, memory type, dqsn flag, oct flag and the port name. It gathers them into a
 * per-port map, then prints them through assign, which adds the optional prefix to the target. A
 * port is handled as a vector (one line per bit) or as a scalar (one line). Most values and every
 * target are written as ${...} placeholders built from the port name rather than as literal text.
 */
package altera.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the matching instance assignments of a module's ports as
 * set_instance_assignment lines.
 */
public class InstanceAssignmentWriter {
    public static final String DEFAULT_ASSIGNMENTS_TABLE = "instance_assignments.csv";
    protected IModule module;
    protected List<InstanceAssignment> assignments;
    /**
     * Prepended by both assign overloads to every target; an empty prefix leaves targets
     * unchanged.
     */
    protected String prefix = "";

    public InstanceAssignmentWriter(IModule module, List<InstanceAssignment> assignments) {
        this.module = module;
        this.assignments = assignments;
    }

    public InstanceAssignmentWriter(IModule module, List<InstanceAssignment> assignments, String prefix) {
        this(module, assignments);
        this.prefix = prefix;
    }

    /**
     * Only the value is quoted. For example, key IO_STANDARD, value x, port p and i=3 give:
     * set_instance_assignment -name IO_STANDARD "x" -to p[3].
     */
    public static void printAssn(PrintWriter out, String key, String value, String port, int i) {
        String modPort = port + "[" + i + "]";
        out.println("set_instance_assignment -name " + key + " \"" + value + "\" -to " + modPort);
    }

    public static void printAssn(PrintWriter out, String key, String value, String port) {
        out.println("set_instance_assignment -name " + key + " \"" + value + "\" -to " + port);
    }

    /**
     * Routes each line through printAssn with the instance prefix added, so subclasses can
     * override how targets are formed.
     */
    protected void assign(PrintWriter out, String key, String value, String port, int i) {
        printAssn(out, key, value, prefix + port, i);
    }

    protected void assign(PrintWriter out, String key, String value, String port) {
        printAssn(out, key, value, prefix + port);
    }

    /**
     * The two flag parameters are unboxed from Boolean, so a null value for either fails here
     * before anything is written.
     */
    public void write(Writer out1) {
        EMemoryType etype = EMemoryType.fromString((String) module.getValue("mem_if_memtype", String.class));
        IDeviceFamily.EDeviceFamily family = DeviceFamilyTool.valueOf(module.getValue("family", String.class));
        boolean dqsn = (Boolean) module.getValue("mem_if_dqsn_en", Boolean.class);
        boolean oct = (Boolean) module.getValue("mem_if_oct_en", Boolean.class);

        // The wrapper is flushed at the end but never closed, so the caller still owns out1.
        PrintWriter out = new PrintWriter(out1);

        // A scalar port gets one assignment on its pin name, a vector port
        // gets one assignment per bit.
        for (IConnectionPoint pt : (Collection<IConnectionPoint>) (Collection) module.getConnectionPoints()) {
            for (IPort port : (Collection<IPort>) (Collection) pt.getPorts()) {
                String portName = port.getName();
                // Literal suffix used to build each target placeholder, e.g. ${ddr_dq_pin_name}.
                String pinName = "pin_name";

                // Keyed by assignment name, so when several table entries match with the same key,
                // the one later in the list wins. HashMap iteration leaves the order of a port's
                // printed lines unspecified.
                Map<String, String> assignments1 = new HashMap<String, String>();

                for (InstanceAssignment instanceAssignment : assignments) {
                    if (instanceAssignment.matches(family, etype, dqsn, oct, portName)) {
                        assignments1.put(instanceAssignment.getKey(), instanceAssignment.getValue());
                    }
                }

                for (String key : assignments1.keySet()) {
                    String value = assignments1.get(key);
                    // A port declared STD_LOGIC_VECTOR counts as a vector even when its width is
                    // 1.
                    if (port.getWidth() > 1 || port.getVhdlType() == IPort.VhdlType.STD_LOGIC_VECTOR) {
                        // vector port
                        int ibot = 0;
                        int itop = port.getWidth() - 1;
                        // These two keys keep the value from the table. Any other key gets a
                        // per-port placeholder: port ddr_dq with key IO_STANDARD becomes
                        // ${ddr_dq_IO_STANDARD}.
                        if (!(key.equalsIgnoreCase("OUTPUT_ENABLE_GROUP") || key
                                .equalsIgnoreCase("MEM_INTERFACE_DELAY_CHAIN_CONFIG"))) {
                            value = "${" + port.getName() + "_" + key + "}";
                        }
                        portName = "${" + port.getName() + "_" + pinName + "}";
                        for (int i = ibot; i <= itop; i++) {
                            // itop is 0 only for a one-bit STD_LOGIC_VECTOR, which gets a single
                            // line with ${single_bit} appended instead of an index. A width of 8
                            // gives eight lines, [0] through [7].
                            if (itop == 0) {
                                assign(out, key, value, portName + "${single_bit}");
                            } else {
                                assign(out, key, value, portName, i);
                            }
                        }
                    } else {
                        // scalar port
                        if (!(key.equalsIgnoreCase("OUTPUT_ENABLE_GROUP") || key
                                .equalsIgnoreCase("MEM_INTERFACE_DELAY_CHAIN_CONFIG"))) {
                            value = "${" + port.getName() + "_" + key + "}";
                        }
                        portName = "${" + port.getName() + "_" + pinName + "}";

                        assign(out, key, value, portName);
                    }
                }
            }
        }
        // Needed because the PrintWriter is never closed; without it, buffered lines could stay
        // unwritten in the wrapper.
        out.flush();
    }
}
