/*
 * Extends the client view of a player with status data and an online flag. It is written as XML
 * under type 2 and shown on room panels with an offline name when the player is not online.
 */
package com.aldetor.server;

import com.aldetor.client.other.PlayerRoomPanel;

public class CompleteClientGameUser extends ClientGameUser {

    public final UserData.StatusData status;
    
    /** If true user is online */
    public boolean isOnline;
    
    /**
     * Delegates to the constructor below, which sets isOnline to true, then overwrites it with the
     * given value.
     */
    public CompleteClientGameUser(long userId, String pUsername, int pPosition, 
    		boolean isReady, UserData.StatusData pStatusID, boolean isReal, boolean isOnline) {
        this(userId, pUsername, pPosition, isReady, pStatusID, isReal);
        this.isOnline = isOnline;
    }
    
    
    public CompleteClientGameUser(long userId, String pUsername, int pPosition, 
    		boolean isReady, UserData.StatusData pStatusID, boolean isReal) {
        super(userId, pUsername, pPosition, isReady, isReal);
        status = pStatusID;
        isOnline = true;
    }
    
    /**
     * With no status given, a fresh default StatusData is used; this form also marks the user as
     * ready.
     */
    public CompleteClientGameUser(long userId, String pUsername, int pPosition, boolean isReal) {
        super(userId, pUsername, pPosition, true, isReal);
        status = new UserData.StatusData();
        isOnline = true;
    }
    
    public CompleteClientGameUser(long userId, String pUsername, int pPosition, 
    		boolean ready, boolean isReal) {
        super(userId, pUsername, pPosition, ready, isReal);
        status = new UserData.StatusData();
        isOnline = true;
    }
    
    @Override
    public String toXML(boolean fromSuper) {
        String xml = "";
        if(!fromSuper)
            xml += "<option name=\"type\" value=\"2\" />";
        // Calls the parent with true so that its type 1 option is not written after this type 2.
        return xml +
                super.toXML(true);
        
    }

    
    @Override
	public void setAtRoomPanel(PlayerRoomPanel pan) {
		super.setAtRoomPanel(pan);
		if(!isOnline) {
			pan.setOfflineName(getName());
		}
	}

}
