/*
 * Bundles a finished tournament's info with its per-tour results and its participants so that
 * TournamentServer can cache them under the tournament id.
 */
package com.aldetor.server.tournaments;

import java.util.Map;

public class TournamentCompleteInfo 
{
	private TournamentInfo m_tournamentInfo;
	/**
	 * The maps are stored as given and the getters return the same objects, so changes made by
	 * callers show up here too.
	 */
	private Map<Long, Map> tournamentsTourResultInfo;
	private Map<Integer, TournamentsDBUtils.PlayerInfo> tournamentParticipants;
	
	public TournamentCompleteInfo(TournamentInfo tournamentInfo, Map<Long, Map> tournamentsTourResultInfo, Map<Integer, TournamentsDBUtils.PlayerInfo> tournamentParticipants)
	{
		m_tournamentInfo = tournamentInfo;
		this.tournamentsTourResultInfo = tournamentsTourResultInfo;
		this.tournamentParticipants = tournamentParticipants;
	}
	
	public int getId()
	{
		return m_tournamentInfo.getId();
	}

	public TournamentInfo getTournamentInfo()
	{
		return m_tournamentInfo;
	}

	public Map<Long, Map> getTournamentsTourResultInfo()
	{
		return tournamentsTourResultInfo;
	}

	public Map<Integer, TournamentsDBUtils.PlayerInfo> getTournamentParticipants()
	{
		return tournamentParticipants;
	}
}
