/*
 * Turns Java strings into text that is safe inside a Perl double-quoted literal, and writes Perl
 * assignment statements. encode keeps a fixed set of plain characters and doubles each backslash.
 * Every other character becomes a hex escape. backSlashXEncode gives an all-octal form that the
 * tests compare against in Perl.
 */
package altera.util;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Tool to turn arbitrary Java Strings into strings that are written in Perl
 * 
 */
public class PerlEncoder {

    private static final char[] hexchars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Characters copied as they are. The dollar sign, at sign and double quote are absent, so they
     * are always escaped and cannot interpolate or end the Perl string.
     */
    private static final String safeChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRTSUVWXYZ0123456789:;/.,-_+= ";

    public static String encode(String in) {
        char inChars[] = in.toCharArray();
        StringBuffer sb = new StringBuffer(inChars.length * 2);// size estimate

        for (int i = 0; i < inChars.length; i++) {
            char c = inChars[i];
            if (safeChars.indexOf(c) != -1) {
                sb.append(c);
            } else if (c == '\\') {
                sb.append("\\\\");
            } else {
                sb.append("\\x");
                // 4 chars for every one
                int x = 0xffff & c;
                // Characters above 0xff use the braced form: U+263A becomes \x{263a}, while a
                // double quote (0x22) becomes \x22.
                if (x > 0xff) {
                    sb.append('{');
                    sb.append(hexchars[(x & 0xf000) >> 12]);
                    sb.append(hexchars[(x & 0x0f00) >> 8]);
                }
                sb.append(hexchars[(x & 0xf0) >> 4]);
                sb.append(hexchars[x & 0x0f]);
                if (x > 0xff) {
                    sb.append('}');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Octal escape of every character. Only used in tests.
     */

    protected static String backSlashXEncode(String in) {
        // Each character becomes a backslash and three octal digits: A (65) gives first 1, second
        // (65 & 63) / 8 = 0 and third 1, so \101.
        final char cin[] = in.toCharArray();
        StringBuffer sb = new StringBuffer(cin.length * 4);
        for (int i = 0; i < cin.length; i++) {
            char c = cin[i];
            int code = 0xffff & c;
            int second = (0x3f & code) / 8;
            int third = (0x7 & code);
            int first = code / 64;

            sb.append("\\");
            sb.append(hexchars[first]);
            sb.append(hexchars[second]);
            sb.append(hexchars[third]);

        }
        return sb.toString();
    }

    public static void writeSet(PrintWriter out, String varName, String value) {
        // For example, writeSet(out, "bar", "la la") prints $bar = "la la";
        out.println("$" + varName + " = " + "\"" + encode(value) + "\"" + ";");
    }

    public static void writeSet(PrintWriter out, String varName, int value) {
        // Integers are printed bare, e.g. $foo = 10;
        out.println("$" + varName + " = " + value + ";");
    }

    static public void writeSet(PrintWriter out, String varname, Double d) {
        // English locale so the decimal separator is a dot
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        // Without this, 1234.5 would print as 1,234.5, which Perl would not read as one number.
        numberFormat.setGroupingUsed(false);

        out.println("$" + varname + " = " + numberFormat.format(d) + ";");
    }

}
