/*
 * Holds the tournament state kept by the server: a cache of finished tournaments keyed by id, the
 * latest last-day list swapped in by the timer task, and the running tournaments that game tables
 * are attached to. A tournament must be registered with addCurrentTournament before tables are
 * added to it or removed from it, because those calls look it up by the id in the game's
 * TournamentGame and call it directly.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.Server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TournamentServer
{
	private final Server m_server;
	/**
	 * Filled only through cacheTournament, where a second complete info with the same id replaces
	 * the first.
	 */
	private final HashMap<Integer, TournamentCompleteInfo> m_finishedTournaments;
	private LinkedHashMap<Integer, TournamentInfo> m_lastDayTournaments; 
	private HashMap<Integer, CurrentTournamentInfo> m_currentTournaments;
	
	public TournamentServer(Server pServer)
	{
		m_server = pServer;	
		m_finishedTournaments = new HashMap<Integer, TournamentCompleteInfo>();
        m_lastDayTournaments = new LinkedHashMap<Integer, TournamentInfo>();
		m_currentTournaments = new HashMap<Integer, CurrentTournamentInfo>();
	}
	
	public Server getServer()
	{
		return m_server;
	}
	
	public boolean isTournamentCached(int id)
	{
		return m_finishedTournaments.containsKey(id);
	}
	
	public TournamentCompleteInfo getTournamentById(int id)
	{
		return m_finishedTournaments.get(id);
	}
	
	public void cacheTournament(TournamentCompleteInfo tournament)
	{
		m_finishedTournaments.put(tournament.getId(), tournament);
	}

    public void setLastDayTournaments(LinkedHashMap<Integer, TournamentInfo> lastDayTournaments)
	{
        // The reference is replaced whole rather than copied into, so a caller that got the old
        // map earlier keeps that old snapshot.
        m_lastDayTournaments = lastDayTournaments;
    }

    /**
     * Returns the stored LinkedHashMap itself, typed as its HashMap supertype, so its iteration
     * order is still insertion order.
     */
    public HashMap<Integer, TournamentInfo> getLastDayTournaments()
	{
        return m_lastDayTournaments;
    }
	
	public void addCurrentTournament(CurrentTournamentInfo info)
	{
		m_currentTournaments.put(info.getId(), info);
	}
	
	/**
	 * If the tournament id was never registered, the lookup returns null and the call throws
	 * NullPointerException.
	 */
	public void addGameTableToTournament(AbstractGame game)
	{
		m_currentTournaments.get(game.getTournamentGame().getTournamentId()).addGameTable(game);
	}
	
	public void removeGameTableToTournament(AbstractGame game)
	{
		m_currentTournaments.get(game.getTournamentGame().getTournamentId()).removeGameTable(game);
	}

	/**
	 * Exercises the cache on its own: it stores an empty complete info under key 2, reads it back
	 * through an autoboxed int key and prints it with Object's default toString, since
	 * TournamentCompleteInfo defines none. A null Server works here because the constructor only
	 * stores it.
	 */
	public static void main(String[] args)
	{
		TournamentServer testServer = new TournamentServer(null);
		Map<Integer, TournamentsDBUtils.PlayerInfo> m = new LinkedHashMap<Integer, TournamentsDBUtils.PlayerInfo>();
		testServer.m_finishedTournaments.put(new Integer(2), new TournamentCompleteInfo(new TournamentInfo(), new LinkedHashMap<Long, Map>(), m));
		TournamentCompleteInfo got = testServer.m_finishedTournaments.get(2);
		System.out.println(got);
	}
}
