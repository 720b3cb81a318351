package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The FmaxValidator determines whether a particular configuration
 * is operable, provided the user's interface's interface frequency
 * and placement. The table that drives this validator can be altered
 * to better support new devices as information becomes available.
 */
public class FmaxValidator 
{
    /**
     * One table row. A null speedGrade comes from a blank field and matches only queries whose
     * speed grade is null; null frequencies come from non-numeric fields.
     */
    class Restriction
    {
        EDeviceFamily deviceFamily;
        ESpeedGrade speedGrade;
        EMemoryType memType;
        String io_std;
        Double fmax_top_bottom;
        Double fmax_left_right;
        Double fmin;
    }
    
    List<Restriction> restrictions;

    /**
     * Blank lines and lines whose first non-space character is '#' are skipped.
     */
    private static boolean isComment(String ln)
    {
        String str = ln.trim();
        return (str.startsWith("#") || str.length() == 0);
    }
    
    private ESpeedGrade toSpeedGrade(String str)
    {
        // The field is prefixed with "SG_" and upper-cased, e.g. "c2" looks up SG_C2; a name with
        // no such constant throws IllegalArgumentException.
        return ESpeedGrade.valueOf(("SG_" + str).toUpperCase());
    }
    
    private void addLine(String ln)
    {
        // split drops trailing empty fields, so later columns may be absent, hence the length
        // checks. The first five columns are required, or indexing throws
        // ArrayIndexOutOfBoundsException.
        String[] a = ln.split(",");
        EDeviceFamily device = 
                DeviceFamilyTool.valueOf(a[0]);
        
        ESpeedGrade sg = null;
        if (a[1].trim().length() > 0) {
            sg = toSpeedGrade(a[1]);
        }
        
        // An unrecognized memory type throws UnsupportedMemoryType and aborts loading the whole
        // table.
        EMemoryType memType = EMemoryType.fromString(a[2]);
        String io_std = a[3];
        
        Double fmax1 = null, fmax2 = null;
        Double fmin1 = null;
        
        // Non-numeric entries such as "N/A" leave the value null.
        try {
            fmax1 = new Double(a[4]);
        } catch (NumberFormatException e) { }
        
        if (a.length > 5) {
            try {
                fmax2 = new Double(a[5]);
            } catch (NumberFormatException e) { }
        }

        if (a.length > 6) {
            try {
                fmin1 = new Double(a[6]);
            } catch (NumberFormatException e) { }
        }
                
        Restriction r = new Restriction();
        r.deviceFamily = device;
        r.speedGrade = sg;
        r.memType = memType;
        r.io_std = io_std;
        r.fmax_top_bottom = fmax1;
        r.fmax_left_right = fmax2;
        r.fmin = fmin1;
        
        // Rows with neither fmax are dropped even when they carry an fmin, so that fmin is never
        // seen by getFmin.
        if (r.fmax_left_right != null || r.fmax_top_bottom != null) {
            restrictions.add(r);
        }
    }
    
    public FmaxValidator() throws IOException
    {
        // Reads the table bundled on the classpath, using the platform default charset.
        this(new LineNumberReader(
                new InputStreamReader(
                        FmaxValidator.class.getResourceAsStream(
                                "/altera/tables/fmax.csv"))));
    }
    
    /**
     * Construct a new FmaxValidator.
     * @param rdr table reader from which the data should be parsed
     * @throws IOException
     */
    public FmaxValidator(Reader rdr) throws IOException
    {
        // Must exist before any line is parsed, since addLine appends to it.
        this.restrictions = new ArrayList<Restriction>();
        
        String ln;
        LineNumberReader rdr2 = new LineNumberReader(rdr);
        
        // Rows are kept in file order, which decides which row wins in getFmin.
        while ((ln = rdr2.readLine()) != null) {
            if (!isComment(ln)) {
                addLine(ln);
            }
        }
    }
    
    /**
     * Exact match on all three; a null argument matches only rows holding the same null.
     */
    private boolean restrictionApplies(Restriction r, EDeviceFamily device, 
            ESpeedGrade sg, EMemoryType type)
    {
        if (r.deviceFamily == device &&
            r.speedGrade   == sg &&
            r.memType      == type)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Ignores speed grade; used by the fmin lookup.
     */
    private boolean restrictionApplies(Restriction r, EDeviceFamily device, 
            EMemoryType type)
    {
        if (r.deviceFamily == device &&
            r.memType      == type)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Get the number of restrictions in the table for a given device
     * family, speed grade, and memory type. This is mainly supported
     * for debugging and testing.
     * 
     * @param device device family
     * @param sg speed grade
     * @param type memory type
     * @return the number of restrictions in the table for a given device
     * family, speed grade, and memory type.
     */
    public int getNumRestrictions(EDeviceFamily device, ESpeedGrade sg, 
            EMemoryType type)
    {
        int restrictionCount = 0;
        
        for (Restriction r : restrictions) {
            if (restrictionApplies(r, device, sg, type)) {
                restrictionCount++;
            }
        }
        
        return restrictionCount;
    }
    
    /**
     * Get the maximum frequency at which an external memory interface placed
     * along either the top or bottom can be operated at for a given 
     * device family, speed grade, and memory type. 
     * 
     * @param device the device family of the interface implementation
     * @param sg the speed grade of the interface implementation
     * @param type the memory type of the interface implementation
     * @return the maximum frequency at which an external memory interface 
     * placed along either the top or bottom can be operated at; 
     * null if unknown
     */
    public Double getFmaxTopBottom(EDeviceFamily device, ESpeedGrade sg,
            EMemoryType type)
    {
        Double f_max = null;
        
        // Returns the smallest non-null value among matching rows, or null when nothing matches or
        // every match is null here. E.g. rows 400, null, 333 give 333.
        for (Restriction r : restrictions) {
            if (restrictionApplies(r, device, sg, type)) {
                if (f_max == null || (r.fmax_top_bottom != null &&
                                      r.fmax_top_bottom < f_max)) 
                {
                    f_max = r.fmax_top_bottom;
                }
            }
        }
        
        return f_max;
    }
    
    /**
     * Get the maximum frequency at which an external memory interface placed
     * along either the left or right side can be operated at for a given 
     * device family, speed grade, and memory type. 
     *   
     * @param device the device family of the interface implementation
     * @param sg the speed grade of the interface implementation
     * @param type the memory type of the interface implementation
     * @return the maximum frequency at which an external memory interface 
     * placed along either the left or right side can be operated at; 
     * null if unknown
     */
    public Double getFmaxLeftRight(EDeviceFamily device, ESpeedGrade sg,
            EMemoryType type)
    {
        Double f_max = null;
        
        // Same rule as getFmaxTopBottom, applied to the left/right column.
        for (Restriction r : restrictions) {
            if (restrictionApplies(r, device, sg, type)) {
                if (f_max == null || (r.fmax_left_right != null && 
                                      r.fmax_left_right < f_max)) 
                {
                    f_max = r.fmax_left_right;
                }
            }
        }
        
        return f_max;
    }
    
    /**
     * Get the minimum frequency at which an external memory interface 
     * can be operated at for a given device family and memory type. 
     *   
     * @param device the device family of the interface implementation
     * @param type the memory type of the interface implementation
     * @return the minimum frequency at which an external memory interface 
     * can be operated at; null if unknown
     */
    public Double getFmin(EDeviceFamily device, EMemoryType type)
    {
        Double f_min = null;
        
        // The last matching row with a non-null fmin wins, whatever its speed grade.
        for (Restriction r : restrictions) {
            if (restrictionApplies(r, device, type) && r.fmin != null) {
                f_min = r.fmin;
            }
        }
        
        return f_min;
    }
    
    /**
     * Determine whether an operating frequency is possibly operable for
     * a given set of parameters along the top or bottom.
     * 
     * @param device device family of the interface implementation
     * @param sg speed grade of the device 
     * @param type memory type of the interface
     * @param frequency the operating frequency of the interface
     * @return true if the operating frequency may be viable, false if it won't
     * @throws FmaxMissingException raised when the information necessary to
     * perform this operation could not be found.
     */
    public boolean isValidOnTopBottom(EDeviceFamily device, ESpeedGrade sg,
            EMemoryType type, double frequency) 
            throws FmaxMissingException
    {
        // Strict comparison against fmax + 1: with fmax 400, 400.9 is accepted and 401 rejected. A
        // missing value throws rather than passing.
        Double fmax = getFmaxTopBottom(device, sg, type);
        
        if (fmax == null) {
            throw new FmaxMissingException();
        }
        
        // Allow a tolerance of 1 MHz above the table value.
        return (frequency < fmax + 1) ? true : false;
    }
    
    /**
     * Determine whether an operating frequency is possibly operable for
     * a given set of parameters along the left or right. 
     * 
     * @param device device family of the interface implementation
     * @param sg speed grade of the device 
     * @param type memory type of the interface
     * @param frequency the operating frequency of the interface
     * @return true if the operating frequency may be viable, false if it won't
     * @throws FmaxMissingException raised when the information necessary to
     * perform this operation could not be found.
     */
    public boolean isValidOnLeftRight(EDeviceFamily device, ESpeedGrade sg,
            EMemoryType type, double frequency) 
            throws FmaxMissingException
    {
        Double fmax = getFmaxLeftRight(device, sg, type);
        
        if (fmax == null) {
            throw new FmaxMissingException();
        }
        
        // Same tolerance as in isValidOnTopBottom.
        return (frequency < fmax + 1) ? true : false;
    }
    
    /**
     * Determine whether an operating frequency satisfies the minimum frequency
     * for a given device family and memory type.
     *   
     * @param device device family of the interface implementation
     * @param type memory type of the interface
     * @param frequency the operating frequency of the interface
     * @return true if the operating frequency may be viable, false if it won't
     * @throws FminMissingException raised when the information necessary to
     * perform this operation could not be found.
     */
    public boolean satisfiesMinimumFrequency(EDeviceFamily device, 
            EMemoryType type, double frequency) throws FminMissingException
    {
        // Strict comparison against fmin - 1: with fmin 100, 99.5 is accepted and 99 rejected. A
        // missing value throws rather than passing.
        Double fmin = getFmin(device, type);
        
        if (fmin == null) {
            throw new FminMissingException();
        }
        
        // Same tolerance as in isValidOnTopBottom, applied below fmin.
        return (frequency > fmin - 1) ? true : false;
    }
}
