/*
 * Delivers one user's trading order to a client: process looks up the card table for the game id,
 * casts it to PrefTable and gives it the user id and Order.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;

public class UserTradingMessage implements ClientMessage
{
    long gameId = -1;
    Order order = null;
    long userId = (long) 0;

    public UserTradingMessage(long g, long n, Order ord)
    {
        gameId = g;
        userId = n;
        order = ord;
    }

    public void process(RemoteUser user) throws Exception
    {
        // A card table of any other class makes this cast throw ClassCastException.
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        table.setTradingInfo(userId, order);
    }

    public String toString()
    {
        String ret = "trade gam:" + gameId + ", userId:" + userId + ", ord:" + order;
        return ret;
    }
}
