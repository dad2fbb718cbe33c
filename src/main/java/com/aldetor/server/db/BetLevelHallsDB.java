/*
 * Loads hall to bet level links from gs_halls_betlevels with oid as the index field. Each row
 * becomes a map holding Long values under hallid and betlevelid.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public final class BetLevelHallsDB extends TableObjectBridge{
  public BetLevelHallsDB( ) {
    setTable("gs_halls_betlevels");
    setFields("oid, hallid, betlevelid");
    setIndexField("oid");
  }
  public final Object rowToClass(ResultSet pRs) throws SQLException{
    HashMap h = new HashMap();
    h.put(new String("hallid"), new Long(pRs.getLong("hallid")));
    h.put(new String("betlevelid"), new Long(pRs.getLong("betlevelid")));
    return h;
  }
}
