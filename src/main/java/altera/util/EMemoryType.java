package altera.util;

/** The memory types recognized by the external memory interfaces.
 */
public enum EMemoryType
{
    /** The five memory types supported.
     */
    DDR,
    DDR2,
    DDR3,
    QDR2,
    QDR2P;

    /**
     * Aliases accepted by fromString. Each constant's toString value is in its own list, so
     * fromString(t.toString()) returns t.
     */
    private static final String[] 
            ddr = {"DDR", "DDR1", "DDR SDRAM", "DDR1 SDRAM", "DDR-SDRAM", 
                   "DDR1-SDRAM"},
            ddr2 = {"DDR2", "DDR2 SDRAM", "DDR2-SDRAM", "DDRII", 
                    "DDRII SDRAM", "DDRII-SDRAM"},
            ddr3 = {"DDR3", "DDR3 SDRAM", "DDR3-SDRAM", "DDRIII", 
                    "DDRIII SDRAM", "DDRIII-SDRAM"},
            qdrii = {"QDRII", "QDR-II", "QDR2", "QDR-2", "QDRII SRAM", 
                     "QDR-II SRAM", "QDRII-SRAM", "QDR2 SRAM", "QDR-2 SRAM",
                     "QDR2-SRAM"},
            qdriip = {"QDRII+ SRAM", "QDRIIP", "QDRIIP SRAM", "QDRIIP-SRAM",
                    "QDR-II+ SRAM", "QDR-II+", "QDRII+", "QDR2+"};
    
    /**
     * These must stay below the alias arrays: static fields initialize in text order, and moving
     * them up would pass null to normalize_strings.
     */
    private static final String[] 
            normDdr = normalize_strings(ddr),
            normDdr2 = normalize_strings(ddr2),
            normDdr3 = normalize_strings(ddr3),
            normQdrii = normalize_strings(qdrii),
            normQdriip = normalize_strings(qdriip);
    
    /**
     * The input is normalized again; normalizing is idempotent, so already-normalized text is
     * unaffected.
     */
    private static boolean inArray(String str, String[] comp)
    {
        str = normalize_string(str);
        
        for (int i=0; i < comp.length; i++)
        {
            if (str.equals(comp[i]))
            {
                return true;
            }
        }
        
        return false;
    }

    private static String normalize_string(String str)
    {
        if (str == null)
        {
            // Nothing matches null.
            return "";
        }
        
        // Only case and spaces are folded, not hyphens: "DDR2 SDRAM" becomes "ddr2sdram" but
        // "DDR2-SDRAM" becomes "ddr2-sdram", which is why both spellings are listed.
        str = str.toLowerCase();
        str = str.replace(" ", "");
        
        return str;
    }
    
    private static String[] normalize_strings(String[] str)
    {
        // The clone only supplies an array of the same length; every slot is overwritten below.
        String[] t = str.clone();

        for (int i=0; i < str.length; i++)
        {
            t[i] = normalize_string(str[i]);
        }

        return t;
    }
    
    /**
     * Initialize an EMemoryType based on a string.
     * This method is very lenient and will catch most reasonable input
     * strings. Please add the string to the appropriate upper case array
     * if you find it does not work. This method is case insensitive.
     * @param interfaceTypeStr string to match to a type enumeration.
     * @return enumeration matching interfaceTypeStr.
     * @throws UnsupportedMemoryType if the string does not match a type.
     */
    public static EMemoryType fromString(String interfaceTypeStr)
    {
        if (interfaceTypeStr == null)
        {
            throw new NullPointerException(
                    "Could not find value of Null string.");
        }
        
        String str = normalize_string(interfaceTypeStr);

        if (inArray(str, normDdr))
        {
            return DDR;
        }
        else if (inArray(str, normDdr2))
        {
            return DDR2;
        }
        else if (inArray(str, normDdr3))
        {
            return DDR3;
        }
        else if (inArray(str, normQdrii))
        {
            return QDR2;
        }
        else if (inArray(str, normQdriip))
        {
            return QDR2P;
        }
        
        // The message shows the normalized text, e.g. "Foo Bar" appears as "foobar".
        throw new UnsupportedMemoryType("Unsupported memory type: " + str);
    }
    
    /**
     * Return the name of the memory type as it may be used in the GUI.
     * @return the name of the memory type as used and referenced by memory
     * protocol specifications.
     */
    @Override
    public String toString()
    {
        switch (this) {
        case DDR:
            return "DDR SDRAM";

        case DDR2:
            return "DDR2 SDRAM";

        case DDR3:
            return "DDR3 SDRAM";
            
        case QDR2:
            return "QDRII SRAM";
            
        case QDR2P:
            return "QDRII+ SRAM";
        }
        
        // Reachable only if a constant is added without a case above.
        throw new RuntimeException(
                "Critical error converting and EMemoryType to a String.");
    }
}
