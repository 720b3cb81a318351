/*
 * Loads a list of thirteen percentage parameters from a module into three parallel lists and
 * exposes them by index for editing, along with the calibration flag. Only names the module has a
 * descriptor for are kept. The constructor does all the reading from the module. Later getValue
 * and setValue calls touch only the local lists, while is_new_timing_analysis_flow_in_gui asks the
 * module again on each call.
 */
package com.torrazo.common.editor;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MprSetting {

    private IModule module;
    private boolean   enable_mp_calibration;
    /**
     * parameterNames, parameterDisplayNames and parameterValues are parallel: index i in each
     * refers to the same parameter, so they must grow together, as the constructor does.
     */
    private ArrayList<String> parameterNames        = new ArrayList<String>();
    private ArrayList<String> parameterDisplayNames = new ArrayList<String>();
    private ArrayList<Double> parameterValues       = new ArrayList<Double>();
    /**
     * Candidate names in row order. A name with no descriptor is dropped, so indices close up: if
     * only the second and fifth names exist, they become indices 0 and 1.
     */
    private String[] mprParams = {
            "mp_DSS_percent",
            "mp_DSH_percent",
            "mp_DQSS_percent",
            "mp_QH_percent",
            "mp_QHS_percent",
            "mp_DS_percent",
            "mp_DH_percent",
            "mp_IS_percent",
            "mp_IH_percent",
            "mp_WLH_percent",
            "mp_WLS_percent",
            "mp_DQSQ_percent",
            "mp_DQSCK_percent" };

    public MprSetting(IModule module) {

        this.module = module;
        this.enable_mp_calibration = (Boolean)module.getValue("enable_mp_calibration", Boolean.class);
        
        Collection<IParameterDescriptor> params = module.getParameterDescriptors();
        
        for (int i = 0; i < mprParams.length; i++){
            // check if this param is in the list of readable parameters
            // if yes, retrieve the display name and value, if no ignore this param 
            IParameterDescriptor pd = null;
            // Scans every descriptor without stopping at a match, so if two descriptors share the
            // name, the last one is used.
            for (Iterator<IParameterDescriptor> iter = params.iterator(); iter.hasNext();){
                IParameterDescriptor param = (IParameterDescriptor) iter.next();
                if (param.getName().equals(mprParams[i])){
                    pd = param;
                }
            }
            if (pd != null){
                parameterNames.add(mprParams[i]);
                parameterDisplayNames.add(pd.getDisplayName());
                parameterValues.add((Double)module.getValue(mprParams[i], Double.class)) ;
            }
        }
    }

    
    public boolean get_enable_mp_calibration() {
        return enable_mp_calibration;
    }
    
    
    public void set_enable_mp_calibration(boolean enable_mp_calibration ) {
        this.enable_mp_calibration = enable_mp_calibration;
    }
    
    
    public int getNumParameters() {
        return parameterNames.size();
    }
    
    
    public String getParameterName( int i ) {
        return parameterNames.get( i );
    }
    
    
    public String getDisplayName( int i ) {
        return parameterDisplayNames.get( i );
    }
        
    
    public Double getValue( int i ) {
        return parameterValues.get( i );
    }
    
    
    /**
     * Changes only the local list; nothing in this class writes the value back to the module.
     */
    public void setValue( int i, Double value) {
        parameterValues.set( i, value );
    }
    
    
    public boolean is_new_timing_analysis_flow_in_gui() {
        return (Boolean)module.getValue("new_timing_analysis_flow_in_gui", Boolean.class);
    }
    

}
