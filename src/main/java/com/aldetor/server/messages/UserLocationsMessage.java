/*
 * Carries a game id and an array of vectors to a client as a ClientMessage; toString reports only
 * the game id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

import java.util.Vector;

public class UserLocationsMessage implements ClientMessage
{
    long gameId = -1;
    Vector[] locs = null;

    public UserLocationsMessage(long g, Vector[] l)
    {
        gameId = g;
        locs = l;
    }

    public void process(RemoteUser user) throws Exception
    {
    }

    public String toString()
    {
        String ret = "locations " + gameId;
        return ret;
    }
}
