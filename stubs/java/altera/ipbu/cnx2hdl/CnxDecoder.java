// Stand-in for the host CAD tool's API (IP Toolbench): its CNX to HDL decoder.
// ModuleGenerateHDL only checks that IP Toolbench's classes, this one among
// them, can be loaded before it runs IP Toolbench.
package altera.ipbu.cnx2hdl;

public class CnxDecoder {
}
