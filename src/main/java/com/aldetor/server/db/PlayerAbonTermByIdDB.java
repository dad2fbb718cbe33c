/*
 * Narrows the base subscription query to one user and returns the latest active term as an
 * AbonementTerm, including its amount.
 */
package com.aldetor.server.db;

import com.aldetor.server.AbonementTerm;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PlayerAbonTermByIdDB extends PlayerAbonTermsDB {

    public PlayerAbonTermByIdDB(long userId) {
        super();

        // Unlike the base query, the subquery here also requires active = 1, so an inactive later
        // term does not hide the latest active one.
        setCustomWhere("userid = " + userId + " AND " +
                       "(active = 1) AND " +
                       "(PAT1.termdt = (SELECT MAX(PAT2.termdt) FROM gs_players_abon_terms AS PAT2 WHERE " +
                       "(PAT1.userid = PAT2.userid) AND " +
                       "(active = 1)" +
                       ")" +
                       ")");
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
        AbonementTerm at = new AbonementTerm();
        at.userid = pRs.getLong("userid");
        at.termdt = pRs.getDate("termdt");
        at.termmonth = pRs.getShort("termmonths");
        at.summa = pRs.getDouble("summa");
        return at;
    }

}
