/*
 * Holds one pass/fail sweep, meaning one DVWResult per step, for an interface location or a named
 * placeholder, together with typed markers and an optional array of alignment offset lines. The
 * sweep is treated as circular. Start and end detection checks the last-to-first pair, the marker
 * walks wrap around, and shift rotates the steps and the markers together.
 * shiftToAllignDataValidWindows tries each rotation on a clone, using clone, shift and
 * isDVWRsimilar, and applies the first one that equals the other window. enableAlignmentsOffset
 * must run before updateAlignmentsOffsets, because the update writes into the array cloned at
 * enable time.
 */
package com.torrazo.debugGUI.datatypes;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a collection of Data-valid Windows at one point
 *
 * This is generally a collection of pass-fail between multiple runs from low to high
 *
 * following the structure:
 *
 *  #0 - #1 - #2 - ... - # (total_steps=15)
 *  1    0    0  - ...-   1
 *
 */
public class NodeDataValidWindow {

    /**
     * Index 0 is the lowest step. It is null after the location-only or name-only constructor, so
     * methods that index it or read its length need hasDataValidWindowData to be true first.
     */
    IPLLSweep.DVWResult[] valid_or_not ;

    /**
     * Several markers may share a type. getMinToMarker and getMaxToMarker use the last marker of
     * that type, while getMarker and both update methods use the first.
     */
    List<Marker> marker_list ;

    boolean al_offseted = false;
    float[] al_all_offset_lines = null ;
    int al_line_index = 0 ;
    /**
     * al_line_index is left as it was. The next enableAlignmentsOffset call replaces it.
     */
    public void disableAlignmentsOffset() {
        al_offseted = false ;
        al_all_offset_lines = null;
    }

    public void enableAlignmentsOffset(float[] big_arr_of_lines, int index) {
        al_offseted = true ;
        // The clone fixes the length that updateAlignmentsOffsets copies into. Later edits to the
        // caller's array reach this one only through that update.
        al_all_offset_lines = big_arr_of_lines.clone() ;
        al_line_index = index;

    }

    /**
     * Precondition: alignment is enabled, so the array is not null. The argument must be at least
     * as long as the cloned array, and any extra entries are ignored.
     */
    public void updateAlignmentsOffsets(float[] big_arr_of_lines)
    {
        // DOESNT CLONE, because it assumes alignments offset is already enabled with the correct size cloned, so it simply updates the list instead of changing the reference.
        for (int i=0;i<al_all_offset_lines.length;i++)
        {
            al_all_offset_lines[i] = big_arr_of_lines[i] ;
        }
    }

    public boolean isAlignmentsOffsetEnabled()
    {
        // Both the flag and the array must be set for alignment to count as enabled.
        if (al_offseted==false)
        {
            return false ;
        }
        if (al_all_offset_lines==null)
        {
            return false ;
        }
        return true;
    }

    public int getAlignmentsOffsetIndex() {
        return al_line_index ;
    }


    /**
     * Returns the internal array itself, so changes made by the caller show up here and in
     * toString.
     */
    public float[] getAlignmentsOffsetPhaseLines() {
        if (isAlignmentsOffsetEnabled())
        {
            return al_all_offset_lines ;
        }
        return null ;
    }

    
    IPLLSweep.InterfaceLocation location ;
    String special_name ;
    public NodeDataValidWindow(IPLLSweep.InterfaceLocation location, IPLLSweep.DVWResult[] result) {
        super();
        this.valid_or_not = result ;
        this.location = location ;
        this.special_name = null ;
        this.marker_list = new LinkedList<Marker>() ;
    }

    public NodeDataValidWindow(IPLLSweep.InterfaceLocation location, boolean[] result) {
        super();
        // Each true becomes PASSED and each false becomes FAILED. This constructor never produces
        // UNKNOWN.
        this.valid_or_not = new IPLLSweep.DVWResult[result.length];
        for (int i=0;i<result.length;i++) {
            this.valid_or_not[i] = IPLLSweep.DVWResult.FAILED;
            if (result[i])
                this.valid_or_not[i] = IPLLSweep.DVWResult.PASSED;
        }
        this.location = location ;
        this.special_name = null ;
        this.marker_list = new LinkedList<Marker>() ;
    }
    
    public NodeDataValidWindow(IPLLSweep.InterfaceLocation location) {
        super();
        this.valid_or_not = null;
        this.special_name = null ;
        this.location = location ;
        this.marker_list = new LinkedList<Marker>() ;
    }
    
    /** "Special name" is used a little bit as placeholder, because we use IPLLSweep.InterfaceLocation everywhere and it need absolutely a ddr_pin to be valid...
     * So we use that for now when we want to do generic operations such as aligned offline analysis
     * */
    public NodeDataValidWindow(String special_name) {
        // getName returns special_name here because location is null.
        super();
        this.valid_or_not = null;
        this.special_name = special_name;
        this.location = null ;
        this.marker_list = new LinkedList<Marker>() ;
    }
    
    public boolean hasDataValidWindowData() {
        return (valid_or_not != null) ;
    }
    
    public int getNumberOfSteps() {
        return valid_or_not.length ;
    }
    
    /**
     * Returns 1 minus the number of consecutive PASSED steps found walking backward from the
     * marker and wrapping from 0 to the last step. The result is the offset of the window's first
     * step. Example: sweep 01110 with the marker at 3 gives 0, -1, -2, then stops at step 0, so it
     * returns -2. A missing or failing marker gives 1, and an all-pass sweep of 5 steps stops at
     * -4.
     */
    public int getMinToMarker(GDFullSweepKnowledge.MarkerType type) {
        int marker_pos = -1 ;
        for (Marker mark : marker_list) {
            if (mark.type==type)
                marker_pos = mark.position ;
        }
        
        int min = 1 ;
        if (marker_pos < 0)
            return min ;
        int run_pos = marker_pos ;
        while ((valid_or_not[run_pos]==IPLLSweep.DVWResult.PASSED) && (min > 1 - getNumberOfSteps())) {
            min-- ;
            run_pos-- ;
            if (run_pos < 0)
                run_pos = getNumberOfSteps()-1 ;
        }
        return min ;
    }
    
    /**
     * Mirror of getMinToMarker walking forward, giving the offset of the window's last step. Sweep
     * 01110 with the marker at 2 returns 1, and getMinToMarker returns -1, so the width is max -
     * min + 1 = 3. A missing or failing marker gives -1, and the result is capped at N-1.
     */
    public int getMaxToMarker(GDFullSweepKnowledge.MarkerType type) {
        int marker_pos = -1 ;
        for (Marker mark : marker_list) {
            if (mark.type==type)
                marker_pos = mark.position ;
        }
        
        int max = -1 ;
        if (marker_pos < 0)
            return max ;
        int run_pos = marker_pos ;
        while ((valid_or_not[run_pos]==IPLLSweep.DVWResult.PASSED) && (max < getNumberOfSteps() - 1)) {
            max++ ;
            run_pos++ ;
            if (run_pos == getNumberOfSteps())
                run_pos = 0 ;
        }
        
        return max ;
    }
    
    public IPLLSweep.DVWResult[] getSweep() {
        return valid_or_not ;
    }

    /**
     * Only PASSED becomes '1', so UNKNOWN is written as '0' and does not round-trip through
     * getSweepFromString.
     */
    public static String getSweep01(IPLLSweep.DVWResult[] result) {
        StringBuffer sb = new StringBuffer() ;
        for (int i=0;i<result.length;i++) {
            if (result[i] == IPLLSweep.DVWResult.PASSED)
                sb.append('1') ;
            else
                sb.append('0') ;
        }
        return sb.toString() ;
    }

    /** Quite flexible string to DVWResult[] convertor */
    public static IPLLSweep.DVWResult[] getSweepFromString(String result) {
        // Any character other than '1' or '0' becomes UNKNOWN. For example, "1x0" gives PASSED,
        // UNKNOWN, FAILED.
        IPLLSweep.DVWResult[] res = new IPLLSweep.DVWResult[result.length()] ;
        for (int i=0;i<result.length();i++) {
            if (result.charAt(i) == '1') {
                res[i] = IPLLSweep.DVWResult.PASSED ;
            } else {
                if (result.charAt(i) == '0') {
                    res[i] = IPLLSweep.DVWResult.FAILED ;
                } else {
                    res[i] = IPLLSweep.DVWResult.UNKNOWN ;
                }
            }            
        }
        return res ;
    }

    
    public static String getSweep01(boolean[] result) {
        StringBuffer sb = new StringBuffer() ;
        for (int i=0;i<result.length;i++) {
            if (result[i])
                sb.append('1') ;
            else
                sb.append('0') ;
        }
        return sb.toString() ;
    }
    
    @Override
    public String toString() {
        // Format: the bits, then " - position" for each marker, the selected alignment line if
        // alignment is enabled, then " # " and the name.
        String s = hasDataValidWindowData() ? getSweep01(getSweep()) : "" ;
        for (Marker mark : marker_list) {
            s += " - "+(mark.position) ;
        }

        if (isAlignmentsOffsetEnabled())
        {
            s += " (alignement: al_all_offset_lines["+al_line_index+"]="+al_all_offset_lines[al_line_index]+") "  ;
        }
        return s + " # " + getName() ;
    }
    
    /** Assumes the sweep is valid. Obtains the center position between end-start of middle.
     *
     * In the case of all valid or all not valid, return the center of the array.
     *
     * */
    public static int getCenter(IPLLSweep.DVWResult[] result) {
        // Uses the first fail-to-pass and pass-to-fail transitions. For 00111000, start 2 and end
        // 4 give 3. For the wrapped window 11000011 (N=8), start 6 and end 1 give (1+8+6)/2 % 8 =
        // 7. With no transitions both values are -1, giving (N-2)/2, which is 3 for N=8.
        int vstart = getSweepValidStart(result) ;
        int vend = getSweepValidEnd(result) ;
        if (vend>vstart)
            return (vend+vstart) /2 ;
        else
            return ((vend+result.length)+vstart) /2 %result.length;
    }

    static public int getSweepValidStart(IPLLSweep.DVWResult[] result) {
        // Returns the first PASSED step whose previous step is FAILED, and checks the wrap pair
        // only after the scan. UNKNOWN neighbours never count as a transition, and -1 means no
        // transition was found.
        for (int i=1;i<result.length;i++) {
            if ((result[i-1]==IPLLSweep.DVWResult.FAILED) && (result[i]==IPLLSweep.DVWResult.PASSED))
                return i ;
        }
        if ((result[result.length-1]==IPLLSweep.DVWResult.FAILED) && (result[0]==IPLLSweep.DVWResult.PASSED))
            return 0 ;
        return -1 ;
    }

    static public int getSweepValidEnd(IPLLSweep.DVWResult[] result) {
        // Returns the first PASSED step followed by a FAILED step, with the wrap pair checked
        // last. It returns -1 when there is no such step.
        for (int i=0;i<result.length-1;i++) {
            if ((result[i]==IPLLSweep.DVWResult.PASSED) && (result[i+1]==IPLLSweep.DVWResult.FAILED))
                return i ;
        }
        if ((result[result.length-1]==IPLLSweep.DVWResult.PASSED) && (result[0]==IPLLSweep.DVWResult.FAILED))
            return result.length-1 ;
        return -1 ;
    }
    
    
    public IPLLSweep.InterfaceLocation getInterfaceLocation() {
        return location ;
    }
    
    public String getName()
    {
        // Prefers the location description, then special_name, and gives an empty string when both
        // are null.
        if (location!=null)
        {
            return location.getDescription() ;
        }
        else
        {
            if (special_name!=null)
            {
                return special_name ;
            }
        }
        return "" ;
    }

    public int getNumberOfValidSteps() {
        int tot = 0 ;
        for (int i=0;i<getNumberOfSteps();i++) {
            // Only PASSED steps are counted, so UNKNOWN steps add nothing.
            if (valid_or_not[i]==IPLLSweep.DVWResult.PASSED)
                tot++ ;
        }
        return tot ;
    }
    
    /** Makes an independent clone of this node data valid */
    @Override
    public NodeDataValidWindow clone() {
        // A fresh array lets the clone be shifted without touching this sweep. The clone goes
        // through the location constructor, so special_name and the alignment state are not
        // carried over, and location.clone() is called on the location.
        IPLLSweep.DVWResult[] array = new IPLLSweep.DVWResult[valid_or_not.length];
        for (int st=0;st<getNumberOfSteps();st++) {
            array[st] = valid_or_not[st] ;
        }
        NodeDataValidWindow out = new NodeDataValidWindow(location.clone(),array) ;
        for (Marker mark : marker_list) {
            out.addMarkers(mark.clone()) ;
        }
        return out ;
    }
    
    /**
     * Rotates right: the step at index st moves to (st+shift) mod N. For example, 1100 shifted by
     * 1 becomes 0110. A negative shift becomes N+shift, so -3 with N=8 becomes 5.
     */
    public void shift(int shift) {
        if (!hasDataValidWindowData()) {
            return ;
        }
        int tot_steps = getNumberOfSteps() ; 
        if (shift<0) {
            shift = tot_steps + shift ;
        }
        
        // The copy is needed so that steps written during the loop are not read back as source
        // values.
        IPLLSweep.DVWResult[] array = new IPLLSweep.DVWResult[valid_or_not.length];
        for (int st=0;st<tot_steps;st++) {
            array[st] = valid_or_not[st] ;
        }
        for (int st=0;st<tot_steps;st++) {
            int new_st = st + shift ;
            // Covers shifts still negative after the single adjustment above, which happens when
            // shift is below -N.
            while (new_st < 0)
                new_st = tot_steps + new_st ;
            if (new_st>tot_steps-1)
                new_st = new_st % tot_steps ;
            valid_or_not[new_st] = array[st] ;
        }
        for (Marker mark : marker_list) {
            // Markers move by the same amount, so they stay on the same pass/fail step.
            mark.position = (mark.position + shift) % tot_steps ;
        }
    }
    
    public int shiftToAllignDataValidWindows(NodeDataValidWindow previous) {
        System.out.println("...shift...") ;
        // Returns 0 and leaves the sweep unchanged when either sweep is missing, the sweep has at
        // most one step, or the lengths differ.
        if (getSweep() == null)
            return 0 ;
        
        if (previous == null)
            return 0 ;
        
        if (previous.getSweep() == null)
            return 0 ;
        
        if (getSweep().length <= 1)
            return 0 ;
        
        if (getSweep().length != previous.getSweep().length)
            return 0 ;
        
        int tot_steps = getSweep().length ;

        // try each rotation until the shifted sweep matches the previous one
        boolean done = false ;
        int st = 1 ;
        while ((st<tot_steps) && (!done)) {
            // Each trial uses a clone, so this window changes only when a rotation matches.
            // Rotation 0 is never tried, and a result of 0 means nothing was applied.
            NodeDataValidWindow current_acc = this.clone() ;
            current_acc.shift(st) ;
            if (current_acc.isDVWRsimilar(previous)) {
                // if similar, success, update the DVW and exit
                shift(st) ;
                return st ;
            }
            st++ ;
        }
        
        return 0 ;
    }

    public boolean isDVWRsimilar(NodeDataValidWindow previous) {
        // Requires this window to have sweep data. Equality is exact per step, including UNKNOWN,
        // and a null argument or a different length gives false.
        int tot_steps = getNumberOfSteps() ;
        if ((previous != null) && (tot_steps == previous.getNumberOfSteps() )) {
            for (int i=0;i<tot_steps;i++) {
                if (getSweep()[i] != previous.getSweep()[i]) {
                    return false ;
                }
            }
            return true ;
        } else {
            return false ;
        }
    }


    ////// MARKER 
    
    public List<Marker> getMarkers() {
        // Returns the live list, so additions made by the caller affect this window.
        return marker_list ;
    }
    
    public void addMarkers(Marker mrk) {
        marker_list.add(mrk) ;
    }
    
    public Marker getMarker(GDFullSweepKnowledge.MarkerType type) {
        for (Marker mark : marker_list) {
            if (mark.type == type) {
                return mark ;
            }
        }
        return null ;
    }

    /**
     * Only the first marker of the type is moved. Returns false when no marker has that type.
     */
    public boolean updateMarkerPosition(GDFullSweepKnowledge.MarkerType type, int pos_max_aligned) {
        for (Marker mark : marker_list) {
            if (mark.type == type) {
                mark.position = pos_max_aligned ;
                return true ;
            }
        }
        return false ;
    }

    public boolean updateMarkerPositionOffset(GDFullSweepKnowledge.MarkerType type, int offset) {
        for (Marker mark : marker_list) {
            if (mark.type == type) {
                // Wraps by the step count. For example, position 6 plus offset 3 with N=8 gives 1.
                mark.position = (mark.position+offset) % getNumberOfSteps() ;
                return true ;
            }
        }
        return false ;
    }
}
