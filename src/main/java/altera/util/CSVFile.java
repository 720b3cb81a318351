package altera.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// A generic reader that can read a .csv file in to a set of cells.
// Line terminators and quoting are handled the way Microsoft Excel
// handles them, which differs a bit from plain CSV.
// This code is ugly to read.
public class CSVFile
{
	public enum ECSVFormat {EXCEL}; 
	enum ParseState { NORMAL, INSTRING};

	/**
	 * Row and column are 1-based, as read produces them and getCellString requires.
	 */
	public static class Cell {
		final int row;
		final int column;
		
		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
		
		public boolean equals(Object o) {
			if (o instanceof Cell) {
				Cell c = (Cell) o;
				return c.row == this.row && c.column == this.column;
			}
			return false;
		}
		
		public int hashCode() {
			// Only needs to agree with equals; distinct cells may share a hash.
			return row * 1234 + column;
		}
	}

	private CSVFile(final Map<Cell, String> cells, final int rows) {
		this.cells = cells;
		this.rows = rows;
	}
	
	public static CSVFile read(ECSVFormat format, Reader inReader) throws IOException {
		Map<Cell, String> cells = new HashMap<Cell, String>();
		ParseState state = ParseState.NORMAL; 
		PushbackReader in = new PushbackReader(inReader);
		
		int row = 1;
		int column = 1;
		StringBuffer currentCell = new StringBuffer();
		
		// c0 is the character being handled and c1 a one-character lookahead, needed for doubled
		// quotes and carriage returns.
		int c0 = 0;
		int c1 = in.read();
		
		while (c1 != -1) {
			c0 = c1;
			c1 = in.read();
			switch (state) {
			case INSTRING:
				switch (c0) {
				case '"':
					// Inside quotes a doubled quote is one literal quote, and the second is
					// consumed here. Example: "a""b" yields a"b.
					if (c1 == '"') {
						currentCell.append('"');
						// escape of "
						c1 = in.read(); // Throw away quote.
					} else {
						// After the closing quote, parsing continues in the same cell, so text
						// following it is appended to that cell.
						state = ParseState.NORMAL;
					}
					break;
				default:
					currentCell.append((char) c0);
				} // INSTRING switch on last char
				break;
			case NORMAL:
				switch (c0) {
				case '"':
					state = ParseState.INSTRING;
					break;
				case ',':
					cells.put(new Cell(row, column), currentCell.toString());
					currentCell = new StringBuffer();
					column += 1;
					break;
				case '\r':
					// A CR followed by CR or LF is skipped, so "\r\n" and "\r\r\n" each end one
					// row at the LF; a lone CR falls through and ends the row itself.
					if (c1 == '\r' || c1 == '\n') {
						// Excel's reaction to "\r\r\n"
						break;
					}
				case '\n':
					cells.put(new Cell(row, column), currentCell.toString());
					currentCell = new StringBuffer();
					row += 1;
					column = 1;

					break;
				default:
					currentCell.append((char) c0);
				} // NORMAL switch on last char
				break;
			}
		}
		
		String s = currentCell.toString();
		// A trailing cell is stored only if non-empty, so a final line break adds no empty cell.
		if (!s.equals("")) {
			cells.put(new Cell(row, column), s);
		}

		int rowSize;
		// Input ending in a line break leaves row one past the last row. Example: "a,b\nc\n" ends
		// with row 3, column 1, giving 2 rows.
		if (column == 1 && s.equals(""))
			rowSize = row - 1;
		else
			rowSize = row;

		
		return new CSVFile(cells, rowSize);
	}

	// Throw an exception if the cell has no integer in it.
	public int getCellInt(int idRow, int idColumn)
	{
		String cellString = getCellString(idRow, idColumn);
		// An absent cell gives null and trim throws NullPointerException; non-numeric text throws
		// NumberFormatException.
		return (Integer.valueOf(cellString.trim()));
	}

	public String getCellString(int row, int column)
	{
		// Only zero is rejected; a negative index finds no cell and returns null.
		if((row==0) || (column==0))
			throw new RuntimeException("CSVFile row and column are 1 biased. zero is now allowed. row:" +
					row + " col:" + column);
		
		Cell c = new Cell(row,column);
		return cells.get(c);
	}

	public boolean exists(int row, int column) {
		return cells.containsKey(new Cell(row, column));
	}
	
	public Map<Cell,String> getCells()
	{
		return Collections.unmodifiableMap(cells);
	}
	
	public int getRows()
	{
		return rows;
	}
	
	final Map<Cell,String> cells;
	
	private final int rows;
}
