/*
 * Asks a client to return a led card: process finds the card table for the game id and calls
 * returnLead with the card and user id, on any CardTable. The constructor takes the card first,
 * then game id and user id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;
import com.aldetor.server.Card;

public class WrongLeadMessage implements ClientMessage
{
    long gameId = -1;
    Card card = null;
    long userId = (long) 0;

    public WrongLeadMessage(Card c, long g, long userId)
    {
        gameId = g;
        card = c;
        this.userId = userId;
    }

    public void process(RemoteUser user) throws Exception
    {
        CardTable table = user.getCardTable(gameId);
        table.returnLead(card, userId);
    }

    public String toString()
    {
        String ret = "wrong lead id:" + gameId + " card:" + card;
        return ret;
    }
}
