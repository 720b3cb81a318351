package altera.gen.velocity.generics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * List of generics for your module. Supports printing as a VHDL map or
 * list.
 * 
 * @description VhdlGenericList
 */
public class VhdlGenericList extends GenericList {

	private static final long serialVersionUID = -3995752268423560933L;

	/**
	 * Creates an empty generic
	 */
	public VhdlGenericList() {
		super();
	}

	/**
	 * Creates a set of generics
	 * 
	 * @param c
	 *            Generics
	 */
	public VhdlGenericList(Collection<? extends Generic> c) {
		super(c);
	}

	/**
	 * @return the List formated as a generic declaration.
	 */
	public String toHdlList(String indent) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter out = new PrintWriter(stringWriter);
		
		// The longest name sets the column for ":" and "=>", one past its end.
		int maxGen = 0;
		int size;
		for (Generic g : this) {
			size = g.getGenericName().length();
			if (size > maxGen) {
				maxGen = size;
			}
		}
		
		boolean first = true;
		for (Iterator<Generic> it = iterator(); it.hasNext();) {
			Generic generic = it.next();			
			String gn = generic.getGenericName();
			int gnLen = gn.length();
			int spaces = maxGen + 1 - gnLen;
			if (first) {
				first = false;
			} else {
				out.print(indent);
			}
			out.print(gn);
			out.print(VhdlGenericList.spaces(spaces));
			// The type words are padded to equal width, "real    " and "string  ", so ":=" lines
			// up across types.
			out.print(": ");
			switch (generic.getType()) {
			case INTEGER:
				out.print("integer := ");
				out.print((Integer) generic.getValue());
				break;
			case DOUBLE:
				out.print("real    := ");
				out.print(formatReal((Double) generic.getValue()));
				break;
			case STRING:
				out.print("string  := ");
				out.print("\"" + (String) generic.getValue() + "\"");
				break;
			default:
				throw new RuntimeException("Could not convert to generic type "
						+ generic.getType());
			}
			// ";" goes only between declarations, since VHDL separates generic declarations with
			// semicolons and the last one has none.
			if (it.hasNext()) {
				out.println(";");
			}
		}
		return stringWriter.toString();
	}

	/**
	 * @return the List formated as a map, as you would find in an instantiation
	 *         of a generic.
	 */
	public String toHdlMap(String indent) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter out = new PrintWriter(stringWriter);
		
		int maxGen = 0;
		int size;
		for (Generic g : this) {
			size = g.getGenericName().length();
			if (size > maxGen) {
				maxGen = size;
			}
		}
		
		boolean first = true;
		for (Iterator<Generic> it = iterator(); it.hasNext();) {
			Generic generic = it.next();
			String gn = generic.getGenericName();
			int spaces = maxGen + 1 - gn.length();
			if (first) {
				first = false;
			} else {
				out.print(indent);
			}
			out.print(gn);
			out.print(VhdlGenericList.spaces(spaces));
			out.print("=> ");
			switch (generic.getType()) {
			case INTEGER:
				out.print((Integer) generic.getValue());
				break;
			case DOUBLE:
				out.print(formatReal((Double) generic.getValue()));
				break;
			case STRING:
				out.print("\"" + (String) generic.getValue() + "\"");
				break;
			}
			if (it.hasNext()) {
				// Association elements are separated by commas, with none after the last.
				out.println(",");
			}
		}
		return stringWriter.toString();
	}

	/** A VHDL real literal: a decimal point always, and every fraction digit the value has. */
	private static String formatReal(Double value) {
		// Locale.ENGLISH keeps "." as the separator, and turning grouping off avoids "1,000".
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setGroupingUsed(false);
		// A VHDL real literal needs a decimal point, so 2.0 prints as "2.0", not "2".
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(340);
		return nf.format(value);
	}
}
