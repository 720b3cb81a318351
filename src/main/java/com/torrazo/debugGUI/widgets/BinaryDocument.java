/*
 * Text document that accepts only the characters 0 and 1 and caps its total length at the limit
 * given to the constructor; every insert is filtered and then cut to the remaining room before it
 * reaches the plain document.
 */
package com.torrazo.debugGUI.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BinaryDocument extends PlainDocument {
    private static final long serialVersionUID = 1380119375313047075L;

    private static final String binaryChars = "01";

    private final int maxLen;

    public BinaryDocument(int maxLen) {
        this.maxLen = maxLen;
    }

    public void insertString(int offset,
            String s,
            AttributeSet a)
            throws BadLocationException {

        if (s == null) return;
        char[] chars = s.toCharArray();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            if (binaryChars.indexOf(chars[i]) >= 0) {
                sb.append(chars[i]);
            }
        }
        
        // Don't try to append more characters than we're allowed
        int truncatedLen = Math.max(0, Math.min(sb.length(), maxLen - getLength()));

        // With maxLen 8 and six characters already held, inserting "1012" filters to "101" and
        // keeps the first 2; Math.max stops a negative length when the document already holds
        // maxLen or more characters.
        super.insertString(offset, sb.substring(0, truncatedLen), a);
    }
}
