/*
 * Server-side request that replies on the same connection with the VersionMD5Report instance
 * obtained for that connection's IP address.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.VersionMD5Report;

public final class GetVersionMD5Report implements ServerMessage
{
    private static final long serialVersionUID = 17813476748297346L;

    public void process(final Server server, final ConnectionWithClient connection) throws Exception
    {
        connection.send(VersionMD5Report.getInstance(connection.getIP()));
    }
}
