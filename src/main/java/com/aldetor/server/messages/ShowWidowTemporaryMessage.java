/*
 * Works like ShowWidowMessage, except that the two cards go to addShowCardsTemporary on the
 * preference table found by game id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;

public class ShowWidowTemporaryMessage implements ClientMessage {

    long gameId = -1;
    Card card1 = null;
    Card card2 = null;
    public ShowWidowTemporaryMessage(long g, Card c1, Card c2) {
        gameId = g;
        card1 = c1;
        card2 = c2;
    }

    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        // As with the permanent version, the table must be a PrefTable or the cast throws.
        table.addShowCardsTemporary(card1, card2);
    }

    public String toString() {

        String ret = "111show widow " + card1 + " cover: " + card2 + " gid:"+ gameId;
        return ret;
    }
}
