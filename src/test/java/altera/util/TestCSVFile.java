/*
 * Parses small CSV texts in EXCEL format through CSVFile.read and checks cells by 1-based row and
 * column, plus the row count.
 */
package altera.util;

import java.io.IOException;
import java.io.StringReader;

import junit.framework.TestCase;

public class TestCSVFile extends TestCase {

    public void testSimple() throws IOException 
    {
        // Mixes \r\n and \n line endings. The cell "2 " has a trailing space yet must still read
        // as the int 2.
        final StringReader r = new StringReader( "1,2 ,3\r\n4,5,6\n" );
        
        final CSVFile f = CSVFile.read( CSVFile.ECSVFormat.EXCEL, r );
        
        assertEquals( 1, f.getCellInt(1, 1) );
        assertEquals( 2, f.getCellInt(1, 2) );
        assertEquals( 3, f.getCellInt(1, 3) );
        assertEquals( "3", f.getCellString(1, 3) );
        
        assertEquals( 4, f.getCellInt(2, 1) );
        assertEquals( 5, f.getCellInt(2, 2) );
        assertEquals( 6, f.getCellInt(2, 3) );
        
        // The trailing newline does not add an empty third row.
        assertEquals( 2, f.getRows() );
    }
    
    public void testString() throws IOException
    {
        // The quoted field holds a doubled quote, which must come back as one quote with its
        // surrounding spaces kept. The last line has no newline but still counts as row 2.
        final StringReader r = new StringReader( ",,\"  \"\"   \"\n,,fff" );
        final CSVFile f = CSVFile.read( CSVFile.ECSVFormat.EXCEL, r );
        
        assertEquals( "fff", f.getCellString(2, 3) );
        assertEquals( "  \"   ", f.getCellString(1, 3) );

        assertEquals( 2, f.getRows() );
    }

}
