/*
 * Client message asking the card table with the given game ID to add a gusarik.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;

public class AddGusarikMessage implements ClientMessage
{
    /**
     * -1 is only a default; the single constructor always overwrites it.
     */
    long gameId = -1;

    public AddGusarikMessage(long g)
    {
        gameId = g;
    }

    public void process(RemoteUser user) throws Exception
    {
        CardTable table = user.getCardTable( gameId );
        table.addGusarik();
    }

    public String toString()
    {
        String ret = "add gusarik "+gameId;
        return ret;
    }


}
