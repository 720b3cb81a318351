package altera.util;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

// Tries to contain all knowledge about TCL, such as encodings etc.
public class TclEncoder
{
    private static final String VERY_SQUARE = "################################################################################";

    private static final char[] hexchars = 
    {   '0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    private static final String safeChars = 
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRTSUVWXYZ0123456789:;/.,-_+=%&* ";
    
    /** Safe characters pass through, backslash and square brackets are
     * escaped, everything else becomes a \\uXXXX escape.
     */
    public static String encode( String property )
    {
        char[] prop = property.toCharArray();
        StringBuffer sb  = new StringBuffer( prop.length*2 );
        for(int i = 0; i < prop.length; i++) {
            char c = prop[i];
            if( safeChars.indexOf( c ) != -1 ) {
                sb.append(c);
            } else if( c == '\\' ) {
                sb.append("\\\\");
            } else if( c == '[' ) {
                sb.append("\\[");
            }  else if( c == ']' ) {
                sb.append("\\]");
            } else {
                sb.append("\\u");
                int ic = 0xffff & c;
                sb.append( hexchars[ ( ic & 0xf000 ) >> 12 ] );
                sb.append( hexchars[ ( ic & 0x0f00 ) >> 8 ] );
                sb.append( hexchars[ ( ic & 0x00f0 ) >> 4 ] );
                sb.append( hexchars[ ( ic & 0x000f ) ] );
            }
        }
        return sb.toString();
    }
    
    public static void writeSet( PrintWriter pw, String variable, String property ) 
    {
        pw.println(
            "set " + variable + " \"" + TclEncoder.encode( property ) + "\"" );
    }

    public static void writeSet( PrintWriter pw, String variable, int property ) 
    {
        pw.println("set " + variable + " " + property);
    }

    /**
     * Grouping is off so 1000000 is not written "1,000,000". The default format keeps at most
     * three fraction digits, so 3.14159 prints as "3.142".
     */
    public static void writeSet( PrintWriter pw, String variable, double property ) 
    {
        // we must force english, or we will conflict with the tool.
        NumberFormat fmt = NumberFormat.getInstance( Locale.ENGLISH );
        
        fmt.setGroupingUsed(false);
        
        String str = fmt.format( property );
        pw.println("set " + variable + " " + str);
    }    
    
    public static void writeSet( PrintWriter pw, String variable, double property, int precision ) 
    {
        NumberFormat fmt = NumberFormat.getInstance( Locale.ENGLISH );
        
        // Setting both minimum and maximum fixes the digit count, e.g. 3.1 with precision 5 gives
        // "3.10000".
        fmt.setMinimumFractionDigits( precision );
        fmt.setMaximumFractionDigits( precision );
        
        fmt.setGroupingUsed(false);
        
        String str = fmt.format( property );
        
        pw.printf("set " + variable + " " + str );
        pw.println();
    }    
    

    
    public static void writeSet( PrintWriter pw, String variable, boolean property ) 
    {
        // Java prints true/false, which Tcl accepts as boolean values.
        pw.println("set " + variable + " " + property);
    }    
    
    /** 
     * Breaks lines in manageable chunks, but is not neutral, it may remove 
     * blank lines, and mangle whitespace
     */
    static List<String> breakLines( String comment ) 
    {
        // Note we could remove line breaks, but the returns to the window can 
        // get rather wide. Wide text is not valued in the comments produced. Best 
        // to break lines by hand whilst typing.
        
        ArrayList<String> lines = new ArrayList<String>();
        
        // Trailing spaces before each break are dropped. A "\r\n" pair yields an empty piece
        // between the two characters, which the blank-line handling below collapses.
        final String[] split = comment.split( " *[\\r\\n]" );
        
        // Starting as true drops any leading blank lines.
        boolean lastLineBlank = true;
        
        // 77 = 80 columns minus the "# " prefix minus one.
        final int fulllen = 80 - 2 - 1;
        
        // give up on choose this value if we have to jump too far for a word break
        final int breaklen = fulllen - 10; 
        
        final Pattern blankLine = Pattern.compile( "[\\r\\n\\s]*" );        
        
        for( final String originalLine : split ) {
            
            if( !blankLine.matcher( originalLine ).matches() ) {
                
                lastLineBlank = false;
                
                int startOfLine = 0;
                
                while( true ) {
                    
                    final int charsLeft = originalLine.length() - startOfLine;
                    
                    if( charsLeft <= fulllen ) {
                        lines.add( originalLine.substring( startOfLine ) );
                        break;
                    }
                    
                    // This is the last space at or before column 77 of the chunk. If it is missing
                    // (-1) or lies fewer than 67 characters in, the first space after that column
                    // is used instead.
                    int endOfWord = originalLine.lastIndexOf( ' ', startOfLine+fulllen );
                    
                    if( endOfWord-startOfLine < breaklen ) {
                        endOfWord = originalLine.indexOf( ' ', startOfLine+fulllen);
                    }
                    
                    // With no space left, the remainder goes out as one line, even when it is
                    // longer than 77.
                    if( endOfWord == -1 ) {
                        // We plumbed the end of the line.
                        lines.add( originalLine.substring( startOfLine ) );
                        break;
                    }
                    
                    lines.add( originalLine.substring( startOfLine, endOfWord ) );
                    
                    // The space at the break is consumed, not carried to the next line.
                    startOfLine = endOfWord+1;
                    
                }
                
            } else {
                
                // A run of blank lines becomes a single empty entry. The result may therefore end
                // with one empty entry.
                if( !lastLineBlank ) {
                    lines.add("");
                    lastLineBlank = true; 
                }
                // else make no entry - we have reduced whitespace
            }
            
            
            
        }
        
        return lines;

    }
    
    public static void writeComment( PrintWriter pw, String comment, boolean bigbox  ) 
    {
        List<String> lines = breakLines( comment );
        
        // One line gets no decoration. Two lines get only a leading blank line. Three or more
        // lines, or bigbox, get a box.
        boolean shouldDrawBox = false;

        if( bigbox ) {
            shouldDrawBox = true;
        } else if( lines.size() >= 2 ) {
            // Don't bother putting in boxes where the first line
            // already says what the comment is about
            if( lines.size() < 3 ) {
                pw.println(); // just throw in a blank line for a nice gap
            } else {
                shouldDrawBox = true;
            }
                
        }
        
        if( shouldDrawBox ) {
            pw.println( VERY_SQUARE );
        }
        
        for( String line : lines ) {
            // Empty entries from collapsed blank lines are written as a bare "# ".
            pw.print( "# " );
            pw.println( line );            
        }        
        if( shouldDrawBox ) {
            pw.println( VERY_SQUARE );
        }
        
    }
    
    /** Write out a TCL comment, breaking lines as necessary to display well 
     * (or at least in a managable way)
     * Handles stupid whitespace and line breaks in the original comment.
     */
    public static void writeComment( PrintWriter pw, String comment )
    {
        writeComment( pw, comment, false );
    }

}
