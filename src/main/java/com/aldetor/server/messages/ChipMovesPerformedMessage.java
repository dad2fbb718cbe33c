/*
 * Applies a player's chip moves on the client's gammon table, either as a normal move or as a
 * rollback.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

import java.util.List;

public class ChipMovesPerformedMessage implements ClientMessage
{
    private long m_gameId = -1;
    private final long m_player;
    private final List m_moves;
    private final boolean m_RollingBack;

    public ChipMovesPerformedMessage(final long pGameId, final long pPlayer, final List pMoves, final boolean isRollingBack) {
        m_gameId = pGameId;
        this.m_player = pPlayer;
        this.m_moves = pMoves;
        this.m_RollingBack = isRollingBack;
    }

    public void process(final RemoteUser user) throws Exception
    {
        final GammonTable table = user.getGammonTable(m_gameId);
        if (table != null)
        {
            table.movesPerformed(m_player, m_moves, m_RollingBack);
            // After the moves are applied, a rollback also undoes the dice usages on the visual
            // table.
            if (m_RollingBack)
                table.getVisualTable().getDices().rollbackUsages();
        }
    }

    public String toString()
    {
        // The moves list and the rollback flag are left out of the text.
        return "ChipMovesPerformedMessage{" +
            "gameId=" + m_gameId +
            ", m_player='" + m_player + '\'' +
            '}';
    }
}
