// Stand-in for the host CAD tool's API (SOPC Builder librarian): a plug-in that adds cards to the catalog.
package com.torrazo.librarianinterfaces;

public interface ICatalogCardProvider {
	interface Adder {
		void add(ICatalogCard card, String path);
	}

	void setLibrarian(ILibrarian librarian);

	void initialise(Adder adder);

	ICatalogCard recreate(ICatalogCard data, String itemName);
}
