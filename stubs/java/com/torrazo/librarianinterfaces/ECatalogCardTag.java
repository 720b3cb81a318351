// Stand-in for the host CAD tool's API (SOPC Builder librarian): tags of a catalog card.
package com.torrazo.librarianinterfaces;

public enum ECatalogCardTag {
	AUTHORSHIP, CONNECTION_TYPES
}
