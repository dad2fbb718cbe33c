/*
 * Reads rows of gs_betslevels_gamesubtypes, which link a bet level to a game subtype with point,
 * match and game minimum and maximum values. Each row becomes a HashMap keyed by column name.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public final class BetLevelGamesSubtypesDB extends TableObjectBridge{


  public BetLevelGamesSubtypesDB( ) {
    setTable("gs_betslevels_gamesubtypes");
    setFields("oid, betlevelid, gamesubtypeid, point_min, point_max, match_min, match_max, game_min, game_max");
    setIndexField("oid");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{

    // The oid index column is not put in the map. The two ids are stored as Long and the six
    // limits as Double. A SQL NULL limit becomes 0.0, since getDouble returns 0 for NULL.
    HashMap hm = new HashMap();
    hm.put(new String("betlevelid"), new Long(pRs.getLong("betlevelid")));
    hm.put(new String("gamesubtypeid"), new Long(pRs.getLong("gamesubtypeid")));
    hm.put(new String("point_min"), new Double(pRs.getDouble("point_min")));
    hm.put(new String("point_max"), new Double(pRs.getDouble("point_max")));
    hm.put(new String("match_min"), new Double(pRs.getDouble("match_min")));
    hm.put(new String("match_max"), new Double(pRs.getDouble("match_max")));
    hm.put(new String("game_min"), new Double(pRs.getDouble("game_min")));
    hm.put(new String("game_max"), new Double(pRs.getDouble("game_max")));

    return hm;
  }
}
