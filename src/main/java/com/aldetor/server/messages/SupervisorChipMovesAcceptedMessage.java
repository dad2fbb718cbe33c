/*
 * Passes moves the server accepted for one player in a backgammon game to the client's table,
 * together with the leading and waiting pip totals and a turn flag. The moves list is handed on as
 * received, with elements of whatever type the sender put in.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

import java.util.List;

public class SupervisorChipMovesAcceptedMessage implements ClientMessage {
    private final long m_gameId;
    private final long m_player;
    private final List m_moves;
    private final int m_leadingPips;
    private final int m_waitingPips;
    private final boolean m_turn;

    public SupervisorChipMovesAcceptedMessage(long pGameId, long pPlayer, List pMoves, int pLeadingPips, int pWaitingPips, boolean pTurn) {
        m_gameId = pGameId;
        m_player = pPlayer;
        m_moves = pMoves;
        m_leadingPips = pLeadingPips;
        m_waitingPips = pWaitingPips;
        m_turn = pTurn;
    }

    public void process(RemoteUser user) throws Exception {
        GammonTable table = user.getGammonTable(m_gameId);
        // Works for any GammonTable without a cast, unlike the continuous form, which needs a
        // CrazyGammonTable.
        table.movesAccepted(m_player, m_moves, m_leadingPips, m_waitingPips, m_turn);
    }

    public String toString() {
        return "SupervisorChipMovesAcceptedMessage{" +
                "gameId=" + m_gameId +
                ", m_player='" + m_player + '\'' +
                '}';
    }
}
