/*
 * Shows two cards on a client's preference table through addShowCards; toString prints the first
 * as the widow card and the second as its cover, followed by the game id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;

public class ShowWidowMessage implements ClientMessage {

    long gameId = -1;
    Card card1 = null;
    Card card2 = null;
    public ShowWidowMessage(long g, Card c1, Card c2) {
        gameId = g;
        card1 = c1;
        card2 = c2;
    }

    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        table.addShowCards(card1, card2);
    }

    public String toString() {

        String ret = "show widow " + card1 + " cover: " + card2 + " gid:"+ gameId;
        return ret;
    }
 }
