/*
 * Reads and writes the members of one private room together with their rights bits. Reads go
 * through a names view that supplies each member's login, and rowToClass turns each row into a
 * PlayerRights holding id, nick and rights. ClassToRow maps a PlayerRights back to rights, roomId
 * and playerId.
 */
package com.aldetor.server.db;

import com.aldetor.server.HallsGamesData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

class PrivateRoomMembersDB extends TableObjectBridge
{
	private final long m_roomId;

	PrivateRoomMembersDB(long pRoomId)
	{
		m_roomId = pRoomId;
		setTable("gs_private_rooms_members");
		setFields("rights, login");
		setIndexField("playerid");
		setWhere("roomid", String.valueOf(pRoomId));
	}

	PrivateRoomMembersDB(long pRoomId, long pOwnerId)
	{
		m_roomId = pRoomId;
		setTable("gs_private_rooms_members");
		setFields("rights, login");
		setIndexField("playerid");
		// Uses the same room filter, but leaves out rows whose playerid matches the owner id.
		setCustomWhere("roomid = "+ String.valueOf(pRoomId) + " AND (NOT(playerid ILIKE '"+pOwnerId+"'))");
	}

	public Map get()
	{
		// The table switch stays on this instance, so the constructors' base table is in effect
		// only until the first get.
		setTable("gs_p_r_members_names_view");
		return super.get();
	}

	Map ClassToRow(Object pClass)
	{
		Map res = new HashMap();

		res.put("rights", new Integer(((HallsGamesData.PlayerRights) pClass).getRightBits()));
		res.put("roomId", new Long(m_roomId));
		res.put("playerId", new Long(((HallsGamesData.PlayerRights) pClass).playerId));

		return res;
	}

	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		HallsGamesData.PlayerRights playerRights = new HallsGamesData.PlayerRights(pRs.getInt("rights"));
		playerRights.playerNick = pRs.getString("Login");
		playerRights.playerId = pRs.getInt("MY_INDEX_FIELD");
		return playerRights;
	}
}
