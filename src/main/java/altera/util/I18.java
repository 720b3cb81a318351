/*
 * Looks up message templates by key in a resource bundle and fills their placeholders through
 * MessageFormat. setMessagesFile swaps in a bundle parsed from a properties file for all later
 * lookups.
 */
package altera.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class I18
{
    static ResourceBundle messages = 
            ResourceBundle.getBundle("altera/util/messages"); 
    
    public static String n(String messageKey, Object ... arguments)
    {
        try {
            String str =
                MessageFormat.format(messages.getString(messageKey), arguments);
            
            return str;
        } catch (MissingResourceException e) {
            System.out.println("Missing " + e);
        }
        
        // An unknown key is reported on stdout and the key itself is returned, so callers always
        // get some text.
        return messageKey;
    }

    public static void setMessagesFile(File file)
    {
        FileInputStream fh = null;
        
        try {
            fh = new FileInputStream(file);
            // The field is assigned only after parsing succeeds, so an unreadable file leaves the
            // previous bundle in use.
            messages = new PropertyResourceBundle(fh);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fh != null) {
                try {
                    fh.close();
                } catch (IOException ex) {}
            }
        }
    }
}
