package altera.gen;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Abstract sub-class of {@link FileGenerator} which generates a file either in Verilog or VHDL
 * based on the extension of the filename.
 *
 */ 
public abstract class HDLGenerator extends FileGenerator {
    
    /**
     * Write the HDL to the writer. Calls either {@link #writeVerilog(PrintWriter)} or 
     * {@link #writeVHDL(PrintWriter)} depending on the extension of the filename.
     * 
     * @param writer - the writer to write the HDL.
     * @throws IOException if an error occurs writing.
     * @throws GenerateFailed if the filename has no or an unknown extension.
     */
    public void writeFile(PrintWriter writer) throws IOException, GenerateFailed {
    	String filename = getFileName();
    	// The extension runs from the last dot, including the dot, so "a.b.v" gives ".v". Matching
    	// is case-sensitive, so ".V" or ".VHD" is rejected.
    	final int lastDot = filename.lastIndexOf('.');
    	if (lastDot == -1)
    		throw new GenerateFailed("No extension on filename:" + filename);
    	String ext = filename.substring(lastDot);
    	if (".v".equals(ext))
    		writeVerilog(writer);
    	else if (".vhd".equals(ext))
    		writeVHDL(writer);
    	else
    		throw new GenerateFailed("Couldn't recognise extension:" + ext);
    }

    /**
     * Write a Verilog file out.
     * @param writer
     * @throws IOException
     */
    protected abstract void writeVerilog(PrintWriter writer) throws IOException;

    /**
     * Write out a VHDL file.
     * @param writer
     * @throws IOException
     */
    protected abstract void writeVHDL(PrintWriter writer) throws IOException;

}
