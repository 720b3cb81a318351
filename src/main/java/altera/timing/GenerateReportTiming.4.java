package altera.timing;

import altera.gen.FileGenerator;
import altera.util.EMemoryType;
import altera.util.TclEncoder;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import java.io.PrintWriter;

/**
 * Generator for Report Driver TCL Timing File
 */

public class GenerateReportTiming extends FileGenerator {
    /**
     * The private data class variant we're generating for.
     */
    private final IModule priv;
    /**
     * corename is the name of the ALTMEMPHY megafunction, and the basis for all
     * of the file names associated with the IP.
     */
    private final String corename;
    /**
     * Whether the new timing analysis flow is in use; selects the
     * flow-specific commands and indentation of the generated script.
     */
    private final boolean is_new_timing_analysis_flow;

    /**
     * Generate the summary panel of the timing report script.
     *
     * writes to the 'writer'
     *
     * @param writer     the stream to write the generated code to 
     *
     * @param target_fam the targeted device family
     */
    public void writeSummaryPanel(PrintWriter writer, IDeviceFamily.EDeviceFamily target_fam) {
	String s = "";
	
	if ( is_new_timing_analysis_flow ) {
	    s = "\t";
	}

	writer.println( s + "set summary [lsort -command sort_proc $summary]" );
	writer.println( s + "if {[llength $instance_names] <= 1} {" );
	writer.println( s + "\tset f [open \"${corename}_summary.csv\" w]" );
	writer.println( s + "} else {" );
	writer.println( s + "\tset f [open \"${corename}${inst_index}_summary.csv\" w]" );
	writer.println( s + "}");
	writer.println( s + "puts $f \"#Path, Setup Margin, Hold Margin\"" );
	writer.println( s + "post_message -type info \"                                                         setup  hold\"" );

	if ( is_new_timing_analysis_flow ) {
	    writer.println( s + "set panel_name \"$::instname\"" );
	} else {
	    writer.println( s + "set panel_name \"$instname\"" );
	}
	    
	writer.println( s + "set root_folder_name [get_current_timequest_report_folder]");
	writer.println( s + "if { ! [string match \"${root_folder_name}*\" $panel_name] } {");
	writer.println( s + "\tset panel_name \"${root_folder_name}||$panel_name\"" );
	writer.println( s + "}");
	writer.println( s + "# Create the root if it doesn't yet exist" );
	writer.println( s + "if {[get_report_panel_id $root_folder_name] == -1} {");
	writer.println( s + "\tset panel_id [create_report_panel -folder $root_folder_name]" );
	writer.println( s + "}");
	writer.println( "" );
	writer.println( s + "# Delete any pre-existing summary panel" );
	writer.println( s + "set panel_id [get_report_panel_id $panel_name]" );
	writer.println( s + "if {$panel_id != -1} {" );
	writer.println( s + "\tdelete_report_panel -id $panel_id" );
	writer.println( s + "}");
	writer.println( "" );
	writer.println( s + "# Create summary panel" );
	writer.println( s + "set panel_id [create_report_panel -table $panel_name]" );
	writer.println( s + "add_row_to_table -id $panel_id [list \"Path\" \"Operating Condition\" \"Setup Slack\" \"Hold Slack\"] ");

	writer.println( s + "foreach summary_line $summary {" );
	writer.println( s + "\tforeach {corner order path su hold} $summary_line { }" );
	writer.println(     "\t\tif { $su < 0 || ($hold!=\"\" && $hold < 0) } {" );
	writer.println(     "\t\t\tset type warning" );
	writer.println(     "\t\t\tset offset 50" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tset type info" );
	writer.println(     "\t\t\tset offset 53" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tset su [format %.3f $su]" );
	writer.println(     "\t\tif {$hold != \"\"} {" );
	writer.println(     "\t\t\tset hold [format %.3f $hold]" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tpost_message -type $type [format \"%-${offset}s | %6s %6s\" $path $su $hold]" );
	writer.println(     "\t\tputs $f [format \"\\\"%s\\\",%s,%s\" $path $su $hold]" );
	writer.println(     "\t\tset fg_colours [list black black]" );
	writer.println(     "\t\tif { $su < 0 } {" );
	writer.println(     "\t\t\tlappend fg_colours red" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tlappend fg_colours black" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tif { $hold != \"\" && $hold < 0 } {" );
	writer.println(     "\t\t\tlappend fg_colours red" );
	writer.println(     "\t\t} else {" );
	writer.println(     "\t\t\tlappend fg_colours black" );
	writer.println(     "\t\t}" );
	writer.println(     "\t\tadd_row_to_table -id $panel_id -fcolors $fg_colours [list $path $corner $su $hold] ");
	writer.println(     "\t}" );
	writer.println(     "\tclose $f" );
	writer.println(     "}" );
	writer.println(     "write_timing_report" );

	if( target_fam == IDeviceFamily.EDeviceFamily.HARDCOPYII ) {
	    writeHardcopyTimingPanel(writer);
	}

	if ( is_new_timing_analysis_flow ) {
	    writer.println( "if {[llength $::dqs_clocks] > 0} {" );
	    writer.println( "\tset_active_clocks [remove_from_collection [all_clocks] [get_clocks $::dqs_clocks]]" );
	    writer.println( "}" );
	}
	    
	writer.println( "if {$batch_mode_en == 1} {" );
	writer.println( "\tcatch {delete_timing_netlist}" );
	writer.println( "}" );
   }	      
    
	
    /**
     * Write out the report script's header for the new Timequest flow.
     *
     * writes to the 'writer'
     *
     * @param writer stream to write into
     *
     */
    public void writeNewFlowHeader(PrintWriter writer) {
	final String memtypeValue = priv.getValueString("mem_if_memtype");
	final EMemoryType mtype  = EMemoryType.fromString(memtypeValue);
	
	final String write_deskew_mode = priv.getValueString("write_deskew_mode");
	final String read_deskew_mode = priv.getValueString("read_deskew_mode");
	
	final String write_dcc  = "static";
	
	final int write_deskew_t10  = ((Integer)priv.getValue("write_deskew_t10",  Integer.class)).intValue();
	final int write_deskew_t9i  = ((Integer)priv.getValue("write_deskew_t9i",  Integer.class)).intValue();
	final int write_deskew_t9ni = ((Integer)priv.getValue("write_deskew_t9ni", Integer.class)).intValue();

	final int write_deskew_range = ((Integer)priv.getValue("write_deskew_range", Integer.class)).intValue();
	final int read_deskew_range  = read_deskew_mode.equalsIgnoreCase("dynamic") ? 6 : 0;

	boolean enable_mp_calibration = ((Boolean)priv.getValue("enable_mp_calibration", Boolean.class)).booleanValue();
	final int mp_calibration = enable_mp_calibration ? 1 : 0;

	final double quantization_T9  = 0.05;
	final double quantization_T1  = 0.05;
	final double quantization_DCC = 0.05;
	final double quantization_T7  = 0.05;

	final boolean is_dimm = priv.getValueString("chip_or_dimm").indexOf("DIMM") != -1;
	final int is_discrete_device = is_dimm ? 0 : 1;

	int num_ranks = 0;

	if( Utils.paramS(priv,"chip_or_dimm").equalsIgnoreCase("Registered DIMM") && mtype == EMemoryType.DDR3 )
	    {
		num_ranks = ((Integer)priv.getValue("mem_if_num_ranks", Integer.class)).intValue();
	    }
	else 
	    {
		num_ranks = ((Integer)priv.getValue("mem_if_cs_width",    Integer.class)).intValue();
	    }

	final double mp_DSS	= ((Double)priv.getValue("mp_DSS_percent",		Double.class)).doubleValue();
	final double mp_DSH	= ((Double)priv.getValue("mp_DSH_percent",		Double.class)).doubleValue();
	final double mp_DQSS 	= ((Double)priv.getValue("mp_DQSS_percent",		Double.class)).doubleValue();
	final double mp_QH 	= ((Double)priv.getValue("mp_QH_percent",		Double.class)).doubleValue();
	final double mp_QHS 	= ((Double)priv.getValue("mp_QHS_percent",		Double.class)).doubleValue();
	final double mp_DS 	= ((Double)priv.getValue("mp_DS_percent",		Double.class)).doubleValue();
	final double mp_DH 	= ((Double)priv.getValue("mp_DH_percent",		Double.class)).doubleValue();
	final double mp_IS 	= ((Double)priv.getValue("mp_IS_percent",		Double.class)).doubleValue();
	final double mp_IH 	= ((Double)priv.getValue("mp_IH_percent",		Double.class)).doubleValue();
	final double mp_WLH 	= ((Double)priv.getValue("mp_WLH_percent",		Double.class)).doubleValue();
	final double mp_WLS 	= ((Double)priv.getValue("mp_WLS_percent",		Double.class)).doubleValue();
	final double mp_DQSQ  	= ((Double)priv.getValue("mp_DQSQ_percent",		Double.class)).doubleValue();
	final double mp_DQSCK 	= ((Double)priv.getValue("mp_DQSCK_percent",	Double.class)).doubleValue();

	writer.println( "##############################################################" );
	writer.println( "## This report_timing script performs the timing analysis for");
	writer.println( "## all memory interfaces in the design.  In particular, this");
	writer.println( "## script will loop over all memory interface cores and"	    );
	writer.println( "## instances and will timing analyze a range of paths that"  );
	writer.println( "## are applicable for each instance.  These include the"     );
	writer.println( "## timing analysis for the read capture, write, PHY"         );
	writer.println( "## address/command, and resynchronization paths among others." );
	writer.println( "##" );
	writer.println( "## In performing the above timing analysis, the script" );
	writer.println( "## calls procedures that are found in a separate file (report_timing_core.tcl)" );
	writer.println( "## that has all the details of the timing analysis, and this"	   );
	writer.println( "## file only serves as the top-level timing analysis flow." );
	writer.println( "##" );
	writer.println( "## To reduce data lookups in all the procuedures that perform" );
	writer.println( "## the individual timing analysis, data that is needed for" );
	writer.println( "## multiple procedures is lookup up in this file and passed" );
	writer.println( "## to the various parameters.  These data include both values" );
	writer.println( "## that are applicable over all operating conditions, and those" );
	writer.println( "## that are applicable to only one operating condition." );
	writer.println( "##" );
	writer.println( "## In addition to the data that is looked up, the script" );
	writer.println( "## and the underlying procedures use various other data" );
	writer.println( "## that are stored in TCL sets and include the following:" );
	writer.println( "##" );
	writer.println( "##   t(.)     : Holds the memory timing parameters" );
	writer.println( "##   board(.) : Holds the board skews and propagation delays" );
	writer.println( "##   SSN(.)   : Holds the SSN pushout and pullin delays" );
	writer.println( "##   IP(.)    : Holds the configuration of the memory interface" );
	writer.println( "##              that was generated" );
	writer.println( "##   ISI(.)   : Holds any intersymbol interference when the" );
	writer.println( "##              memory interface is generated in a multirank" );
	writer.println( "##              topology" );
	writer.println( "##   MP(.)    : Holds some process variation data for the memory" );
	writer.println( "##              See below for more information" );
	writer.println( "##   pins(.)  : Holds the pin names for the memory interface" );
	writer.println( "##");
	writer.println( "##############################################################" );
	writer.println( "" );
	writer.println( "set corename \"" + corename + "\"" );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Some useful functions" );
	writer.println( "##############################################################" );
	writer.println( "source \"${corename}_ddr_timing.tcl\"" );
	writer.println( "source \"${corename}_ddr_pins.tcl\"" );
	writer.println( "source \"${corename}_report_timing_core.tcl\"" );
	writer.println( "" );

	writer.println( "################################################################################");
	writer.println( "## When the ALTMEMPHY is targeted for the HardCopy device family, additional");
	writer.println( "## clock uncertainties need to be added. These uncertainties will be provided by");
	writer.println( "## the HardCopy Design Centre in a file called <variation name>_cu.tcl. They are");
	writer.println( "## not needed for the FPGA device families, and are set to zero in that case.");
	writer.println( "################################################################################");
	writer.println( "" );
	writer.println( "set ::fpga_tREAD_CAPTURE_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tREAD_CAPTURE_HOLD_ERROR 0" );
	writer.println( "set ::fpga_RESYNC_SETUP_ERROR 0" );
	writer.println( "set ::fpga_RESYNC_HOLD_ERROR 0" );
	writer.println( "set ::fpga_PA_DQS_SETUP_ERROR 0" );
	writer.println( "set ::fpga_PA_DQS_HOLD_ERROR 0" );
	writer.println( "set ::WR_DQS_DQ_SETUP_ERROR 0" );
	writer.println( "set ::WR_DQS_DQ_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tCK_ADDR_CTRL_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tCK_ADDR_CTRL_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tDQSS_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tDQSS_HOLD_ERROR 0" );
	writer.println( "set ::fpga_tDSSH_SETUP_ERROR 0" );
	writer.println( "set ::fpga_tDSSH_HOLD_ERROR 0" );
	writer.println( "" );

	writer.println( "##############################################################" );
	writer.println( "## IP Calibration options" );
	writer.println( "##############################################################" );
	writer.println( "" );
	writer.println( "# Can be either dynamic or static" );
	writer.println( "set ::IP(write_deskew_mode) \""  + write_deskew_mode +"\"" );
	writer.println( "set ::IP(read_deskew_mode) \""   + read_deskew_mode +"\"" );
	writer.println( "set ::IP(write_dcc) \""         + write_dcc +"\"" );
	writer.println( "set ::IP(write_deskew_t10) "       + write_deskew_t10 );
	writer.println( "set ::IP(write_deskew_t9i) "       + write_deskew_t9i );
	writer.println( "set ::IP(write_deskew_t9ni) "      + write_deskew_t9ni );
	writer.println( "set ::IP(write_deskew_range) "	   + write_deskew_range );
	writer.println( "set ::IP(read_deskew_range) "	   + read_deskew_range );
	writer.println( "set ::IP(mem_if_memtype) \""       + memtypeValue +"\"" );
	writer.println( "set ::IP(mp_calibration) "         + mp_calibration );
	TclEncoder.writeSet( writer, "::IP(quantization_T9)",  quantization_T9,  3);
	TclEncoder.writeSet( writer, "::IP(quantization_T1)",  quantization_T1,  3);
	TclEncoder.writeSet( writer, "::IP(quantization_DCC)", quantization_DCC, 3);
	TclEncoder.writeSet( writer, "::IP(quantization_T7)",  quantization_T7,  3);
	writer.println( "set ::IP(discrete_device) "        + is_discrete_device );
	writer.println( "set ::IP(num_ranks) "              + num_ranks );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Memory Specification Process Variation Information" );
	writer.println( "##############################################################" );
	writer.println( "" );
	writer.println( "## The percentage of the JEDEC specification that is due" );
	writer.println( "## to process variation " );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(DSS)", mp_DSS, 2 );
	TclEncoder.writeSet( writer, "::MP(DSH)", mp_DSH, 2 );
	TclEncoder.writeSet( writer, "::MP(DQSS)", mp_DQSS, 2 );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(QH)", mp_QH, 2 );
	TclEncoder.writeSet( writer, "::MP(QHS)", mp_QHS, 2 );
	TclEncoder.writeSet( writer, "::MP(DS)", mp_DS, 2 );
	TclEncoder.writeSet( writer, "::MP(DH)", mp_DH, 2 );
	TclEncoder.writeSet( writer, "::MP(IS)", mp_IS, 2 );
	TclEncoder.writeSet( writer, "::MP(IH)", mp_IH, 2 );
	TclEncoder.writeSet( writer, "::MP(WLH)", mp_WLH, 2 );
	TclEncoder.writeSet( writer, "::MP(WLS)", mp_WLS, 2 );
	writer.println( "" );
	TclEncoder.writeSet( writer, "::MP(DQSQ)", mp_DQSQ, 2 );
	TclEncoder.writeSet( writer, "::MP(DQSCK)", mp_DQSCK, 2 );
	writer.println( "" );
	writer.println( "##############################################################" );
	writer.println( "## Load packages" );
	writer.println( "##############################################################" );
	writer.println( "package require ::quartus::ddr_timing_model" );
	writer.println( "load_package atoms" );
	writer.println( "load_package report" );
	writer.println( "" );
    }
    
}
