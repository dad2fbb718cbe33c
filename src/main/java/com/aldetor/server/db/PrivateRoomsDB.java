/*
 * Handles private room lookups. An instance lists the rooms a user belongs to from
 * gs_p_r_member_view, keyed by RoomId. rowToClass gives each room a PrivateRoomMemberData with
 * owner id and login, names, slogan and the user's rights. The static factories return that map,
 * one room with its members through PrivateRoomDataDB, or an owner's room through
 * OwnersPrivateRoomDataDB.
 */
package com.aldetor.server.db;

import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.PrivateRoomMemberData;
import com.aldetor.server.Server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public final class PrivateRoomsDB extends TableObjectBridge
{
	public PrivateRoomsDB(long pUserID)
	{
		setTable("gs_p_r_member_view");
		setIndexField("RoomId");
		setWhere("PlayerID", String.valueOf(pUserID));
	}

	public static Map createPrivateRoomsMemberData(long pUserID)
	{
		PrivateRoomsDB privateRoomsDB = new PrivateRoomsDB(pUserID);
		return privateRoomsDB.get();
	}

	public static PrivateRoomData createPrivateRoomData(long pRoomId)
	{
		PrivateRoomDataDB privateRoomDataDB = new PrivateRoomDataDB(pRoomId);
		return (PrivateRoomData) privateRoomDataDB.getOne();
	}

	public static PrivateRoomData createOwnersPrivateRoomData(long pOwnerId, Server server)
	{
		OwnersPrivateRoomDataDB ownersPrivateRoomDataDB = new OwnersPrivateRoomDataDB(pOwnerId, server);
		return (PrivateRoomData) ownersPrivateRoomDataDB.getOne(pOwnerId);
	}

	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		PrivateRoomMemberData P = new PrivateRoomMemberData();

		P.creatorId = pRs.getInt("ownerplayerid");
		P.name = pRs.getString("roomname");
		P.name_ru = pRs.getString("roomname_ru");
		P.creatorName = pRs.getString("login");
		P.slogan = pRs.getString("slogan");
		// These are the rights of the user the instance was built for, since rows are filtered by
		// PlayerID.
		P.myRights = new HallsGamesData.PlayerRights(pRs.getInt("rights"));				

		return P;
	}
}
