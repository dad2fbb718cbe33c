/*
 * Package-private subclass of OwnersPrivateRoomDataDB that reads private room rows into
 * PrivateRoomData and can rewrite an owner's room dates. rowToClass copies the room id, owner,
 * both names, slogan and both timestamps. processUpdateData builds an UPDATE statement and runs it
 * through executeCustom.
 */
package com.aldetor.server.db;

import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class ExtendedOwnersPrivateRoomDataDB
    extends OwnersPrivateRoomDataDB{


  public final Object rowToClass(ResultSet pRs) throws SQLException {
    PrivateRoomData P = new PrivateRoomData();
    P.roomId = pRs.getLong("roomId");
    P.creatorId = pRs.getLong("ownerplayerid");
    P.name = pRs.getString("roomname");
    P.name_ru = pRs.getString("roomname_ru");
    P.slogan = pRs.getString("slogan");
    P.dt_creation = pRs.getTimestamp("dtcreation");
    P.dt_finishing = pRs.getTimestamp("dtfinishing");
    return P;
  }

  public final void processUpdateData( long ownerId,
                                   Timestamp creation,
                                   Timestamp finishing,
                                   long months
                                 ) throws Exception{
    // The timestamps are written using Timestamp.toString (yyyy-mm-dd hh:mm:ss.fffffffff). The
    // statement changes every gs_private_rooms row whose ownerplayerid matches ownerId.
    String sql = "";
    sql += "UPDATE gs_private_rooms ";
    sql += "SET dtcreation='" + creation +
        "',dtfinishing='" + finishing + "' ";
    sql += "WHERE ownerplayerid=" + ownerId ;
    System.err.println("QUERY [" + sql + "]");
    System.err.println("MONTHS = " + months);
    this.executeCustom(sql);
  }

  public ExtendedOwnersPrivateRoomDataDB (long ownerId,Server server) {
    super (ownerId,server);
  }
}
