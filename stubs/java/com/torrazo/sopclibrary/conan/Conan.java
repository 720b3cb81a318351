// Stand-in for the host CAD tool's API (SOPC Builder): the librarian, a catalog of cards by kind and name.
package com.torrazo.sopclibrary.conan;

import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Conan implements ILibrarian {
	private final Map<Class<?>, Map<String, ICatalogCard>> catalog = new HashMap<Class<?>, Map<String, ICatalogCard>>();

	public void addCatalogCard(Class<?> kind, ICatalogCard card) {
		Map<String, ICatalogCard> cards = catalog.get(kind);
		if (cards == null) {
			cards = new LinkedHashMap<String, ICatalogCard>();
			catalog.put(kind, cards);
		}
		cards.put(card.getName(), card);
	}

	public ICatalogCard findCatalogCard(Class<?> kind, Object arg1, String name, Object arg3, Object arg4) {
		Map<String, ICatalogCard> cards = catalog.get(kind);
		return cards == null ? null : cards.get(name);
	}
}
