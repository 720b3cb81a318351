/*
 * Registers the DDR3 memory parameters with fixed defaults: mode-register style text options, four
 * speed-bin fmax values and a reset hold time for initialization. Each one is a plain Parameter,
 * so no default depends on other module values, and validate checks nothing.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;

public class DDR3Parameters extends ParameterGroup
{
    @SuppressWarnings("unchecked")
    public DDR3Parameters(IModule module)
    {
        super(module);

        // Memory Parameter - Part 2
        addParameter(new Parameter<String>("mem_dll_pch", "DLL Precharge", "Fast Exit"));
        // Text options are stored as the exact strings that name the chosen setting, such as
        // Disabled or RZQ/7.
        addParameter(new Parameter<String>("mem_atcl", "Additive latency", "Disabled"));
        addParameter(new Parameter<String>("mem_drv_impedance", "Output Driver Impedance", "RZQ/7"));
        addParameter(new Parameter<String>("mem_rtt_nom", "Output Driver Impedance", "ODT Disabled"));
        addParameter(new Parameter<String>("mem_rtt_wr", "Output Driver Impedance", "Dynamic ODT off"));
        addParameter(new Parameter<String>("mem_mpr_loc", "Output Driver Impedance", "Predefined Pattern"));
        addParameter(new Parameter<String>("mem_mpr_oper", "Output Driver Impedance", "Predefined Pattern"));
        addParameter(new Parameter<String>("mem_pasr", "Stands for something", "Full Array"));
        // mem_wtcl is numeric, unlike the text options around it, and starts at 5.0.
        addParameter(new Parameter<Double>("mem_wtcl", "Stands for something", 5.0));
        addParameter(new Parameter<String>("mem_asrm", "Stands for something", "Manual SR Reference (SRT)"));
        addParameter(new Parameter<String>("mem_srtr", "Memory Self Refresh Temperature Range", "Normal"));

        // Speed Bin Table Parameter
        addParameter(new Parameter<Double>("mem_tcl_70_fmax", "Stands for something", 400.0));
        // Each of the four speed-bin fmax entries starts at the same 400.0.
        addParameter(new Parameter<Double>("mem_tcl_80_fmax", "Stands for something", 400.0));
        addParameter(new Parameter<Double>("mem_tcl_90_fmax", "Stands for something", 400.0));
        addParameter(new Parameter<Double>("mem_tcl_100_fmax", "Stands for something", 400.0));

        //Diagnostic Parameter - Debug
        addParameter(new Parameter<Double>("dss_tinit_rst_us", "On initialization, time to maintain reset signal", 200.0));
    }

    /**
     * Accepts any combination of these values; nothing is checked or logged.
     */
    @Override
    public boolean validate(IMessageLogger messageLogger)
    {
        return true;
    }
}
