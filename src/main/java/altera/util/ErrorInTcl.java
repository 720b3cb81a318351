package altera.util;

/** ErrorInTcl is a TCL_ERROR returned by an ACDS TCL command.
 */
public class ErrorInTcl extends Exception
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Kept apart from the message so callers can inspect what the script printed.
     */
    public final String stdout;
    /**
     * Whatever code the script reported, not only TCL_ERROR.
     */
    public final int retcode;
    
    /**
     * Instantiate an ErrorInTcl exception.
     * 
     * @param message message to be returned via Java's getMessage method.
     * @param stdout the STDOUT that was returned by the TCL script.
     * @param retcode the return code reported by the TCL script. This is 
     * usually TCL_ERROR, but could have odd numbers depending on the TCL 
     * script.
     */
    public ErrorInTcl(String message, String stdout, int retcode)
    {
        super(message);
        
        this.stdout = stdout;
        this.retcode = retcode;
    }
    
}
