// Stand-in for the host CAD tool's API (SOPC Builder librarian): an entry of the component catalog.
package com.torrazo.librarianinterfaces;

public interface ICatalogCard {
	String getName();

	<X> X getObject(Class<X> type);
}
