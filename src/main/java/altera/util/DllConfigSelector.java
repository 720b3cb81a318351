package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.List;

/**
 * The DllConfigSelector reads a CSV table file to select a DLL configuration
 * for a given device family, memory type, and frequency.
 */
public class DllConfigSelector
{
    /**
     * Classpath resource holding the table; initConfigs throws ResourceNotFoundException when it
     * cannot be found or read.
     */
    public static final String RESOURCE = "/altera/tables/dll_settings.csv";
    
    public static final EnumSet<EDeviceFamily> supportedFamilies = EnumSet.of( 
            EDeviceFamily.STRATIXIII,
            EDeviceFamily.STRATIXIV,
            EDeviceFamily.ARRIAII,
            EDeviceFamily.HARDCOPYIV,
            EDeviceFamily.HARDCOPYIII
    );
    
    /**
     * Returns false for null, as EnumSet.contains does.
     */
    public static boolean supportsFamily(
            EDeviceFamily deviceFamily)
    {
        return supportedFamilies.contains(deviceFamily);
    }

    // Shared by all instances; loaded on first construction.
    private static List<DllConfig> configs;

    /**
     * Construct a new DLL configurator.
     */
    public DllConfigSelector()
    {
        // The table is read once per class; later instances reuse the list loaded by the first
        // one.
        if (configs == null) {
            initConfigs();
        }
    }

    /**
     * Initialize the set of configurations.
     */
    public void initConfigs()
    {
        // Calling this directly rereads the table and replaces the list shared by every instance.
        InputStream denseStream = 
                DllConfigSelector.class.getResourceAsStream(RESOURCE);
        InputStreamReader confReader = null;
        
        if (denseStream == null)
        {
            throw new ResourceNotFoundException(
                    "Resource couldn't be found: " + RESOURCE); 
        }
        
        DllConfigCsvReader confs;
        try {
            confReader = new InputStreamReader(denseStream);
            confs = new DllConfigCsvReader(confReader);
        
        } catch (IOException e) {
            throw new ResourceNotFoundException(
                    "IOException while reading resource:" + RESOURCE, e);
        
        } finally {
            // Cleanup.
            if (confReader != null) {
                try {
                    confReader.close();
                } catch (IOException e) {}
            }
            if (denseStream != null) {
                try {
                    denseStream.close();
                } catch (IOException e) { }
            }
        }
        
        // Reached only when the try block succeeded, since the catch always throws, so confs is
        // assigned here.
        configs = confs.getConfs();
    }

    //-----------------------
    //  Actual selection
    //-----------------------

    /**
     * Select a DLL configuration for the given device family, 
     * memory type, and frequency.
     * 
     * @param deviceFamily Altera device family
     * @param memoryType external memory type
     * @param frequency interface frequency in megahertz
     * @return a configuration
     * @throws LookupException when no match could be found.
     */
    
    public DllConfig select(
            EDeviceFamily deviceFamily,
            EMemoryType memoryType,
            double frequency) 
    {
        // Round frequency to avoid float issues.
        int freqRounded = (int) Math.round(frequency);

        // Do a linear search through the set of DLL configurations to find
        // the one that matches the given parameters. Take the last found match.
        DllConfig match = null;
        // Frequencies are compared in whole megahertz, e.g. 266.67 becomes 267. Every row is
        // checked, so a later row in the table overrides an earlier row matching the same inputs.
        for (DllConfig config : configs) {
            if (config.matches(deviceFamily, memoryType, freqRounded)) {
                match = config;
            }
        }

        // An empty table and a failed lookup both end here; callers never receive null.
        if (match == null) {
            throw new LookupException(
                    "No valid DLL configuration could be selected.");
        }

        return match;
    }
}
