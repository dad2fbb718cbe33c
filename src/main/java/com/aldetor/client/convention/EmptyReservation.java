package com.aldetor.client.convention;

import com.aldetor.server.CompleteClientGameUser;

/**
 * A reservation of a place at the table that is not bound to a named user.
 */ 
public class EmptyReservation extends Reservation {

	public EmptyReservation(int numberAtTable) {
		super(numberAtTable);
	}
	
	@Override
	public String toXML(boolean fromSuper) {
		// Only the outermost call writes the type marker 9; a subclass calling with fromSuper true
		// gets just the parent's XML.
		String xml = "";
		if(!fromSuper)
			xml += "<option name=\"type\" value=\"9\" />";
		return xml + super.toXML(true);
	}
	
	@Override
	public boolean isNamedUser() {
		return false;
	}
	
	/**
	 * An empty reservation has no user behind it, so asking for its client view always throws.
	 */
	public CompleteClientGameUser getClientView(int playerPosition) {
		throw new IllegalArgumentException("incorrect method");
	}
	
	@Override
	public String toString() {
		return "Empty " + numberAtTable;
    }
}
