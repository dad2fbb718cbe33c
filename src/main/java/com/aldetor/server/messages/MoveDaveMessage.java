/*
 * Applies a dave move on the client's gammon table for a game. process calls moveDave with the new
 * value, its owner and the biver flag.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.gammon.GammonTable;

public class MoveDaveMessage implements ClientMessage {

    private final int newDave;
    private final boolean m_biver;
    private final long m_nowLeading;
    private final long m_gameId;
    private final long m_daveOwner;

    public MoveDaveMessage(long gameId, long pDaveOwner, int pNewDave, boolean isBiver, long pNowLeading) {
        m_gameId = gameId;
        m_daveOwner = pDaveOwner;
        newDave = pNewDave;
        m_biver = isBiver;
        m_nowLeading = pNowLeading;
    }


    public void process(RemoteUser remoteUser) throws Exception {
        GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
        gammonTable.moveDave(newDave, m_daveOwner, m_biver);
        // A zero m_nowLeading skips this step. Otherwise that player gets setUserAdd(true, 0), and
        // the dave owner's message becomes the localized "Biver" when m_biver is set, or "Accepted
        // dave" when it is not.
        if (m_nowLeading != 0){
            gammonTable.setUserAdd(m_nowLeading, true, 0);
            gammonTable.setUserMessage(m_daveOwner, m_biver ? RS.getString("Biver") : RS.getString("Accepted dave"));
        }
    }

    public String toString() {
        return "MoveDaveMessage{newDave=" + newDave +
                ", m_biver=" + m_biver +
                '}';
    }
}
