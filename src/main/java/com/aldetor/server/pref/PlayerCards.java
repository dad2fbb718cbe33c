/*
 * Serializable pair of a user id and that user's card vector, stored by reference as given.
 */
package com.aldetor.server.pref;

import java.io.Serializable;
import java.util.Vector;

public class PlayerCards implements Serializable {
	public final Vector cards;
	public final long userId;
	
	public PlayerCards( Vector cards, long userId ) {
		this.cards = cards;
		this.userId = userId;
	}
	
	public String toString() {
		return "==" + userId + "   " + cards;
	}
}
