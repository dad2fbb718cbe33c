/*
 * Tells the client that a player's chip moves were accepted in continuous mode, for a table
 * handled as a CrazyGammonTable.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonTable;

import java.util.List;

public class ChipMovesAcceptedContinuousMessage implements ClientMessage
{
    private long m_gameId = -1;
    private final long m_player;
    private final List m_moves;

    public ChipMovesAcceptedContinuousMessage(final long pGameId,
                                              final long pPlayer,
                                              final List pMoves)
    {
        m_gameId = pGameId;
        this.m_player = pPlayer;
        this.m_moves = pMoves;
    }

    public void process(final RemoteUser user) throws Exception
    {
        final GammonTable table = user.getGammonTable(m_gameId);
        // A missing table is skipped, but any gammon table that is not a CrazyGammonTable fails
        // the cast with a ClassCastException.
        if (table != null)
        {
            ((CrazyGammonTable) table).movesAcceptedContinuous(m_player, m_moves);
        }
    }

    public String toString()
    {
        // The moves list is left out of the text.
        return "ChipMovesAcceptedContinuousMessage{" +
                "gameId=" + m_gameId +
                ", m_player='" + m_player + '\'' +
                '}';
    }
}
