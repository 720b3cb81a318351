/*
 * Generates a TCL pin-constraint script for one memory-interface variation, read from the module's
 * parameters and connection points. writeFile gathers pin-name variables into a
 * PinAssignmentVariableList and builds a list of global InstanceAssignments: output-enable groups,
 * delay-chain macros, and QDR I/O standards. It then prints the header, the TCL variables, the
 * per-port and global assignments, the family-specific clock-pair and PLL-merge lines, and the DQ
 * group section, and closes with printEndOfScript. The order matters because later TCL lines refer
 * to variables that earlier lines set.
 */
package altera.gen;

import altera.assignments.AssignmentsFromCSVFile;
import altera.assignments.InstAssign;
import altera.gen.iptb.ModuleGenerateHDL;
import altera.util.DeviceFamilyTool;
import altera.util.EMemoryType;
import altera.util.InstanceAssignment;
import altera.util.InstanceAssignmentWriter;
import altera.util.PinAssignmentVariableList;
import altera.util.SpecialInstanceAssignmentWriter;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class generates the TCL script which assigns pin properties.
 * These are assigned at the top level corner.  The following are assigned:
 * OUTPUT_ENABLE_GROUP and I/O standard.
 *
 * This script also defines other assignments which can be done at the top level,
 * such as CKN_CK_PAIR for Cyclone III devices, and PLL merge assignments.
 * This script also contains the DQ group assignments.
 */
public class PinPlannerTCLReplacementGenerator extends FileGenerator
{

    /**
     * Source of every parameter this generator reads through getValue and getValueString, and of
     * the connection points whose ports become pin variables and per-port assignments.
     */
    private IModule module;
    /**
     * Used for the output file name, the output-enable group number, the script header, the
     * dual-regional clock pattern and the local side of each PLL-merge path.
     */
    private String  wrapperName;
    private ModuleGenerateHDL.PhyController mode;

    /**
     * Constructor for this FileGenerator.
     * @param wrappername  The name of the wrapper for this variation.
     * @param module       The element which we are generating.
     * @param phyc The mode in which templates will be generated in
     */
    public PinPlannerTCLReplacementGenerator(String wrappername, IModule module, ModuleGenerateHDL.PhyController phyc)
    {
        this.wrapperName = wrappername;
        this.module = module;
        mode = phyc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFileName()
    {
        // For a wrapper named ddr_ctl this returns ddr_ctl_pin_assignments.tcl, the same name
        // PrintGenerationFinishedMessage tells the user to run.
        return wrapperName + "_pin_assignments" + ".tcl";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeFile(PrintWriter out) throws GenerateFailed, IOException
    {
        // Group number shared by all output-enable pins of this variation, derived only from the
        // wrapper name so it repeats for the same name; for a wrapper named ab, hashCode is
        // 97*31+98 = 3105.
        int hash = Math.abs(wrapperName.hashCode());
        // Created up front because it is used twice: getPinNames adds its variables before the
        // header is printed, and writeFile appends its assignments at the very end.
        DQGroupAssignmentGenerator dqGroupAssignments = new DQGroupAssignmentGenerator(wrapperName, module);

        // Families that receive the QDR I/O standard assignments
        List<IDeviceFamily.EDeviceFamily> FullList = new ArrayList<IDeviceFamily.EDeviceFamily>();
        // The QDR IO_STANDARD assignments below are limited to these four families through this
        // list.
        FullList.add(IDeviceFamily.EDeviceFamily.STRATIXIII);
        FullList.add(IDeviceFamily.EDeviceFamily.STRATIXIV);
        FullList.add(IDeviceFamily.EDeviceFamily.HARDCOPYIII);
        FullList.add(IDeviceFamily.EDeviceFamily.HARDCOPYIV);
        

        try
        {
            // Collects every pin-name variable; it must be complete before printTopComment prints
            // it in the editable header.
            PinAssignmentVariableList overallList = new PinAssignmentVariableList();

            AssignmentsFromCSVFile debugPinsForNonPhysize = new AssignmentsFromCSVFile(module);

            // Ports from every connection point are pooled into one list, which is reused later so
            // the per-port assignments match the variables registered here.
            ArrayList ports = new ArrayList();
            Iterator<IConnectionPoint> it = module.getConnectionPoints().iterator();
            while(it.hasNext())
                ports.addAll(it.next().getPorts()); 
            overallList.addVariable(debugPinsForNonPhysize.setPinVar(ports));
            
            List<InstanceAssignment> globalAssignments;

            // Filled in over the next steps and emitted in one pass by
            // SpecialInstanceAssignmentWriter after the per-port assignments.
            globalAssignments = new ArrayList<InstanceAssignment>();
 
            //If timing analysis flow assign the chain macro
            if( (Boolean) module.getValue("new_timing_analysis_flow", Boolean.class)){
            	List<String> ChainMacroPins;

            	// Under the timing-analysis flow only a DDR datapath is accepted; any other
            	// datapath type raises a RuntimeException before any output is written.
            	switch ( GenUtils.datapathType(module) ){
            	case DDR:
            		ChainMacroPins = new ArrayList<String>();
            		ChainMacroPins.add("mem_dq.*");
            		ChainMacroPins.add("mem_dm");
            		// The value stays a TCL variable reference, resolved when the script runs; the
            		// delay_chain_config block further down prints its definition before
            		// SpecialInstanceAssignmentWriter emits this assignment.
            		globalAssignments.add(new InstanceAssignment(InstanceAssignment.ALL_FAMILIES, 
            				InstanceAssignment.ALL_MEMTYPES,
            				ChainMacroPins,
            				null,
            				null,
            				"MEM_INTERFACE_DELAY_CHAIN_CONFIG",
            				"${delay_chain_config}"));
                    break;
            	default:
            		throw new RuntimeException("ASSERT");
            	}

            }

            List<String> OEGroupPins;

            // The pins that share one output-enable group depend on the datapath: DDR uses the dq
            // bus and dm, QDR uses d and dm, and any other type throws.
            switch ( GenUtils.datapathType(module) ){
            case DDR:
            	OEGroupPins = new ArrayList<String>();
                OEGroupPins.add("mem_dq.*");
                OEGroupPins.add("mem_dm");
                break;
            case QDR:
                OEGroupPins = new ArrayList<String>();
                OEGroupPins.add("mem_d"); // QDR does not need or have a dq_signal
                OEGroupPins.add("mem_dm");
                break;
            default:
                throw new RuntimeException("ASSERT");
            }

            // Applies to all families and memory types, with the wrapper-name hash as the group
            // value.
            globalAssignments.add(new InstanceAssignment(InstanceAssignment.ALL_FAMILIES, 
            		InstanceAssignment.ALL_MEMTYPES,
                    OEGroupPins,
                    null,
                    null,
                    "OUTPUT_ENABLE_GROUP",
                    new Integer(hash).toString()));
            
            EMemoryType memtype = EMemoryType.fromString(module.getValueString("mem_if_memtype"));
            IDeviceFamily.EDeviceFamily family = DeviceFamilyTool.valueOf(module.getValueString("family"));
            String iostandard = null;

            // Only QDR2 and QDR2P variations get explicit I/O standards, and each assignment is
            // scoped to that single memory type and the families in FullList.
            if((memtype == EMemoryType.QDR2)||(memtype == EMemoryType.QDR2P)){
                List<EMemoryType> memlist = new ArrayList<EMemoryType>();
                memlist.add(memtype);
        		iostandard = module.getValueString("mem_io_std");
                // The "1.5" test runs first, so a setting containing both numbers resolves to 1.5
                // V; a setting containing neither throws GenerateFailed and stops generation.
                String iostandardi = null;
                //HSTL 1.8/1.5 IO Standard
                if (iostandard.contains("1.5")){
                	iostandardi = "1.5-V HSTL CLASS I";
                }
                else if (iostandard.contains("1.8")) {
                	iostandardi = "1.8-V HSTL CLASS I";
                }
                else{
                	throw new GenerateFailed("Unknown I/O standard from QDRII+ " + iostandard);
                }
                List<String> QdrPins;
                QdrPins = new ArrayList<String>();
                QdrPins.add("mem_cs_n");
                QdrPins.add("mem_cke");
                QdrPins.add("mem_addr");
                QdrPins.add("mem_ba");
                QdrPins.add("mem_ras_n");
                QdrPins.add("mem_cas_n");
                QdrPins.add("mem_we_n");
                QdrPins.add("mem_doff_n");
                QdrPins.add("mem_rps_n");
                QdrPins.add("mem_wps_n");
                QdrPins.add("mem_dqs.*");
                QdrPins.add("mem_d");
                QdrPins.add("mem_dm");   
                QdrPins.add("mem_dq");   
                // Single-ended standard for control, address and data pins; for a setting of
                // "1.8-V HSTL" the value is 1.8-V HSTL CLASS I.
                globalAssignments.add(new InstanceAssignment(FullList, 
                        memlist,   
                        QdrPins,
                        null,
                        null,
                        "IO_STANDARD",
                        iostandardi));
                // Clock pins are assigned separately with the differential form of the same
                // voltage, using the same 1.5-before-1.8 check.
                if (iostandard.contains("1.5")){
                	iostandardi = "DIFFERENTIAL 1.5-V HSTL CLASS I";
                }
                else if (iostandard.contains("1.8")) {
                	iostandardi = "DIFFERENTIAL 1.8-V HSTL CLASS I";
                }
                else{
                	throw new GenerateFailed("Unknown I/O standard from QDRII/QDRII+ " + iostandard);
                }
                QdrPins = new ArrayList<String>();
                QdrPins.add("mem_clk.*");               
                globalAssignments.add(new InstanceAssignment(FullList, 
                        memlist,   
                        QdrPins,
                        null,
                        null,
                        "IO_STANDARD",
                        iostandardi));

            }

            // Adds the DQ group pin variables to overallList; this must happen before
            // printTopComment so they appear among the editable variables.
            dqGroupAssignments.getPinNames(overallList);

            // For QPDS, Sopcbuilder-specific TCL is different and needed
            String tool_context = module.getValueString("tool_context");
            // Compared ignoring case; the result selects the sopc_mode default, instance name and
            // single_bit form in the header.
            Boolean sopcbuilder = false;
            if(tool_context.equalsIgnoreCase("SOPC_BUILDER"))
            {
                sopcbuilder = true;
            }
            // Passes the finished global assignments and the module to the variable list before
            // anything is printed.
            overallList.extractVariable(globalAssignments, module);
            printTopComment(out, overallList, sopcbuilder);
            // Choose the delay chain configuration for the timing analysis flow
            boolean use_timing_analysis_flow = (Boolean) module.getValue("new_timing_analysis_flow", Boolean.class);
            // Defines delay_chain_config before any assignment that references it is written,
            // choosing between the Macro_timing and Flexible_timing strings.
            if( use_timing_analysis_flow) {
            	boolean use_flexible_timing = (Boolean) module.getValue("flexible_timing", Boolean.class);
            	String macro = "Macro_timing";
            	String flex = "Flexible_timing";
               // With the STRATIXIV constant and flexible timing, the script defaults to
               // Flexible_timing but switches to Macro_timing at run time if the project family
               // name starts with HARDCOPY IV.
               if (family == IDeviceFamily.EDeviceFamily.STRATIXIV && use_flexible_timing) {
            	   out.println("set delay_chain_config \"" + flex +"\"" );
            	   out.println("if {[string match -nocase \"HARDCOPY IV*\" [get_global_assignment -name family]]} {");
            	   out.println("\tset delay_chain_config \"" + macro + "\"");
            	   out.println("}");
               }
               else if (family == IDeviceFamily.EDeviceFamily.HARDCOPYIV && !use_flexible_timing) {
            	   // This is the reverse pairing: HARDCOPYIV without flexible timing defaults to
            	   // Macro_timing and switches to Flexible_timing when the project family starts
            	   // with STRATIX IV.
            	   out.println("set delay_chain_config \"" + macro +"\"" );
            	   out.println("if {[string match -nocase \"STRATIX IV*\" [get_global_assignment -name family]]} {");
            	   out.println("\tset delay_chain_config \"" + flex + "\"");
            	   out.println("}");
               }
               else {
            	   // For every other combination the choice is fixed by the flexible_timing flag
            	   // alone.
            	   out.println("set delay_chain_config \"" + (use_flexible_timing ? flex : macro ) + "\"" );
               }
               out.println("");
            }

            // Only DDR2 on the three listed family constants gets this line; the pattern matches
            // any node whose name contains the wrapper name and ends in _clk4.
            if(((family == IDeviceFamily.EDeviceFamily.STRATIXII)||(family == IDeviceFamily.EDeviceFamily.STRATIXIIGX)||(family == IDeviceFamily.EDeviceFamily.STRATIXIIGXLITE)) && (memtype == EMemoryType.DDR2) ){
                    PrintWriter spaceOutCatcher = new PrintWriter(out);
                spaceOutCatcher.println("set_instance_assignment -name GLOBAL_SIGNAL \"DUAL-REGIONAL CLOCK\" -to \"*" + wrapperName + "*_clk4\"");        
            }


            // Defaults the global ppl_instance_name to empty unless the caller has already set it,
            // so the pin variables printed next can always refer to it.
            out.println("if {![info exists ::ppl_instance_name]} {set ::ppl_instance_name {}}");
            String instance_name = "${::ppl_instance_name}";

            out.println("");

            // Print names of all phy pins in different formats
            overallList.printCombinedPinVariables(out, instance_name);


            //New Assignments for non-physize mode
            out.println("");
            // Emits one assignment per tuple from the CSV-based source, built from the same pooled
            // port list used for the pin variables.
            Iterator<InstAssign> iterator = debugPinsForNonPhysize.getAssignmentsForPorts(ports).iterator();
            while(iterator.hasNext())
            {
                InstAssign tupple = iterator.next();
                InstanceAssignmentWriter.printAssn(out, tupple.name, tupple.value, tupple.to);
            }
            // Writes the global assignments gathered above: output-enable group, delay-chain
            // config and any QDR I/O standards.
            new SpecialInstanceAssignmentWriter(module,globalAssignments,"").write(out);

            // Cyclone III-specific assignments
            if((family == IDeviceFamily.EDeviceFamily.CYCLONEIII) ||
                (family == IDeviceFamily.EDeviceFamily.TARPON)||
                (family == IDeviceFamily.EDeviceFamily.STINGRAY))
            {
                PrintWriter spaceOutCatcher = new PrintWriter(out);
                // Print the CK_CKN_PAIR assignments
                int clk_pair_count = (Integer) module.getValue("mem_if_clk_pair_count", Integer.class);
                // A single clock pair uses the header's single_bit suffix, so it becomes index [0]
                // or no index depending on sopc_mode; larger counts are indexed explicitly.
                if (clk_pair_count == 1) {
                    spaceOutCatcher.println("set_instance_assignment -name CKN_CK_PAIR ON -from ${mem_clk_n_pin_name}${single_bit} -to ${mem_clk_pin_name}${single_bit}");
                } else {
                    // For a count of 2 this pairs clk_n[0] with clk[0] and clk_n[1] with clk[1]; a
                    // count of 0 prints nothing.
                    for(int q = 0; q < clk_pair_count; q++) 
                    {
                        spaceOutCatcher.println("set_instance_assignment -name CKN_CK_PAIR ON -from ${mem_clk_n_pin_name}[" + q +
                            "] -to ${mem_clk_pin_name}[" + q + "]");
                    }
                }
            }

            boolean generate_ac_segmentation = (Boolean) module.getValue("clk_source_sharing_en", Boolean.class);
            boolean use_ddr_flow = module.getElementClass().getName().indexOf("ddr") != -1;
            // PLL-merge lines are printed only when clock-source sharing is on and the module's
            // element class name contains the lowercase substring ddr.
            boolean wysiwyg_force_merge_needed = generate_ac_segmentation && use_ddr_flow ;
            // Print the PLL merging stuff --
            if (wysiwyg_force_merge_needed) {

                String hierarchy_prefix = wrapperName;
                // Names the variation whose PLL outputs this one is merged with; it forms the
                // target side of every path below, while the wrapper name forms the source side.
                String clock_source = module.getValueString("shared_sys_clk_source");
                PrintWriter spaceOutCatcher = new PrintWriter(out);

                String rate = module.getValueString ("local_if_drate");
                // The PLL output indices depend on the family and on rate: for this family, HALF
                // (any case) merges clk[0] and clk[3], and any other rate merges clk[1] and
                // clk[3].
                if (family == IDeviceFamily.EDeviceFamily.ARRIAII){
                    if (rate.equalsIgnoreCase ("HALF")) {
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[0]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[0]\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[3]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[3]\" ");
                    }
                    else {
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[1]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[1]\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[3]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[3]\" ");
                    }
                }
                else if (family == IDeviceFamily.EDeviceFamily.CYCLONEIII ||
                        family == IDeviceFamily.EDeviceFamily.TARPON ||
                        family == IDeviceFamily.EDeviceFamily.STINGRAY) {
                    if (rate.equalsIgnoreCase ("HALF")) {
                        // These three family constants use clk[0] and clk[2] at half rate, and
                        // clk[1] and clk[2] otherwise.
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[0]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[0]\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[2]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[2]\" ");
                    }
                    else {
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[1]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[1]\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[2]\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*:auto_generated|clk[2]\" ");
                    }
                }
                else if (DeviceFamilyTool.isStratix2Family(family) ){
                    // This family group matches node names ending in clkN rather than an indexed
                    // clk[N]: clk0 and clk2 at half rate, clk1 and clk2 otherwise.
                    if (rate.equalsIgnoreCase ("HALF")) {
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*clk0\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*clk0\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*clk2\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*clk2\" ");
                    }
                    else {
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*clk1\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*clk1\" ");
                        spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from " + "\"*|" + hierarchy_prefix  + "_phy_alt_mem_phy_clk_reset:clk|" + hierarchy_prefix + "_phy_alt_mem_phy_pll:*:altpll_component|*clk2\"" + " -to "  + "\"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|" + clock_source + "_phy_alt_mem_phy_pll:*:altpll_component|*clk2\" ");
                    }
                }
                else { // All other families
                    // Families not matched above merge the write_clk_2x and phy_clk_1x nets of the
                    // clock-reset block instead of individual PLL outputs.
                    spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from \"*|" + hierarchy_prefix + "_phy_alt_mem_phy_clk_reset:clk|write_clk_2x\" -to \"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|write_clk_2x\" ");

                    spaceOutCatcher.println ("set_instance_assignment -name FORCE_MERGE_PLL_FANOUTS ON -from \"*|" + hierarchy_prefix + "_phy_alt_mem_phy_clk_reset:clk|phy_clk_1x\" -to \"*|" + clock_source + "_phy_alt_mem_phy_clk_reset:clk|phy_clk_1x\" ");
                }

            }
        } catch(java.io.IOException e) {
            // Wraps I/O failures from the header and assignment stages with context; a
            // GenerateFailed thrown above, such as an unknown I/O standard, is not caught here.
            throw new GenerateFailed("While generating pin assignments TCL file.", e);
        }

        try
        {
            // DQ group assignments go after all other assignments, in their own try block so their
            // failure gets a separate message.
            dqGroupAssignments.writeFile(out);
        }
        catch (java.io.IOException e)
        {
            throw new GenerateFailed("While generating dq group assignments.", e);
        }

        // Must be the last output so the pin_prefix cleanup follows every line that uses the
        // variable.
        printEndOfScript(out);
    }

    /**
     * Prints the editable header: the sopc_mode and pin_prefix defaults, the instance name, the
     * pin variables from overallList, single_bit, and the suffix switch that later pin names
     * depend on.
     */
    private void printTopComment(PrintWriter out, PinAssignmentVariableList overallList, Boolean sopcbuilder)
    {
        String inst_nameVal = "";
        String single_bit = "\"\"";

        out.println("# -------------------------------------------------------------------------\n" + "#\n" + "# ALTMEMPHY v" + module.getElementClass().getVersion().toString() + " " +
            module.getValueString("mem_if_memtype") + " pin constraints script for " +  wrapperName + "\n" + "#\n" +
            "# Please run this script before compiling your design\n" + "#\n" +
            "# Directions: If your top level pin names do not match the default names, \n" +
            "#             you should change the variables below to make the constraints \n" +
            "#             match the specific pin names in your top level design.\n" + "#\n" + "#\n" +
            "# Make your changes below this line\n" +
            "# --------------------------------------------------------------------------\n");

        // Print out the toplevel pin based hierarchy variables
        out.println("# Change sopc_mode value from NO to YES to create assignments that match the\n" +
            "# SOPC Builder top level pin names");

        // The info exists guards let a caller preset sopc_mode before sourcing the script; only
        // the default differs between the two tool contexts.
        if(sopcbuilder)
        {
            out.println("if {![info exists sopc_mode]} {set sopc_mode YES}");
            inst_nameVal = wrapperName;
        }
        else
        {
            out.println("if {![info exists sopc_mode]} {set sopc_mode NO}");
            // Braced so TCL stores the literal text [0] instead of running a command named 0; the
            // other tool context keeps the TCL empty string "" and uses the wrapper name as
            // instance name.
            single_bit = "{[0]}";
        }

        out.println("\n# This is the name of your controller instance" );
        out.println("set instance_name " + "\"" + inst_nameVal + "\"\n");   
        out.println("# This is the prefix for all pin names. Change it if you wish to choose\n" +
            "# a prefix other than mem_");
        // Set only when absent, which is why printEndOfScript unsets it afterwards.
        out.println("if {![info exists pin_prefix]} {set pin_prefix \"mem_\"}\n\n");
        out.println("# In SOPC builder, the pin names will be expanded as follow:\n" +
            "#    Example: mem_cs_n_from_the_<your instance name>\n" +
            "#\n" +
            "# In standalone mode, the pin names will be expanded as follow:\n" +
            "#    Example: mem_cs_n[0]\n");
        overallList.print(out);
        out.println("\n# Do not make any changes after this line");
        out.println("# ------------------------------------------------\n");


        out.println("# This single_bit variable is to define whether a [0] index will be added at the end of a single-bit bus pin name");
        out.println("# To not have indexing, replace [0] by \"\".");
        out.println("set single_bit " + single_bit + "\n");

        // In YES mode each pin name gets a direction suffix such as _from_the_ followed by the
        // instance name; any other sopc_mode value leaves all three suffixes empty.
        out.println("switch $sopc_mode {\n" +

            "  YES {\n" +

            "    set output_suffix _from_the_${instance_name}\n" +
            "    set bidir_suffix _to_and_from_the_${instance_name}\n" +
            "    set input_suffix _to_the_${instance_name}\n" +
            "  }\n" +
            "  default {\n" + "    set output_suffix \"\"\n" +
            "    set bidir_suffix \"\"\n" + "    set input_suffix \"\"\n" +
            "  }\n}\n");
    }

    /**
     * Removing pin_prefix means a later run in the same interpreter falls back to the mem_ default
     * instead of inheriting this run's value.
     */
    private void printEndOfScript(PrintWriter out)
    {
        out.println("\nunset pin_prefix");
    }

}
