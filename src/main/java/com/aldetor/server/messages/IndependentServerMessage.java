/*
 * Bundles a server message with the client connection it belongs to. execute runs the message's
 * process with the Server passed in and that stored connection, and getMessage exposes the wrapped
 * message.
 */
package com.aldetor.server.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

public class IndependentServerMessage
{
    private final ServerMessage m_serverMessage;
    private final ConnectionWithClient m_connectionWithClient;

    public IndependentServerMessage(ServerMessage serverMessage, ConnectionWithClient connectionWithClient)
    {
        m_serverMessage = serverMessage;
        m_connectionWithClient = connectionWithClient;
    }

    public void execute(Server server) throws Exception
    {
        m_serverMessage.process(server, m_connectionWithClient);
    }

    public ServerMessage getMessage()
    {
        return m_serverMessage;
    }
}
