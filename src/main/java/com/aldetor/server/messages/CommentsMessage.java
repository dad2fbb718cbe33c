/*
 * Shows a user's comment at the table with the given game ID.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class CommentsMessage implements ClientMessage
{
    long gameId = -1;
    String comment = null;
    long userId = 0;

    /**
     * Arguments run game ID, user ID, comment, which differs from the field order.
     */
    public CommentsMessage(long g, long n, String c)
    {
        gameId = g;
        userId = n;
        comment = c;
    }

    public void process(RemoteUser user) throws Exception
    {
        Table table = user.getTable( gameId );
        // Tables that no longer exist on the client are skipped.
        if( table != null )
            table.setComment( comment, userId );
    }

    public String toString() {
        return "CommentsMessage{" +
                "comment='" + comment + '\'' +
                ", gameId=" + gameId +
                ", userId=" + userId +
                '}';
    }

}
