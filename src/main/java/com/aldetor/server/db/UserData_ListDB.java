/*
 * Loads lightweight UserData entries (id, login, status) from gs_players, either all players,
 * players of one status, or players whose login starts with a prefix minus a list of excluded
 * logins.
 */
package com.aldetor.server.db;

import com.aldetor.server.UserData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public final class UserData_ListDB extends TableObjectBridge {
	private long mainId;
	private String mainNick;

	public UserData_ListDB (int pStatusId){
		super();
		setTable("gs_players");
		// Only these three columns are read, matching what rowToClass uses.
		setFields("UserID,Login,StatusID");
		setIndexField("UserID");
		setWhere("StatusID", String.valueOf(pStatusId));
	}

	public UserData_ListDB (){
		super();
		setTable("gs_players");
		setFields("UserID,Login,StatusID");
		setIndexField("UserID");
	}


	 public UserData_ListDB (String prefix, Vector badLogins, long Id, String Nick) {
        this ();
		mainId=Id;
		mainNick=Nick;
        // Example: prefix "ab" and badLogins ["abc","abd"] build "w_upper(Login) ILIKE
        // w_upper('ab%') AND (NOT (... 'abc')) AND (NOT (... 'abd'))".
        String where ="w_upper(Login) ILIKE w_upper('"+StringUtils.addSlashes(prefix)+ "%')";
        // An empty badLogins list adds no AND, leaving only the prefix test.
        if(badLogins.size()>0) where+=" AND";
        for(int i=0; i<badLogins.size();i++)
        {
            String login = (String) badLogins.get(i);
            where +=" (NOT (w_upper(Login) ILIKE w_upper('" + StringUtils.addSlashes(login) + "')))";
            // AND goes between exclusions only, never after the last one.
            if(i!=badLogins.size()-1) where+=" AND";
        }
        setCustomWhere(where);
    }


	public final Object rowToClass (ResultSet pRs) throws SQLException {

		UserData P = new UserData();
		P.UIN = pRs.getLong("UserID");
		P.Nick = pRs.getString("Login");
		// The status is built from its id alone, unlike UserDataDB, which takes the shared entry
		// from Server.m_statuses.
		P.Status = new UserData.StatusData(pRs.getInt("StatusID"));
		return P;
	}
}
