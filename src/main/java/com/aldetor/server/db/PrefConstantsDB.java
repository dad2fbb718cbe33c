/*
 * Loads the deal limits for each game subtype from gs_prefgames_deals_constants and wraps each row
 * in an immutable PrefConstants value. The table has no index column, so the index is disabled
 * before the field list is set, and every column is read as an int.
 */
package com.aldetor.server.db;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PrefConstantsDB extends TableObjectBridge
{

	public PrefConstantsDB()
	{
		setTable("gs_prefgames_deals_constants");
		disableIndexField();
		setFields("gamesubtypeid,min_deals,max_deals,default_deals,players_count,step");
	}

	public Object rowToClass(ResultSet pRs) throws SQLException
	{
		int gameSubTypeId = pRs.getInt("gamesubtypeid");
		int minDeal = pRs.getInt("min_deals");
		int maxDeal = pRs.getInt("max_deals");
		int defaultDeal = pRs.getInt("default_deals");
		int playersCount = pRs.getInt("players_count");
		int step = pRs.getInt("step");
		// The arguments keep the constructor's order: subtype, min, max, default, players count,
		// step.
		return new PrefConstants(gameSubTypeId,minDeal,maxDeal,defaultDeal,playersCount,step);
	}

	/**
	 * A Serializable holder with only final fields and getters, so a loaded row cannot be changed
	 * after construction.
	 */
	public static class PrefConstants implements Serializable
	{
		private final int game_sub_type_id;
		private final int min_deal;
		private final int max_deal;
		private final int default_deal;
		private final int players_count;
		private final int step;

		public PrefConstants(
				int gameSubTypeId,
				int minDeal,
				int maxDeal,
				int defaultDeal,
				int playersCount,
				int st) {
			game_sub_type_id = gameSubTypeId;
			min_deal = minDeal;
			max_deal = maxDeal;
			default_deal = defaultDeal;
			players_count = playersCount;
			step = st;
		}

		public int getGameSubTypeId() {
			return game_sub_type_id;
		}

		public int getMinDeal() {
			return min_deal;
		}

		public int getMaxDeal() {
			return max_deal;
		}

		public int getDefaultDeal() {
			return default_deal;
		}

		public int getPlayersCount() {
			return players_count;
		}

		public int getStep() {
			return step;
		}
	}
}
