/*
 * Carries a game id, the m_nowDave value and the m_canBiver flag to the client; process looks the
 * table up by game id, while restore works on a table given directly, and both end in offerDave
 * with the same two values.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

class OfferDaveMessageReply implements ClientMessage, GammonGame.State {
    private final boolean m_canBiver;
    private long m_gameId;
    private int m_nowDave;

    public OfferDaveMessageReply(long pGameId, int pNowDave, boolean pCanBiver) {
        m_canBiver = pCanBiver;
        m_gameId = pGameId;
        m_nowDave = pNowDave;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
        gammonTable.offerDave(m_nowDave, m_canBiver);
    }

    public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
        pGammonTable.offerDave(m_nowDave, m_canBiver);
    }

    public long getUserId() {
        // Fixed at -1; setUserId ignores its argument.
        return -1;
    }

    public void setUserId(long id) {
    }
}
