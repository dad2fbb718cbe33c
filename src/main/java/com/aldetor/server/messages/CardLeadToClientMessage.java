/*
 * Shows a card played at a card table, together with its cover card, and can then clear the table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;
import com.aldetor.server.Card;
import com.aldetor.server.Logger;

public class CardLeadToClientMessage implements ClientMessage {
    long gameId = -1;
    Card card = null;
    Card cover = null;
    long userId = 0;
    boolean clearTable = false;

    /**
     * Arguments come in the order card, cover, game ID, user ID, flag, which differs from the
     * field order.
     */
    public CardLeadToClientMessage(Card c, Card cov, long g, long n,
            boolean clearTable) {
        this.gameId = g;
        this.card = c;
        this.cover = cov;
        this.userId = n;
        this.clearTable = clearTable;
    }

    public void process(RemoteUser user) throws Exception {
        Logger.log(Logger.CLIENT, "card lead to client " + user.getNick());
        CardTable table = user.getCardTable(this.gameId);
        // If the table is gone, the message does nothing.
        if (table == null)
            return;
        table.showCard(this.card, this.cover, this.userId, true);
        // Clearing happens after showCard, so the lead is displayed before the table empties.
        if (this.clearTable) {
            table.clearTable();
        }
    }

    public String toString() {
        // The game ID is printed under the label client.
        String ret = "card lead " + this.card + " cover: " + this.cover
                + " client:" + this.gameId;
        return ret;
    }

}
