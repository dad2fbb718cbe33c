/*
 * Discards the pending current move of a gammon game by setting its m_currentMove to null; nothing
 * is sent back to the client.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.messages.GameServerMessage;

public class ClearMovesMessage implements GameServerMessage
{
    private final long m_gameId;

    public ClearMovesMessage(long pGameId)
    {
        m_gameId = pGameId;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
        // The game must exist and be a GammonGame, or the cast fails.
        GammonGame game = (GammonGame)server.getGame(m_gameId);
        game.m_currentMove = null;
    }

    public long getGameId()
    {
        return m_gameId;
    }

    public String toString()
    {
        return "ChipMovesMessage{" +
                "gameId=" + m_gameId +
                '}';
    }
}
