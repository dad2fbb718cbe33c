/*
 * Loads and stores the groups of one user in gs_players_grps, converting between rows and
 * PlayerGroup objects. New rows get their ids from the gs_players_grps_groupid_seq sequence, and
 * storeID writes that id back into the object. When pLoadMembers is true, each loaded group also
 * fills hashPlayers through a GroupMembersDB query.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerGroup;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class GroupsDB extends TableObjectBridge{

  private final long m_userID;
  private final boolean m_loadMembers;

  public GroupsDB( long pUserID,boolean pLoadMembers) {
    m_loadMembers=pLoadMembers;
    setTable("gs_players_grps");
    setFields("GroupID,GroupName,GroupColor,Alert,Active");
    setIndexField("GroupID");
    setWhere("UserID",String.valueOf(pUserID));
    setIndexSequence("gs_players_grps_groupid_seq");
    m_userID = pUserID;
  }

  public final Map ClassToRow(Object pClass){
    Map res = new HashMap();
    res.put("Alert",((PlayerGroup)pClass).Notify);
    res.put("Active",((PlayerGroup)pClass).isActive);
    res.put("GroupName",((PlayerGroup)pClass).Name);
    // The colour is stored as one ARGB int from getRGB. It is read back with hasAlpha true, so the
    // alpha channel survives the round trip.
    res.put("GroupColor",new Integer(((PlayerGroup)pClass).Color.getRGB()));
    res.put("UserID",new Long(m_userID));
    return res;
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
   PlayerGroup res = new PlayerGroup();
   res.Notify = new Boolean(pRs.getBoolean("Alert"));
   res.setActive( new Boolean(pRs.getBoolean("Active")));
   res.Name = pRs.getString("GroupName");
   res.Color = new Color(pRs.getInt("GroupColor"),true);
   res.ID = pRs.getInt("GroupID");
   // Runs one extra members query per group row, so loading N groups costs N more queries.
   if(m_loadMembers){
     GroupMembersDB G_DB = new GroupMembersDB(res.ID);
     res.hashPlayers = G_DB.get();
   }
   return res;

  }

  public final void storeID(Object pClass,long pId){
   ((PlayerGroup)pClass).ID=pId;
  }

}
