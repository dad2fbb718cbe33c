/*
 * Serializable pair of tournament id and tour id. TournamentServer reads the tournament id from a
 * game's TournamentGame to find the running tournament that owns the table.
 */
package com.aldetor.server.tournaments;

import java.io.Serializable;

public class TournamentGame implements Serializable
{
	private int m_tournamentId;
	private int m_tourId;
	
	public TournamentGame(int tournamentId, int tourId)
	{
		m_tournamentId = tournamentId;
		m_tourId = tourId;
	}

	public int getTournamentId()
	{
		return m_tournamentId;
	}

	public int getTourId()
	{
		return m_tourId;
	}
}
