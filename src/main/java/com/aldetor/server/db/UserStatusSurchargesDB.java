/*
 * Reads bet-level surcharge entries by calling a database function as its table source and returns
 * each row as a map of surchargeid, statusid and betlevelid (Long) plus summa (Double).
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class UserStatusSurchargesDB extends TableObjectBridge {

	public UserStatusSurchargesDB(){
		setTable("prc_players_statuses_betlevels_surcharges_list_get()");
		// The function result has no index column to key rows by.
		disableIndexField();
	}

	public final Object rowToClass(ResultSet pRs)throws SQLException {
		HashMap hm = new HashMap();
		hm.put(new String("surchargeid"),new Long(pRs.getLong("surchargeid")));
		hm.put(new String("statusid"),new Long(pRs.getLong("statusid")));
		hm.put(new String("betlevelid"),new Long(pRs.getLong("betlevelid")));
		hm.put(new String("summa"),new Double(pRs.getDouble("summa")));
		return hm;
	}
}
