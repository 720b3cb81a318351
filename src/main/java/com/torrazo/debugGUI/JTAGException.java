/*
 * Checked exception that reports JTAG connection failures, thrown when native initialisation
 * returns nonzero and caught by both connection paths.
 */
package com.torrazo.debugGUI;

public class JTAGException extends Exception
{
    private static final long serialVersionUID = 5185029248417637706L;
    
    public JTAGException()
    {
        super();
    }
    public JTAGException(String message)
    {
        super(message);
    }
    public JTAGException(Throwable root)
    {
        super(root);
    }
    public JTAGException(String message, Throwable root)
    {
        super(message, root);
    }

}
