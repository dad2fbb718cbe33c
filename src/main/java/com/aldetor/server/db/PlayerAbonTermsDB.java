/*
 * Reads each user's subscription term whose date equals that user's latest term date, returned as
 * a map of userid, termdt and termmonths.
 */
package com.aldetor.server.db;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class PlayerAbonTermsDB extends TableObjectBridge {
    public PlayerAbonTermsDB() {
        super();
        setTable("gs_players_abon_terms AS PAT1");
        setIndexField("userid");
        setFields("userid,termdt,termmonths,summa");
        // The subquery takes the maximum over all of a user's terms, including inactive ones, so a
        // user whose latest term is inactive gets no row.
        setCustomWhere("active = 1 AND " +
                       "PAT1.termdt = (SELECT MAX(PAT2.termdt) FROM gs_players_abon_terms AS PAT2 WHERE " +
                       "PAT1.userid = PAT2.userid" +
                       ")");
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
        HashMap hm = new HashMap();

        long userId = pRs.getLong("userid");
        Date termDate = pRs.getDate("termdt");
        long termMonths = pRs.getLong("termmonths");

        hm.put(new String("userid"), new Long(userId));
        hm.put(new String("termdt"), termDate);
        hm.put(new String("termmonths"), new Long(termMonths));
        return hm;
    }

}
