/*
 * Loads each user's subscription term from gs_players_abon_terms, keyed by userid. Each row
 * becomes an AbonentDates whose finish is termdt and whose start is counted back from it by
 * termmonths.
 */
package com.aldetor.server.money;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

class
    GettingStatusesData
        extends TableObjectBridge
{
    public
        GettingStatusesData()
    {
        setTable("gs_players_abon_terms AS PAT1");
        setIndexField("userid");
        // The custom filter compares each row with the latest termdt among all of that user's
        // rows, inactive ones included. As a result, a user whose latest row is not active yields
        // no record at all.
        setFields("userid,termdt,termmonths");
        //берём только последний период абонемента
        setCustomWhere("active = 1 AND PAT1.termdt = (SELECT MAX(PAT2.termdt) FROM " +
                       "gs_players_abon_terms AS PAT2 WHERE PAT1.userid = PAT2.userid)");
    }


    public Object
        rowToClass(ResultSet pRs)
            throws SQLException
    {
        long userId = pRs.getLong("userid");
        Date termDate = pRs.getDate("termdt");
        long termMonths = pRs.getLong("termmonths");

        return new AbonentDates(userId, termDate, termMonths);
    }
}
