package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An InstanceAssignment pairs a configuration key and value with the device
 * families, memory types, pin name patterns and I/O options it applies to.
 */

public class InstanceAssignment
{
    /**
     * Unmodifiable; pass it as families to match every listed family.
     */
    public static final List<EDeviceFamily> ALL_FAMILIES =
            Collections.unmodifiableList(Arrays.asList(new EDeviceFamily[]{
                    EDeviceFamily.STRATIXII,
                    EDeviceFamily.STRATIXIIGX, EDeviceFamily.STRATIXIII,
                    EDeviceFamily.STRATIXIIGXLITE, EDeviceFamily.STRATIXIV,
                    EDeviceFamily.HARDCOPYIII, EDeviceFamily.HARDCOPYIV,
                    EDeviceFamily.CYCLONEIII, EDeviceFamily.TARPON,
                    EDeviceFamily.STINGRAY, EDeviceFamily.HARDCOPYII,
                    EDeviceFamily.ARRIAII,}));

    public static final List<EMemoryType> ALL_MEMTYPES = 
            Collections.unmodifiableList(Arrays.asList(new EMemoryType[] {
                    EMemoryType.DDR, EMemoryType.DDR2, EMemoryType.DDR3,
                    EMemoryType.QDR2, EMemoryType.QDR2P}));
    
    public static final List<EMemoryType> ALL_DDR = 
            Collections.unmodifiableList(Arrays.asList(new EMemoryType[] {
                    EMemoryType.DDR, EMemoryType.DDR2 ,EMemoryType.DDR3}));

    private List<EDeviceFamily> families;
    private List<EMemoryType> memTypes;
    private List<String> regexps;
    private Boolean differentialIo;
    private Boolean dynamicOct;
    private String key, value;

    /**
     * Initialize an InstanceAssignment.
     */
    
    public InstanceAssignment(
            List<EDeviceFamily> families, 
            List<EMemoryType> memTypes,
            List<String> regexps, 
            Boolean differentialIo,
            Boolean dynamicOct,
            String key, 
            String value)
    {
        // /families/ is a mandatory argument. For convenience when
        // hard-coding assignment instances, please use the ALL_FAMILIES
        // convenience variable.
        if (families == null) {
            throw new NullPointerException("/families/ parameter may not be null.");
        }
        
        if (families == null) {
            throw new NullPointerException("/families/ parameter may not be null.");
        }
        
        // Copy all of the lists to internal lists just in case some client
        // has messed with them.
        this.families = Collections.unmodifiableList(
                new ArrayList<EDeviceFamily>(families));
        
        // The ArrayList copies throw NullPointerException for null memTypes or regexps, so all
        // three lists are required. Later changes to the caller's lists do not reach these copies.
        this.memTypes = Collections.unmodifiableList(
                new ArrayList<EMemoryType>(memTypes));
        
        this.regexps = Collections.unmodifiableList(
                new ArrayList<String>(regexps));
        
        // differentialIo and dynamicOct may be null, meaning the assignment
        // applies regardless of that option.
        this.differentialIo = differentialIo;
        this.dynamicOct = dynamicOct;

        this.key = key;
        this.value = value;
    }

    
    /**
     * Determine whether an InstanceAssignment matches a set of criterion.
     * 
     * @param family device family
     * @param memType external memory type
     * @param differentialIo true if DQS is fed with a differential I/O standard
     * @param dynamicOct true if the interface will be calibrated to a non-zero 
     * external RS/RT that cannot be interpreted by the PHY compiler.
     * @param target the name of the target pin
     */
    
    public boolean matches(EDeviceFamily family, EMemoryType memType, 
            Boolean differentialIo, Boolean dynamicOct, String target)
    {
        // Both family and memory type must be listed; an empty list matches nothing.
        if (families.contains(family) && memTypes.contains(memType)) {
            for (String regexp : regexps) {
                // String.matches requires the whole pin name to match, e.g. "dq.*" matches "dq[3]"
                // but not "mem_dq". target must be non-null whenever regexps is non-empty.
                if (target.matches(regexp)) {
                    // A null option on the assignment acts as a wildcard; otherwise the caller's
                    // value must agree.
                    if (this.differentialIo == null || 
                            this.differentialIo == differentialIo)
                    {
                        if (this.dynamicOct == null ||
                                this.dynamicOct == dynamicOct)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Get the key which should be assigned when the instance assignment is
     * accepted.
     * @return a key string
     */
    
    public String getKey()
    {
        return key;
    }
    
    /**
     * Get the value which should be assigned when the instance assignment is 
     * accepted.
     * @return a value string
     */
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * Print out the instance assignment in human readable form.
     * @return a human readable representation of the assignment.
     */
    
    @Override
    public String toString()
    {
        // Each list is passed to Utils.join with ":" and fields are separated by commas; the
        // optional flags appear only when set, followed by the key and quoted value.
        String str = 
                Utils.join(":", families.toArray(new EDeviceFamily[0])) + "," +
                Utils.join(":", memTypes.toArray(new EMemoryType[0])) + "," +
                Utils.join(":", regexps.toArray(new String[0])) + ",";
        
        if (dynamicOct != null) {
            str += "dynamic_oct=" + dynamicOct + ","; 
        }
        if (differentialIo != null) {
            str += "differential_io=" + differentialIo + ",";
        }
        
        return str + " " + key + "=\"" + value + "\"";
    }
    
    public Boolean getDifferentialIo()
    {
        return differentialIo;
    }

    public Boolean getDynamicOct()
    {
        return dynamicOct;
    }

    public List<EMemoryType> getMemTypes()
    {
        // The returned lists are the unmodifiable copies taken in the constructor.
        return this.memTypes;
    }
    
    public List<EDeviceFamily> getFamilies()
    {
        return this.families;
    }
    
    public List<String> getPinRegexps() {
        return this.regexps;
    }
}
