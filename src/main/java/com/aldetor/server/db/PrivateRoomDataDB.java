/*
 * Loads one private room by id from gs_private_rooms and attaches its member list. getOne reads
 * the room row, which rowToClass turns into a PrivateRoomData with owner, names and slogan. It
 * then fills players from PrivateRoomMembersDB for the same room.
 */
package com.aldetor.server.db;

import com.aldetor.server.PrivateRoomData;

import java.sql.ResultSet;
import java.sql.SQLException;

class PrivateRoomDataDB extends TableObjectBridge
{
	private final long m_roomId;
	
	PrivateRoomDataDB(long pRoomId)
	{
		m_roomId = pRoomId;
		setTable("gs_private_rooms");
		setWhere("roomid", String.valueOf(pRoomId));
	}

	PrivateRoomDataDB(long pRoomId, long pOwnerId)
	{
		m_roomId = pRoomId;
		setTable("gs_private_rooms");
		setWhere("roomid", String.valueOf(pRoomId));
	}

	public Object getOne()
	{
		PrivateRoomData roomData = (PrivateRoomData) super.getOne();
		
		// When no room row matches, null is returned and members are not queried.
		if(roomData != null) {
			PrivateRoomMembersDB privateRoomMembersDB = new PrivateRoomMembersDB(m_roomId);
			roomData.players = privateRoomMembersDB.get();
		}
		return roomData;
	}

	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		PrivateRoomData P = new PrivateRoomData();

		P.creatorId = pRs.getInt("ownerplayerid");
		P.name = pRs.getString("roomname");
		P.name_ru = pRs.getString("roomname_ru");
		P.slogan = pRs.getString("slogan");

		return P;
	}
}
