package com.aldetor.server.db;

import com.aldetor.server.UserData;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The player statuses (levels) of gs_players_statuses as UserData.StatusData, keyed by status id.
 */
public class StatusDB extends TableObjectBridge {
	public StatusDB() {
		setTable("gs_players_statuses");
		setIndexField("statusid");
	}

	public Object rowToClass(ResultSet pRs) throws SQLException {
		UserData.StatusData S = new UserData.StatusData(pRs.getInt("statusid"));
		S.statusName = pRs.getString("status");
		S.statusNameRu = pRs.getString("status_ru");
		S.maxGroups = pRs.getInt("maxgroups");
		S.pay_3 = pRs.getDouble("pay_3");
		S.pay_6 = pRs.getDouble("pay_6");
		S.pay_12 = pRs.getDouble("pay_12");
		S.privateRoom_3 = pRs.getDouble("room_3");
		S.privateRoom_6 = pRs.getDouble("room_6");
		S.privateRoom_12 = pRs.getDouble("room_12");
		S.moneyTransferOthPlayersMin = pRs.getDouble("money_transfer_oth_players_min");
		S.moneyTransferOthPlayersMax = pRs.getDouble("money_transfer_oth_players_max");
		return S;
	}
}
