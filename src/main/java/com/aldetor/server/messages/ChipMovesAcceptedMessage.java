/*
 * Passes a player's accepted chip moves and the turn flag to the client's gammon table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

import java.util.List;

public class ChipMovesAcceptedMessage implements ClientMessage
{
    private long m_gameId = -1;
    private final long m_player;
    private final List m_moves;
    private boolean m_turn;

    public ChipMovesAcceptedMessage(final long pGameId,
                                    final long pPlayer,
                                    final List pMoves,
                                    final boolean pTurn)
    {
        m_gameId = pGameId;
        this.m_player = pPlayer;
        this.m_moves = pMoves;
        m_turn = pTurn;
    }

    public void process(final RemoteUser user) throws Exception
    {
        final GammonTable table = user.getGammonTable(m_gameId);
        // If there is no table for the game ID, nothing happens.
        if (table != null)
        {
            table.movesAccepted(m_player, m_moves, m_turn);
        }
    }

    public String toString()
    {
        // Only the game ID and player are printed; the moves and the turn flag are left out.
        return "ChipMovesAcceptedMessage{" +
            "gameId=" + m_gameId +
            ", m_player='" + m_player + '\'' +
            '}';
    }
}
