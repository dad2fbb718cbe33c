/*
 * Tells a client whether a user at a table is ready: process passes the user id and ready flag to
 * the table for the game id, and does nothing if the client has no such table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class UserReadyMessage implements ClientMessage
{
    final long gameId;
    final long userId;
    final boolean ready;

    public UserReadyMessage(long g, long n, boolean r)
    {
        gameId = g;
        userId = n;
        ready = r;
    }

    public void process(RemoteUser user) throws Exception
    {
        Table table = user.getTable(gameId);
        if (table != null)
            table.setUserReady(userId, ready);
    }

    public String toString() {
        return "UserReadyMessage{" +
                "gameid=" + gameId +
                ", userid='" + userId + '\'' +
                '}';
    }
}
