/*
 * Carries only a game id; on the client it opens the igraju/doverjaju window on that preference
 * table. Its toString shares the answering label used by ShowAnsweringMessage.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class ShowIgrajuDoverjajuMessage implements ClientMessage {

    long gameId = -1;
    public ShowIgrajuDoverjajuMessage(long g) {
        gameId = g;
    }

    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        table.showIgrajuDoverjajuWindow();
    }

    public String toString() {

        String ret = "answering " + gameId;
        return ret;
    }
 }
