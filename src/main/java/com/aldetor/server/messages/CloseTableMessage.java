/*
 * Removes the client's button for a closed table, looked up by game ID.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

public class CloseTableMessage implements ClientMessage
{

    long gameId = -1;

    public CloseTableMessage(long i)
    {
        gameId = i;
    }

    public void process(RemoteUser user) throws Exception
    {
        user.removeButtonFromTable( gameId );
    }

    public String toString()
    {
        String ret = "remove table "+gameId;
        return ret;
    }


}
