package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;

/**
 * Sent to the answering player whose answer was refused: the answer cards go back to the hand.
 */
public class BuraRollbackMoveMessage implements ClientMessage {
    private final long gameId;

    public BuraRollbackMoveMessage(long gameId) {
        this.gameId = gameId;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        BuraTable table = (BuraTable) remoteUser.getTable(gameId);
        table.rollbackMove();
    }
}
