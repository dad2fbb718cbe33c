/*
 * Asks a preference table to close a user's cards, passing that user's ID and a number.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class CloseUserCardsMessage implements ClientMessage
{

    private long gameId;
    private long userId;
    private int number;

    public CloseUserCardsMessage(long id, long userId,int number)
    {
        this.gameId = id;
        this.userId = userId;
        this.number = number;
    }

    public void process(RemoteUser user) throws Exception
    {
        // The cast to PrefTable throws a ClassCastException for any other table type.
        PrefTable table = (PrefTable) user.getCardTable( gameId );
        table.closeUserCards( userId, number );
    }

    public String toString()
    {
        String ret = "open cards "+gameId;
        return ret;
    }

}
