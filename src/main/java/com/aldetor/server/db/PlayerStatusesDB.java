/*
 * Reads the player status table and returns each row as a HashMap keyed by lowercase column names
 * instead of a typed object. Callers look values up by those names and must cast to the boxed
 * types chosen here: Long for the id, slot count and save life, Double for the pay and room
 * columns, and Integer for the money limits.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class PlayerStatusesDB extends TableObjectBridge
{
	public PlayerStatusesDB()
	{
		setTable("gs_players_statuses");
		setFields("statusid, status, status_ru, pay_3, pay_6, pay_12, money_add_min, " +
				"money_add_max, money_remove_min, money_remove_max, " +
				"money_transfer_oth_players_min, money_transfer_oth_players_max, " +
				"save_games_slots_count, save_games_life, " +
				"room_3, room_6, room_12 ");
		setIndexField("StatusId");
	}

	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		HashMap hm = new HashMap();
		hm.put(new String("statusid"), new Long(pRs.getLong("statusid")));
		// Copying through new String throws NullPointerException when status or status_ru is NULL,
		// so both columns need values.
		hm.put(new String("status"), new String(pRs.getString("status")));
		hm.put(new String("status_ru"), new String(pRs.getString("status_ru")));
		hm.put(new String("pay_3"), new Double(pRs.getDouble("pay_3")));
		hm.put(new String("pay_6"), new Double(pRs.getDouble("pay_6")));
		hm.put(new String("pay_12"), new Double(pRs.getDouble("pay_12")));
		hm.put(new String("money_add_min"), new Integer(pRs.getInt("money_add_min")));
		hm.put(new String("money_add_max"), new Integer(pRs.getInt("money_add_max")));
		hm.put(new String("money_remove_min"), new Integer(pRs.getInt("money_remove_min")));
		hm.put(new String("money_remove_max"), new Integer(pRs.getInt("money_remove_max")));
		hm.put(new String("money_transfer_oth_players_min"), new Integer(pRs.getInt("money_transfer_oth_players_min")));
		hm.put(new String("money_transfer_oth_players_max"), new Integer(pRs.getInt("money_transfer_oth_players_max")));
		hm.put(new String("save_games_slots_count"), new Long(pRs.getLong("save_games_slots_count")));
		hm.put(new String("save_games_life"), new Long(pRs.getLong("save_games_life")));
		//now fill rooms prices
		hm.put(new String("room_3"), new Double(pRs.getDouble("room_3")));
		hm.put(new String("room_6"), new Double(pRs.getDouble("room_6")));
		hm.put(new String("room_12"), new Double(pRs.getDouble("room_12")));
		return(hm);
	}
}
