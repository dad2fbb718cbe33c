/*
 * Lists public room ids from gs_halls_rooms, with each row becoming its roomid as a Long.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PublicRoomsDB extends TableObjectBridge
{
	public PublicRoomsDB()
	{
		setTables("gs_halls_rooms");
		setFields("roomid");
		setIndexField("roomId");
	}

	public Object rowToClass(ResultSet pRs) throws SQLException
	{
		return new Long(pRs.getLong("roomId"));
	}
}
