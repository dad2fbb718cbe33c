/*
 * Carries a lose offer to a client and doubles as a saved game state. Processing the message and
 * restoring the state both call offerLose with the same offer, so a rebuilt table shows the
 * pending offer just as the live one did.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

class GammonLoseOffering implements ClientMessage, GammonGame.State {

    private final long m_gameId;
    private final GammonOfferLose m_offerLose;

    public GammonLoseOffering(long pGameId, GammonOfferLose pOfferLose) {
        m_gameId = pGameId;
        m_offerLose = pOfferLose;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        final GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
        gammonTable.offerLose(m_offerLose);
    }

    public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
        pGammonTable.offerLose(m_offerLose);
    }

    /**
     * This state holds no user: the id is fixed at -1, and setUserId does nothing.
     */
    public long getUserId() {
        return -1;  
    }

    public void setUserId(long id) {

    }
}
