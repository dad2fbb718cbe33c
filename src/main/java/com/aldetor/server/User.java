/*
 * Represents one connected player on the server. It pairs the player's UserData (identity, nick
 * and status) with the live client connection, chat groups, ignore list, per-game ratings and the
 * games the player is playing or watching. Identity comes from UserData, so two User objects with
 * the same UIN are equal even when their connections differ, while isUser and isUserConnection
 * test object identity. Location is held twice: getLocation, setLocation, getIds and setIds work
 * on a PlayerLocationAtServer, whereas getHallId, getRoomId and isSameLocation use separate fields
 * set by setHallId and setRoomId. setGroups must be called before any method that reads the group
 * map.
 */
package com.aldetor.server;

import com.aldetor.client.chat.PlayerLocationAtServer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.server.messages.ServerChatMessage;

import java.io.Serializable;
import java.sql.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class User implements HasLocation, Serializable{
    public ConnectionWithClient connection;
    public final UserData userData;

    /**
     * Chat groups keyed by Long group id with Group values; null until setGroups is called.
     */
    private Map groups;

    /**
     * Switched by setGroup with the special id -15 and passed to Group.accepts.
     */
    private boolean seesOtherGroup = true;

    private long m_roomId = 0L;
    private int m_hallId = 0;

    long m_last_roomId = 0L;
    int m_last_hallId = 0;

    public RatingsData ratings;

    private boolean wasSubstituted = false;

    private final PersonalType personalType;

    private final java.sql.Date registrationDate;

    /**
     * Changed only by copying hall and room values into it, so a caller holding the object
     * returned by getLocation sees later moves.
     */
    private PlayerLocationAtServer m_servLocs = new PlayerLocationAtServer(0L, 0L);

    /**
     * Holds Long user ids; addToIgnoreList keeps each id at most once, and Long compares by value,
     * so a fresh wrapper finds an existing entry.
     */
    private Vector ignoreList = new Vector();

    private String email = null;

    public long lastStatisticRefreshTime;

    /**
     * Transient, so both game references are left out when the user is serialized and come back
     * null.
     */
    private transient AbstractGame playingGame;
    private transient AbstractGame supervisionGame;

    public User(long pUserId, ConnectionWithClient pConnection, String pUsername, String pPassword, UserData.StatusData pStatus, int type, java.sql.Date date) {
        this.userData = new UserData(pUserId, pUsername);
        userData.Status = pStatus;
        connection = pConnection;
        personalType = new PersonalType(type);
        registrationDate = date;
    }

    public PlayerLocationAtServer getLocation() {
        return m_servLocs;
    }

    /**
     * Copies the two ids rather than keeping locs, so later changes to locs do not move this user.
     */
    public void setLocation(PlayerLocationAtServer locs) {
        m_servLocs.setHallId(locs.getHallId());
        m_servLocs.setRoomId(locs.getRoomId());
    }

    public void addToIgnoreList(long userId){
        Long id = new Long(userId);
        if(!ignoreList.contains(id)){
            ignoreList.add(id);
        }
    }

    public void removeFromIgnoreList(long userId){
        Long id = new Long(userId);
        ignoreList.remove(id);
    }

    public boolean isIgnored(long userId){
       Long id = new Long(userId);
       return ignoreList.contains(id);
    }

    public long getId() {
        return userData.UIN;
    }

    public boolean getWasSubstituted() {
        return wasSubstituted;
    }

    public void setWasSubstituted(boolean b) {
        wasSubstituted = b;
    }

    public String getNick() {
        return userData.Nick;
    }

    /**
     * Returned as [hallId, roomId]; setIds reads its array in the same order.
     */
    public long[] getIds() {
        return new long[]{getLocation().getHallId(),getLocation().getRoomId()};
    }

    public void setIds(long[] pIds) {
        m_servLocs.setHallId(pIds[0]);
        m_servLocs.setRoomId(pIds[1]);
    }

    public void setHallId(int pHallId) {
        m_hallId=pHallId;
    }

    public void setRoomId(long pRoomId) {
        m_roomId=pRoomId;
    }

    public void setGroups(Map pGroups) {
        groups = pGroups;
    }

    /**
     * Compares against the fields set by setHallId and setRoomId, not against getLocation.
     */
    public boolean isSameLocation(int pHallId, long pRoomId) {
        return  pHallId==getHallId() && pRoomId==getRoomId();
    }

    /**
     * Equality rests on UserData, which matches on UIN alone, and hashCode follows the same rule.
     */
    public boolean equals(Object o){
        if(this == o) return true;
        if(!(o instanceof User)) return false;

        final User user = (User)o;

        if(userData != null ? !userData.equals(user.userData) : user.userData != null) return false;

        return true;
    }

    public int hashCode() {
        return userData != null ? userData.hashCode() : 0;
    }

    public final String toString() {
        return "("+userData.Nick+" <-user "+(connection!=null?""+connection:"connection = null")+")";
    }

    public final boolean accepts(long id){
        return Group.accepts(id, seesOtherGroup, groups);
    }

    /**
     * Builds a fresh PlayerGroup snapshot for each group in the map, in the map's iteration order.
     */
    public final Vector getGroupNames() {
        Vector v = new Vector();
        for (Iterator iterator = groups.values().iterator(); iterator.hasNext();) {
            Group group = (Group) iterator.next();
            v.add(new PlayerGroup(group.name, group.id, group.users, group.active));
        }
        return v;
    }

    public final Map getGroups() {
        return groups;
    }

    /**
     * Does nothing once destroyConnection has cleared the connection, whereas sendMessage calls
     * the connection without this check.
     */
    public void send(ClientMessage message) throws Exception {
        if (connection != null){
            connection.send(message);
        }
    }
    public final void sendMessage(ServerChatMessage mess) throws Exception {
        connection.send(mess);
    }

    /**
     * -15 switches visibility of the other group, a positive id switches that group's active flag,
     * and zero or any other negative id changes nothing.
     */
    public final void setGroup(long id, boolean on) {
        if (id == -15L) {
            seesOtherGroup = on;
        } else if (id > 0L) {
            Group group = (Group) groups.get(new Long(id));
            group.active = on;
        }
    }

    public void destroyConnection(){
        connection = null;
    }

    public boolean isUserConnection(ConnectionWithClient con) {
        return con == connection;
    }

    public String getName() {
        return userData.Nick;
    }

    public long getRoomId() {
        return m_roomId;
    }

    public int getHallId() {
        return m_hallId;
    }

    public int getStatusId() {
        return userData.Status.statusID;
    }

    /**
     * Any ending other than 1, 2 or 3 leaves the counts alone but still applies the modifier; for
     * example ending 1 with modifier 15 adds one win and raises the rating by 15.
     */
    public void logGameFinished(int pGameSubtype, int pGameEnding, int pRatingModifier){
          RatingsData.Rating rating = ratings.getGameRatingData(pGameSubtype);
          // 1 = win, 2 = loss, 3 = draw
          switch(pGameEnding){
                case 1:
                    rating.wins++;
                    break;
                case 2:
                    rating.losses++;
                    break;
                case 3:
                    rating.draws++;
                    break;
          }
          rating.rating += pRatingModifier;
    }

    /**
     * Returns the new total, so experience 100 with increment 5 returns 105.
     */
    public long incrementExperience(int pGameSubtype,int pIncrement) {
        ratings.getGameRatingData(pGameSubtype).experience += pIncrement;
        return ratings.getGameRatingData(pGameSubtype).experience;
    }

     public boolean isUser(User user) {
        return this == user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public final PersonalType getPersonalType() {
        return personalType;
    }

     public final java.sql.Date getRegistrationDate() {
        return registrationDate;
    }


    public void setPlayingGame(AbstractGame game){
        playingGame = game;
    }

    public AbstractGame getPlayingGame() {
        return playingGame;
    }

    public void setSupervisionGame(AbstractGame game) {
        supervisionGame = game;
    }

    public AbstractGame getSupervisionGame() {
        return supervisionGame;
    }



}
