/*
 * Gives a client's backgammon table the model to start from, then marks the visual table as being
 * at its first move.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.gammon.GammonModel;

public class StartGammonModelMessage implements ClientMessage {
    private final long m_gameId;
    private final GammonModel m_gammonModel;

    public StartGammonModelMessage(long pGameId, GammonModel pGammonModel) {
        m_gameId = pGameId;
        m_gammonModel = pGammonModel;
    }

    public String toString() {
        return "SendGammonModelMessage{" +
                "m_gameId=" + m_gameId +
                '}';
    }

    @Override
    public void process(RemoteUser remoteUser) throws Exception {
        GammonTable table = remoteUser.getGammonTable(m_gameId);
        // The first-move flag is set only after the table has been started from the model, and it
        // is set on the visual table rather than on GammonTable itself.
        table.startTableWith(m_gammonModel);
        table.getVisualTable().firstMove = true;
    }
}
