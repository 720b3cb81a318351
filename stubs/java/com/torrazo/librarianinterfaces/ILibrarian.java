// Stand-in for the host CAD tool's API (SOPC Builder librarian): finds catalog cards.
package com.torrazo.librarianinterfaces;

public interface ILibrarian {
	/**
	 * Finds the card of the given kind and name, or null.
	 * The tree passes null for the other arguments; this stand-in does not use them.
	 */
	ICatalogCard findCatalogCard(Class<?> kind, Object arg1, String name, Object arg3, Object arg4);
}
