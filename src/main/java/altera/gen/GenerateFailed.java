/*
 * Checked exception that generators throw to report a failed generation, carrying a message, a
 * cause, or both.
 */
package altera.gen;

public class GenerateFailed extends Exception
{
   private static final long serialVersionUID = 6117244315314408777L;

   public GenerateFailed(String message)
   {
      super(message);
   }

   public GenerateFailed(String message, Throwable cause)
   {
      super(message, cause);
   }

   public GenerateFailed(Throwable e)
   {
      super(e);
   }
}
