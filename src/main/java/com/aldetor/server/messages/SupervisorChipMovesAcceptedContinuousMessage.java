/*
 * Reports moves the server accepted for one player in a CrazyGammon game, together with the
 * leading and waiting pip totals, so the client can apply them on its table. Unlike
 * SupervisorChipMovesAcceptedMessage, it carries no turn flag and calls the continuous variant.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonTable;

import java.util.List;

public class SupervisorChipMovesAcceptedContinuousMessage implements ClientMessage {
    private final long m_gameId;
    private final long m_player;
    private final List m_moves;
    private final int m_leadingPips;
    private final int m_waitingPips;

    public SupervisorChipMovesAcceptedContinuousMessage(long pGameId, long pPlayer, List pMoves, int pLeadingPips, int pWaitingPips) {
        m_gameId = pGameId;
        m_player = pPlayer;
        m_moves = pMoves;
        m_leadingPips = pLeadingPips;
        m_waitingPips = pWaitingPips;
    }

    public void process(RemoteUser user) throws Exception {
        // The next line's cast requires the game's table to be a CrazyGammonTable; any other
        // GammonTable throws ClassCastException.
        GammonTable table = user.getGammonTable(m_gameId);
        ((CrazyGammonTable) table).movesAcceptedContinuous(m_player, m_moves, m_leadingPips, m_waitingPips);
    }

    public String toString() {
        return "SupervisorChipMovesAcceptedMessage{" +
                "gameId=" + m_gameId +
                ", m_player='" + m_player + '\'' +
                '}';
    }
}
