// Stand-in for the host CAD tool's API (SOPC Builder librarian): a version.
package com.torrazo.librarianinterfaces;

public interface IVersion {
	String getLongString();
}
