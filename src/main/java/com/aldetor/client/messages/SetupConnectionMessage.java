/*
 * Connection handshake with no data of its own. On the server it answers the sending connection
 * with the single instance returned by SetupConnectionReplyMessage.getInstance().
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.SetupConnectionReplyMessage;

public class SetupConnectionMessage implements ServerMessage {
    private static final long serialVersionUID = 4638234327842710092L;
    public void process(Server server, ConnectionWithClient connection) throws Exception{
        connection.send( SetupConnectionReplyMessage.getInstance() );
    }
}
