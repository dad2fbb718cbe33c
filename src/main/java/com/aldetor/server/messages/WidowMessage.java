/*
 * Sends a client the two widow cards for a game together with the vmordu flag; process casts the
 * game's card table to PrefTable and calls addWidowCards with them.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;

public class WidowMessage implements ClientMessage
{
    long gameId = -1;
    Card card1 = null;
    Card card2 = null;
    boolean vmordu = false;

    public WidowMessage(long g, Card c1, Card c2, boolean vmord)
    {
        gameId = g;
        card1 = c1;
        card2 = c2;
        vmordu = vmord;
    }

    public void process(RemoteUser user) throws Exception
    {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        table.addWidowCards(card1, card2, vmordu);
    }

    public String toString()
    {
        // card2 is labelled cover in the log text.
        String ret = "widow " + card1 + " cover: " + card2 + " gid:" + gameId;
        return ret;
    }
}
