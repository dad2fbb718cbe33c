/*
 * Keeps one user's rating rows in gs_players_ratings, one row per game subtype, and offers two
 * read modes. get and getForInfo set callType before reading, and rowToClass checks it to build
 * either a raw Rating or a display RatingInfo; getForInfo also swaps the table for a database
 * function. The game result and rating methods change one subtype's row in place, and the result
 * counters create that row from DEFAULT_EMPTY_RATING when the update finds none.
 */
package com.aldetor.server.db;

import com.aldetor.server.RatingsData;
import com.aldetor.server.Server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RatingsDB extends TableObjectBridge
{
	/**
	 * Starting values for a subtype that has no row yet: rating 1500 and every counter zero. The
	 * same static instance is inserted each time.
	 */
	public static RatingsData.Rating DEFAULT_EMPTY_RATING = new RatingsData.Rating();
	static
	{
		DEFAULT_EMPTY_RATING.rating = 1500;
		DEFAULT_EMPTY_RATING.wins = 0;
		DEFAULT_EMPTY_RATING.losses = 0;
		DEFAULT_EMPTY_RATING.draws = 0;
		DEFAULT_EMPTY_RATING.won_points = 0;
		DEFAULT_EMPTY_RATING.lost_points = 0;
		DEFAULT_EMPTY_RATING.deals_count = 0;
		DEFAULT_EMPTY_RATING.experience = 0;
	}

	private final long m_userId;
	private static final int CALL_INFO = 0;
	private static final int CALL_USER = 1;
	private String lang;
	/**
	 * Set by get or getForInfo before each read. An int starts at 0, which equals CALL_INFO.
	 */
	private int callType;

	private final Server server;

	public RatingsDB(long pUserId, String lang, Server serv)
	{
		setTable("gs_players_ratings");
		setIndexField("gamesubtypeId");
		setWhere("userId", String.valueOf(pUserId));
		this.lang = lang;
		server = serv;
		m_userId = pUserId;
	}

	public Map getForInfo()
	{
		// Calls a function with the user id and a name suffix, _ru for Russian and empty
		// otherwise; user 21 in ru gives prc_player_carddata_ratings_get(21, '_ru'). The index and
		// where clause are cleared because the call already selects by user. A null lang throws
		// NullPointerException here.
		setTable("prc_player_carddata_ratings_get(" + m_userId + ", '" + (lang.equals("ru") ? "_ru" : "") + "')");
		callType = CALL_INFO;
		disableIndexField();
		setWhere((String[][])null);
		return super.get();
	}

	public Map get()
	{
		callType = CALL_USER;
		return super.get();
	}

	Map ClassToRow(Object pClass)
	{
		Map map = new HashMap();
		RatingsData.Rating rating = (RatingsData.Rating)pClass;
		map.put("userid", new Long(m_userId));
		map.put("rating", new Integer(rating.rating));
		map.put("wins", new Integer(rating.wins));
		map.put("losses", new Integer(rating.losses));
		map.put("draws", new Integer(rating.draws));
		map.put("wonpoints", new Integer(rating.won_points));
		map.put("lostpoints", new Integer(rating.lost_points));
		map.put("dealscount", new Integer(rating.deals_count));
		map.put("experience", new Long(rating.experience));
		return map;
	}

	public Object rowToClass(ResultSet pRs) throws SQLException
	{
		if(callType == CALL_USER)
		{
			RatingsData.Rating rating = new RatingsData.Rating();
			rating.rating = pRs.getInt("rating");
			rating.wins = pRs.getInt("wins");
			rating.losses = pRs.getInt("losses");
			rating.draws = pRs.getInt("draws");
			rating.won_points = pRs.getInt("wonpoints");
			rating.lost_points = pRs.getInt("lostpoints");
			rating.deals_count = pRs.getInt("dealscount");
			rating.experience = pRs.getLong("experience");
			return rating;
		}
		else
		{
			RatingsData.RatingInfo rating = new RatingsData.RatingInfo();
			// The game name comes from the server's dispatcher in the requested language, so this
			// mode needs a non-null server.
			rating.gameName = server.getHallsRoomsDispatcher().getGameTypeName(pRs.getLong("gametypeid"), lang);
			rating.gameSubName = pRs.getString("gametypename");
			rating.rating = pRs.getInt("rating");
			rating.wins = pRs.getString("wins");
			rating.loses = pRs.getString("losses");
			rating.draws = pRs.getString("draws");
			rating.wonPoints = pRs.getInt("wonpoints");
			rating.lostPoints = pRs.getInt("lostpoints");
			rating.dealsCount = pRs.getInt("dealscount");
			return rating;
		}
	}

	public static RatingsData createRatingsDataForUser(long pUserId, Server server)
	{
		RatingsData ratingsData = new RatingsData();
		ratingsData.userId = pUserId;
		// An empty language is enough here because get reads the table, not the language-dependent
		// function.
		RatingsDB ratingsDB = new RatingsDB(pUserId, "", server);
		ratingsData.ratingsData = ratingsDB.get();
		return ratingsData;
	}

	public static RatingsData createRatingsDataInfo(long pUserId, String lang, Server server)
	{
		RatingsData ratingsData = new RatingsData();
		ratingsData.userId = pUserId;
		RatingsDB ratingsDB = new RatingsDB(pUserId, lang, server);
		ratingsData.ratingsData = ratingsDB.getForInfo();
		return ratingsData;
	}

	public void gameWon(long pGameSubType)
	{
		// Adds 1 to wins in the row keyed by this subtype. If no row changed, the user has no row
		// for that subtype yet. For example, a first win in subtype 6 inserts rating 1500 with
		// wins 0, and the repeated update then makes wins 1. An SQLException is printed and the
		// win goes uncounted.
		AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("wins", 1L)});
		if(m_affectedRows == 0)
		{
			try {
				insert(Collections.singletonMap(new Long(pGameSubType), DEFAULT_EMPTY_RATING));
				AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("wins", 1L)});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void gameLost(long pGameSubType)
	{
		// Follows the same insert-then-retry pattern as gameWon, applied to losses.
		AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("losses", 1L)});
		if(m_affectedRows == 0)
		{
			try {
				insert(Collections.singletonMap(new Long(pGameSubType), DEFAULT_EMPTY_RATING));
				AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("losses", 1L)});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void gameDraw(long pGameSubType)
	{
		AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("draws", 1L)});
		if(m_affectedRows == 0)
		{
			try {
				insert(Collections.singletonMap(new Long(pGameSubType), DEFAULT_EMPTY_RATING));
				AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("draws", 1L)});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void addRating(long pGameSubType, int pRatingDiff)
	{
		// Unlike the result counters, nothing is inserted when no row matches. A negative diff
		// lowers the rating.
		AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("rating", pRatingDiff)});
	}

	public void addExperience(long pGameSubType, int pExpDiff)
	{
		AlterRow(new Long(pGameSubType), new Alteration[]{new Alteration("experience", pExpDiff)});
	}

	public static void main(String[] args) throws ClassNotFoundException {
		// Loads the PostgreSQL JDBC driver by name before any query runs.
		Class.forName("org.postgresql.Driver");
		RatingsDB ratingsDB = new RatingsDB(21, "ru", null);
		ratingsDB.gameWon(6);
		ratingsDB.gameLost(6);
		ratingsDB.gameWon(13);
	}
}
