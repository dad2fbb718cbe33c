/*
 * Server message that starts destroying the table with the given game id, handing the work to
 * DestroyTableMessage.completelyDestroyTable.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

/**
 * Начать уничтожение партии.
 */
public class CompletelyDestroyTable implements GameServerMessage {
    private long m_gameId;

    public CompletelyDestroyTable(long gameId) {
        m_gameId = gameId;
    }

    @Override
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        // Both the user's id and the user object from this connection are passed along.
        DestroyTableMessage.completelyDestroyTable(m_gameId, server, connection.user.getId(), connection.user);
    }

    @Override
    public long getGameId() {
        return m_gameId;
    }
}
