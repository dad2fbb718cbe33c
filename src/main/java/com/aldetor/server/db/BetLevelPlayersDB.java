/*
 * Loads status to bet level links from gs_players_statuses with oid as the index field. Each row
 * becomes a map holding Long values under statusid and betlevelid.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public final class BetLevelPlayersDB extends TableObjectBridge{
  public BetLevelPlayersDB( ) {
    setTable("gs_players_statuses");
    setFields("oid, statusid, betlevelid");
    setIndexField("oid");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
    HashMap h = new HashMap();
    h.put(new String("statusid"), new Long(pRs.getLong("statusid")));
    h.put(new String("betlevelid"), new Long(pRs.getLong("betlevelid")));
    return h;
  }
}
