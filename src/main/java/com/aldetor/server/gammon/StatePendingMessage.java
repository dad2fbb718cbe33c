/*
 * Wraps another GammonGame.State together with a user id so that it is replayed only for the user
 * it belongs to; an id of 0 makes it apply to every user.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.GameUser;

class StatePendingMessage implements GammonGame.ExtendedState {
    private long m_id;
    private GammonGame.State m_message;

    public StatePendingMessage(long id, GammonGame.State pMessage) {
        m_id = id;
        m_message = pMessage;
    }

    public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
        try {
            // isResumingMove is dropped and false is passed on; any exception is printed and
            // swallowed, so restore never throws.
            m_message.restore(pGammonTable, pRemoteUser, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMeantFor(GameUser other) {
        return m_id == 0 || m_id == other.getUserId();
    }

    public long getUserId() {
        return m_id;
    }

    public void setUserId(long id) {
        m_id = id;
    }
}
