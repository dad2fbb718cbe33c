/*
 * Handles a server-side request for lobby statistics: the server's games, players, halls and rooms
 * statistics are wrapped into a client message and sent back on the same connection.
 */
package com.aldetor.server.messages;

import com.aldetor.client.other.LobbyStatisticPanel;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

public class StatisticMessage implements ServerMessage {
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        // A null connection has nowhere to reply to, so the message is dropped.
        if (connection != null) {
            connection.send(LobbyStatisticPanel.StatisticInfoPlayersTablesClientMessage(server.getGamesPlayersHallsRoomsStatistics()));
        }
    }
}
