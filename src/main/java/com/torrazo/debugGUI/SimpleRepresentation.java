package com.torrazo.debugGUI;

/**
 * An interface for classes that are able to become a simple representation of themselves.
 * Generally intended for use within automatically generated reports.
 * 
 */
public interface SimpleRepresentation {
	
	/**
	 * 
	 * @return an object that represents this, preferably not an inner object, and the toString of which will be reasonably nice
	 */
	public Object getSimpleRepresentation();

}
