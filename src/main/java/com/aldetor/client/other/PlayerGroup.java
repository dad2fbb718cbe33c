/*
 * Player groups on the client side. Each PlayerGroup holds a name, notify and active flags, a nick
 * color and its members keyed by Long UIN, while static helpers search and edit a map of groups
 * keyed by Long group ID. addUserToGroup refuses anyone already found in a group, so a user is
 * added to at most one. Changing the active flag notifies the group's observers and, when it has
 * any, the shared allGroups observable. Two private ServerMessage types, built by the factory
 * methods, apply membership changes to the database and then to the in-memory Group.
 */
package com.aldetor.client.other;

import com.aldetor.client.chat.ClientChat;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Group;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.db.UserDataDB;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

public class PlayerGroup extends Observable
        implements Serializable {

  public static final int GROUP_ALL = -15;
  public static final Integer GROUP_ALL_KEY = new Integer(GROUP_ALL);

  public String Name="";
  public Boolean Notify = Boolean.FALSE;
  public Boolean isActive = Boolean.TRUE;
  public Color Color = ClientChat.DEFAULT_NICK_COLOR;
  public long ID = -1;

  /**
   * Values are UserData keyed by Long UIN. The default map is synchronized, but the four-argument
   * constructor uses the caller's map as given.
   */
  public Map hashPlayers = Collections.synchronizedMap(new HashMap());
  public AlteredData Players;

  public PlayerGroup() {
  }

  public PlayerGroup(String pGroupName, long pGroupId, Map pPlayers, boolean pActive) {
    Name = pGroupName;
    ID = pGroupId;
    hashPlayers = pPlayers;
    setActive(new Boolean(pActive));
  }

  /**
   * Returns false for null data, when the user is already in any group of pGroups, or when the
   * target group's member map is null. Otherwise it stores the user under Long(UIN) in the group
   * looked up by Long(pGroupId).
   */
  public static boolean addUserToGroup(UserData pPlayerData, long pGroupId, Map pGroups) {
    if (pPlayerData == null) return false;
    if (getFirstGroupForUser(pPlayerData.UIN, pGroups) != null)
      return false;    
    Map players = ((PlayerGroup) pGroups.get(new Long(pGroupId))).hashPlayers;
    if (players == null) return false;
    players.put(new Long(pPlayerData.UIN), pPlayerData);
    return true;
  }
  
  /**
   * Repeats the first-group search until no group contains the UIN, so a user listed in several
   * groups leaves each of them. It returns true for any non-null user, including one in no group.
   */
  public static boolean removeUserFromAllGroups(UserData pPlayerData, Map pGroups) {
    if (pPlayerData == null) return false;
    PlayerGroup PG = getFirstGroupForUser(pPlayerData.UIN, pGroups);    
    while (PG != null) {  
        removeUserFromGroup(PG, pPlayerData.UIN);
        PG = getFirstGroupForUser(pPlayerData.UIN, pGroups);
      
    }
    return true;
  }
  
  public static void removeUserFromGroup(PlayerGroup pPG, long pPlayerId) {
    pPG.hashPlayers.remove(new Long(pPlayerId));
  }
  
  /**
   * A user in no group gets seesAll. Otherwise the active flag of the first group found decides: a
   * user in an inactive group yields false whatever seesAll is.
   */
  public static boolean isPlayerInActiveGroup(long pUserId, Map pGroups, boolean seesAll) {
    PlayerGroup pg = getFirstGroupForUser(pUserId, pGroups);
    if (pg == null) return seesAll;
    return pg.isActive;
  }
  
  /**
   * Linear scan of the groups' values, so which group counts as first follows the map's iteration
   * order.
   */
  public static PlayerGroup getFirstGroupForUser(long pUserId, Map groups) {
    for (Iterator e = groups.values().iterator(); e.hasNext(); ) {
      PlayerGroup group = (PlayerGroup) e.next();
      if (group.contains(pUserId))
        return group;
    }
    return null;
  }
  
  /**
   * Matches the nick with equals against every member value.
   */
  public boolean contains(String pUserName) {
    if (hashPlayers == null) return false;
    for (Iterator iterator = hashPlayers.values().iterator(); iterator.hasNext(); ) {
      if (((UserData) iterator.next()).Nick.equals(pUserName)) return true;
    }
    return false;
  }
  
  public boolean contains(long pUserId) {
    if (hashPlayers == null) return false;
    for (Iterator iterator = hashPlayers.values().iterator(); iterator.hasNext(); ) {
      if (((UserData) iterator.next()).UIN == pUserId) return true;
    }
    return false;
  }
   
  public boolean getActive() {
    return isActive.booleanValue();
  }

  /**
   * Marks this group changed and notifies its own observers. Only when the group has observers
   * does it also fire allGroups, so changes to a group with no observers reach no allGroups
   * listener.
   */
  public void setActive(Boolean pActive) {
    isActive = pActive;
    setChanged();
    notifyObservers();
    if (countObservers() > 0) {
        allGroups.setChanged();
        allGroups.notifyObservers();
    }
  }
  

  public boolean contains(UserData pUser) {
    return contains(pUser.UIN);
  }
  

  public static ServerMessage createAddUserToGroupMessage(long pGroupId, long pGroupMemberId) {
    return new AddUserToGroupMessage(pGroupId, pGroupMemberId);
  }
  
  public static ServerMessage createRemoveUserFromGroupMessage(long pGroupId, long pGroupMemberId) {
    return new RemoveUserFromGroupMessage(pGroupId, pGroupMemberId);
  }
  
  private static class AddUserToGroupMessage implements ServerMessage {
    private final long m_groupId;
    private final long m_groupMemberId;
    
    public AddUserToGroupMessage(long pGroupId, long pGroupMemberId) {
      m_groupId = pGroupId;
      m_groupMemberId = pGroupMemberId;
    }
  
    /**
     * The group is looked up among the sending user's own groups, so an unknown group ID changes
     * nothing. The database is written before the in-memory Group.
     */
    public void process(Server server, ConnectionWithClient connection) throws Exception {
      Group group = (Group) connection.user.getGroups().get(new Long(m_groupId));
      if (group == null) return;
      UserDataDB.addToGroup(m_groupId, m_groupMemberId);
      group.addUser(m_groupMemberId);
    }
  
    public String toString() {
      return "AddUserToGroupMessage{" +
      "m_groupId=" + m_groupId +
      ", m_groupMemberId=" + m_groupMemberId +
      "}";
    }
  }
  
  private static class RemoveUserFromGroupMessage implements ServerMessage {
    private final long m_groupId;
    private final long m_groupMemberId;
    
    public RemoveUserFromGroupMessage(long pGroupId, long pGroupMemberId) {
      m_groupId = pGroupId;
      m_groupMemberId = pGroupMemberId;
    }
    /**
     * Same lookup rule as adding. The member is removed from the database first, then from the
     * group's user map by Long ID.
     */
    public void process(Server server, ConnectionWithClient connection) throws Exception {
      Group group = (Group) connection.user.getGroups().get(new Long(m_groupId));
      if (group == null) return;
      UserDataDB.removeFromGroup(m_groupId, m_groupMemberId);
      group.getUsers().remove(new Long(m_groupMemberId));
    }
    
    public String toString() {
      return "RemoveUserFromGroupMessage{" +
              "m_groupId=" + m_groupId +
              ", m_groupMemberId=" + m_groupMemberId +
              '}';
    }
  }
  
  public interface groupsChangeListener {
    
    public void updateGroups();
  }
  
  /**
   * Observable.setChanged is protected; this subclass makes it public so that setActive can mark
   * the shared allGroups instance.
   */
  public static class PublicObservable extends Observable {
  
    public synchronized void setChanged() {
      super.setChanged();
    }
  }
  
  /**
   * One instance shared by every group and fired from setActive.
   */
  public static final PublicObservable allGroups = new PublicObservable();
  
}
