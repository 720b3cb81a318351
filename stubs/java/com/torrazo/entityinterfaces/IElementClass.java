// Stand-in for the host CAD tool's API (SOPC Builder): the class (catalog entry) that makes elements.
package com.torrazo.entityinterfaces;

import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.IVersion;

public interface IElementClass<T> extends ICatalogCard {
	String getDisplayName();

	IVersion getVersion();

	T newInstance();
}
