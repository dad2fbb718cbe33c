/*
 * Reads and writes the members of one player group. The constructor sets the bridge to that
 * group's rows in gs_players_grps_members. ClassToRow turns a UserData back into a membership row
 * of UserID and GroupID.
 */
package com.aldetor.server.db;

import com.aldetor.server.UserData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

 public final class GroupMembersDB extends TableObjectBridge{
  private final long GroupID;

 public final Map get(){
    // On every call, get replaces the constructor's setup with a join of the membership and player
    // tables on UserID. Each member then comes back as UserData holding its id and login.
    setTables("gs_players_grps_members G,gs_players P");
    setFields("P.UserID,P.Login");
    setIndexField("G.UserID");
    setWhere("G.GroupID",String.valueOf(GroupID));
    setLink("G.UserID","P.UserID");
    return super.get();
  }

  public GroupMembersDB(long pGroupID) {
    setTable("gs_players_grps_members");
    setWhere("GroupID",String.valueOf(pGroupID));
    setIndexField("UserID");
    GroupID=pGroupID;
  }


  public final Object rowToClass(ResultSet pRs) throws SQLException{
   UserData res = new UserData();
   res.UIN = pRs.getInt("UserID");
   res.Nick = pRs.getString("Login");
   return res;
  }

  public final Map ClassToRow(Object pClass){
    Map res = new HashMap();
    res.put("UserID",new Long(((UserData)pClass).UIN));
    res.put("GroupID",new Long(GroupID));
    return res;
  }

}
