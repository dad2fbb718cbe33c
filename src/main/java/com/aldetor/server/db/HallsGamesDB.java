/*
 * Assembles a HallsGamesData snapshot from several tables. It holds the halls with their status
 * rights and bet levels, the rooms, and one SubGame of bet limits per row of gs_h_r_subtypes_view.
 * createHallsGamesData calls the private constructor: it loads halls and rooms first, then walks
 * the view rows, querying SubgameBetlevelsDB once per bet level per hall. LastHallRoomDB
 * separately reads and writes a player's last hall and room as a two-element long array.
 */
package com.aldetor.server.db;

import com.aldetor.server.HallsGamesData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HallsGamesDB extends TableObjectBridge {
  private HallsGamesDB() {
    this.setTable("gs_h_r_subtypes_view");
    setIndexField("OID");
  }

  /**
   * Keeps only the hall, room and subtype ids of a view row; createHallsGamesData expands them
   * into a SubGame.
   */
  public Object rowToClass(ResultSet pRs) throws SQLException {
    HallsGamesInt H = new HallsGamesInt();
    H.hallId = pRs.getLong("hallId");
    H.roomId = pRs.getLong("roomId");
    H.gameType = pRs.getInt("gameSubtypeId");
    return H;
  }


  public static HallsGamesData createHallsGamesData() {
    HallsGamesData res = new HallsGamesData();
    HallsDB hallsDB = new HallsDB();
    res.halls = hallsDB.get();

    RoomsDB roomsDB = new RoomsDB();
    res.rooms = roomsDB.get();

    // Pre-sized for halls times rooms entries; for example, 3 halls and 4 rooms give a capacity of
    // 12.
    res.subGames =
        new HashMap(res.halls.size() * res.rooms.size());

    HallsGamesDB hallsGamesDB = new HallsGamesDB();
    Map data = hallsGamesDB.get();

    Iterator iterator = data.values().iterator();
    while (iterator.hasNext()) {
      HallsGamesInt gamesInt = (HallsGamesInt) iterator.next();
      HallsGamesData.SubGame subGame = new HallsGamesData.SubGame();
      subGame.gameType = gamesInt.gameType;
      subGame.betLevels = new HashMap();
      // For each view row, this loop covers the bet levels of every hall, not only the row's own
      // hall. A bet level linked to two halls is queried twice, and the later result replaces the
      // earlier one under the same Integer key.
      Iterator hallIterator = res.halls.values().iterator();
      while (hallIterator.hasNext()) {
        HallsGamesData.Hall hall =
            (HallsGamesData.Hall) hallIterator.next();
        Iterator betLevelIterator =
            hall.betLevels.values().iterator();
        while (betLevelIterator.hasNext()) {
          Integer betLevel = (Integer) betLevelIterator.next();
          SubgameBetlevelsDB subgameBetlevelsDB =
              new SubgameBetlevelsDB(subGame.gameType, betLevel.intValue());
          subGame.betLevels.put(betLevel, subgameBetlevelsDB.getOne());
        }
      }
      res.subGames.put(new long[] {gamesInt.hallId, gamesInt.roomId},
                       subGame);
    }

    return res;
  }

  /**
   * Holds the three ids read from one view row until they are turned into a SubGame.
   */
  private static class HallsGamesInt {
    long hallId;
    long roomId;
    int gameType;
  }

  private static class HallsDB extends TableObjectBridge {
    private HallsDB() {
      setTable("gs_halls");
      setIndexField("hallId");
    }

    /**
     * After the base query, fills each hall with its status rights and bet levels, which costs two
     * more queries per hall.
     */
    public Map get() {
      Map ret = super.get();

      Iterator iterator = ret.values().iterator();
      while (iterator.hasNext()) {
        HallsGamesData.Hall hall = (HallsGamesData.Hall) iterator.next();

        HallsRightsDB hallsRightsDB = new HallsRightsDB(hall.hallId);
        hall.statusRights = hallsRightsDB.get();

        HallsBetlevelsDB hallsBetlevelsDB = new HallsBetlevelsDB(hall.hallId);
        hall.betLevels = hallsBetlevelsDB.get();
      }

      return ret;
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
      HallsGamesData.Hall H = new HallsGamesData.Hall();
      H.hallId = pRs.getInt("hallId");
      H.hallName = pRs.getString("hallName");
      H.hallNameRu = pRs.getString("hallName_ru");

      return H;
    }

    /**
     * Loads gs_halls_players_statuses for one hall, indexed by playerstatusid, and wraps each
     * row's rights int in PlayerRights.
     */
    private static class HallsRightsDB extends TableObjectBridge {
      public HallsRightsDB(int hallId) {
        setTable("gs_halls_players_statuses");
        setIndexField("playerstatusid");
        setWhere("hallId", String.valueOf(hallId));
      }

      public Object rowToClass(ResultSet pRs) throws SQLException {
        return new HallsGamesData.PlayerRights(pRs.getInt("rights"));
      }
    }

    /**
     * Loads the bet level ids linked to one hall as Integer values; createHallsGamesData casts the
     * hall.betLevels values back to Integer.
     */
    private static class HallsBetlevelsDB extends TableObjectBridge {
      public HallsBetlevelsDB(int hallId) {
        setTable("gs_halls_betlevels");
        setIndexField("OID");
        setWhere("hallId", String.valueOf(hallId));
      }

      public Object rowToClass(ResultSet pRs) throws SQLException {
        return new Integer(pRs.getInt("betlevelid"));
      }
    }
  }

  /**
   * Loads gs_halls_rooms, indexed by roomId, into Room objects holding the id and both names.
   */
  private static class RoomsDB extends TableObjectBridge {

    private RoomsDB() {
      setTable("gs_halls_rooms");
      setIndexField("roomId");
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
      HallsGamesData.Room R = new HallsGamesData.Room();
      R.roomId = pRs.getLong("roomId");
      R.roomName = pRs.getString("roomName");
      R.roomNameRu = pRs.getString("roomName_ru");

      return R;
    }
  }

  /**
   * Sets filters on betlevelid and gamesubtypeid, and reads the six limit columns of the row as
   * floats into SubgameBets.
   */
  public static class SubgameBetlevelsDB extends TableObjectBridge {
    public SubgameBetlevelsDB(int gameType, int betLevelId) {
      setTable("gs_betslevels_gamesubtypes");
      setWhere("betlevelid", String.valueOf(betLevelId));
      setWhere("gamesubtypeid", String.valueOf(gameType));
    }
    public Object rowToClass(ResultSet pRs)throws SQLException {
      HallsGamesData.SubgameBets SB = new HallsGamesData.SubgameBets();
      SB.game_max = pRs.getFloat("game_max");
      SB.game_min = pRs.getFloat("game_min");
      SB.point_max = pRs.getFloat("point_max");
      SB.point_min = pRs.getFloat("point_min");
      SB.match_max = pRs.getFloat("match_max");
      SB.match_min = pRs.getFloat("match_min");
      return SB;
    }
  }

  /**
   * Reads and writes the last_hall_id and last_room_id columns of one player's gs_players row, as
   * a long[] in hall, room order.
   */
  public static class LastHallRoomDB  extends TableObjectBridge {
    public LastHallRoomDB(long pUserId) {
      setTable("gs_players");
      setWhere("userId", String.valueOf(pUserId));
      setIndexField("userId");
      setFields("last_hall_id,last_room_id");
    }
    /**
     * Expects a two-element long[] of hall then room, and stores both values autoboxed to Long
     * under their column names.
     */
    Map ClassToRow(Object pClass) {
      long[] hallRoom = (long[]) pClass;

      Map res = new HashMap(2);
      res.put("last_hall_id", hallRoom[0]);
      res.put("last_room_id", hallRoom[1]);

      return res;
    }
    public Object rowToClass(ResultSet pRs) throws SQLException {
      // last_hall_id is read with getInt and widened to long, while last_room_id is read with
      // getLong.
      return new long[]{pRs.getInt("last_hall_id"),
          pRs.getLong("last_room_id")};
    }
  }
}
