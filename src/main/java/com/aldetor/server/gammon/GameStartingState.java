/*
 * A gammon game state that, when restored, sends a StartGameMessage for the stored game id to the
 * remote user. The table and the resume flag are not used, and getUserId reports -1.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.messages.StartGameMessage;

class GameStartingState implements GammonGame.State{
    private final long m_gameId;

    public GameStartingState(long pGameId) {
        m_gameId = pGameId;
    }

    public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
        try {
            pRemoteUser.send(new StartGameMessage(m_gameId));
        } catch (Exception e) {
            // Send failures are printed and swallowed, so restore never throws.
            e.printStackTrace();
        }
    }

    public long getUserId() {
        return -1;
    }

    public void setUserId(long id) {
    }
}
