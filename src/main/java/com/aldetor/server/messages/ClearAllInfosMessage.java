/*
 * Empties all messages and clears all orders at one card table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;

public class ClearAllInfosMessage implements ClientMessage
{
    long gameId = -1;

    public ClearAllInfosMessage(long i)
    {
        gameId = i;
    }

    public void process(RemoteUser user) throws Exception
    {
        CardTable table = user.getCardTable( gameId );
        // Messages are reset to the empty string before the orders are cleared.
        table.setAllMessages( "" );
        table.clearAllOrders();
    }

    public String toString()
    {
        String ret = "card gameid "+gameId;
        return ret;
    }

}
