/*
 * Serializable row for one saved game. The three player arrays hold four entries each, and the
 * same index refers to the same seat in all of them.
 */
package com.aldetor.client.other.savedpanel;

import java.io.Serializable;

public class SavedGameTableElement implements Serializable {
	
	private static final int MAX_PLAYERS = 4;
	
	public long gameId;
	
	public String date;
	public String validTill;
	public String gameState;
	
	public String gameName;
	
	public String[] playerNames = new String[MAX_PLAYERS];
	public int[] scores = new int[MAX_PLAYERS];
	public long[] playerIds = new long[MAX_PLAYERS];
	
	public String proschet;

	public boolean withScore = false;
	
}
