/*
 * Supplies the memory PHY catalog card and the DDR, DDR2 and DDR3 controller cards, and rebuilds
 * them from a saved card's name. setLibrarian must run before initialise or recreate, since both
 * pass the stored librarian into every card they build.
 */
package com.torrazo.catalog;

import com.torrazo.imodule.AltMemPhyClass;
import com.torrazo.imodule.NewDDRClass;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ICatalogCardProvider;
import com.torrazo.librarianinterfaces.ILibrarian;

public class PHYCatalogCardProvider implements ICatalogCardProvider
{
	public static boolean debug = false;
	private ILibrarian librarian;

	public void setLibrarian( ILibrarian l ) {
		librarian = l;
	} 

	public void initialise( final Adder adder )
	{
		// Each card is built in its own try, so a card whose construction or adding throws is
		// skipped while the rest are still added; the error is printed only when debug is set.
		try {
			adder.add( new AltMemPhyClass( librarian ), "" );
		} catch (Throwable e) {
			if ( debug ) e.printStackTrace( System.out );
		}
		
		try {
			adder.add( new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR ), "" );
		} catch (Throwable e) {
			if ( debug ) e.printStackTrace( System.out );
		}

		try {
			adder.add( new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR2 ), "" );
		} catch (Throwable e) {
			if ( debug ) e.printStackTrace( System.out );
		}

		try {
			adder.add( new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR3 ), "" );
		} catch (Throwable e) {
			if ( debug ) e.printStackTrace( System.out );
		}
	}

	public ICatalogCard recreate( ICatalogCard data, String itemName )
	{
		if ( data.getName().equals( "altmemphy" ) ) return new AltMemPhyClass( librarian );
		if ( data.getName().equals( "altmemddr" ) )	return new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR );
		if ( data.getName().equals( "altmemddr2" ) )	return new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR2 );
		if ( data.getName().equals( "altmemddr3" ) )	return new NewDDRClass( librarian, NewDDRClass.ControllerType.DDR3 );
		// Any name other than the four above returns null.
		return null;
	}
}
