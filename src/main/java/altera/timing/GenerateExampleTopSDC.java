/*
 * Writes an SDC file, named after the example top, that only cuts timing on output ports. Each
 * port in topLevelPortsToCut gets a false path from any source. DDR3 modules also cut mem_reset_n,
 * and other memory types get only the base list.
 */
package altera.timing;

import altera.gen.FileGenerator;
import altera.gen.GenerateFailed;
import altera.util.EMemoryType;
import altera.util.TclEncoder;

import com.torrazo.entityinterfaces.IModule;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Generate an SDC file for the example top of a memory controller.
 */
public class GenerateExampleTopSDC extends FileGenerator {

    private final String exampleTopName;

    /**
     * The "[*]" suffix is passed through TclEncoder.encode and then quoted inside get_ports.
     */
    private final String[] topLevelPortsToCut = {"pnf", "test_complete", "pnf_per_byte[*]"};
    private final String[] ddr3ExtraCuts = {"mem_reset_n"};

    private final IModule module;

    public GenerateExampleTopSDC(IModule module, String exampleTopName) {
        this.module = module;
        this.exampleTopName = exampleTopName;
    }

    public String getFileName() {
        return exampleTopName + ".sdc";
    }

    public void writeFile(PrintWriter writer) throws IOException, GenerateFailed {
        EMemoryType type = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
        for (String n : topLevelPortsToCut) {
            writeCut(writer, n);
        }
        if (type == EMemoryType.DDR3) {
            for (String n : ddr3ExtraCuts) {
                writeCut(writer, n);
            }
        }
    }

    private void writeCut(PrintWriter writer, String port) {
        // The port name is encoded before being placed in the double-quoted get_ports argument.
        writer.println("set_false_path -from * -to [get_ports \"" + TclEncoder.encode(port) + "\"]");
    }
}
