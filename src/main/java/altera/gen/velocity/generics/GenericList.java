package altera.gen.velocity.generics;

import java.util.Collection;
import java.util.LinkedList;

/**
 * List of generics for your module. Supports printing as an HDL map or
 * list.
 * 
 * @description GenericList
 */
public abstract class GenericList extends LinkedList<Generic> {

	private static final long serialVersionUID = -5425998728372868126L;

	/**
	 * Creates an empty generic
	 */
	public GenericList() {
		super();
	}

	/**
	 * Creates a set of generics
	 * 
	 * @param c
	 *            Generics
	 */
	public GenericList(Collection<? extends Generic> c) {
		super(c);
	}

	/**
	 * Returns that many spaces. Zero or a negative count gives an empty string.
	 */
	public static String spaces(int spaces) {
		StringBuffer str = new StringBuffer();
		while (spaces > 0) {
			str.append(' ');
			spaces--;
		}
		return str.toString();
	}

	/**
	 * @return the list formated as a map, as you would find in an instantiation
	 * of a generic.
	 */
	public String toHdlMap() {

		// With an empty indent, lines after the first start at column 0. The first line never gets
		// the indent; the caller places it.
		return toHdlMap("");

	}

	/**
	 * @param indent
	 *            Indent after line breaks
	 * @return the List formated as a map, as you would find in an instantiation
	 * of a generic.
	 */
	abstract public String toHdlMap(String indent);

	/**
	 * @return the list formated as a generic declaration.
	 */
	public String toHdlList() {

		// Same indent rule as toHdlMap: it is printed before every element except the first.
		return toHdlList("");

	}

	/**
	 * @param indent
	 *            Indent after line breaks
	 * @return the list as a block of generic declarations.
	 */
	abstract public String toHdlList(String indent);
}
