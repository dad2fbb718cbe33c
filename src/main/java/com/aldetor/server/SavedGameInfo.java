/*
 * Serializable summary of a saved game: its id, the date, and the players Vector as passed in.
 */
package com.aldetor.server;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class SavedGameInfo implements Serializable
{
	public int id;
	public Date date;
	public Vector players;
	
	public SavedGameInfo(int id, Date date, Vector pla)
	{
		this.id = id;
		this.date = date;
		this.players = pla;
	}
}
