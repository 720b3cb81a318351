package altera.util;

/**
 * The minimum frequency check of the FmaxValidator could not be used because
 * no entry for the given combination of parameters was found.
 */
public class FminMissingException extends Exception
{
    private static final long serialVersionUID = 3188574826078655498L;
    
    /**
     * Default message used by satisfiesMinimumFrequency when no matching row has an fmin.
     */
    public FminMissingException() {
        super("No fmin information found.");
    }

    public FminMissingException(String message)
    {
        super(message);
    }
    
    public FminMissingException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public FminMissingException(Throwable cause)
    {
        super(cause);
    }
}
