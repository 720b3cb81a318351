package altera.util;

/**
 * The FmaxValidator could not be used because no entry for the given
 * combination of parameters was found.
 */
public class FmaxMissingException extends Exception
{
    private static final long serialVersionUID = -5586435426117305910L;
    
    /**
     * Default message used when no top/bottom or left/right fmax is known.
     */
    public FmaxMissingException() {
        super("No fmax information found.");
    }

    public FmaxMissingException(String message)
    {
        super(message);
    }
    
    public FmaxMissingException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public FmaxMissingException(Throwable cause)
    {
        super(cause);
    }
}
