package com.aldetor.server.db;

import com.aldetor.server.TournamentShortInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A player's tournament history (the rows prc_player_history_insert writes) as TournamentShortInfo.
 */
public class TournamentsDataDB extends TableObjectBridge {
	public TournamentsDataDB(long pUserId) {
		setTable("gs_players_history");
		disableIndexField();
		setWhere("userid", String.valueOf(pUserId));
	}

	public Object rowToClass(ResultSet pRs) throws SQLException {
		return new TournamentShortInfo(pRs.getInt("turnir_id"), pRs.getString("dt"), pRs.getString("name"),
				pRs.getString("place"), pRs.getString("info"));
	}
}
