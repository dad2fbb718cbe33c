/*
 * Delivers one user's vist order to a client's PrefTable, passing the isLast flag on to
 * setVistInfo. A game id with no table on the client is skipped.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;

public class UserVistMessage implements ClientMessage
{
    long gameId = -1;
    Order order = null;
    private boolean isLast = false;
    long userId = (long) 0;

    /**
     * This three-argument form leaves isLast false.
     */
    public UserVistMessage(long g, long n, Order ord)
    {
        gameId = g;
        userId = n;
        order = ord;
    }

    public UserVistMessage(long g, long n, Order ord, boolean isLast)
    {
        gameId = g;
        userId = n;
        order = ord;
        this.isLast = isLast;
    }

    public void process(RemoteUser user) throws Exception
    {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        if (table != null)
            table.setVistInfo(userId, order, isLast);
    }

    /**
     * Gives only the game id, not the user or the order.
     */
    public String toString()
    {
        String ret = "vist " + gameId;
        return ret;
    }
}
