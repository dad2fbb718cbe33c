/*
 * Stores private rooms owned by one player and keeps their member lists and the server in step
 * with the table. The owner id is the WHERE condition, so reads, the update check and deleteAll
 * touch only that player's rooms. Reads attach members from PrivateRoomMembersDB, while writes
 * apply the room's changed, inserted and deleted member sets. setupMonthsData extends or starts a
 * room's paid period through ExtendedOwnersPrivateRoomDataDB and returns the new end time.
 */
package com.aldetor.server.db;

import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// работа с таблицей Private Rooms
public class OwnersPrivateRoomDataDB
    extends TableObjectBridge {
  public static final int INSERT = 1;
  public static final int UPDATE = 2;

  private final Server m_server;

  public OwnersPrivateRoomDataDB(long pOwnerId, Server server) {
    super();
    m_server = server;
    this.setTable("gs_private_rooms");
    this.setIndexField("roomId");
    this.setIndexSequence("gs_private_rooms_roomid_seq");
    // в этом запросе выбираются записи только о собственных приват залах
    this.setWhere("ownerplayerid", String.valueOf(pOwnerId));
  }

  /**
   * Fills players only when a room exists; with no room it returns null without touching the
   * members table.
   */
  public Object getOne() {
    PrivateRoomData roomData = (PrivateRoomData) super.getOne();
    if (roomData != null) {
      PrivateRoomMembersDB privateRoomMembersDB = new
          PrivateRoomMembersDB(roomData.roomId);
      roomData.players = privateRoomMembersDB.get();
    }

    return roomData;
  }

  /**
   * The room is still chosen by the constructor's owner; pOwnerId is passed only to the members
   * query.
   */
  public Object getOne(long pOwnerId) {
    PrivateRoomData roomData = (PrivateRoomData) super.getOne();
    if (roomData != null) {
      PrivateRoomMembersDB privateRoomMembersDB = new
          PrivateRoomMembersDB(roomData.roomId, pOwnerId);
      roomData.players = privateRoomMembersDB.get();
    }

    return roomData;
  }

  void storeID(Object pClass, long pId) {
    ((PrivateRoomData) pClass).roomId = pId;
  }

  public Object rowToClass(ResultSet pRs) throws SQLException {
    PrivateRoomData P = new PrivateRoomData();
    P.roomId = pRs.getLong("roomId");
    P.creatorId = pRs.getLong("ownerplayerid");
    P.name = pRs.getString("roomname");
    P.name_ru = pRs.getString("roomname_ru");
    P.slogan = pRs.getString("slogan");
    return P;
  }

  /**
   * Long names are cut to fit: a 35-character name keeps its first 30 characters, and a slogan is
   * cut at 50. A null name, name_ru or slogan throws NullPointerException.
   */
  Map ClassToRow(Object pClass) {
    Map res = new HashMap();
    res.put("ownerplayerid", new Long( ( (PrivateRoomData) pClass).creatorId));
    if ( ( (PrivateRoomData) pClass).name.length() > 30) {
      res.put("roomname",
              ( (PrivateRoomData) pClass).name.substring(0, 30));

    }
    else {
      res.put("roomname", ( (PrivateRoomData) pClass).name);
    }

    if ( ( (PrivateRoomData) pClass).name_ru.length() > 30) {
      res.put("roomname_ru",
              ( (PrivateRoomData) pClass).name_ru.substring(0, 30));
    }
    else {
      res.put("roomname_ru", ( (PrivateRoomData) pClass).name_ru);
    }

    if ( ( (PrivateRoomData) pClass).slogan.length() > 50) {
      res.put("slogan",
              ( (PrivateRoomData) pClass).slogan.substring(0, 50));

    }
    else {
      res.put("slogan", ( (PrivateRoomData) pClass).slogan);
    }

    return (res);
  }

  /**
   * Members are saved only after a successful insert, because saveMembers keys them by
   * data.roomId.
   */
  public boolean insertOne(Object data) throws SQLException {
    boolean res = super.insertOne(data);
    m_server.addedPrivateRoom(((PrivateRoomData) data).roomId);
    if (!res) {
      return false;
    }
    saveMembers(data);

    return true;
  }

  /**
   * Only the owner's own room is changed. Members are written before the room row, so they stay
   * saved even if the room update then fails.
   */
  public boolean updateOne(Long key, Object data) throws SQLException, DBBrigdeUpdateException {
    // The room read by owner must match the given room id; otherwise nothing, including members,
    // is written and false is returned.
    PrivateRoomData own = (PrivateRoomData) super.getOne();
    if (own == null || own.roomId != ((PrivateRoomData) data).roomId)
      return false;
    saveMembers(data);

    boolean updated = super.updateOne(key, data);
    return updated;
  }

  /**
   * Each room is reported to the server before the rows are deleted; non-room values in the map
   * are skipped.
   */
  public boolean deleteAll() {
    Map m = get();
    Iterator iterator = m.values().iterator();
    while (iterator.hasNext()) {
      Object o = iterator.next();
      if (o instanceof PrivateRoomData) {
        PrivateRoomData d = (PrivateRoomData) o;
        m_server.deletePrivateRoom(d.roomId);
      }
    }
    return super.deleteAll();
  }

  /** добавляет, удаляет, обновляет связи с игроками на таблице */
  private void saveMembers(Object data) throws SQLException {
    PrivateRoomData roomData = (PrivateRoomData) data;
    PrivateRoomMembersDB privateRoomMembersDB = new PrivateRoomMembersDB(
        roomData.roomId);
    privateRoomMembersDB.update(roomData.PlayersData.changed);
    privateRoomMembersDB.insert(roomData.PlayersData.inserted);
    privateRoomMembersDB.delete(roomData.PlayersData.deleted);
  }

  /**
   * Returns null if no room has this creator. Each month counts as 2592000000 ms, which is 30
   * days.
   */
  public Timestamp setupMonthsData(Integer m_months, long ownerId) {
    ExtendedOwnersPrivateRoomDataDB extendedData = new
        ExtendedOwnersPrivateRoomDataDB(ownerId, m_server);

    Iterator iterator = extendedData.get().values().iterator();
    Timestamp finishing = null;
    while (iterator.hasNext()) {
      PrivateRoomData data = (PrivateRoomData) iterator.next();

      if (data.creatorId == ownerId) {
        long currentTime = System.currentTimeMillis();
        long months = m_months.longValue();

        // датавремя создания зала & конца его функционирования
        Timestamp creation = data.dt_creation;
        finishing = data.dt_finishing;

        // в случаях,когда заранее известны заполнено обоих полей
        // или пустота - оба поля пустые
        if ( (creation != null) && (finishing != null)) {
          // Both dates are known, so the end moves forward: 2 months add 5,184,000,000 ms, which
          // is 60 days.
          finishing = new Timestamp(finishing.getTime() +
                                    months * 2592000000L);
        }

        // A new period starts now; with 0 months the start and end are the same instant. When only
        // one date is null, both pass through unchanged.
        if ( (creation == null) && (finishing == null)) {
          if (months == 0) {
            creation = finishing = new Timestamp(currentTime);
          }
          else {
            creation = new Timestamp(currentTime);
            finishing = new Timestamp(currentTime +
                                      months * 2592000000L);
          }
        }
        try {
          extendedData.processUpdateData(ownerId, creation, finishing, months);
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // Only the first room whose creator matches is processed.
        break;
      }
    }

    return finishing;
  }
}
