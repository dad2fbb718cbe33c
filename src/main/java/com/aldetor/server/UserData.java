/*
 * Carries a player's identity and display data: numeric UIN, nick, status, hall and room ids, a
 * connection-lost flag, and rating and location maps. Equality and hashing use the UIN alone, and
 * the nested StatusData describes a status level with its limits, prices, localized name and
 * icons.
 */
package com.aldetor.server;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;

import java.io.Serializable;
import java.util.Map;

import javax.swing.Icon;

public class UserData implements Serializable{
    public long UIN;
    public String Nick;
    public StatusData Status;

    public long hallId;
    public long roomId;

    private boolean isConnectionLost=false;

    private Map rating;

    private Map where;

    public UserData(){

    }

    public UserData(long pUIN, String pNick) {
        UIN = pUIN;
        Nick = pNick;
    }

    public String toString() {
        return Nick;
    }

    public void setConnectionLost(boolean b) {
        isConnectionLost=b;
    }

    public boolean getConnectionLost() {
        return isConnectionLost;
    }

    public void setHallId(long hallId) {
        this.hallId = hallId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRaiting(Map rating) {
        this.rating = rating;
    }

    public long getHallId() {
        return hallId;
    }

    public long getRoomId() {
        return roomId;
    }

    public Map getRating() {
        return rating;
    }

    public Map getWhere() {
        return where;
    }

    public void setWhere(Map where) {
        this.where = where;
    }

    public boolean equals(Object o){
        if(this == o) return true;
        if(!(o instanceof UserData)) return false;

        final UserData userData = (UserData)o;

        if(UIN != userData.UIN) return false;

        return true;
    }

    /**
     * Folds the 64-bit UIN into an int by XORing its high half onto its low half; UIN 4294967297
     * (high 1, low 1) gives 0.
     */
    public int hashCode() {
        return (int)(UIN^(UIN>>>32));
    }
    
    public static class StatusData implements Serializable{
        /**
         * Shared default instance whose statusID is 1, the field's initial value.
         */
        public static final StatusData NO_STATUS = new StatusData();

        public int statusID = 1;
        public int maxGroups;
        public int betLevelId;
        public String statusName;
        public String statusNameRu;
        public double privateRoom_3, privateRoom_6, privateRoom_12;
        public double pay_3, pay_6, pay_12;
        public double moneyTransferOthPlayersMin;
        public double moneyTransferOthPlayersMax;

        public StatusData() {
        }

        public StatusData (int pStatusID){
           statusID = pStatusID;
        }

        /**
         * Returns statusNameRu when the current locale's language is "ru", otherwise statusName.
         */
        public String getStatusName(){
            return RS.getCurrentLocale().getLanguage().equals("ru")?  statusNameRu : statusName;
        }

        /**
         * The property key ends with the status id, so status 3 reads avatar.status.3; the small
         * icon uses the avatar.small.status prefix instead.
         */
        public Icon getBigStatusIcon(){
            return PropertyUtils.getImageIconProperty("avatar.status." + statusID);
        }

        public javax.swing.Icon getSmallStatusIcon(){
           return PropertyUtils.getImageIconProperty("avatar.small.status." + statusID);
        }
    }

}
