/*
 * Reads and writes a player's substitutes. Reads join gs_players_subs to gs_players and are
 * filtered to the given player, so each row yields a UserData with the substitute's id and login.
 * ClassToRow writes a substitute back under the owner id held in m_userID.
 */
package com.aldetor.server.db;

import com.aldetor.server.UserData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class PlayerSubsDB extends TableObjectBridge 
{
	private final long m_userID;
	
	public PlayerSubsDB(long pUserID)
	{
		setTable("gs_players_subs, gs_players");
		setFields("gs_players_subs.substituteid, gs_players.login");
		setIndexField("substituteid");
		setWhere("gs_players_subs.playerid", String.valueOf(pUserID));
		// This join condition links each substitute id to its player row, which supplies the
		// login.
		setCustomWhere("gs_players.userid = gs_players_subs.substituteid");
		m_userID = pUserID;
	}
	
	public final void storeID(Object pClass, long pId)
	{
	}

	public final Map ClassToRow(Object pClass)
	{
		Map res = new HashMap();
		res.put("playerid", new Integer((int)m_userID));
		res.put("substituteid", new Integer((int)((UserData)pClass).UIN));
		res.put("login", ((UserData)pClass).Nick);
		
		return res;
	}
	
	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		UserData res = new UserData();
		
		res.UIN = pRs.getInt("substituteid");
		res.Nick = pRs.getString("login");
		
		return res;
	}
}
