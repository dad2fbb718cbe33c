/*
 * Serializable summary of one tournament, with public fields and matching getters. progress holds
 * one of REGISTRATION, STARTED or FINISHED, and both getStatusString and toString switch on it.
 * getStatusString returns a localized label looked up through RS, while toString returns a short
 * line built from the id and full name.
 */
package com.aldetor.server.tournaments;

import com.aldetor.client.resource.RS;

import java.io.Serializable;
import java.sql.Date;

public class TournamentInfo implements Serializable {
	/**
	 * Values of progress tested by getStatusString and toString.
	 */
	public static final int REGISTRATION = 1;
	public static final int STARTED = 2;
	public static final int FINISHED = 3;

	public static final int FREE = 1;
	public static final int MONEY = 2;
    
    public int id;
	public String name;
	public String email;
	public String reglament;
	public Date startDate;
	public Date finishDate;
	public int playerCountAtTable;
	public int roomID;
	public int progress;
	public int groupNo;
	public String fullname;
	public int gameSubtype;
	public int registered;
	public int needToBeRegistered;
	public String winner;
	public boolean isCyclic;
	
	public TournamentInfo()
	{
	}

	/**
	 * For example, id 5, fullname "Cup", registered 3 and needToBeRegistered 8 give "5 Cup 3/8".
	 */
	private String getInfoStringForRegistrationTournament()
	{
		return id + " " + fullname + " " + registered + "/" + needToBeRegistered;
	}

	private String getInfoStringForStartedTournament()
	{
		return id + " " + fullname + " started";
	}

	private String getInfoStringForFinishedTournament()
	{
		return id + " " + fullname + " finished";
	}
	
	/**
	 * Looks up the resource key "registration", "started" or "finished". A progress of 0, or any
	 * value outside 1 to 3, returns the literal "Unknown" without a lookup.
	 */
	public String getStatusString()
	{
		switch (progress)
		{
			case REGISTRATION:
				return RS.getString("registration");
			case STARTED:
				return RS.getString("started");
			case FINISHED:
				return RS.getString("finished");
			default:
				return "Unknown";
		}
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Uses the same dispatch as getStatusString, but an unknown progress yields "Unknown
	 * tournament".
	 */
	public String toString()
	{
		switch (progress)
		{
			case REGISTRATION:
				return getInfoStringForRegistrationTournament();
			case STARTED:
				return getInfoStringForStartedTournament();
			case FINISHED:
				return getInfoStringForFinishedTournament();
			default:
				return "Unknown tournament";
		}
	}

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}

	public String getReglament()
	{
		return reglament;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public Date getFinishDate()
	{
		return finishDate;
	}

	public int getPlayerCountAtTable()
	{
		return playerCountAtTable;
	}

	public int getRoomID()
	{
		return roomID;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getGroupNo()
	{
		return groupNo;
	}

	public String getFullname()
	{
		return fullname;
	}

	public int getGameSubtype()
	{
		return gameSubtype;
	}

	public int getRegistered()
	{
		return registered;
	}

	public int getNeedToBeRegistered()
	{
		return needToBeRegistered;
	}
	
	public boolean isCyclic()
	{
		return isCyclic;
	}
}
