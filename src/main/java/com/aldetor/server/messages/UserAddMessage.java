/*
 * Tells a client that a user was added to a game table: process looks up the table by game id and
 * passes the user id and playedBy value to setUserAdd, together with two true flags.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class UserAddMessage implements ClientMessage
{
    protected long gameId = -1;
    protected long userId = (long) 0;
    private long playedBy;

    public UserAddMessage(long g, long n, long playedBy)
    {
        gameId = g;
        userId = n;
        this.playedBy = playedBy;
    }

    public void process(RemoteUser user) throws Exception
    {
        Table table = user.getTable(gameId);
        table.setUserAdd(userId, true, playedBy, true);
    }

    public String toString()
    {
        String ret = "user add " + userId;
        return ret;
    }
}
