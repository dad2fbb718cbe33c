/*
 * Tracks a running tournament. It wraps the TournamentInfo for the id and names, and it keeps the
 * game tables currently open for the tournament plus everyone who has sat at any of them.
 * TournamentServer routes table additions and removals here by tournament id.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;

import java.util.HashMap;

public class CurrentTournamentInfo 
{
	private TournamentInfo m_tournamentInfo;
	/**
	 * Keyed by game id, so a second table with the same id replaces the first.
	 */
	private HashMap<Long, AbstractGame> m_games;
	private HashMap<Long, String> m_participants;
	private HashMap<Long, String> m_nextTourParticipants;
	
	public CurrentTournamentInfo(TournamentInfo tournamentInfo)
	{
		m_tournamentInfo = tournamentInfo;
		m_games = new HashMap<Long, AbstractGame>();
		m_participants = new HashMap<Long, String>();
		m_nextTourParticipants = new HashMap<Long, String>();
	}
	
	public int getId()
	{
		return m_tournamentInfo.getId();
	}
	
	public int getGameSubtype()
	{
		return m_tournamentInfo.getGameSubtype();
	}

	public String getFullname()
	{
		return m_tournamentInfo.getFullname();
	}

	public String getName()
	{
		return m_tournamentInfo.getName();
	}
	
	public void addGameTable(AbstractGame game)
	{
		m_games.put(game.getId(), game);
		// Every player at the table is recorded by user id with their nick, so a player seated
		// again overwrites the same entry.
		for(int a = 0; a < game.getPlayers().size(); a++)
		{
			GameUser user = (GameUser)game.getPlayers().elementAt(a);
			m_participants.put(user.getUserId(), user.getNick());
		}
	}
	
	/**
	 * Only the table is dropped; its players stay in the participants map.
	 */
	public void removeGameTable(AbstractGame game)
	{
		m_games.remove(game.getId());
	}
}
