/*
 * Restores a table to the point where a move waits to be accepted. When m_id equals the table's
 * getMyName() value, that side makes its own move and then waits to accept it; any other side
 * waits for the opponent.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.GameUser;

class StateWaitingToAccept implements GammonGame.State {
    private long m_id;

    public StateWaitingToAccept(long id) {
        m_id = id;
    }

    public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
        if (m_id == pGammonTable.getMyName()) {
            pGammonTable.getVisualTable().makeOwnMove();
            pGammonTable.waitForAcceptMove();
        } else {
            pGammonTable.getVisualTable().waitOpponentMove();
        }
    }

    public boolean isMeantFor(GameUser pGameUser) {
        // Applies to every user; restore itself picks which side is shown.
        return true;
    }

    public long getUserId() {
        return m_id;
    }

    public void setUserId(long id) {
        m_id = id;
    }
}
