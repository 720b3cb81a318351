/*
 * Renders a list of generics as Verilog text: toHdlList yields localparam declarations and
 * toHdlMap yields the .name(value) entries of a parameter override. Both first scan the list for
 * the longest name so the values line up in one column, then write each entry through a
 * PrintWriter into a StringWriter. The indent goes before every line after the first, and no
 * separator follows the last entry, so the caller places the first line and an empty list gives an
 * empty string.
 */
package altera.gen.velocity.generics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * List of generics for your module. Supports printing as a Verilog map or
 * list.
 * 
 * @description VerilogGenericList
 */
public class VerilogGenericList extends GenericList {

	private static final long serialVersionUID = -3995752268423560933L;

	/**
	 * Creates an empty generic
	 */
	public VerilogGenericList() {
		super();
	}

	/**
	 * Creates a set of generics
	 * 
	 * @param c
	 *            Generics
	 */
	public VerilogGenericList(Collection<? extends Generic> c) {
		super(c);
	}

	/**
	 * @return the List formated as a generic declaration.
	 */
	public String toHdlList(String indent) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter out = new PrintWriter(stringWriter);

		// The longest name sets the value column: each name is padded to one more than it, so with
		// names ab and abcd the value starts after 3 and 1 spaces respectively.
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
			int spaces = (maxGen + 1) - gnLen; // One greater than longest
			if (first) {
				first = false;
			} else {
				out.print(indent);
			}
			out.print("localparam ");
			// Sized generics put their [high : low] range before the name, outside the padded
			// width.
			if (generic instanceof SizedVerilogGeneric) {
				SizedVerilogGeneric sgeneric = (SizedVerilogGeneric) generic;
				out.print("[" + sgeneric.getHighIndex() + " : " + sgeneric.getLowIndex() + "] ");
			}
			out.print(gn);
			out.print(VerilogGenericList.spaces(spaces));
			out.print("= ");
			switch (generic.getType()) {
			case INTEGER:
				out.print((Integer) generic.getValue());
				break;
			case DOUBLE: {
				// The English locale forces a '.' decimal separator, and turning grouping off
				// keeps 1234.5 from printing as 1,234.5; no minimum fraction digits are set, so
				// 2.0 prints as 2.
				NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(Integer.MAX_VALUE);
				out.print(nf.format((Double) generic.getValue()));
				break;
			}
			case STRING:
				out.print("\"" + (String) generic.getValue() + "\"");
				break;
			default:
				throw new UnsupportedGenericType(generic.getType());
			}
			out.print(";");
			if (it.hasNext()) {
				out.println();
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
			int spaces = (maxGen + 1) - gn.length(); // One greater than longest
			if (first) {
				first = false;
			} else {
				out.print(indent);
			}
			out.print(".");
			out.print(gn);
			out.print(VerilogGenericList.spaces(spaces));
			out.print("(");
			switch (generic.getType()) {
			case INTEGER:
				out.print((Integer) generic.getValue());
				break;
			case DOUBLE: {
				// Unlike toHdlList, the maximum fraction digits keep the format's default here, so
				// long fractions are rounded.
				NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
				nf.setGroupingUsed(false);
				out.print(nf.format((Double) generic.getValue()));
				break;
			}
			case STRING:
				out.print("\"" + (String) generic.getValue() + "\"");
				break;
			}
			out.print(")");
			if (it.hasNext()) {
				out.println(",");
			}
		}
		return stringWriter.toString();
	}
}
