/*
 * Handles a client request to save the sending user's own player profile on the server. process
 * writes the PlayerData through PlayerDataDB, reloads the user's groups onto the User, then
 * applies the substitute-player deletions and insertions to gs_players_subs through one
 * PlayerSubsDB. After a success reply it pushes two client-side messages that hand fresh group and
 * IP-access maps to the user's player card. A DBBrigdeUpdateException instead yields a failure
 * reply, and any other exception leaves process.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.IPAccess;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.db.DBBrigdeUpdateException;
import com.aldetor.server.db.GroupsDB;
import com.aldetor.server.db.IPAccessDB;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.PlayerSubsDB;
import com.aldetor.server.db.UserDataDB;
import com.aldetor.server.messages.PlayerInfoUpdateMessageReply;
import com.aldetor.server.messages.ServerMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PlayerInfoUpdateMessage implements ServerMessage {
    
    private final PlayerData m_playerData;
    /**
     * Locale suffix handed to PlayerDataDB, fixed when the message is built from the current RS
     * locale and not from the user.
     */
    private final String m_locale;
    
    public PlayerInfoUpdateMessage(PlayerData pPlayerData) {
        m_playerData = pPlayerData;
        // English maps to an empty suffix, and other languages get a leading underscore, so "ru"
        // becomes "_ru" and "en" becomes "".
        String l = RS.getCurrentLocale().getLanguage().trim() ;
        if ( l.trim().toLowerCase().equals("en") ) 
            l ="";
        else
            if ( !l.trim().startsWith("_") )
                l = "_" + l.trim();
        m_locale = l;
    }
    
    public String toString() {
        return "PlayerInfoUpdateMessage{" +
                "m_playerData=" + m_playerData +
                '}';
    }
    
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        User user = connection.user;
        long uin = user.getId();
        PlayerDataDB P_DB;
        // The record is keyed by the connection's own user id, so a client can only update its own
        // profile.
        P_DB = new PlayerDataDB(uin, m_locale, server );
        
        try {
            P_DB.updateOne(new Long(uin), m_playerData);
            // Groups are re-read after the profile write, so the in-memory User reflects any group
            // change just stored.
            user.setGroups( UserDataDB.reloadUserGroups( uin ) );
            
            PlayerSubsDB psdb = new PlayerSubsDB(uin);
            
            // Each of the two lists may be null, and a null list is skipped.
            if ( m_playerData.ReplacementPlayers.deleted != null )
                for ( Iterator iter = m_playerData.ReplacementPlayers.deleted.iterator(); iter.hasNext(); ) {
                    Long obj = (Long) iter.next();
                    // Table and where clause are set again on each pass because the same
                    // PlayerSubsDB is reused for every removed substitute.
                    psdb.setTables( new String[]{"gs_players_subs"} );
                    psdb.setWhere( new String[][] {{"playerid",String.valueOf(uin)}} );
                    Vector v = new Vector();
                    v.add( obj );
                    psdb.delete(v);
                }
            if ( m_playerData.ReplacementPlayers.inserted != null )
                for ( Iterator iter = m_playerData.ReplacementPlayers.inserted.values().iterator(); iter.hasNext(); ) {
                    // Inserted entries are UserData values whose UIN is written as the
                    // substituteid for this player.
                    Long obj  =  new Long(((UserData)iter.next()).UIN);
                    psdb.setTables( new String[]{"gs_players_subs"} );
                    psdb.setWhere( new String[][] {{"playerid",String.valueOf(uin)}} );
                    psdb.executeCustom( "insert into gs_players_subs (playerid, substituteid) values ("+uin + ", "+ obj +")");
                }
            // The success reply goes out before the group and IP maps, which the client receives
            // as separate messages.
            user.send( new PlayerInfoUpdateMessageReply( true, null, 1 ) );
            server.sendTo(connection.user.getId(), updateGroupsIds(getUpdatedGroupsList(connection.user.getId())));
            server.sendTo(connection.user.getId(), updateIpIds(getUpdatedIPList(connection.user)));
        } catch (DBBrigdeUpdateException e) {
            user.send( new PlayerInfoUpdateMessageReply( false, e, 1 ) );
        }
    }
    
    /**
     * Builds a message that runs on the client side and hands the map to the player card in the
     * main window.
     */
    static private ClientMessage updateGroupsIds( final Map map ) {
        return new ClientMessage() {
            public void process(RemoteUser pUser) throws Exception {
                pUser.mainWindow.playerInfo.card.updateGroupsIds(map);
            }
        };
    }
    
    /**
     * Copies every entry of the GroupsDB result into a new HashMap with the same keys, casting
     * each value to PlayerGroup. An empty result gives an empty map.
     */
    private Map getUpdatedGroupsList( long userId ) {
        GroupsDB G_DB = new GroupsDB(userId, true);
        Map hashPlayerGroups = G_DB.get();
        Vector hashPlayerGroupsKeys = new Vector( hashPlayerGroups.size() );
        Map m = new HashMap();
        hashPlayerGroupsKeys.addAll(hashPlayerGroups.keySet());
        for ( int i = 0; i < hashPlayerGroups.size(); i++ ) {
            PlayerGroup group = (PlayerGroup) hashPlayerGroups.get( hashPlayerGroupsKeys.get(i));
            m.put(hashPlayerGroupsKeys.get(i), group);
        }
        return m;
    }
    
    /**
     * Client-side counterpart for IP-access entries, delivered to the same player card.
     */
    static private ClientMessage updateIpIds( final Map map ) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.mainWindow.playerInfo.card.updateIpIds(map);
            }
        };
    }
    
    /**
     * Same copy as for groups, over the IPAccessDB result for this user, casting each value to
     * IPAccess.
     */
    private Map getUpdatedIPList( User user ) {
        IPAccessDB IP_DB = new IPAccessDB(user);
        Map hashIPAccess = IP_DB.get();
        Vector hashIPKeys = new Vector(hashIPAccess.size());
        Map m = new HashMap();
        hashIPKeys.addAll(hashIPAccess.keySet());
        for ( int i = 0; i < hashIPAccess.size(); i++ )
            m.put( hashIPKeys.get(i), (IPAccess) hashIPAccess.get(hashIPKeys.get(i)));
        return m;
    }
    
}
