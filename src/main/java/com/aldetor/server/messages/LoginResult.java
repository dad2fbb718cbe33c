/*
 * Carries the server's answer to a login attempt to the client. A successful result brings the
 * starting state: tables, player data, halls, private rooms, tournaments, saved games, runtime
 * stats, user count and names, and the tournament id. process hands that state to
 * RemoteUser.processLogin and then runs an optional new hall room message. A failed result carries
 * only a status code, which goes to processLoginError. Both paths finish by clearing the
 * connection-lost status.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PersonalType;
import com.aldetor.server.ServerRuntimeStats;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class LoginResult implements ClientMessage {
    /**
     * Codes for the short constructor; the full constructor leaves the status at 0.
     */
    public final static int ALREADY_EXISTS = 1;
    public final static int INCORRECT_PASSWORD = 2;
    public final static int RELOGIN_FAILED = 3;
    public final static int RELOGIN_OK = 4;
    public final static int INCORRECT_IP = 5;
    public final static int IP_BANNED = 6;
    private boolean m_result = false;
    private int m_status = 0;
    private List m_tables = null;
    private PlayerData m_playerData = null;
    private HallsGamesData m_hallsGamesData;
    private Map m_privateRooms;
    private Timestamp m_privateRoomTerm;
    private Vector m_turniri;
    private ClientMessage m_newHallRoomMessage;
    private Vector m_savedGames;
    private Map m_news;
    private ServerRuntimeStats m_runtimeStats;
    private PersonalType m_personalType;
    private int m_startingOnlineUsersCount;
    private Vector m_simpleUserNames;
    private int m_tournamentId;

    public LoginResult(boolean b, List pTables, PlayerData pPlayerData, HallsGamesData pHallsGamesData, Map pPrivateRooms,
						Timestamp pPrivateRoomTerm, Vector pTurniri,
						ClientMessage pNewHallRoomMessage, Vector pSavedGames, ServerRuntimeStats pRuntimeStats,
						PersonalType pPersonalType, int pUsersCount, Vector simpleUserNames, final int tournamentId) {
        m_result = b;
        m_tables = pTables;
        m_playerData = pPlayerData;
        m_hallsGamesData = pHallsGamesData;
        m_privateRooms = pPrivateRooms;
        m_privateRoomTerm = pPrivateRoomTerm;
        m_turniri = pTurniri;
        m_newHallRoomMessage = pNewHallRoomMessage;
        m_savedGames = pSavedGames;
        m_runtimeStats = pRuntimeStats;
        m_personalType = pPersonalType;
        m_startingOnlineUsersCount = pUsersCount;
        m_simpleUserNames = simpleUserNames;
        m_tournamentId = tournamentId;
    }

    /**
     * Sets only the flag and the status; every data field keeps its null or zero default.
     */
    public LoginResult(boolean b, int pStatus) {
        m_result = b;
        m_status = pStatus;
    }

    public final void process(RemoteUser user) throws Exception {
        if (m_result){
            user.processLogin(m_tables, m_playerData, m_hallsGamesData,
                    m_privateRooms, m_privateRoomTerm, m_turniri, m_savedGames, m_runtimeStats, m_status,
                    m_personalType, m_startingOnlineUsersCount, m_simpleUserNames, m_tournamentId);
            // This nested message runs only after processLogin has loaded the login state.
            if (m_newHallRoomMessage != null){
                m_newHallRoomMessage.process(user);
            }
        } else {
            user.processLoginError(m_status);
        }
        // Runs for both outcomes, so any login reply clears the connection-lost flag.
        user.setConnectionLostStatus(false);
    }

    public final String toString() {
        // A status of 0, the value the full constructor leaves, selects the form that prints the
        // player's nick and UIN. Any other status prints only the flag and the code.
        if (m_status == 0) {
            return "LoginResult{result=" + m_result + ", name='" + m_playerData.Nick + "', id=" + m_playerData.UIN + "}";
        }
        return "LoginResult{result=" + m_result + ", m_status=" + m_status +"}";
    }
}
